/*
 * Lists the user's review records in a ListView fed by UserCenterViewModel. init binds the list,
 * requests the records for the login user id and observes both the record list and the error
 * stream. Each delivered list becomes a fresh adapter, and reConnect repeats the request.
 */
package com.valrorix.dongeyesglasses.ui.usercenter;

import android.os.Bundle;
import android.view.View;
import android.widget.ListView;
import android.widget.TextView;

import androidx.lifecycle.ViewModelProvider;

import com.valrorix.dongeyesglasses.R;
import com.valrorix.dongeyesglasses.base.BaseActivity;
import com.valrorix.dongeyesglasses.utils.ShareUtils;
import com.valrorix.dongeyesglasses.view.adapter.ReviewRecordListViewAdapter;
import com.valrorix.dongeyesglasses.viewmodel.UserCenterViewModel;

public class ReviewRecordActivity extends BaseActivity {
    private TextView warningTV = null;
    private ListView reviewRecordListView = null;
    private ReviewRecordListViewAdapter adapter = null;
    private UserCenterViewModel userCenterViewModel = null;

    @Override
    protected int getLayoutRes() {
        return R.layout.activity_review_record;
    }

    @Override
    protected void init(Bundle savedInstanceState) {
        setToolbarTitle(getString(R.string.text_review_record));
        setToolbarFeedback(View.GONE);
        reviewRecordListView = findViewById(R.id.reviewRecordListView);
        warningTV = findViewById(R.id.warningTV);
        // The ListView shows warningTV whenever it has no adapter or an empty one, so no manual
        // visibility toggling is needed.
        reviewRecordListView.setEmptyView(warningTV);

        userCenterViewModel = new ViewModelProvider(this).get(UserCenterViewModel.class);
        userCenterViewModel.reviewRecordList.observe(this, reviewRecordListResponses -> {
            // Each delivery replaces the adapter outright instead of updating the previous one.
            adapter = new ReviewRecordListViewAdapter(ReviewRecordActivity.this, reviewRecordListResponses);
            reviewRecordListView.setAdapter(adapter);
        });

        userCenterViewModel.getReviewRecord(ShareUtils.getLoginUserId());
        userCenterViewModel.errorLiveData.observe(this, errorMessageBean -> toastError(errorMessageBean.getMessage()));
    }

    @Override
    protected int getStatusBarColorRes() {
        return R.color.colorWhite;
    }

    @Override
    protected boolean enableToolbar() {
        return  true;
    }

    @Override
    protected void reConnect() {
        super.reConnect();
        userCenterViewModel.getReviewRecord(ShareUtils.getLoginUserId());
    }
}
