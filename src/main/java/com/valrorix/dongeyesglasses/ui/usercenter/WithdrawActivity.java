/*
 * Balance withdrawal form. The amount comes from the intent extra "money" and is shown in a
 * TextView; the user enters a name, card number and phone. Submit checks these in order and then
 * sends five parameters to getBalanceExtract. A SUCCESS extract status makes the button
 * unclickable and greys it out. The error stream carries SUCCESS-coded messages, shown as plain
 * toasts, as well as real errors.
 */
package com.valrorix.dongeyesglasses.ui.usercenter;

import android.os.Bundle;
import android.text.TextUtils;
import android.widget.Button;
import android.widget.EditText;
import android.widget.TextView;

import androidx.lifecycle.ViewModelProvider;

import com.valrorix.dongeyesglasses.R;
import com.valrorix.dongeyesglasses.base.BaseActivity;
import com.valrorix.dongeyesglasses.constants.UrlConstants;
import com.valrorix.dongeyesglasses.utils.ShareUtils;
import com.valrorix.dongeyesglasses.utils.ValidationUtils;
import com.valrorix.dongeyesglasses.viewmodel.UserCenterViewModel;

import java.util.HashMap;

public class WithdrawActivity extends BaseActivity {
    private EditText nameET, cardNumberET, phoneET;
    private TextView moneyTV = null;
    private Button submitBtn = null;
    private UserCenterViewModel userCenterViewModel = null;

    @Override
    protected int getLayoutRes() {
        return R.layout.activity_withdraw;
    }

    @Override
    protected void init(Bundle savedInstanceState) {
        setToolbarTitle(getString(R.string.text_balance_withdraw));
        nameET = findViewById(R.id.nameET);
        // The card number field is bound to the codeET view id.
        cardNumberET = findViewById(R.id.codeET);
        phoneET = findViewById(R.id.phoneET);
        moneyTV = findViewById(R.id.moneyTV);
        submitBtn = findViewById(R.id.submitBtn);
        // Without extras, moneyTV keeps its layout text, which Submit compares with the default
        // money string.
        if(getIntent().getExtras()!= null) moneyTV.setText(getIntent().getExtras().getString("money"));

        submitBtn.setOnClickListener(v -> {
            Submit();
        });

        userCenterViewModel = new ViewModelProvider(this).get(UserCenterViewModel.class);
        userCenterViewModel.extractStatus.observe(this, integer -> {
            // After a successful extract the button stops reacting to clicks; the listener set
            // earlier stays attached.
            if(integer==UrlConstants.SUCCESS){
                submitBtn.setClickable(false);
                submitBtn.setBackground(getResources().getDrawable(R.drawable.btn_shape_corner_disabled));
            }
        });
        userCenterViewModel.errorLiveData.observe(this, errorMessageBean -> {
            // getCode may be null, so it is checked before the comparison; only a SUCCESS code
            // gives a plain toast.
            if(errorMessageBean.getCode() != null && errorMessageBean.getCode() == UrlConstants.SUCCESS)  toast(errorMessageBean.getMessage());
            else toastError(errorMessageBean.getMessage());
        });
    }

    private void Submit(){
        // An amount equal to the default money string means there is nothing to withdraw, so a tip
        // is shown and nothing is sent.
        if(moneyTV.getText().toString().trim().equals(getString(R.string.text_default_money))){
            toast(getString(R.string.text_withdraw_tips));
            return;
        }

        // Emptiness is checked on the raw text; trimming happens only when the parameters are
        // built below.
        if(TextUtils.isEmpty(nameET.getText().toString()) || TextUtils.isEmpty(cardNumberET.getText().toString()) || TextUtils.isEmpty(phoneET.getText().toString())){
            toast(getString(R.string.text_complete_tip));
            return;
        }

        // The untrimmed phone text must pass ValidationUtils.isMobile before any request is made.
        if(!ValidationUtils.isMobile(phoneET.getText().toString())){
            toast(getString(R.string.text_tips_error_number));
            return;
        }

        String userId = ShareUtils.getLoginUserId();
        String realName = nameET.getText().toString().trim();
        String phoneNumber = phoneET.getText().toString().trim();
        String cardNumber = cardNumberET.getText().toString().trim();
        String money = moneyTV.getText().toString().trim();
        // The request map uses the keys userId, realName, phoneNumber, cardNumber and money, all
        // with trimmed values.
        HashMap<String, String> params = new HashMap<>();
        params.put("userId", userId);
        params.put("realName", realName);
        params.put("phoneNumber", phoneNumber);
        params.put("cardNumber", cardNumber);
        params.put("money", money);
        userCenterViewModel.getBalanceExtract(params);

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
    }
}
