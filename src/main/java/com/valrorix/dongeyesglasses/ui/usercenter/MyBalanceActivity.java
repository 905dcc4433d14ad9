/*
 * Displays the logged-in user's balance and balance records, with a radio group filtering the
 * records to all, income or expenditure. init registers observers on UserCenterViewModel's
 * LiveData and then asks it to load the balance and the records for ShareUtils' login user id. The
 * observers update the text, the withdraw button and the list adapter. The withdraw button stays
 * disabled until a balance string different from text_balance_data arrives. WithDraw hands the
 * shown text to WithdrawActivity, and onRestart reloads both values when the user comes back.
 */
package com.valrorix.dongeyesglasses.ui.usercenter;

import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.widget.Button;
import android.widget.ListView;
import android.widget.RadioGroup;
import android.widget.TextView;

import androidx.lifecycle.ViewModelProvider;

import com.valrorix.dongeyesglasses.R;
import com.valrorix.dongeyesglasses.base.BaseActivity;
import com.valrorix.dongeyesglasses.utils.ShareUtils;
import com.valrorix.dongeyesglasses.view.adapter.BalancedRecordAdapter;
import com.valrorix.dongeyesglasses.viewmodel.UserCenterViewModel;
import com.orhanobut.logger.Logger;

/**
 * 账户余额 and 余额记录
 * 界面显示当前用户的余额和余额记录
 */
public class MyBalanceActivity extends BaseActivity
        implements RadioGroup.OnCheckedChangeListener {

    private UserCenterViewModel userCenterViewModel = null;
    private ListView balanceRecordLV = null;
    private Button withdrawBtn = null;
    private TextView balanceDataTV = null, warningTV = null;
    private BalancedRecordAdapter balancedRecordAdapter = null;

    @Override
    protected boolean enableToolbar() {
        return true;
    }

    @Override
    protected int getLayoutRes() {
        return R.layout.activity_my_balance;
    }

    @Override
    protected int getStatusBarColorRes() {
        return R.color.colorWhite;
    }

    @Override
    protected void init(Bundle savedInstanceState) {
        setToolbarTitle(getString(R.string.text_my_balance));
        RadioGroup balanceRadioGroup = findViewById(R.id.rg_balance_nav);
        balanceRadioGroup.setOnCheckedChangeListener(this);
        // At this point no adapter exists yet, so the listener fired by this check returns early
        // and only the selection changes.
        balanceRadioGroup.check(R.id.rb_balance_all);
        withdrawBtn = findViewById(R.id.withdrawBtn);
        balanceDataTV = findViewById(R.id.balanceDataTV);
        balanceRecordLV = findViewById(R.id.rv_balance_record);
        warningTV = findViewById(R.id.warningTV);
        // warningTV is shown whenever the list has no adapter or no rows.
        balanceRecordLV.setEmptyView(warningTV);
        withdrawBtn.setEnabled(false);
        withdrawBtn.setBackground(getDrawable(R.drawable.btn_shape_corner_disabled));
        withdrawBtn.setOnClickListener(v -> {
            WithDraw();
        });

        userCenterViewModel = new ViewModelProvider(this).get(UserCenterViewModel.class);
        userCenterViewModel.myBalanceStr.observe(this, s -> {
            // A null or empty string leaves the previous text and button state unchanged.
            if (s == null || TextUtils.isEmpty(s)) {
            } else {
                balanceDataTV.setText(s);
                // For example, a value equal to getString(R.string.text_balance_data) disables the
                // button, while any other non-empty value enables it.
                if (!s.equals(getString(R.string.text_balance_data))) {
                    withdrawBtn.setEnabled(true);
                    withdrawBtn.setBackground(getDrawable(R.drawable.btn_shape_corner_white));
                } else {
                    withdrawBtn.setEnabled(false);
                    withdrawBtn.setBackground(getDrawable(R.drawable.btn_shape_corner_disabled));
                }
            }
        });
        userCenterViewModel.errorLiveData.observe(this, errorMessageBean -> {
            toastError(errorMessageBean.getMessage());
        });
        // The balance request is sent before the records observer is registered. LiveData hands an
        // already-set value to a newly active observer, so this order loses no result.
        userCenterViewModel.getMyBalance(ShareUtils.getLoginUserId());
        userCenterViewModel.balancedRecordDataBean.observe(this, balancedRecordDataBean -> {
            // Each new record set resets the tab to all. A listener fired here acts on the
            // previous adapter, or returns if there is none, before the new adapter replaces it.
            balanceRadioGroup.check(R.id.rb_balance_all);
            balancedRecordAdapter = new BalancedRecordAdapter(this, balancedRecordDataBean);
            balanceRecordLV.setAdapter(balancedRecordAdapter);
        });

        userCenterViewModel.getBalanceRecord(ShareUtils.getLoginUserId());
    }

    private void WithDraw() {
        Intent intent = new Intent(MyBalanceActivity.this, WithdrawActivity.class);
        Bundle bundle = new Bundle();
        // The amount goes on as the displayed, trimmed text, not as a parsed number.
        bundle.putString("money", balanceDataTV.getText().toString().trim());
        intent.putExtras(bundle);
        startActivity(intent);
    }

    @Override
    public void onCheckedChanged(RadioGroup group, int checkedId) {
        // Until the first record set arrives, switching tabs has no effect on the list.
        if (balancedRecordAdapter == null) return;
        switch (checkedId) {
            case R.id.rb_balance_all:
                // The adapter filter codes are 0 for all, 1 for income and 2 for expenditure.
                balancedRecordAdapter.setDataType(0);
                break;
            case R.id.rb_balance_income:
                balancedRecordAdapter.setDataType(1);
                break;
            case R.id.rb_balance_expenditure:
                balancedRecordAdapter.setDataType(2);
                break;
            default:
                break;
        }
    }

    @Override
    protected void onRestart() {
        super.onRestart();
        Logger.d("result:ok");
        // onRestart reloads both the balance and the records, so the screen reflects a withdrawal
        // made on the next screen.
        userCenterViewModel.getMyBalance(ShareUtils.getLoginUserId());
        userCenterViewModel.getBalanceRecord(ShareUtils.getLoginUserId());
    }

    @Override
    protected void reConnect() {
        super.reConnect();
        // Only the records are reloaded here; the balance keeps its last value.
        userCenterViewModel.getBalanceRecord(ShareUtils.getLoginUserId());
    }
}
