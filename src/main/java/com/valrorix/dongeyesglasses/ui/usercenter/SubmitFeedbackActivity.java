/*
 * Collects feedback text of up to 200 characters and submits it with the login user id through
 * HelpCenterViewModel. A TextWatcher keeps a live character counter, trims input past the limit,
 * and enables submit only for lengths from 5 to 200. The counter turns the error colour from 190
 * characters. A response with the SUCCESS code opens a one-button dialog and a success toast, and
 * either dialog callback closes the screen; errors become toasts.
 */
package com.valrorix.dongeyesglasses.ui.usercenter;

import android.os.Bundle;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.TextView;

import androidx.lifecycle.ViewModelProvider;

import com.valrorix.dongeyesglasses.R;
import com.valrorix.dongeyesglasses.base.BaseActivity;
import com.valrorix.dongeyesglasses.constants.UrlConstants;
import com.valrorix.dongeyesglasses.utils.ShareUtils;
import com.valrorix.dongeyesglasses.view.widget.customdialog.CommonDialog;
import com.valrorix.dongeyesglasses.viewmodel.HelpCenterViewModel;

public class SubmitFeedbackActivity extends BaseActivity {
    private EditText editFeedbackET = null;
    private Button submitBtn = null;
    private TextView currentNumberTV = null;

    /**
     * Upper length limit checked in afterTextChanged; the counter warning starts 10 below it, at
     * 190.
     */
    private int maxNumber = 200;
    /**
     * Length last written into the counter view.
     */
    private int currentNumber = 0;
    private HelpCenterViewModel helpCenterViewModel = null;

    @Override
    protected int getLayoutRes() {
        return R.layout.activity_submit_feedback;
    }

    @Override
    protected void init(Bundle savedInstanceState) {
        setToolbarTitle(getString(R.string.text_submit_feedback));
        setToolbarFeedback(View.GONE);

        editFeedbackET = findViewById(R.id.et_feedback);
        currentNumberTV = findViewById(R.id.currentNumberTV);
        submitBtn = findViewById(R.id.submitBtn);

        helpCenterViewModel = new ViewModelProvider(this).get(HelpCenterViewModel.class);
        helpCenterViewModel.submitFeedbackBean.observe(this, submitFeedbackBean -> {
            // Only a SUCCESS code triggers the dialog; other codes are ignored by this observer.
            if(submitFeedbackBean.getCode() == UrlConstants.SUCCESS) {
                initDialog();
                toastSuccess(getString(R.string.text_submit_success));
            }
        });
        helpCenterViewModel.errorLiveData.observe(this, errorMessageBean -> toastError(errorMessageBean.getMessage()));

        // Starts disabled because empty text is below the 5-character minimum.
        submitBtn.setEnabled(false);
        submitBtn.setBackground(getDrawable(R.drawable.btn_shape_corner_disabled));

        editFeedbackET.addTextChangedListener(new TextWatcher() {
            // temp keeps the sequence passed to onTextChanged, and afterTextChanged takes its
            // length from it.
            private CharSequence temp;
            private int editStart;
            private int editEnd;

            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
                temp = s;
            }

            @Override
            public void afterTextChanged(Editable s) {
                // Selection is captured before any deletion so the cursor can be placed again
                // afterwards.
                editStart = editFeedbackET.getSelectionStart();
                editEnd = editFeedbackET.getSelectionEnd();
                currentNumber = temp.length();
                currentNumberTV.setText(String.valueOf(currentNumber));
                // Over the limit, the text from one character before the selection start up to the
                // selection end is deleted and set back, which runs this watcher again, and the
                // cursor moves to the saved end.
                if (temp.length() > maxNumber) {
                    s.delete(editStart - 1, editEnd);
                    editFeedbackET.setText(s);
                    editFeedbackET.setSelection(editEnd);
                    toastWarning(getString(R.string.text_submit_feedback_word_limit));
                }
                else if(temp.length() > maxNumber || temp.length() < 5) {
                    submitBtn.setEnabled(false);
                    submitBtn.setBackground(getDrawable(R.drawable.btn_shape_corner_disabled));
                }
                else {
                    submitBtn.setEnabled(true);
                    submitBtn.setBackground(getDrawable(R.drawable.btn_shape_corner));
                }

                // From 190 characters the counter switches to the error colour; for example 189
                // shows the divider colour and 190 shows red.
                if(temp.length() >= 190) {
                    currentNumberTV.setTextColor(getResources().getColor(R.color.errorColor));
                }
                else currentNumberTV.setTextColor(getResources().getColor(R.color.colorTableDivider));
            }
        });

        submitBtn.setOnClickListener(v -> {
            submit();
        });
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

    /**
     * Sends the untrimmed text; the result comes back through submitFeedbackBean.
     */
    private void submit(){
        helpCenterViewModel.setFeedback(ShareUtils.getLoginUserId(),editFeedbackET.getText().toString());
    }

    /**
     * A single-button dialog whose positive and negative callbacks both dismiss it and finish the
     * activity.
     */
    private void initDialog() {
        CommonDialog dialog = new CommonDialog(this);
        dialog.setMessage(getString(R.string.text_sumbit_feedback_success)).setImageResId(R.mipmap.image_sumbit_feedback_success).setSingle(true).setOnClickBottomListener(new CommonDialog.OnClickBottomListener() {
            @Override
            public void onPositiveClick() {
                dialog.dismiss();
                finish();
            }

            @Override
            public void onNegtiveClick() {
                dialog.dismiss();
                finish();
            }
        }).show();
    }
}
