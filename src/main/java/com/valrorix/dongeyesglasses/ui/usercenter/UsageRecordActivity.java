/*
 * Lists the user's usage records in a ListView. init binds the list with warningTV as its empty
 * view, observes showTimeList, requests the records for the login user id and observes errors.
 * Every delivered list becomes a new adapter, and reConnect repeats the request.
 */
package com.valrorix.dongeyesglasses.ui.usercenter;

import android.os.Bundle;
import android.widget.ListView;
import android.widget.TextView;

import androidx.lifecycle.ViewModelProvider;

import com.valrorix.dongeyesglasses.R;
import com.valrorix.dongeyesglasses.base.BaseActivity;
import com.valrorix.dongeyesglasses.utils.ShareUtils;
import com.valrorix.dongeyesglasses.view.adapter.UsageRecordListViewAdapter;
import com.valrorix.dongeyesglasses.viewmodel.UserCenterViewModel;

public class UsageRecordActivity extends BaseActivity {
    private TextView warningTV = null;
    private ListView recordListView = null;
    private UsageRecordListViewAdapter adapter = null;
    private UserCenterViewModel userCenterViewModel = null;

    @Override
    protected int getLayoutRes() {
        return R.layout.activity_usage_record;
    }

    @Override
    protected void init(Bundle savedInstanceState) {
        setToolbarTitle(getString(R.string.text_usage_record));
        recordListView = findViewById(R.id.recordListView);
        warningTV = findViewById(R.id.warningTV);
        // warningTV appears automatically while the list has no adapter or an empty one.
        recordListView.setEmptyView(warningTV);

        userCenterViewModel = new ViewModelProvider(this).get(UserCenterViewModel.class);
        // Usage records arrive through showTimeList, and each delivery replaces the adapter.
        userCenterViewModel.showTimeList.observe(this, usageRecordListResponses -> {
            adapter = new UsageRecordListViewAdapter(UsageRecordActivity.this,usageRecordListResponses);
            recordListView.setAdapter(adapter);
        });

        userCenterViewModel.getUsageRecord(ShareUtils.getLoginUserId());
        // Each error is shown as an error toast with its message.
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
        userCenterViewModel.getUsageRecord(ShareUtils.getLoginUserId());
    }
}
