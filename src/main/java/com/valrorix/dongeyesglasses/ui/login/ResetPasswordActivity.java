/*
 * Runs a password-reset screen: the user enters a phone number, a six-character captcha and a new
 * password twice. Text watchers on the four inputs show or clear inline errors on each keystroke.
 * Tapping the captcha label validates the phone, starts a 60-second countdown shown on that same
 * label, and asks the view model to send a captcha. Submit repeats the checks in a fixed order and
 * passes the trimmed values to the view model. LiveData observers turn the view model's results
 * into toasts, and a successful reset closes the screen.
 */
package com.valrorix.dongeyesglasses.ui.login;

import android.os.Bundle;
import android.os.CountDownTimer;
import android.text.Editable;
import android.text.InputFilter;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.widget.Button;
import android.widget.TextView;

import androidx.lifecycle.ViewModelProvider;

import com.valrorix.dongeyesglasses.R;
import com.valrorix.dongeyesglasses.base.BaseActivity;
import com.valrorix.dongeyesglasses.constants.UrlConstants;
import com.valrorix.dongeyesglasses.utils.ValidationUtils;
import com.valrorix.dongeyesglasses.viewmodel.LoginAndRegisteredViewModel;
import com.google.android.material.textfield.TextInputEditText;
import com.google.android.material.textfield.TextInputLayout;

public class ResetPasswordActivity extends BaseActivity {
    private TextInputLayout phoneNumberETLayout;

    private TextInputLayout passwordETLayout;
    private TextInputLayout confirmPasswordETLayout;
    private TextInputEditText phoneNumberET;
    private TextInputEditText passwordET;
    private TextInputEditText confirmPasswordET;
    private Button submitBtn = null;
    private TextView sendResetCaptchaTV = null;
    /**
     * Created in init and cancelled and nulled in onDestroy, so it only lives while the activity
     * does.
     */
    private TimerCount timerCount = null;
    private LoginAndRegisteredViewModel viewModel = null;
    private TextInputEditText captchaET = null;
    private TextInputLayout captchaETLayout = null;


    @Override
    protected boolean enableToolbar() {
        return true;
    }

    @Override
    protected int getLayoutRes() {
        return R.layout.activity_reset_password;
    }

    @Override
    protected void init(Bundle savedInstanceState) {
        setToolbarTitle(getString(R.string.text_reset_password));
        // getStringExtra returns null when the caller passed no "phoneNumber" extra.
        String phoneNumber = getIntent().getStringExtra("phoneNumber");
        // Counts down 60,000 ms in 1,000 ms steps. Each tick rewrites sendResetCaptchaTV through
        // TimerCount.
        timerCount = new TimerCount(60 * 1000, 1000);

        phoneNumberETLayout = findViewById(R.id.phoneNumberETLayout);
        passwordETLayout = findViewById(R.id.passwordETLayout);
        confirmPasswordETLayout = findViewById(R.id.confirmPasswordETLayout);
        captchaETLayout = findViewById(R.id.captchaETLayout);

        phoneNumberET = findViewById(R.id.phoneNumberET);
        passwordET = findViewById(R.id.passwordET);
        confirmPasswordET = findViewById(R.id.confirmPasswordET);
        captchaET = findViewById(R.id.captchaET);
        sendResetCaptchaTV = findViewById(R.id.sendResetCaptchaTV);

        phoneNumberET.setText(phoneNumber);
        // Caps the phone field at 11 characters as the user edits it.
        phoneNumberET.setFilters(new InputFilter[]{new InputFilter.LengthFilter(11)});
        submitBtn = findViewById(R.id.submitBtn);

        // Added after the prefilled setText above, so a number passed in by the caller raises no
        // error until the user edits it.
        phoneNumberET.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
                // The error is enabled before each check, and only a valid mobile number disables
                // it again.
                phoneNumberETLayout.setErrorEnabled(true);
                if (s.length() < 1) {
                    phoneNumberETLayout.setError(getString(R.string.text_tips_no_number));
                } else if (s.length() <= 11) {
                    if (!ValidationUtils.isMobile(s.toString())) {
                        phoneNumberETLayout.setError(getString(R.string.text_tips_error_number));
                    } else {
                        phoneNumberETLayout.setError(null);
                        phoneNumberETLayout.setErrorEnabled(false);
                    }
                }
            }

            @Override
            public void afterTextChanged(Editable s) {
                // Runs after onTextChanged, so when the field is emptied, the "no number" error
                // set just before is removed again and an empty field shows no error.
                if (s.length() == 0) {
                    phoneNumberETLayout.setError(null);
                    phoneNumberETLayout.setErrorEnabled(false);
                }
            }
        });

        /*登录密码输入框 实时监听*/
        passwordET.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
                // Length bands: 0 gives the empty message, 1 to 5 gives the length message, and 6
                // to 20 clears the error. Above 20, no branch sets or clears anything.
                passwordETLayout.setErrorEnabled(true);
                if (s.length() < 1) {
                    passwordETLayout.setError(getString(R.string.text_tips_no_password));
                } else if (1 <= s.length() && s.length() < 6) {
                    passwordETLayout.setError(getString(R.string.text_tips_password_length));
                } else if (6 <= s.length() && s.length() <= 20) {
                    passwordETLayout.setError(null);
                    passwordETLayout.setErrorEnabled(false);
                }

                // The match result is written to the confirm layout, so editing either password
                // field keeps that message current. For example, password "abcdef" against confirm
                // "abcdeg" shows the mismatch there.
                if (!confirmPasswordET.getText().toString().equals("")) {
                    if (!s.toString().equals(confirmPasswordET.getText().toString())) {
                        confirmPasswordETLayout.setError(getString(R.string.text_tips_password_error));
                    } else {
                        confirmPasswordETLayout.setError(null);
                        confirmPasswordETLayout.setErrorEnabled(false);
                    }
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

        /*确认密码输入框 实时监听*/
        confirmPasswordET.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
                confirmPasswordETLayout.setErrorEnabled(true);
                // The length check runs first, and the match check below can overwrite it. For
                // example, confirm "abc" against password "abcdef" ends with the mismatch message,
                // not the length message.
                if (s.length() < 1) {
                    confirmPasswordETLayout.setError(getString(R.string.text_tips_no_password));
                } else if (1 <= s.length() && s.length() < 6) {
                    confirmPasswordETLayout.setError(getString(R.string.text_tips_password_length));
                } else if (6 <= s.length() && s.length() <= 20) {
                    confirmPasswordETLayout.setError(null);
                    confirmPasswordETLayout.setErrorEnabled(false);
                }

                // Skipped while the first password field is empty, so only the length rules apply
                // then.
                if (!passwordET.getText().toString().equals("")) {
                    if (!s.toString().equals(passwordET.getText().toString())) {
                        confirmPasswordETLayout.setError(getString(R.string.text_tips_password_error));
                    } else {
                        confirmPasswordETLayout.setError(null);
                        confirmPasswordETLayout.setErrorEnabled(false);
                    }
                }
            }

            @Override
            public void afterTextChanged(Editable s) {
                if (s.length() == 0) {
                    confirmPasswordETLayout.setError(null);
                    confirmPasswordETLayout.setErrorEnabled(false);
                }
            }
        });

        captchaET.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
                captchaETLayout.setErrorEnabled(true);
                // A captcha is valid only at exactly 6 characters. Lengths above 6 match no branch
                // here.
                if (s.length() < 1) {
                    captchaETLayout.setError(getString(R.string.text_tips_no_captch));
                } else if (1 <= s.length() && s.length() < 6) {
                    captchaETLayout.setError(getString(R.string.text_tips_captch_error));
                } else if (6 == s.length()) {
                    captchaETLayout.setError(null);
                    captchaETLayout.setErrorEnabled(false);
                }
            }

            @Override
            public void afterTextChanged(Editable s) {
                if (s.length() == 0) {
                    captchaETLayout.setError(null);
                    captchaETLayout.setErrorEnabled(false);
                }
            }
        });

        // Both actions revalidate the fields themselves rather than relying on the inline errors,
        // which only guide the user.
        sendResetCaptchaTV.setOnClickListener(v -> sendResetCaptcha());
        submitBtn.setOnClickListener(v -> resetPassword());

        viewModel = new ViewModelProvider(this).get(LoginAndRegisteredViewModel.class);
        // Shows the message carried by each error the view model publishes, for either request.
        viewModel.errorLiveData.observe(this, messageBean -> toastError(messageBean.getMessage()));
        // Only 200 shows the success toast. Failures are reported through errorLiveData instead.
        viewModel.resetPasswordCaptchaStateCode.observe(this, integer -> {
            if (integer == UrlConstants.SUCCESS) {
                toastSuccess(getString(R.string.text_send_captcha_success));
            }
        });

        // On success the screen toasts and then finishes, returning to the previous screen. Other
        // codes are left to errorLiveData.
        viewModel.resetPasswordStateCode.observe(this, integer -> {
            if (integer == UrlConstants.SUCCESS) {
                toastSuccess(getString(R.string.text_reset_password_success));
                finish();
            }
        });

    }

    /**
     * Reads the trimmed phone number. An empty or invalid number only shows a toast, starting no
     * timer and sending no request.
     */
    private void sendResetCaptcha() {
        String phoneNumber = phoneNumberET.getText().toString().trim();
        if (TextUtils.isEmpty(phoneNumber)) {
            toast(getString(R.string.text_tips_no_number));
            return;
        } else if (!ValidationUtils.isMobile(phoneNumber)) {
            toast(getString(R.string.text_tips_error_number));
            return;
        }

        System.out.println(phoneNumber);

        // onTick makes the label non-clickable for the countdown and onFinish restores it, so the
        // timer starts only from the idle state.
        if (sendResetCaptchaTV.isClickable()) {
            timerCount.start();
        }

        // The outcome arrives through resetPasswordCaptchaStateCode or errorLiveData, observed in
        // init.
        viewModel.resetPasswordCaptcha(phoneNumber);

    }

    /**
     * Validates in this order: all fields filled, valid phone, both passwords at least 6
     * characters, captcha length, then passwords matching. The first check that fails shows a
     * toast and returns. For example, passwords "abc123" and "abc124" with captcha "12345" report
     * the captcha error, not the mismatch.
     */
    private void resetPassword() {
        String phoneNumber = phoneNumberET.getText().toString().trim();
        String password = passwordET.getText().toString().trim();
        String confirmPassword = confirmPasswordET.getText().toString().trim();
        String captcha = captchaET.getText().toString().trim();

        if (phoneNumber.isEmpty() || password.isEmpty() || confirmPassword.isEmpty() || captcha.isEmpty()) {
            toast(getString(R.string.text_tips_need_complete));
            return;
        }
        if (TextUtils.isEmpty(phoneNumber)) {
            toast(getString(R.string.text_tips_no_number));
            return;
        } else if (!ValidationUtils.isMobile(phoneNumber)) {
            toast(getString(R.string.text_tips_error_number));
            return;
        }

        // Both values are trimmed first, so surrounding spaces count neither toward the length nor
        // the match below.
        if (password.length() < 6 || confirmPassword.length() < 6) {
            toast(getString(R.string.text_tips_password_length));
            return;
        }

        // 0 characters gives the "no captcha" toast, and 1 to 5 gives the captcha error.
        if (captcha.length() != 6) {
            if (captcha.length() == 0) {
                toast(getString(R.string.text_tips_no_captch));
            } else if (captcha.length() > 0 && captcha.length() < 6) {
                toast(getString(R.string.text_tips_captch_error));
            }
            return;
        }


        if (!password.equals(confirmPassword)) {
            toast(getString(R.string.text_tips_password_error));
            return;
        }

        // Sends the trimmed values. The result comes back through resetPasswordStateCode, which
        // finishes the activity on success.
        viewModel.resetPassword(phoneNumber, password, captcha);
    }


    /**
     * An inner (non-static) class, so it writes directly to the activity's sendResetCaptchaTV.
     */
    class TimerCount extends CountDownTimer {
        public TimerCount(long millisInFuture, long countDownInterval) {
            super(millisInFuture, countDownInterval);
        }

        @Override
        public void onTick(long millisUntilFinished) {
            sendResetCaptchaTV.setClickable(false);
            // Integer division drops the remainder, so 42,700 ms left shows "42秒".
            sendResetCaptchaTV.setText(millisUntilFinished / 1000 + "秒");
        }

        @Override
        public void onFinish() {
            // Restores the label's clickability and its original captcha text, allowing another
            // request.
            sendResetCaptchaTV.setClickable(true);
            sendResetCaptchaTV.setText(R.string.text_captcha);
        }
    }

    /**
     * Cancelling stops further ticks from writing to the label after the screen is destroyed. The
     * field is then nulled so the timer is not used again.
     */
    @Override
    protected void onDestroy() {
        super.onDestroy();
        if (timerCount != null) {
            timerCount.cancel();
        }

        timerCount = null;
    }

    @Override
    protected int getStatusBarColorRes() {
        return R.color.colorWhite;
    }
}
