/*
 * Dialog that asks for a real name, an age and a phone number, with a join button and a cancel
 * button that only forward to listeners the caller registers. Views are looked up in onCreate, so
 * isCorrect, which reads the three fields, works only after the dialog has been shown. isCorrect
 * stores the entered text in fields, and getData copies that text into one shared request body, so
 * the caller runs isCorrect first and calls getData only when it returns true. The dialog neither
 * validates nor dismisses itself on either click.
 */
package com.valrorix.dongeyesglasses.view.widget;

import android.app.Dialog;
import android.content.Context;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageButton;
import android.widget.Toast;

import com.valrorix.dongeyesglasses.R;
import com.valrorix.dongeyesglasses.model.entity.request.NewUserRequestBody;
import com.valrorix.dongeyesglasses.utils.ValidationUtils;

public class SevenDaysDialog extends Dialog {

    private Context context;
    private ImageButton cancelIV = null;
    private Button joinBtn = null;
    private EditText nameET, ageET, phoneET;

    private String realName, phoneNumber, age;

    /**
     * Every getData call returns this same instance, updated in place.
     */
    private NewUserRequestBody newUserRequestBody = new NewUserRequestBody();

    /**
     * Uses the values captured by the last isCorrect call; before any call, all three are null.
     */
    public NewUserRequestBody getData() {
        newUserRequestBody.setAge(this.age);
        newUserRequestBody.setPhoneNumber(this.phoneNumber);
        newUserRequestBody.setRealName(this.realName);
        return newUserRequestBody;
    }

    /**
     * Checks run in order: any empty field shows the completion tip, then the phone number must
     * pass ValidationUtils.isMobile; each failure shows a long toast and returns false.
     */
    public boolean isCorrect() {
        realName = nameET.getText().toString();
        age = ageET.getText().toString();
        phoneNumber = phoneET.getText().toString();
        if (realName.isEmpty() || age.isEmpty() || phoneNumber.isEmpty()) {
            Toast.makeText(context, context.getString(R.string.text_complete_tip), Toast.LENGTH_LONG).show();
            return false;
        }
        if (TextUtils.isEmpty(phoneNumber)) {
            Toast.makeText(context, context.getString(R.string.text_tips_no_number), Toast.LENGTH_LONG).show();
            return false;
        } else {
            if (!ValidationUtils.isMobile(phoneNumber)) {
                Toast.makeText(context, context.getString(R.string.text_tips_error_number), Toast.LENGTH_LONG).show();
                return false;
            }
        }
        return true;
    }

    public SevenDaysDialog(Context context) {
        super(context, R.style.Dialog);
        this.context = context;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.dialog_free_for_7_days);
        // A touch outside the dialog does not close it, so the user leaves through the cancel
        // button or the back key.
        this.setCanceledOnTouchOutside(false);
        initView();
        initData();
        initEvent();
    }

    private void initEvent() {
        joinBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The listener is read at click time, so it may be set before or after show(); if
                // none is set, the click does nothing.
                if (yesOnclickListener != null) {
                    yesOnclickListener.onYesClick();
                }
            }
        });
        cancelIV.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (noOnclickListener != null) {
                    noOnclickListener.onNoClick();
                }
            }
        });
    }

    private void initData() {

    }

    private void initView() {
        joinBtn = (Button) this.findViewById(R.id.joinBtn);
        cancelIV = (ImageButton) this.findViewById(R.id.cancelIB);
        nameET = (EditText) this.findViewById(R.id.nameET);
        ageET = (EditText) this.findViewById(R.id.ageET);
        phoneET = (EditText) this.findViewById(R.id.phoneET);

    }

    private onNoOnclickListener noOnclickListener;
    private onYesOnclickListener yesOnclickListener;

    public void setNoOnclickListener(onNoOnclickListener noOnclickListener) {
        this.noOnclickListener = noOnclickListener;
    }

    public void setYesOnclickListener(onYesOnclickListener yesOnclickListener) {
        this.yesOnclickListener = yesOnclickListener;
    }

    public interface onNoOnclickListener {
        public void onNoClick();
    }

    public interface onYesOnclickListener {
        public void onYesClick();
    }

}
