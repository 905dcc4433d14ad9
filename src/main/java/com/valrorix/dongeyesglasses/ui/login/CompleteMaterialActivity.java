/*
 * Collects the second-step registration profile (names, email, gender, birthday, area, vision
 * readings, refractive status and lens values) and sends it to the ViewModel in one request. init
 * looks up the views, fills the option lists and wires the listeners. Tapping a value field opens
 * a wheel dialog that writes the chosen item back into that field. submitInfo later reads those
 * texts, checks them against their placeholders and calls completeMaterial. The three
 * refractive-status RadioGroups act as one choice through onCheckedChanged, which also sets which
 * sphere list the sphere fields offer and clears the lens fields when the status changes.
 */
package com.valrorix.dongeyesglasses.ui.login;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.text.Spannable;
import android.text.SpannableStringBuilder;
import android.text.TextUtils;
import android.text.style.AbsoluteSizeSpan;
import android.text.style.ForegroundColorSpan;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.TextView;

import androidx.lifecycle.ViewModelProvider;

import com.valrorix.dongeyesglasses.R;
import com.valrorix.dongeyesglasses.base.BaseActivity;
import com.valrorix.dongeyesglasses.constants.UrlConstants;
import com.valrorix.dongeyesglasses.utils.ShareUtils;
import com.valrorix.dongeyesglasses.view.widget.ChangeAddressPopwindow;
import com.valrorix.dongeyesglasses.view.widget.WheelView;
import com.valrorix.dongeyesglasses.view.widget.datepicker.CustomDatePicker;
import com.valrorix.dongeyesglasses.view.widget.datepicker.DateFormatUtils;
import com.valrorix.dongeyesglasses.viewmodel.LoginAndRegisteredViewModel;
import com.orhanobut.logger.Logger;

import java.util.ArrayList;
import java.util.Arrays;

/**
 * @Fuction: 登录第二步---完善信息
 */

public class CompleteMaterialActivity extends BaseActivity implements RadioGroup.OnCheckedChangeListener {
    /**
     * User Id
     */
    String userId;
    /**
     * 昵称
     */
    private EditText nickNameET = null;
    /**
     * 真实姓名
     */
    private EditText realNameET = null;
    /**
     * 邮箱
     */
    private EditText emailET = null;
    /**
     * 男女RadioGroup
     */
    private RadioGroup genderRG;
    /**
     * 正常/远视/近视RadioGroup
     */
    private RadioGroup eyeOneRG = null;
    /**
     * 散光/弱视/老花RadioGroup
     */
    private RadioGroup eyeTwoRG = null;
    /**
     * 屈光参差RadioGroup
     */
    private RadioGroup eyeThreeRG = null;
    /**
     * 男RadioButton
     */
    private RadioButton maleRB;
    /**
     * 女RadioButton
     */
    private RadioButton femaleRB;
    /**
     * 正常RadioButton
     */
    private RadioButton normalVisionRB;
    /**
     * 远视RadioButton
     */
    private RadioButton hyperopiaRB;
    /**
     * 近视RadioButton
     */
    private RadioButton myopiaRB;
    /**
     * 散光RadioButton
     */
    private RadioButton astigmatismRB;
    /**
     * 弱视RadioButton
     */
    private RadioButton amblyopiaRB;
    /**
     * 老花RadioButton
     */
    private RadioButton presbyopiaRB;
    /**
     * 屈光参差RadioButton
     */
    private RadioButton anisometropiaRB = null;
    /**
     * 真实姓名、昵称
     */
    String realName;
    String nickName;
    /**
     * 生日
     */
    private TextView birthdayTV;
    /**
     * Set only by the date picker callback, never read from birthdayTV in submitInfo, so it stays
     * null until a date is picked and then fails the empty check.
     */
    String birthday;
    /**
     * 日期选择器
     */
    private CustomDatePicker mDatePicker;
    /**
     * 性别
     */
    String sex;
    /**
     * Email
     */
    String email;
    /**
     * 省
     */
    String provinceStr;
    /**
     * 市
     */
    String cityStr;
    /**
     * 县
     */
    String countyStr;
    /**
     * 地区
     */
    private TextView areaTV = null;
    /**
     * 矫正视力左
     */
    private TextView correctionLeftTV;
    /**
     * 矫正视力右
     */
    private TextView correctionRightTV;
    /**
     * 裸眼视力-双眼
     */
    private TextView nakedDoubleTV;
    /**
     * 矫正视力-双眼
     */
    private TextView correctionDoubleTV;
    /**
     * "裸眼视力-右眼"的title
     */
    private TextView odPreVisionTitleTV;
    /**
     * "裸眼视力-左眼"的title
     */
    private TextView osPreVisionTitleTV;
    /**
     * "裸眼视力-双眼"的title
     */
    private TextView ouPreVisionTitleTV;
    /**
     * "视力矫正-右眼"的title
     */
    private TextView odGlassVisionTitleTV;
    /**
     * "视力矫正-左眼"的title
     */
    private TextView osGlassVisionTitleTV;
    /**
     * "视力矫正-双眼"的title
     */
    private TextView ouGlassVisionTitleTV;
    /**
     * 右眼球镜title
     */
    private TextView odVisionTitleTV;
    /**
     * 左眼球镜title
     */
    private TextView osVisionTitleTV = null;
    /** "下半部分的布局" */
    private View bottomView = null;
    /** "调整范围布局" */
    private LinearLayout adjustmentRangeLayout = null;
    /** 提交按钮 */
    private Button submitBtn = null;
    /**
     * 动态数组球镜、柱镜、轴位、加光列表
     */
    private ArrayList<String> visualStrengthList;
    /**
     * Points at one of the four sphere lists below, never a copy, so the lists themselves are
     * never changed after initData. It starts as myopiaBallList, matching the default status "3",
     * and onCheckedChanged swaps it as the refractive status changes.
     */
    private ArrayList<String> ballList = null;
    /**
     * Sphere lists split by sign from one -16.0 to 4.0 sweep in initData; otherBallList holds the
     * whole sweep.
     */
    private ArrayList<String> myopiaBallList;
    private ArrayList<String> hyperopiaOrResbyopiaBallList;
    private ArrayList<String> flatLightBallList;
    private ArrayList<String> otherBallList;
    /**
     * Cylinder, axis and add options, built once in initData and shared by both eyes.
     */
    private ArrayList<String> cylindricalList;
    private ArrayList<String> axialList;
    private ArrayList<String> addList;
    /**
     * 裸眼视力左
     */
    private TextView nakedLeftTV;
    /**
     * 裸眼视力右
     */
    private TextView nakedRightTV;
    /**
     * 左眼球镜
     */
    private TextView ballLeftTV;
    /**
     * 右眼球镜
     */
    private TextView ballRightTV;
    /**
     * 左眼柱镜
     */
    private TextView cylindricalLeftTV;
    /**
     * 右眼柱镜
     */
    private TextView cylindricalRightTV;
    /**
     * 左眼轴位
     */
    private TextView axialLeftTV;
    /**
     * 右眼轴位
     */
    private TextView axialRightTV;
    /**
     * "调整范围" 中的加光
     */
    private TextView addTV;
    /** 登录Viewmodel */
    private LoginAndRegisteredViewModel viewModel = null;
    /** -------------------------注册提交的上传参数--------------------------- */
    /**
     * 裸眼视力-左eye
     */
    String osPreVision;
    /**
     * 裸眼视力-右eye
     */
    String odPreVision;
    /**
     * 裸眼视力-双眼
     */
    String ouPreVision;
    /**
     * 矫正视力-左eye
     */
    String osCorrectVision;
    /**
     * 矫正视力-右eye
     */
    String odCorrectVision;
    /**
     * 矫正视力-双眼
     */
    String ouCorrectVision;
    /** 加光 */
    String addRange;
    /**球镜-左*/
    String osBallscope;
    /**球镜-右*/
    String odBallscope;
    /**柱镜-左*/
    String osColumnscope;
    /**柱镜-右*/
    String odColumnscope;
    /**轴位-左*/
    String osAxial;
    /**轴位-右*/
    String odAxial;
    /**
     * 屈光状态
     */
    String refractiveStatus;
    /**
     * 清除其它组选中状态时，防止回调重复处理
     */
    private boolean checked = false;
    /**
     * 当前选中数据
     */
    private String selectText = "";
    /**
     * Layout that must contain every view id looked up in init.
     */
    @Override
    protected int getLayoutRes() {
        return R.layout.activity_complete_material;
    }

    @Override
    protected int getStatusBarColorRes() {
        return R.color.colorWhite;
    }

    @Override
    protected boolean enableToolbar() {
        return true;
    }

    /**
     * Sets the defaults first (status "3" for the myopia group, sex "1" for male), so a user who
     * never touches those groups still passes their checks in submitInfo. initData runs before any
     * listener is registered, so no dialog can open with a null list.
     */
    @Override
    protected void init(Bundle savedInstanceState) {
        // 默认屈光状态为近视
        refractiveStatus = "3";
        // 设置默认性别为 男
        sex = "1";
        setToolbarTitle(getString(R.string.text_registration_information));
        bottomView = findViewById(R.id.bottomView);
        adjustmentRangeLayout = (LinearLayout) findViewById(R.id.adjustmentRangeLayout);
        /** 默认“调整范围有”范围、“下半部分”隐藏 */
        bottomView.setVisibility(View.GONE);
        adjustmentRangeLayout.setVisibility(View.GONE);
        // 数据初始化
        initData();
        // 控件初始化
        nickNameET = (EditText) findViewById(R.id.nickNameET);
        realNameET = (EditText) findViewById(R.id.realNameET);
        emailET = (EditText) findViewById(R.id.emailET);
        // These three groups hold the refractive-status options; onCheckedChanged makes them
        // behave as a single choice across groups.
        eyeOneRG = (RadioGroup) findViewById(R.id.eyeOneRG);
        eyeTwoRG = (RadioGroup) findViewById(R.id.eyeTwoRG);
        eyeThreeRG = (RadioGroup) findViewById(R.id.eyeThreeRG);
        genderRG = (RadioGroup) findViewById(R.id.genderRG);
        // All four groups report to this activity; onCheckedChanged tells them apart by comparing
        // the group reference.
        genderRG.setOnCheckedChangeListener(this);
        eyeOneRG.setOnCheckedChangeListener(this);
        eyeTwoRG.setOnCheckedChangeListener(this);
        eyeThreeRG.setOnCheckedChangeListener(this);

        maleRB = (RadioButton) findViewById(R.id.maleRB);
        femaleRB = (RadioButton) findViewById(R.id.femaleRB);
        normalVisionRB = (RadioButton) findViewById(R.id.normalVisionRB);
        hyperopiaRB = (RadioButton) findViewById(R.id.hyperopiaRB);
        myopiaRB = (RadioButton) findViewById(R.id.myopiaRB);
        astigmatismRB = (RadioButton) findViewById(R.id.astigmatismRB);
        amblyopiaRB = (RadioButton) findViewById(R.id.amblyopiaRB);
        presbyopiaRB = (RadioButton) findViewById(R.id.presbyopiaRB);
        anisometropiaRB = (RadioButton) findViewById(R.id.anisometropiaRB);

        birthdayTV = (TextView) findViewById(R.id.birthdayTV);
        // Builds the birthday picker once; selectDate only reopens it.
        initDatePicker();
        areaTV = (TextView) findViewById(R.id.areaTV);
        areaTV.setOnClickListener(v -> selectArea());
        odPreVisionTitleTV = (TextView) findViewById(R.id.tv_od_pre_vision_title);
        osPreVisionTitleTV = (TextView) findViewById(R.id.tv_os_pre_vision_title);
        ouPreVisionTitleTV = (TextView) findViewById(R.id.tv_ou_pre_vision_title);
        odGlassVisionTitleTV = (TextView) findViewById(R.id.tv_od_glass_vision_tltle);
        osGlassVisionTitleTV = (TextView) findViewById(R.id.tv_os_glass_vision_tltle);
        ouGlassVisionTitleTV = (TextView) findViewById(R.id.tv_ou_glass_vision_tltle);
        odVisionTitleTV = (TextView) findViewById(R.id.tv_od_vision_tltle);
        osVisionTitleTV = (TextView) findViewById(R.id.tv_os_vision_tltle);
        // 标题首字与末四字分别设置颜色和大小
        odPreVisionTitleTV.setText(getSpecialString(getString(R.string.text_right_eye_link_break), 2));
        osPreVisionTitleTV.setText(getSpecialString(getString(R.string.text_left_eye_link_break), 2));
        ouPreVisionTitleTV.setText(getSpecialString(getString(R.string.text_double_eye_link_break), 2));
        odGlassVisionTitleTV.setText(getSpecialString(getString(R.string.text_right_eye_link_break), 2));
        osGlassVisionTitleTV.setText(getSpecialString(getString(R.string.text_left_eye_link_break), 2));
        ouGlassVisionTitleTV.setText(getSpecialString(getString(R.string.text_double_eye_link_break), 2));
        odVisionTitleTV.setText(getSpecialString(getString(R.string.text_right_eye_link_break), 2));
        osVisionTitleTV.setText(getSpecialString(getString(R.string.text_left_eye_link_break), 2));

        nakedLeftTV = (TextView) findViewById(R.id.nakedLeftTV);
        nakedRightTV = (TextView) findViewById(R.id.nakedRightTV);
        nakedDoubleTV = (TextView) findViewById(R.id.nakedDoubleTV);

        correctionLeftTV = (TextView) findViewById(R.id.correctionLeftTV);
        correctionRightTV = (TextView) findViewById(R.id.correctionRightTV);
        correctionDoubleTV = (TextView) findViewById(R.id.correctionDoubleTV);

        ballLeftTV = (TextView) findViewById(R.id.ballLeftTV);
        ballRightTV = (TextView) findViewById(R.id.ballRightTV);

        cylindricalLeftTV = (TextView) findViewById(R.id.cylindricalLeftTV);
        cylindricalRightTV = (TextView) findViewById(R.id.cylindricalRightTV);

        axialLeftTV = (TextView) findViewById(R.id.axialLeftTV);
        axialRightTV = (TextView) findViewById(R.id.axialRightTV);

        addTV = (TextView) findViewById(R.id.addTV);

        submitBtn = (Button) findViewById(R.id.submitBtn);
        submitBtn.setOnClickListener(v -> submitInfo());

        // All six vision fields share one list read from resources; each dialog starts at index 0.
        nakedLeftTV.setOnClickListener(v -> showDialog(nakedLeftTV, visualStrengthList, 0));
        nakedRightTV.setOnClickListener(v -> showDialog(nakedRightTV, visualStrengthList, 0));
        nakedDoubleTV.setOnClickListener(v -> showDialog(nakedDoubleTV, visualStrengthList, 0));
        correctionLeftTV.setOnClickListener(v -> showDialog(correctionLeftTV, visualStrengthList, 0));
        correctionRightTV.setOnClickListener(v -> showDialog(correctionRightTV, visualStrengthList, 0));
        correctionDoubleTV.setOnClickListener(v -> showDialog(correctionDoubleTV, visualStrengthList, 0));
        // Each lambda reads the ballList field when clicked, not when registered, so a later swap
        // in onCheckedChanged changes what the sphere dialogs offer without re-registering
        // listeners.
        ballLeftTV.setOnClickListener(v -> showDialog(ballLeftTV, ballList, 0));
        ballRightTV.setOnClickListener(v -> showDialog(ballRightTV, ballList, 0));
        cylindricalLeftTV.setOnClickListener(v -> showDialog(cylindricalLeftTV, cylindricalList, 0));
        cylindricalRightTV.setOnClickListener(v -> showDialog(cylindricalRightTV, cylindricalList, 0));
        axialLeftTV.setOnClickListener(v -> showDialog(axialLeftTV, axialList, 0));
        axialRightTV.setOnClickListener(v -> showDialog(axialRightTV, axialList, 0));
        addTV.setOnClickListener(v -> showDialog(addTV, addList, 0));
        birthdayTV.setOnClickListener(v -> selectDate());
        // ViewModel初始化，添加监听
        viewModel = new ViewModelProvider(this).get(LoginAndRegisteredViewModel.class);
        viewModel.errorLiveData.observe(this, result -> toastError(result.getMessage()));
        // Only the success code leads anywhere: the login screen is opened and finish removes this
        // screen from the back stack; any other code leaves the form as it is.
        viewModel.completeMaterialStateCode.observe(this, result -> {
            // 注册成功
            if (result == UrlConstants.SUCCESS) {
                startActivity(new Intent(this, LoginActivity.class));
                finish();
            }
        });
        // 观察者观察到errorLiveData发生变化后，执行此动作
        viewModel.errorLiveData.observe(this, resultBean -> {
            // Guards against a null result before reading its message.
            if (resultBean != null)
                toastError(resultBean.getMessage());
        });
    }

    /**
     * 选择城市
     */
    private void selectArea() {
        // A new popup is built on every tap, so no state carries over from an earlier pick.
        final ChangeAddressPopwindow mChangeAddressPopwindow = new ChangeAddressPopwindow(CompleteMaterialActivity.this);
        // Presets the wheels to a fixed default province, city and district.
        mChangeAddressPopwindow.setAddress("江苏省", "南京市", "雨花台区");
        mChangeAddressPopwindow.showAtLocation(areaTV, Gravity.BOTTOM, 0, 0);
        mChangeAddressPopwindow.setAddresskListener(new ChangeAddressPopwindow.OnAddressCListener() {
            @Override
            public void onClick(String province, String city, String area) {
                //返回的分别是三个级别的选中位置
                provinceStr = province;
                Logger.d("province：" + province + city);
                // For these four province-level cities the popup's second level is already the
                // district, so the province is stored as the city and the second value as the
                // county. Otherwise the three levels map directly.
                if (province.equals("北京市") || province.equals("上海市") || province.equals("天津市") || province.equals("重庆市")){
                    cityStr = province;
                    countyStr = city;
                }else {
                    cityStr = city;
                    countyStr = area;
                }
                // The field always shows all three raw parts joined, whatever mapping was stored.
                areaTV.setText(province + city + area);
            }
        });
    }

    /**
     * 选择生日
     */
    private void selectDate(){
        // Hands the picker the text currently shown in birthdayTV.
        mDatePicker.show(birthdayTV.getText().toString());
    }
    /**
     * 提交所有信息
     */
    private void submitInfo(){
        // userID
        userId = ShareUtils.getRegidteredUserId();
        // 昵称
        nickName = nickNameET.getText().toString().trim();
        // 真实姓名
        realName = realNameET.getText().toString().trim();
        // 邮箱
        email = emailET.getText().toString().trim();
        // 裸眼视力 --- 左
        osPreVision = nakedLeftTV.getText().toString().trim();
        // 裸眼视力 --- 右
        odPreVision = nakedRightTV.getText().toString().trim();
        // 裸眼视力 --- 双眼
        ouPreVision = nakedDoubleTV.getText().toString().trim();
        // 矫正视力 --- 左
        osCorrectVision = correctionLeftTV.getText().toString().trim();
        // 矫正视力 --- 右
        odCorrectVision = correctionRightTV.getText().toString().trim();
        // 矫正视力 --- 双
        ouCorrectVision = correctionDoubleTV.getText().toString().trim();
        //  球镜左
        osBallscope = ballLeftTV.getText().toString().trim();
        // 球镜右
        odBallscope = ballRightTV.getText().toString().trim();

        // Cylinder and axis values are sent as shown but are not part of the required checks
        // below.
        osColumnscope = cylindricalLeftTV.getText().toString().trim();

        odColumnscope = cylindricalRightTV.getText().toString().trim();

        osAxial = axialLeftTV.getText().toString().trim();

        odAxial = axialRightTV.getText().toString().trim();
        // 加光
        addRange = addTV.getText().toString().trim();

        // Every required value must be non-empty and must not still be the placeholder that
        // onCheckedChanged writes or its hint text. Cylinder, axis, email and add are not required
        // here; add is handled next.
        if (!TextUtils.isEmpty(nickName) && !TextUtils.isEmpty(realName) && !TextUtils.isEmpty(birthday) && !TextUtils.isEmpty(sex) && !TextUtils.isEmpty(provinceStr) && !TextUtils.isEmpty(cityStr) && !TextUtils.isEmpty(countyStr)
        && !TextUtils.isEmpty(odPreVision) && !TextUtils.isEmpty(osPreVision) && !TextUtils.isEmpty(ouPreVision) && !TextUtils.isEmpty(odCorrectVision) && !TextUtils.isEmpty(osCorrectVision)
        && !TextUtils.isEmpty(ouCorrectVision) && !TextUtils.isEmpty(refractiveStatus) && !TextUtils.isEmpty(odBallscope) && !TextUtils.isEmpty(osBallscope)
                && !odPreVision.equals(getString(R.string.text_initial_data)) && !osPreVision.equals(getString(R.string.text_initial_data)) && !ouPreVision.equals(getString(R.string.text_initial_data))
        && !odCorrectVision.equals(getString(R.string.text_initial_data)) && !osCorrectVision.equals(getString(R.string.text_initial_data)) && !ouCorrectVision.equals(getString(R.string.text_initial_data))
        && !refractiveStatus.equals(getString(R.string.text_initial_data)) && !odBallscope.equals(getString(R.string.text_initial_data)) && !osBallscope.equals(getString(R.string.text_initial_data))
        && !nickName.equals(getString(R.string.text_user_name)) && !realName.equals(getString(R.string.text_hint_real_name))){

            // Status "6" is set by presbyopiaRB; for it an add value is required, so the hint or
            // an empty field shows an error and no request is sent.
            if (refractiveStatus.equals("6") & (addRange.equals(getString(R.string.text_hint_add)) || TextUtils.isEmpty(addRange))){
                toastError(getString(R.string.text_tips_need_add));
            }else {
                // For every other status a missing add value is sent as "0.0".
                if (addRange.equals(getString(R.string.text_hint_add)) || TextUtils.isEmpty(addRange)){
                    addRange = "0.0";
                }
                // 携带参数去请求数据
                viewModel.completeMaterial(userId,nickName,realName,birthday,sex,email,provinceStr,cityStr,countyStr,odPreVision,osPreVision,ouPreVision
                        ,odCorrectVision,osCorrectVision,ouCorrectVision,refractiveStatus,odBallscope,osBallscope,odColumnscope,osColumnscope,odAxial,osAxial
                        ,addRange);

            }

        }else {
            // Repeats each failing check on its own to build one message. Example: with only the
            // birthday missing the toast reads "请完成：生日、的填写。", because every part ends with its own
            // separator.
            StringBuffer tips = new StringBuffer("请完成：");
            if (TextUtils.isEmpty(nickName) || nickName.equals(getString(R.string.text_user_name))) {
                tips.append("昵称、");
            }
            if (TextUtils.isEmpty(realName) || realName.equals(getString(R.string.text_hint_real_name))) {
                tips.append("真实姓名、");
            }
            if (TextUtils.isEmpty(birthday)) {
                tips.append("生日、");
            }
            if (TextUtils.isEmpty(sex)) {
                tips.append("性别、");
            }
            if (TextUtils.isEmpty(provinceStr) || TextUtils.isEmpty(cityStr) || TextUtils.isEmpty(countyStr)) {
                tips.append("地区、");
            }
            if (TextUtils.isEmpty(odPreVision) || odPreVision.equals(getString(R.string.text_initial_data))) {
                tips.append("裸眼视力-右眼、");
            }
            if (TextUtils.isEmpty(osPreVision) || osPreVision.equals(getString(R.string.text_initial_data))) {
                tips.append("裸眼视力-左眼、");
            }
            if (TextUtils.isEmpty(ouPreVision) || ouPreVision.equals(getString(R.string.text_initial_data))) {
                tips.append("裸眼视力-双眼、");
            }
            if (TextUtils.isEmpty(odCorrectVision) || odCorrectVision.equals(getString(R.string.text_initial_data))) {
                tips.append("矫正视力-右眼、");
            }
            if (TextUtils.isEmpty(osCorrectVision) || osCorrectVision.equals(getString(R.string.text_initial_data))) {
                tips.append("矫正视力-左眼、");
            }
            if (TextUtils.isEmpty(ouCorrectVision) || ouCorrectVision.equals(getString(R.string.text_initial_data))) {
                tips.append("矫正视力-双眼、");
            }
            if (TextUtils.isEmpty(refractiveStatus) || refractiveStatus.equals(getString(R.string.text_initial_data))) {
                tips.append("屈光状态、");
            }
            if (TextUtils.isEmpty(odBallscope) || odBallscope.equals(getString(R.string.text_initial_data))) {
                tips.append("屈光度-右眼球镜、");
            }
            if (TextUtils.isEmpty(osBallscope) || osBallscope.equals(getString(R.string.text_initial_data))) {
                tips.append("屈光度-左眼球镜、");
            }
            tips.append("的填写。");
            toastError(tips.toString());

        }

    }
    /**
     * 数据初始化
     */
    private void initData(){
        // Copied into an ArrayList because the dialog helpers take ArrayList parameters.
        visualStrengthList = new ArrayList<String>(Arrays.asList(getResources().getStringArray(R.array.visual_strength_list)));

        myopiaBallList = new ArrayList<String>();
        hyperopiaOrResbyopiaBallList = new ArrayList<String>();
        flatLightBallList = new ArrayList<String>();
        otherBallList = new ArrayList<String>();
        cylindricalList = new ArrayList<String>();
        axialList = new ArrayList<String>();
        addList = new ArrayList<String>();
        double data;
        // 0.25 is exact in binary, so repeated addition lands exactly on each quarter step and on
        // 4.0, giving 81 values from -16.0 to 4.0 with no rounding drift.
        for (data = -16; data <= 4.0 ; data += 0.25) {
            // Values below zero: 64 entries, "-16.0" through "-0.25".
            if (data < 0) {
                myopiaBallList.add(Double.toString(data));
            }
            // Positive values: 16 entries, "0.25" through "4.0".
            if (data > 0 && data <= 4.0){
                hyperopiaOrResbyopiaBallList.add(Double.toString(data));
            }
            // Only two entries pass: "0.25" and "0.5".
            if (data >= 0.25 && data <= 0.5){
                flatLightBallList.add(Double.toString(data));
            }
            // Every value of the sweep, all 81, including "0.0".
            otherBallList.add(Double.toString(data));
        }
        // 61 cylinder values from "-10.0" to "5.0" in quarter steps.
        for (data = -10; data <= 5 ; data += 0.25) {
            cylindricalList.add(Double.toString(data));
        }
        // 37 axis values in whole degrees: "0", "5", up to "180".
        for (int i = 0;i <= 180;i = i+5){
            axialList.add(Integer.toString(i));
        }

        // 21 add values from "0.0" to "5.0".
        for (data = 0; data <= 5; data += 0.25) {
            addList.add(Double.toString(data));
        }
        // Matches the default refractive status "3" set in init, which is also the myopia choice
        // in onCheckedChanged.
        ballList = myopiaBallList;
    }

    /**
     * 选择列表
     * @param textView
     * @param list
     * @param mSelIndex
     */
    private void showDialog(TextView textView, ArrayList<String> list, int mSelIndex) {
        // The wheel callback only records the item; nothing is written to the field until the
        // positive button is pressed.
        showChoiceDialog(list, textView, mSelIndex, new WheelView.OnWheelViewListener() {
            @Override
            public void onSelected(int selectedIndex, String item) {
                selectText = item;
            }
        });
    }

    /**
     * Configure dialog box
     * @param list
     * @param textView
     * @param mSelIndex
     * @param listener
     */
    private void showChoiceDialog(ArrayList<String> list, TextView textView, int mSelIndex, WheelView.OnWheelViewListener listener) {
        // selectText is one shared field, so it is reset before each dialog to keep a value picked
        // in an earlier dialog from leaking into this one.
        selectText = "";
        LayoutInflater inflater = LayoutInflater.from(this);
        View outerView = inflater.inflate(R.layout.dialog_wheelview, null);

        WheelView wheelView = (WheelView) outerView.findViewById(R.id.wheel_view);
        wheelView.setOffset(2);
        wheelView.setItems(list);
        // Every caller passes 0, so the wheel always opens on the first item, not on the field's
        // current value.
        wheelView.setSeletion(mSelIndex);
        wheelView.setOnWheelViewListener(listener);

        // The positive button copies selectText into the field; if no onSelected callback arrived
        // before confirming, the field is set to an empty string. The negative button leaves the
        // field unchanged.
        AlertDialog dialog = new AlertDialog.Builder(this)
                .setView(outerView)
                .setPositiveButton(getResources().getText(R.string.text_commit_button), (dialog1, which) -> textView.setText(selectText))
                .setNegativeButton(getResources().getText(R.string.text_cancel_button), null)
                .create();
        // AlertDialog buttons exist only once the dialog is shown, so their colours are set after
        // show.
        dialog.show();
        dialog.getButton(DialogInterface.BUTTON_POSITIVE).setTextColor(getResources().getColor(R.color.colorTrainingTextBlack));
        dialog.getButton(DialogInterface.BUTTON_NEGATIVE).setTextColor(getResources().getColor(R.color.colorTrainingTextBlack));
    }

    @Override
    public void onCheckedChanged(RadioGroup radioGroup, int id) {
        // Gender codes are "1" for maleRB and "0" for femaleRB; an id matching neither leaves sex
        // unchanged.
        if (radioGroup == genderRG) {
            if(id == maleRB.getId()) {
                maleRB.setChecked(true);
                femaleRB.setChecked(false);
                sex = "1";
            } else if (id == femaleRB.getId()) {
                maleRB.setChecked(false);
                femaleRB.setChecked(true);
                sex = "0";
            }
        } else {
            // clearCheck on a group fires this listener again for that group. While the flag is
            // set those nested calls return at once, so clearing one group cannot in turn clear
            // the group the user just chose.
            if (checked) return;
            // Choosing here clears the other two status groups, then sets the sphere list and the
            // status code for the picked button.
            if(radioGroup == eyeOneRG) {
                checked = true;
                eyeTwoRG.clearCheck();
                eyeThreeRG.clearCheck();
                if (id == normalVisionRB.getId()) {
                    normalVisionRB.setChecked(true);
                    hyperopiaRB.setChecked(false);
                    myopiaRB.setChecked(false);
                    ballList =flatLightBallList;
                    // Changing to a different status resets both eyes' sphere, cylinder and axis
                    // fields to the placeholder and add to its hint, since old values may fall
                    // outside the new list. Choosing the same status again keeps them. Example:
                    // from "3", picking hyperopia blanks the six fields and offers the 16 positive
                    // sphere values.
                    if (!refractiveStatus.equals("1")){
                        ballLeftTV.setText(getString(R.string.text_initial_data));
                        ballRightTV.setText(getString(R.string.text_initial_data));
                        cylindricalLeftTV.setText(getString(R.string.text_initial_data));
                        cylindricalRightTV.setText(getString(R.string.text_initial_data));
                        axialLeftTV.setText(getString(R.string.text_initial_data));
                        axialRightTV.setText(getString(R.string.text_initial_data));
                        addTV.setText(getString(R.string.text_hint_add));

                    }
                    refractiveStatus = "1";
                } else if (id == hyperopiaRB.getId()){
                    normalVisionRB.setChecked(false);
                    hyperopiaRB.setChecked(true);
                    myopiaRB.setChecked(false);
                    ballList = hyperopiaOrResbyopiaBallList;
                    if (!refractiveStatus.equals("2")){
                        ballLeftTV.setText(getString(R.string.text_initial_data));
                        ballRightTV.setText(getString(R.string.text_initial_data));
                        cylindricalLeftTV.setText(getString(R.string.text_initial_data));
                        cylindricalRightTV.setText(getString(R.string.text_initial_data));
                        axialLeftTV.setText(getString(R.string.text_initial_data));
                        axialRightTV.setText(getString(R.string.text_initial_data));
                        addTV.setText(getString(R.string.text_hint_add));

                    }
                    refractiveStatus = "2";
                }else if (id == myopiaRB.getId()){
                    normalVisionRB.setChecked(false);
                    hyperopiaRB.setChecked(false);
                    myopiaRB.setChecked(true);
                    ballList = myopiaBallList;
                    if (!refractiveStatus.equals("3")){
                        ballLeftTV.setText(getString(R.string.text_initial_data));
                        ballRightTV.setText(getString(R.string.text_initial_data));
                        cylindricalLeftTV.setText(getString(R.string.text_initial_data));
                        cylindricalRightTV.setText(getString(R.string.text_initial_data));
                        axialLeftTV.setText(getString(R.string.text_initial_data));
                        axialRightTV.setText(getString(R.string.text_initial_data));
                        addTV.setText(getString(R.string.text_hint_add));

                    }
                    refractiveStatus = "3";
                }
                // Cleared only after both clearCheck calls have run their nested callbacks.
                checked = false;
            } else if (radioGroup == eyeTwoRG) {
                checked = true;
                eyeOneRG.clearCheck();
                eyeThreeRG.clearCheck();
                // Astigmatism and amblyopia use the full sweep; presbyopia replaces this below.
                ballList = otherBallList;

                if (id == astigmatismRB.getId()) {
                    astigmatismRB.setChecked(true);
                    amblyopiaRB.setChecked(false);
                    presbyopiaRB.setChecked(false);
                    if (!refractiveStatus.equals("4")){
                        ballLeftTV.setText(getString(R.string.text_initial_data));
                        ballRightTV.setText(getString(R.string.text_initial_data));
                        cylindricalLeftTV.setText(getString(R.string.text_initial_data));
                        cylindricalRightTV.setText(getString(R.string.text_initial_data));
                        axialLeftTV.setText(getString(R.string.text_initial_data));
                        axialRightTV.setText(getString(R.string.text_initial_data));
                        addTV.setText(getString(R.string.text_hint_add));

                    }
                    refractiveStatus = "4";
                } else if (id == amblyopiaRB.getId()){
                    astigmatismRB.setChecked(false);
                    amblyopiaRB.setChecked(true);
                    presbyopiaRB.setChecked(false);
                    if (!refractiveStatus.equals("5")){
                        ballLeftTV.setText(getString(R.string.text_initial_data));
                        ballRightTV.setText(getString(R.string.text_initial_data));
                        cylindricalLeftTV.setText(getString(R.string.text_initial_data));
                        cylindricalRightTV.setText(getString(R.string.text_initial_data));
                        axialLeftTV.setText(getString(R.string.text_initial_data));
                        axialRightTV.setText(getString(R.string.text_initial_data));
                        addTV.setText(getString(R.string.text_hint_add));

                    }
                    refractiveStatus = "5";
                } else if (id == presbyopiaRB.getId()){
                    astigmatismRB.setChecked(false);
                    amblyopiaRB.setChecked(false);
                    presbyopiaRB.setChecked(true);
                    // Presbyopia shares the positive-only list with hyperopia and is the one
                    // status for which submitInfo requires an add value.
                    ballList = hyperopiaOrResbyopiaBallList;
                    if (!refractiveStatus.equals("6")){
                        ballLeftTV.setText(getString(R.string.text_initial_data));
                        ballRightTV.setText(getString(R.string.text_initial_data));
                        cylindricalLeftTV.setText(getString(R.string.text_initial_data));
                        cylindricalRightTV.setText(getString(R.string.text_initial_data));
                        axialLeftTV.setText(getString(R.string.text_initial_data));
                        axialRightTV.setText(getString(R.string.text_initial_data));
                        addTV.setText(getString(R.string.text_hint_add));

                    }
                    refractiveStatus = "6";
                }
                checked = false;
            } else if (radioGroup == eyeThreeRG) {
                checked = true;
                eyeOneRG.clearCheck();
                eyeTwoRG.clearCheck();
                // The only button in this group is anisometropiaRB, status "7", which uses the
                // full sweep.
                ballList = otherBallList;
                if (id == anisometropiaRB.getId()) {
                    anisometropiaRB.setChecked(true);
                    if (!refractiveStatus.equals("7")){
                        ballLeftTV.setText(getString(R.string.text_initial_data));
                        ballRightTV.setText(getString(R.string.text_initial_data));
                        cylindricalLeftTV.setText(getString(R.string.text_initial_data));
                        cylindricalRightTV.setText(getString(R.string.text_initial_data));
                        axialLeftTV.setText(getString(R.string.text_initial_data));
                        axialRightTV.setText(getString(R.string.text_initial_data));
                        addTV.setText(getString(R.string.text_hint_add));

                    }
                    refractiveStatus = "7";
                }
                checked = false;
            }


        }
    }

    /**
     * 生日选择器
     */
    private void initDatePicker() {
        // Birthdays can be picked from 1900-01-01 up to the current moment at picker creation.
        long beginTimestamp = DateFormatUtils.str2Long("1900-01-01", false);
        long endTimestamp = System.currentTimeMillis();

        mDatePicker = new CustomDatePicker(this, new CustomDatePicker.Callback() {
            @Override
            public void onTimeSelected(long timestamp) {
                // The field and the label get the same formatted date; birthday ends up as the
                // label's trimmed text.
                birthdayTV.setText(DateFormatUtils.long2Str(timestamp, false));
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
    protected void reConnect() {
        // Only delegates to BaseActivity.
        super.reConnect();
    }

    /**
     * Styles the first character and the last four characters of content; the index argument is
     * not read. Content shorter than four characters gives a negative span start, which
     * SpannableStringBuilder rejects with an exception.
     */
    public SpannableStringBuilder getSpecialString(String content, int index) {
        SpannableStringBuilder sp = new SpannableStringBuilder(content);
        //文本颜色
        ForegroundColorSpan textSpan = new ForegroundColorSpan(Color.parseColor("#FF666666"));
        // The first character is drawn in darker grey; with an inclusive end, text inserted right
        // after it would take this colour.
        sp.setSpan(textSpan,
                0, 1,
                Spannable.SPAN_EXCLUSIVE_INCLUSIVE);

        //文本大小
        AbsoluteSizeSpan bigSpan = new AbsoluteSizeSpan(16, true);
        // The first character is 16dp, with dip set to true.
        sp.setSpan(bigSpan,
                0, 1,
                Spannable.SPAN_INCLUSIVE_EXCLUSIVE);

        //特殊文本颜色
        ForegroundColorSpan specialSpan = new ForegroundColorSpan(Color.parseColor("#FF999999"));
        // The last four characters are drawn in lighter grey, marking them apart from the leading
        // character.
        sp.setSpan(specialSpan,
                sp.length() - 4, sp.length(),
                Spannable.SPAN_EXCLUSIVE_INCLUSIVE);

        //特殊文本大小
        AbsoluteSizeSpan smallSpan = new AbsoluteSizeSpan(12, true);
        // The last four characters are 12dp, so they look smaller than the leading 16dp character.
        sp.setSpan(smallSpan,
                sp.length() - 4, sp.length(),
                Spannable.SPAN_INCLUSIVE_EXCLUSIVE);

        return sp;
    }
}
