/*
 * Profile-completion screen shown after registration, where the user fills in nickname, real name,
 * email, gender, birthday and region before the data goes to
 * LoginAndRegisteredViewModel.newCompleteMaterial. Gender, birthday and region are not typed: they
 * are written into fields by the radio-group listener, the date-picker callback and the address
 * popup. submitInfo then reads the text inputs and the user id that the registration screen stored
 * through ShareUtils. When completeMaterialStateCode reports SUCCESS, the screen opens
 * LoginActivity and finishes itself.
 */
package com.valrorix.dongeyesglasses.ui.login;

import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.text.Spannable;
import android.text.SpannableStringBuilder;
import android.text.TextUtils;
import android.text.style.AbsoluteSizeSpan;
import android.text.style.ForegroundColorSpan;
import android.view.Gravity;
import android.widget.Button;
import android.widget.EditText;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.TextView;

import androidx.lifecycle.ViewModelProvider;

import com.valrorix.dongeyesglasses.R;
import com.valrorix.dongeyesglasses.base.BaseActivity;
import com.valrorix.dongeyesglasses.constants.UrlConstants;
import com.valrorix.dongeyesglasses.utils.ShareUtils;
import com.valrorix.dongeyesglasses.view.widget.ChangeAddressPopwindow;
import com.valrorix.dongeyesglasses.view.widget.datepicker.CustomDatePicker;
import com.valrorix.dongeyesglasses.view.widget.datepicker.DateFormatUtils;
import com.valrorix.dongeyesglasses.viewmodel.LoginAndRegisteredViewModel;
import com.orhanobut.logger.Logger;

/**
 * 注册成功后完善个人信息
 */

public class NewCompleteMaterialActivity extends BaseActivity implements  RadioGroup.OnCheckedChangeListener {

    private EditText nickNameET = null;
    private EditText realNameET = null;
    private EditText emailET = null;
    private RadioGroup genderRG = null;
    private RadioButton maleRB =  null;
    private RadioButton femaleRB = null;
    private TextView birthdayTV = null;
    private TextView areaTV = null;
    private Button submitBtn = null;
    private LoginAndRegisteredViewModel viewModel = null;

    /**
     * Form values sent to the view model; birthday and the three region fields stay null until the
     * picker or popup callbacks fill them.
     */
    String nickName;
    String realName;
    String birthday;
    String sex;
    String email;
    String provinceStr;
    String cityStr;
    String countyStr;
    String userId;

    private boolean checked = false;
    private String selectText = "";
    private CustomDatePicker mDatePicker;


    @Override
    protected void init(Bundle savedInstanceState) {
        // Gender defaults to "1" (male) so a value exists even if the user never touches the radio
        // group.
        sex = "1";
        setToolbarTitle(getString(R.string.text_registration_information));

        nickNameET = findViewById(R.id.nickNameET);
        realNameET = findViewById(R.id.realNameET);
        emailET = findViewById(R.id.emailET);
        genderRG = findViewById(R.id.genderRG);
        genderRG.setOnCheckedChangeListener(this);
        maleRB = findViewById(R.id.maleRB);
        femaleRB = findViewById(R.id.femaleRB);
        birthdayTV = findViewById(R.id.birthdayTV);

        // Builds the picker before the birthday click listener is attached, so selectDate never
        // runs against a null mDatePicker.
        initDatePicker();
        areaTV = findViewById(R.id.areaTV);
        areaTV.setOnClickListener(view -> selectArea());
        submitBtn = findViewById(R.id.submitBtn);
        submitBtn.setOnClickListener(view -> submitInfo());
        birthdayTV.setOnClickListener(view -> selectDate());
        viewModel = new ViewModelProvider(this).get(LoginAndRegisteredViewModel.class);
        viewModel.errorLiveData.observe(this, errorBean -> {
            toastError(errorBean.getMessage());
        });
        viewModel.completeMaterialStateCode.observe(this,integer -> {
            // Only a SUCCESS code navigates; other codes leave the user on the form.
            if(integer == UrlConstants.SUCCESS) {
                Intent intent = new Intent(this, LoginActivity.class);
                startActivity(intent);
                finish();
            }
        });

        viewModel.errorLiveData.observe(this, errorMessageBean -> {
            if(errorMessageBean != null) {
                toastError(errorMessageBean.getMessage());
            }
        });
    }


    //选择地区
    private void selectArea() {
        ChangeAddressPopwindow addressPopwindow = new ChangeAddressPopwindow(this);
        // Preselects a default province/city/district in the popup; the fields are only filled
        // once the user confirms a choice.
        addressPopwindow.setAddress("江苏省", "南京市", "雨花台区");
        addressPopwindow.showAtLocation(areaTV, Gravity.BOTTOM, 0, 0);
        addressPopwindow.setAddresskListener(new ChangeAddressPopwindow.OnAddressCListener() {
            @Override
            public void onClick(String province, String city, String area) {
                provinceStr = province;
                Logger.d("province：" + province + city
                );
                // For the four municipalities the popup's levels are shifted: province "上海市" with
                // city X and area Y stores cityStr = "上海市" and countyStr = X, so Y is not sent.
                if (province.equals("北京市") || province.equals("上海市") || province.equals("天津市") || province.equals("重庆市")) {
                    cityStr = province;
                    countyStr = city;
                } else {
                    cityStr = city;
                    countyStr = area;
                }
                // The label always shows all three popup values joined together, even when the
                // stored city/county pair was shifted above.
                areaTV.setText(province + city + area);
            }
        });
    }

    //选择日期
    private void selectDate() {
        // Opens the picker on whatever date the label currently shows as its starting selection.
        mDatePicker.show(birthdayTV.getText().toString());
    }

    //提交信息
    private void submitInfo() {
        // Reads the id saved by the registration screen when its userID LiveData fired.
        userId = ShareUtils.getRegidteredUserId();
        nickName = nickNameET.getText().toString().trim();
        realName = realNameET.getText().toString().trim();
        email = emailET.getText().toString().trim();
        // Email is the only optional field; nickname and real name also fail when they equal the
        // hint strings.
        if(!TextUtils.isEmpty(nickName) && !TextUtils.isEmpty(realName) && !TextUtils.isEmpty(birthday) && !TextUtils.isEmpty(sex)
                && !TextUtils.isEmpty(provinceStr) && !TextUtils.isEmpty(cityStr) && !TextUtils.isEmpty(countyStr)
                && !nickName.equals(getString(R.string.text_user_name))
                && !realName.equals(getString(R.string.text_hint_real_name))) {
            viewModel.newCompleteMaterial(userId, nickName, realName, birthday, sex, email, provinceStr, cityStr, countyStr);
        } else {
            // Builds the message by appending each missing label followed by "、". With nickname
            // and birthday missing, the message is "请完成：昵称、生日、的填写。".
            StringBuffer errorInfo = new StringBuffer("请完成：");
            if(TextUtils.isEmpty(nickName) || nickName.equals(getString(R.string.text_user_name))) {
                errorInfo.append("昵称、");
            }
            if (TextUtils.isEmpty(realName) || realName.equals(getString(R.string.text_hint_real_name))) {
                errorInfo.append("真实姓名、");
            }
            if (TextUtils.isEmpty(birthday)) {
                errorInfo.append("生日、");
            }
            if (TextUtils.isEmpty(sex)) {
                errorInfo.append("性别、");
            }

            if (TextUtils.isEmpty(provinceStr) || TextUtils.isEmpty(cityStr) || TextUtils.isEmpty(countyStr)) {
                errorInfo.append("地区、");
            }
            errorInfo.append("的填写。");
            toastError(errorInfo.toString());
        }
    }

    @Override
    public void onCheckedChanged(RadioGroup group, int checkedId) {
        if (group == genderRG) {
            // Maps the male button to "1" and the female button to "0". Any other id leaves sex
            // unchanged.
            if (checkedId == maleRB.getId()) {
                maleRB.setChecked(true);
                femaleRB.setChecked(false);
                sex = "1";
            } else if (checkedId == femaleRB.getId()) {
                maleRB.setChecked(false);
                femaleRB.setChecked(true);
                sex = "0";
            }
        }

    }

    private void initDatePicker() {
        // The selectable range runs from 1900-01-01 up to the moment the picker is built.
        long beginTimestamp = DateFormatUtils.str2Long("1900-01-01", false);
        long endTimestamp = System.currentTimeMillis();
        // 通过时间戳初始化日期，毫秒级别
        mDatePicker = new CustomDatePicker(this,  new CustomDatePicker.Callback() {
            @Override
            public void onTimeSelected(long timestamp) {
                birthdayTV.setText(DateFormatUtils.long2Str(timestamp, false));
                // The value is formatted twice and then overwritten by the label text, so birthday
                // ends up equal to what birthdayTV displays.
                birthday = DateFormatUtils.long2Str(timestamp, false);
                birthday = birthdayTV.getText().toString().trim();
            }
        }, beginTimestamp, endTimestamp);
        // 不允许点击屏幕或物理返回键关闭
        mDatePicker.setCancelable(false);
        // 不显示时和分
        mDatePicker.setCanShowPreciseTime(false);
        // 不允许循环滚动
        mDatePicker.setScrollLoop(false);
        // 不允许滚动动画
        mDatePicker.setCanShowAnim(false);
    }



    @Override
    protected int getLayoutRes() {
        return R.layout.activity_new_complete_material;
    }

    @Override
    protected boolean enableToolbar() {
        return true;
    }

    @Override
    protected int getStatusBarColorRes() {
        return R.color.colorWhite;
    }

    @Override
    protected void reConnect() {
        super.reConnect();
    }

    /**
     * Styles the first character (#ff666666, 16dp) and the last four characters (#FF999999, 12dp).
     * The string must be at least 4 characters long, or the span range becomes invalid and setSpan
     * throws.
     */
    public SpannableStringBuilder getSpecialString(String s, int position) {
        SpannableStringBuilder spStr;
        spStr = new SpannableStringBuilder(s);
        spStr.setSpan(new ForegroundColorSpan(Color.parseColor("#ff666666")),
                0, 1, Spannable.SPAN_EXCLUSIVE_INCLUSIVE);
        spStr.setSpan(new AbsoluteSizeSpan(16, true), 0, 1, Spannable.SPAN_INCLUSIVE_EXCLUSIVE);

        // The range is computed from the current length. For "ABCDEFG" (length 7) it covers
        // indices 3 to 7, which is "DEFG".
        spStr.setSpan(new ForegroundColorSpan(Color.parseColor("#FF999999")),
                spStr.length() - 4, spStr.length(), Spannable.SPAN_EXCLUSIVE_INCLUSIVE);
        spStr.setSpan(new AbsoluteSizeSpan(12, true), spStr.length() - 4, spStr.length(), Spannable.SPAN_INCLUSIVE_EXCLUSIVE);
        return spStr;
    }


}
