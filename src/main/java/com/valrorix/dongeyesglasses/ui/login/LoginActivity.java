/*
 * Runs the login screen: it checks the phone number and password as they are typed, sends the
 * login through a view model, and opens a next screen chosen by the result code. On setup it first
 * clears the stored login and registered ids and MAC addresses, so only this login can fill them
 * again. Login and register clicks are throttled and must pass a location-permission request
 * before they act. After the view model posts a user id, the current login state code decides
 * which stored id is written and which activity opens. Back must be pressed twice to leave.
 */
package com.valrorix.dongeyesglasses.ui.login;

import android.Manifest;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.KeyEvent;
import android.widget.Button;
import android.widget.TextView;

import androidx.lifecycle.ViewModelProvider;

import com.valrorix.dongeyesglasses.GlassesApplication;
import com.valrorix.dongeyesglasses.R;
import com.valrorix.dongeyesglasses.base.BaseActivity;
import com.valrorix.dongeyesglasses.constants.Constants;
import com.valrorix.dongeyesglasses.constants.UrlConstants;
import com.valrorix.dongeyesglasses.ui.main.MainActivity2;
import com.valrorix.dongeyesglasses.utils.ShareUtils;
import com.valrorix.dongeyesglasses.utils.ValidationUtils;
import com.valrorix.dongeyesglasses.viewmodel.LoginAndRegisteredViewModel;
import com.google.android.material.textfield.TextInputEditText;
import com.google.android.material.textfield.TextInputLayout;
import com.jakewharton.rxbinding3.view.RxView;
import com.tbruyelle.rxpermissions2.RxPermissions;

import java.util.concurrent.TimeUnit;

public class LoginActivity extends BaseActivity {

    /**
     * Set on a first Back press and reset two seconds later by a delayed task, so it is true only
     * inside that two-second window.
     */
    private boolean mIsExit;
    private TextInputEditText phoneNumberET;
    private TextInputEditText passwordET = null;
    private TextInputLayout phoneNumberETLayout;
    private TextInputLayout passwordETLayout = null;
    private TextView resetPasswordTV;
    private TextView registeredTV;
    private Button btnLogin;

    private LoginAndRegisteredViewModel viewModel;

    @Override
    protected int getStatusBarColorRes() {
        return R.color.colorWhite;
    }

    @Override
    protected void init(Bundle savedInstanceState) {
        // Runs on every setup of this screen, so ids from an earlier session never reach later
        // screens; UserCenterRepository.setPersonalAvatar reads the login id set here.
        ShareUtils.putRegidteredUserId("");
        ShareUtils.putLoginUserId("");
        ShareUtils.putLoginMacAddress("");
        ShareUtils.putRegidteredMacAddress("");
        phoneNumberETLayout = findViewById(R.id.phoneNumberETLayout);
        passwordETLayout = findViewById(R.id.passwordETLayout);
        phoneNumberET = findViewById(R.id.phoneNumberET);
        passwordET = findViewById(R.id.passwordET);
        phoneNumberET.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
                // The error is switched on first and switched off again only when the number is
                // valid, so any case that sets no message still leaves the error area enabled.
                phoneNumberETLayout.setErrorEnabled(true);
                if (s.length() < 1) {
                    phoneNumberETLayout.setError(getString(R.string.text_tips_no_number));
                } else {
                    // Only lengths up to 11 are checked; at 12 or more no branch runs, so the
                    // error from the previous text stays. Example: a valid 11-digit number
                    // followed by a twelfth digit still shows no error.
                    if (s.length() <= 11) {
                        if (!ValidationUtils.isMobile(s.toString())) {
                            phoneNumberETLayout.setError(getString(R.string.text_tips_error_number));
                        } else {
                            phoneNumberETLayout.setError(null);
                            phoneNumberETLayout.setErrorEnabled(false);
                        }
                    }
                }
            }

            @Override
            public void afterTextChanged(Editable s) {
                // This runs after onTextChanged, so an emptied field has its "no number" message
                // removed at once and shows no error.
                if (s.length() == 0) {
                    phoneNumberETLayout.setError(null);
                    phoneNumberETLayout.setErrorEnabled(false);
                }
            }
        });
        passwordET.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
                passwordETLayout.setErrorEnabled(true);
                if (s.length() < 1) {
                    passwordETLayout.setError(getString(R.string.text_tips_no_password));
                } else if (1 <= s.length() && s.length() < 6) {
                    passwordETLayout.setError(getString(R.string.text_tips_password_length));
                } else if (6 <= s.length() && s.length() <= 20) {
                    passwordETLayout.setError(null);
                    passwordETLayout.setErrorEnabled(false);
                }
            }

            @Override
            public void afterTextChanged(Editable s) {
                if (s.length() == 0) {
                    passwordETLayout.setError(null);
                    passwordETLayout.setErrorEnabled(false);
                }
            }
        });
        btnLogin = findViewById(R.id.loginBtn);
        registeredTV = findViewById(R.id.registeredTV);
        resetPasswordTV = findViewById(R.id.resetPasswordTV);
        resetPasswordTV.setOnClickListener(v -> {
            resetPassword();
        });
        viewModel = new ViewModelProvider(this).get(LoginAndRegisteredViewModel.class);
        // Shows the message of each error the view model posts.
        viewModel.errorLiveData.observe(this, errorMessageBean -> toastError(errorMessageBean.getMessage()));
        // 200: registered user, go to main screen; 222: profile still has to be completed
        viewModel.userID.observe(this, userId -> {
            // The code is read when the id arrives, so the view model must set loginStateCode
            // before it posts userID. A null code or any code other than the two handled leaves
            // the user on this screen.
            if (viewModel.loginStateCode.getValue() != null) {
                if (viewModel.loginStateCode.getValue() == UrlConstants.SUCCESS) {
                    // A successful login stores the id as the login id, while code 222 stores it
                    // as the registered id, so later screens can tell the two cases apart.
                    ShareUtils.putLoginUserId(userId);
                    startActivity(new Intent(LoginActivity.this, MainActivity2.class));
                    finish();
                } else if (viewModel.loginStateCode.getValue() == 222) {
                    ShareUtils.putRegidteredUserId(userId);
                    startActivity(new Intent(LoginActivity.this, NewCompleteMaterialActivity.class));
                    finish();
                }
            }
        });
        // A second observer on the same LiveData, so each posted error reaches both; this one
        // skips null values.
        viewModel.errorLiveData.observe(this, errorBean -> {
            if (errorBean != null) {
                toastError(errorBean.getMessage());
            }
        });
        // throttleFirst lets one click through and drops the rest for BUTTON_THROTTLE seconds.
        // ensure asks for both location permissions and emits true only when both are granted.
        RxView.clicks(registeredTV)
                .throttleFirst(Constants.BUTTON_THROTTLE, TimeUnit.SECONDS)
                .compose(new RxPermissions(this).ensure(Manifest.permission.ACCESS_FINE_LOCATION, Manifest.permission.ACCESS_COARSE_LOCATION))
                .subscribe(aBoolean -> {
                    if (aBoolean) {
                        register();
                    } else {
                        toast(getString(R.string.text_bluetooth_permission_denied));
                    }
                });
        // The grant result is ignored here, so login() runs after the permission request whether
        // or not it was granted.
        RxView.clicks(btnLogin)
                .throttleFirst(Constants.BUTTON_THROTTLE, TimeUnit.SECONDS)
                .compose(new RxPermissions(this).ensure(Manifest.permission.ACCESS_FINE_LOCATION, Manifest.permission.ACCESS_COARSE_LOCATION))
                .subscribe(aBoolean -> login());
    }

    private void resetPassword() {
        Intent intent = new Intent(this, ResetPasswordActivity.class);
        String phoneNumber = phoneNumberET.getText().toString();
        // A phone number is passed only if it is a valid mobile number; otherwise the reset screen
        // gets an empty string.
        if (!TextUtils.isEmpty(phoneNumber) && phoneNumber != null && ValidationUtils.isMobile(phoneNumber)) {
            intent.putExtra("phoneNumber", phoneNumber);
        } else {
            intent.putExtra("phoneNumber", "");
        }
        startActivity(intent);
    }

    private void login() {
        String phoneNumber = phoneNumberET.getText().toString();
        String pwd = passwordET.getText().toString();
        // The checks run in order and stop at the first failure. Example: an empty phone with
        // password "abc" shows the no-number message, and the password length is never checked.
        // Unlike the typing check, no 20-character upper limit applies.
        if (TextUtils.isEmpty(phoneNumber) && TextUtils.isEmpty(pwd)) {
            toast(getString(R.string.text_tips_need_complete));
            return;
        }
        if (TextUtils.isEmpty(phoneNumber)) {
            toast(getString(R.string.text_tips_no_number));
            return;
        }
        if (!ValidationUtils.isMobile(phoneNumber)) {
            toast(getString(R.string.text_tips_error_number));
            return;
        }
        if (TextUtils.isEmpty(pwd)) {
            toast(getString(R.string.text_tips_no_password));
            return;
        }
        if (pwd.length() < 6) {
            toast(getString(R.string.text_tips_password_length));
            return;
        }
        viewModel.newLogin(phoneNumber, pwd);
    }

    private void register() {
        Intent intent = new Intent(this, RegisteredActivity.class);
        startActivity(intent);
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Only request code 1 with RESULT_OK opens registration. Any other result, from any
        // request, shows the permission-not-granted message.
        if (requestCode == 1 && resultCode == BaseActivity.RESULT_OK) {
            register();
        } else {
            toast(getString(R.string.text_bluetooth_permission_not_granted));
        }
    }

    // Back must be pressed twice within two seconds to exit the app
    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        if (keyCode == KeyEvent.KEYCODE_BACK) {
            if (mIsExit) {
                (((GlassesApplication) getApplicationContext())).exitApp();
                finish();
                System.exit(0);
            } else {
                toast(getString(R.string.text_exit_tips));
                mIsExit = true;
                // The Handler is created on the UI thread, so the reset runs there 2000 ms later.
                new Handler().postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        mIsExit = false;
                    }
                }, 2000);
            }
            // Returning true consumes Back, so the default handling never closes the screen on a
            // single press.
            return true;
        }
        return super.onKeyDown(keyCode, event);
    }

    @Override
    protected void reConnect() {
        // Only delegates to the base class, which keeps its reconnect behaviour for this screen.
        super.reConnect();
    }

    @Override
    protected int getLayoutRes() {
        return R.layout.activity_login;
    }
}
