package com.valrorix.dongeyesglasses.ui.usercenter;

import android.content.Intent;
import android.os.Bundle;
import android.widget.Button;
import android.widget.TextView;

import androidx.lifecycle.ViewModelProvider;

import com.valrorix.dongeyesglasses.R;
import com.valrorix.dongeyesglasses.base.BaseActivity;
import com.valrorix.dongeyesglasses.utils.ShareUtils;
import com.valrorix.dongeyesglasses.viewmodel.UserCenterViewModel;

/**
 * Membership recharge: shows the payment string the server issues for the logged-in user. There
 * is no payment SDK, so nothing here marks the user as paid. The recharge records are reached from here.
 */
public class RechargeOnlineActivity extends BaseActivity {
    private UserCenterViewModel userCenterViewModel = null;
    private TextView payInfoTV = null;

    @Override
    protected int getLayoutRes() {
        return R.layout.activity_recharge_online;
    }

    @Override
    protected int getStatusBarColorRes() {
        return R.color.colorWhite;
    }

    @Override
    protected boolean enableToolbar() {
        return true;
    }

    @Override
    protected void init(Bundle savedInstanceState) {
        setToolbarTitle(getString(R.string.text_recharge_online));
        payInfoTV = findViewById(R.id.payInfoTV);
        Button rechargeRecordBtn = findViewById(R.id.rechargeRecordBtn);
        rechargeRecordBtn.setOnClickListener(v -> startActivity(new Intent(this, RechargeRecordActivity.class)));

        userCenterViewModel = new ViewModelProvider(this).get(UserCenterViewModel.class);
        userCenterViewModel.payInfoStr.observe(this, payInfo -> payInfoTV.setText(payInfo));
        userCenterViewModel.errorLiveData.observe(this, errorMessageBean -> {
            payInfoTV.setText(errorMessageBean.getMessage());
            toastError(errorMessageBean.getMessage());
        });
        // The request's parameter is named money, but the API sends it as userId.
        userCenterViewModel.getAlipayInfo(ShareUtils.getLoginUserId());
    }

    @Override
    protected void reConnect() {
        super.reConnect();
        userCenterViewModel.getAlipayInfo(ShareUtils.getLoginUserId());
    }
}
