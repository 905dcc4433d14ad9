/*
 * Shows the logged-in user's recharge records in a table. init hides the table layout, registers
 * observers on the view model's record list and error stream, and then requests the records for
 * the stored login user id. When a list arrives, the layout is shown, the warning text is hidden,
 * and the table is filled with the rows plus column titles from a string array. reConnect repeats
 * the same request.
 */
package com.valrorix.dongeyesglasses.ui.usercenter;

import android.os.Bundle;
import android.view.View;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.lifecycle.ViewModelProvider;

import com.valrorix.dongeyesglasses.R;
import com.valrorix.dongeyesglasses.base.BaseActivity;
import com.valrorix.dongeyesglasses.utils.ShareUtils;
import com.valrorix.dongeyesglasses.view.widget.UsageRecordDataTable;
import com.valrorix.dongeyesglasses.viewmodel.UserCenterViewModel;

public class RechargeRecordActivity extends BaseActivity {
    private UsageRecordDataTable dataTable = null;
    private UserCenterViewModel userCenterViewModel = null;

    private TextView warningTV = null;
    private RelativeLayout recordLayout = null;
    @Override
    protected int getLayoutRes() {
        return R.layout.activity_recharge_record;
    }

    @Override
    protected void init(Bundle savedInstanceState) {
        setToolbarTitle(getString(R.string.text_recharge_records));
        recordLayout = findViewById(R.id.recordLayout);
        warningTV = findViewById(R.id.warningTV);
        dataTable = findViewById(R.id.dataTable);
        // The table stays hidden until the first list is delivered, so only the warning text shows
        // while loading or when no list arrives.
        recordLayout.setVisibility(View.GONE);

        userCenterViewModel = new ViewModelProvider(this).get(UserCenterViewModel.class);
        // Both observers are attached before getRechargeRecord is called at the end of init.
        userCenterViewModel.rechargeRecordList.observe(this, rechargeRecordListResponses -> {
            recordLayout.setVisibility(View.VISIBLE);
            warningTV.setVisibility(View.GONE);
            // Titles are read from resources on each delivery and handed to the table together
            // with the rows.
            String[] title = getResources().getStringArray(R.array.recharge_record_list_title);
            dataTable.updateTableView(title, rechargeRecordListResponses);
        });

        // Each posted error is shown as an error toast with its message.
        userCenterViewModel.errorLiveData.observe(this, errorMessageBean -> toastError(errorMessageBean.getMessage()));
        userCenterViewModel.getRechargeRecord(ShareUtils.getLoginUserId());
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
        userCenterViewModel.getRechargeRecord(ShareUtils.getLoginUserId());
    }
}
