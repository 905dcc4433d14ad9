/*
 * Registration screen that collects a phone number, a password with its confirmation, and an SMS
 * captcha. Each input has a TextWatcher that toggles its TextInputLayout error as the user types.
 * The agreement checkbox enables or disables the register button. Sending a captcha starts a
 * 60-second countdown on the send label and calls viewModel.captcha. Registering re-validates the
 * inputs and calls viewModel.newRegistered. When userID emits while registeredStateCode holds
 * SUCCESS, the id is stored in ShareUtils and NewCompleteMaterialActivity is opened, which reads
 * that id back. The agreement line is assembled from three clickable spans that open
 * WebViewActivity with a URL constant and a title.
 */
package com.valrorix.dongeyesglasses.ui.login;

import android.content.Intent;
import android.os.Bundle;
import android.os.CountDownTimer;
import android.text.Editable;
import android.text.InputFilter;
import android.text.SpannableString;
import android.text.Spanned;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.text.method.LinkMovementMethod;
import android.view.KeyEvent;
import android.view.View;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.TextView;

import androidx.lifecycle.ViewModelProvider;

import com.valrorix.dongeyesglasses.R;
import com.valrorix.dongeyesglasses.base.BaseActivity;
import com.valrorix.dongeyesglasses.constants.UrlConstants;
import com.valrorix.dongeyesglasses.ui.main.WebViewActivity;
import com.valrorix.dongeyesglasses.utils.ShareUtils;
import com.valrorix.dongeyesglasses.utils.ValidationUtils;
import com.valrorix.dongeyesglasses.view.widget.CustomClickSpan;
import com.valrorix.dongeyesglasses.viewmodel.LoginAndRegisteredViewModel;
import com.google.android.material.textfield.TextInputEditText;
import com.google.android.material.textfield.TextInputLayout;
import com.orhanobut.logger.Logger;

/**
 * 注册页面
 */

public class RegisteredActivity extends BaseActivity {
    private CheckBox agreementCB = null;
    private TextView sendCaptchaTV;

    private TextInputLayout phoneNumberETLayout;
    private TextInputLayout passwordETLayout;
    private TextInputLayout confirmPasswordETLayout;
    private TextInputLayout captchaETLayout = null;

    private TextInputEditText phoneNumberET;
    private TextInputEditText passwordET;
    private TextInputEditText confirmPasswordET;
    private TextInputEditText captchaET = null;

    private TextView agreementTV = null;
    private Button registeredBtn = null;
    private LoginAndRegisteredViewModel viewModel = null;
    /**
     * Single countdown instance, created once in init and reused for every captcha send; onDestroy
     * cancels it.
     */
    private TimerCount timerCount = null;

    @Override
    protected int getLayoutRes() {
        return R.layout.activity_registered;
    }

    @Override
    protected void init(Bundle savedInstanceState) {
        agreementCB = findViewById(R.id.agreementCB);
        agreementTV = findViewById(R.id.agreementTV);
        phoneNumberETLayout = findViewById(R.id.phoneNumberETLayout);
        passwordETLayout = findViewById(R.id.passwordETLayout);
        confirmPasswordETLayout = findViewById(R.id.confirmPasswordETLayout);
        captchaETLayout = findViewById(R.id.captchaETLayout);

        phoneNumberET = findViewById(R.id.phoneNumberET);
        passwordET = findViewById(R.id.passwordET);
        confirmPasswordET = findViewById(R.id.confirmPasswordET);
        captchaET = findViewById(R.id.captchaET);

        //限制文本框输入长度
        phoneNumberET.setFilters(new InputFilter[]{new InputFilter.LengthFilter(11)});

        sendCaptchaTV = findViewById(R.id.sendCaptchaTV);
        registeredBtn = findViewById(R.id.registeredBtn);

        //自定义规则实现手机号合法性校验
        phoneNumberET.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            // Error display is enabled first, then each branch either sets a message or disables
            // it again. Lengths 1 to 11 are judged by ValidationUtils.isMobile.
            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
                phoneNumberETLayout.setErrorEnabled(true);
                if(s.length() < 1) {
                    phoneNumberETLayout.setError(getString(R.string.text_tips_no_number));
                } else if(s.length() <= 11){
                    if(!ValidationUtils.isMobile(s.toString())) {
                        phoneNumberETLayout.setError(getString(R.string.text_tips_error_number));
                    }else {
                        phoneNumberETLayout.setError(null);
                        phoneNumberETLayout.setErrorEnabled(false);
                    }
                }

            }

            // Runs after onTextChanged for the same edit. When the field is emptied, this clears
            // the "no number" error just set above, so an empty field shows no error.
            @Override
            public void afterTextChanged(Editable s) {
                if(s.length() == 0) {
                    phoneNumberETLayout.setError(null);
                    phoneNumberETLayout.setErrorEnabled(false);
                }

            }
        });

        //自定义规则实现密码合法性校验
        passwordET.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            // Lengths 1 to 5 show the length error and 6 to 20 clear it. Longer text matches no
            // branch, so nothing is set or cleared for it.
            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
                passwordETLayout.setErrorEnabled(true);
                if(s.length() < 1) {
                    passwordETLayout.setError(getString(R.string.text_tips_no_password));
                } else if(1 <= s.length() && s.length() < 6)
                    passwordETLayout.setError(getString(R.string.text_tips_password_length));
                else if(6 <= s.length() && s.length() <= 20) {
                    passwordETLayout.setError(null);
                    passwordETLayout.setErrorEnabled(false);
                }
                //比较password和confirm password
                if(!confirmPasswordET.getText().toString().equals("")) {
                    if(!s.toString().equals(confirmPasswordET.getText().toString())) {
                        confirmPasswordETLayout.setError(getString(R.string.text_tips_password_error));
                    } else {
                        confirmPasswordETLayout.setError(null);
                        confirmPasswordETLayout.setErrorEnabled(false);
                    }
                }

            }

            @Override
            public void afterTextChanged(Editable s) {
                if(s.length() == 0) {
                    passwordETLayout.setError(null);
                    passwordETLayout.setErrorEnabled(false);
                }

            }
        });

        //自定义规则实现重复密码和原密码的一致性校验
        confirmPasswordET.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            // The match check runs after the length check and can overwrite it. With password
            // "abcdef" and confirm "abcdeg", the length branch clears the error, then the mismatch
            // error is set again.
            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
                confirmPasswordETLayout.setErrorEnabled(true);
                if(s.length() < 1) {
                    confirmPasswordETLayout.setError(getString(R.string.text_tips_no_password));
                }  else if(1 <= s.length() && s.length() < 6)
                    confirmPasswordETLayout.setError(getString(R.string.text_tips_password_length));
                else if(6 <= s.length() && s.length() <= 20) {
                    confirmPasswordETLayout.setError(null);
                    confirmPasswordETLayout.setErrorEnabled(false);
                }
                //比较password和confirm password
                if(!passwordET.getText().toString().equals("")) {
                    if(!s.toString().equals(passwordET.getText().toString())) {
                        confirmPasswordETLayout.setError(getString(R.string.text_tips_password_error));
                    } else {
                        confirmPasswordETLayout.setError(null);
                        confirmPasswordETLayout.setErrorEnabled(false);
                    }
                }


            }

            @Override
            public void afterTextChanged(Editable s) {
                if(s.length() == 0) {
                    confirmPasswordETLayout.setError(null);
                    confirmPasswordETLayout.setErrorEnabled(false);
                }

            }
        });

        //自定义规则实现验证码输入合法性校验
        captchaET.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            // Exactly 6 characters clears the error. Lengths above 6 match no branch and keep the
            // error state from the previous edit.
            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
                captchaETLayout.setErrorEnabled(true);
                if(s.length() < 1) {
                    captchaETLayout.setError(getString(R.string.text_tips_no_captch));
                }  else if(1 <= s.length() && s.length() < 6) {
                    captchaETLayout.setError(getString(R.string.text_tips_captch_error));
                } else if(6 == s.length()) {
                    captchaETLayout.setError(null);
                    captchaETLayout.setErrorEnabled(false);
                }

            }

            @Override
            public void afterTextChanged(Editable s) {
                if(s.length() == 0) {
                    captchaETLayout.setError(null);
                    captchaETLayout.setErrorEnabled(false);
                }

            }
        });

        //设置按钮点击复选框没有勾选即不可用
        agreementCB.setOnCheckedChangeListener(( buttonView,  isChecked) -> {
            if (isChecked) {
                registeredBtn.setEnabled(true);
                registeredBtn.setBackground(getDrawable(R.drawable.btn_shape_corner));
            } else {
                registeredBtn.setEnabled(false);
                registeredBtn.setBackground(getDrawable(R.drawable.btn_shape_corner_disabled));
            }
        });

        viewModel = new ViewModelProvider(this).get(LoginAndRegisteredViewModel.class);

        viewModel.errorLiveData.observe(this, errorBean -> {
            toastError(errorBean.getMessage());
        });


        viewModel.registerCaptchaStateCode.observe(this, integer ->{
            if(integer == UrlConstants.SUCCESS) {
                toastSuccess(getString(R.string.text_send_captcha_success));
            }
        });

        viewModel.errorLiveData.observe(this, errorMessageBean -> {
            if(errorMessageBean.getMessage() != null) {
                toastError(errorMessageBean.getMessage());
            }
        });
        //注册成功后保存userID并跳转完善材料页面
        viewModel.userID.observe(this, userId -> {
            // The state code is checked for null before the unboxing comparison. Navigation
            // happens only if registeredStateCode already holds SUCCESS at the moment userID
            // emits.
            if(viewModel.registeredStateCode.getValue() != null && viewModel.registeredStateCode.getValue() == UrlConstants.SUCCESS) {
                // Must be stored before starting the next screen, because
                // NewCompleteMaterialActivity reads this id in submitInfo.
                ShareUtils.putRegidteredUserId(userId);
                Intent intent = new Intent(RegisteredActivity.this, NewCompleteMaterialActivity.class);
                startActivity(intent);
                finish();

            }

        });

        // 60 seconds total with one tick per second; see TimerCount for how the label changes.
        timerCount = new TimerCount(60*1000, 1000);
        sendCaptchaTV.setOnClickListener((v) -> {
            sendCaptcha();
        });

        registeredBtn.setOnClickListener(v -> {
            registered();
        });

        String strGuide = getString(R.string.text_applicable_guides);
        String strLicense = getString(R.string.text_registration_agreement);
        String privacyPolicy = getString(R.string.text_privacy_policys);

        SpannableString guidesSp = new SpannableString(strGuide);
        SpannableString licensesSp = new SpannableString(strLicense);
        SpannableString privacySp = new SpannableString(privacyPolicy);

        //点击注册页面《适用指南》跳转适用指南页面
        CustomClickSpan guidesSpan = new CustomClickSpan() {
            @Override
            public void onClick(View widget) {
                Intent intent = new Intent(RegisteredActivity.this, WebViewActivity.class);
                Bundle bundle = new Bundle();
                bundle.putString("urlTypes", UrlConstants.APPLICABLE_GUIDE_URL);
                bundle.putString("title", getString(R.string.text_applicable_guide));
                intent.putExtras(bundle);
                startActivity(intent);
            }
        };


        //点击注册页面《注册协议》跳转注册协议页面
        CustomClickSpan licensesSpan = new CustomClickSpan() {
            @Override
            public void onClick(View widget) {
                Intent intent = new Intent(RegisteredActivity.this, WebViewActivity.class);
                Bundle bundle = new Bundle();
                bundle.putString("urlTypes", UrlConstants.REGISTRATION_AGREEMENT_URL);
                bundle.putString("title", getString(R.string.text_registration_agreements));
                intent.putExtras(bundle);
                startActivity(intent);
            }
        };

        //点击注册页面《隐私政策》跳转隐私政策页面
        CustomClickSpan privacySpan = new CustomClickSpan() {
            @Override
            public void onClick(View widget) {
                Intent intent = new Intent(RegisteredActivity.this, WebViewActivity.class);
                Bundle bundle = new Bundle();
                bundle.putString("urlTypes", UrlConstants.PRIVACY_POLICY_URL);
                bundle.putString("title", getString(R.string.text_privacy_policy));
                intent.putExtras(bundle);
                startActivity(intent);
            }
        };

        // SPAN_INCLUSIVE_EXCLUSIVE over 0..length marks every character of each phrase as part of
        // its link.
        guidesSp.setSpan(guidesSpan, 0, strGuide.length(), Spanned.SPAN_INCLUSIVE_EXCLUSIVE);
        licensesSp.setSpan(licensesSpan, 0, strLicense.length(), Spanned.SPAN_INCLUSIVE_EXCLUSIVE);
        privacySp.setSpan(privacySpan, 0, privacyPolicy.length(), Spanned.SPAN_INCLUSIVE_EXCLUSIVE);

        // Text order is: registration agreement, "and", applicable guide, "as well as", privacy
        // policy.
        agreementTV.append(licensesSp);
        agreementTV.append(getString(R.string.text_and));
        agreementTV.append(guidesSp);
        agreementTV.append(getString(R.string.text_as_well_as));
        agreementTV.append(privacySp);

        //设置显示富文本内容
        agreementTV.setMovementMethod(LinkMovementMethod.getInstance());
    }


    private void registered () {
        String strPhone = phoneNumberET.getText().toString().trim();
        String strPassword = passwordET.getText().toString().trim();
        String confirmPassword = confirmPasswordET.getText().toString().trim();
        String strCaptcha = captchaET.getText().toString().trim();
        // A blank field (after trimming) fails here first with the general "complete the form"
        // toast, before any specific check runs.
        if(!strPhone.isEmpty() && !strPassword.isEmpty() && !confirmPassword.isEmpty() && !strCaptcha.isEmpty()) {
            if (TextUtils.isEmpty(strPhone)){
                toast(getString(R.string.text_tips_no_number));
            } else if (!ValidationUtils.isMobile(strPhone)) {
                toast(getString(R.string.text_tips_error_number));
            } else if (strPassword.length() >= 6 && confirmPassword.length() >= 6) {
                //比较密码和重复密码是否相同，不相同即toast
                if(!strPassword.equals(confirmPassword)) {
                    toast(getString(R.string.text_tips_password_error));
                } else {
                    viewModel.newRegistered(strPhone, strPassword, strCaptcha);
                }
            } else {
                toast(getString(R.string.text_tips_password_length));
            }

        } else {
            toast(getString(R.string.text_tips_need_complete));
        }
    }

    /**
     * Drives the captcha label. Each tick makes it unclickable and shows the whole seconds left;
     * finishing restores the label and its clickability.
     */
    class TimerCount  extends CountDownTimer {

        public TimerCount(long millisInFuture, long countDownInterval) {
            super(millisInFuture, countDownInterval);
        }


        @Override
        public  void onTick (long millisUnitFinished) {
            sendCaptchaTV.setClickable(false);
            // Integer division truncates: 59,500 ms remaining shows "59秒".
            sendCaptchaTV.setText(millisUnitFinished/1000 + "秒");
        }

        @Override
        public void onFinish () {
            sendCaptchaTV.setClickable(true);
            sendCaptchaTV.setText(R.string.text_captcha);
        }
    }

    private void sendCaptcha () {
        String phoneNum = phoneNumberET.getText().toString().trim();
        if (TextUtils.isEmpty(phoneNum)){
            toast(getString(R.string.text_tips_no_number));
        } else if (!ValidationUtils.isMobile(phoneNum)) {
            toast(getString(R.string.text_tips_error_number));
        } else {
            System.out.println(phoneNum);
            // The countdown restarts only while the label is still clickable, that is, when no
            // countdown is running. The captcha request below is sent in either case.
            if (sendCaptchaTV.isClickable()) {
                timerCount.start();
            }
            viewModel.captcha(phoneNum);
        }
    }

    @Override
    protected void reConnect() {
        super.reConnect();
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // Back is consumed here and finishes the screen directly instead of using the base
        // handling.
        switch (keyCode) {
            case KeyEvent.KEYCODE_BACK:
                Logger.d("KeyEvent.KEYCODE_BACK");
                finish();
                return true;
        }
        return super.onKeyDown(keyCode, event);
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Cancelling stops pending ticks from touching sendCaptchaTV after the activity has been
        // destroyed.
        if(timerCount != null) {
            timerCount.cancel();
        }
        timerCount = null;
    }

    @Override
    protected int getStatusBarColorRes() {
        return R.color.colorWhite;
    }
}
