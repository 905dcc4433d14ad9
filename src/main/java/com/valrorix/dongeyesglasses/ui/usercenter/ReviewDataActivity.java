/*
 * Shows a review form where a registered user re-enters eye-test results and sends them through
 * UserCenterViewModel. It reuses the complete-material layout with the personal-information part
 * hidden. Each value field opens a wheel-picker dialog filled from lists built once in initData.
 * Three radio groups behave as one refractive-status choice: picking a status swaps which sphere
 * list the sphere fields use and blanks the dependent refraction fields. submitInfo reads every
 * field back from its TextView, checks the required ones and either lists what is missing or hands
 * all values to the view model. The activity closes when the view model reports a success code.
 */
package com.valrorix.dongeyesglasses.ui.usercenter;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.graphics.Color;
import android.os.Bundle;
import android.text.Spannable;
import android.text.SpannableStringBuilder;
import android.text.TextUtils;
import android.text.style.AbsoluteSizeSpan;
import android.text.style.ForegroundColorSpan;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.Button;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.TableLayout;
import android.widget.TextView;

import androidx.lifecycle.ViewModelProvider;

import com.valrorix.dongeyesglasses.R;
import com.valrorix.dongeyesglasses.base.BaseActivity;
import com.valrorix.dongeyesglasses.constants.UrlConstants;
import com.valrorix.dongeyesglasses.utils.ShareUtils;
import com.valrorix.dongeyesglasses.view.widget.WheelView;
import com.valrorix.dongeyesglasses.viewmodel.UserCenterViewModel;

import java.util.ArrayList;
import java.util.Arrays;

/**
 * Registered as the listener of all four radio groups, so one onCheckedChanged handles gender as
 * well as the three refractive-status rows.
 */
public class ReviewDataActivity extends BaseActivity implements RadioGroup.OnCheckedChangeListener {
    private View topView = null;
    private TableLayout informationLayout = null;
    /**
     * Shared by all six vision fields (naked and corrected, both eyes and both together); loaded
     * from a string-array resource rather than generated.
     */
    private ArrayList<String> visualStrengthList;//视力强度列表
    private TableLayout visionLayout = null;
    private TextView odPreVisionTitleTV;//裸眼视力标题-右眼
    private TextView osPreVisionTitleTV;//裸眼视力标题-左眼
    private TextView ouPreVisionTitleTV;//裸眼视力标题-双眼
    private TextView nakedLeftTV;//裸眼视力-左眼
    private TextView nakedRightTV;//裸眼视力-右眼
    private TextView nakedDoubleTV;//裸眼视力-双眼
    private TextView odGlassVisionTitleTV;//矫正视力标题-右眼
    private TextView osGlassVisionTitleTV;//矫正视力标题-左眼
    private TextView ouGlassVisionTitleTV;//矫正视力标题-双眼
    private TextView correctionLeftTV;//矫正视力-左眼
    private TextView correctionRightTV;//矫正视力-右眼
    private TextView correctionDoubleTV;//矫正视力-双眼
    private TextView odVisionTitleTV;//屈光度标题-右眼
    private TextView osVisionTitleTV;//屈光度标题-左眼
    private TextView ballLeftTV;//屈光度-球镜-左眼

    private TextView ballRightTV;//屈光度-球镜-右眼
    private TextView cylindricalLeftTV;//屈光度-柱镜-左眼
    private TextView cylindricalRightTV;//屈光度-柱镜-右眼
    private TextView axialLeftTV;//屈光度-轴位-左眼
    private TextView axialRightTV;//屈光度-轴位-右眼
    private TextView addTV;//屈光度-加光
    private TextView adjustmentRangeTV;//屈光度-调节幅度

    /**
     * The four sphere lists are built together in initData. They are never shown directly:
     * ballList points at one of them depending on the refractive status.
     */
    private ArrayList<String> myopiaBallList;//近视-球镜列表
    private ArrayList<String> hyperopiaOrResbyopiaBallList;//远视、老花-球镜列表
    private ArrayList<String> flatLightBallList;//平光-球镜列表
    private ArrayList<String> otherBallList;//其他-球镜列表

    private ArrayList<String> cylindricalList;//柱镜列表
    private ArrayList<String> axialList;//轴位列表
    private ArrayList<String> addList;//加光度列表
    private ArrayList<String> adjustmentRangeList;//调节幅度列表
    /**
     * The three rows together form a single choice. When one row gets a selection,
     * onCheckedChanged clears the other two.
     */
    private RadioGroup eyeOneRG = null;//屈光状态-第一排
    private RadioGroup eyeTwoRG = null;//屈光状态-第二排
    private RadioGroup eyeThreeRG = null;//屈光状态-第三排
    private RadioGroup genderRG;//性别
    private RadioButton maleRB;
    private RadioButton femaleRB;
    private TextView birthdayTV = null;
    //屈光状态选项
    private RadioButton normalVisionRB;//正常视力
    private RadioButton hyperopiaRB;//远视
    private RadioButton myopiaRB;//近视
    private RadioButton astigmatismRB;//散光
    private RadioButton amblyopiaRB;//弱视
    private RadioButton presbyopiaRB;//老花
    private RadioButton anisometropiaRB = null;//屈光参差
    private Button submitBtn = null;//确认按钮

    /**
     * Holds a reference to one of the four sphere lists, not a copy. The sphere click handlers
     * read this field when clicked, so a status change affects the next dialog opened.
     */
    private ArrayList<String> ballList = null;//屈光度-球镜列表

    private UserCenterViewModel viewModel = null;
    /**
     * Re-entry guard for onCheckedChanged. clearCheck and setChecked inside the handler fire the
     * same listener again, and this flag makes those nested calls return at once.
     */
    private boolean checked = false;

    String userId;
    String osPreVision;//左眼裸眼视力
    String odPreVision;//右眼裸眼视力
    String ouPreVision;//双眼裸眼视力
    String osCorrectVision;//左眼矫正视力
    String odCorrectVision;//右眼矫正视力
    String ouCorrectVision;//双眼矫正视力
    /**
     * Defaults to "3" so it matches ballList's default of myopiaBallList set in initData. The
     * status checks in submitInfo and onCheckedChanged compare against these digit strings.
     */
    String refractiveStatus = "3";//屈光状态  1-正常视力，2-远视，3-近视，4-散光，5-弱视，6-老花，7-屈光参差
    String odBallscope;//右眼球镜
    String osBallscope;//左眼球镜
    String odColumnscope;//右眼柱镜
    String osColumnscope;//左眼柱镜
    String odAxial;//右眼轴位
    String osAxial;//左眼轴位
    String addRange;//加光
    String adjustmentRange;//调节幅度

    /**
     * Passes the wheel's current item from the WheelView listener to the dialog's confirm button.
     * It is reset to empty each time a dialog opens.
     */
    private String selectText = "";

    @Override
    protected int getStatusBarColorRes() {
        return R.color.colorWhite;
    }

    @Override
    protected boolean enableToolbar() {
        return true;
    }

    @Override
    protected int getLayoutRes() {
        // The same layout as the full profile form; init hides the top view and the information
        // table so only the vision part remains.
        return R.layout.activity_complete_material;
    }

    @Override
    protected void init(Bundle savedInstanceState) {
        setToolbarTitle(getString(R.string.text_review_data));
        topView = findViewById(R.id.topView);
        informationLayout = (TableLayout) findViewById(R.id.informationLayout);
        visionLayout = (TableLayout) findViewById(R.id.visionLayout);

        // Hidden before anything else so only the vision table is shown for a review.
        topView.setVisibility(View.GONE);
        informationLayout.setVisibility(View.GONE);//隐藏基础信息选项

        // Must run before the click listeners are set, because the lambdas below capture fields
        // such as visualStrengthList that initData creates.
        initData();

        odPreVisionTitleTV = (TextView) findViewById(R.id.tv_od_pre_vision_title);//裸眼视力标题-右眼
        osPreVisionTitleTV = (TextView) findViewById(R.id.tv_os_pre_vision_title);//裸眼视力标题-左眼
        ouPreVisionTitleTV = (TextView) findViewById(R.id.tv_ou_pre_vision_title);//裸眼视力标题-双眼

        odGlassVisionTitleTV = (TextView) findViewById(R.id.tv_od_glass_vision_tltle);//矫正视力标题-右眼
        osGlassVisionTitleTV = (TextView) findViewById(R.id.tv_os_glass_vision_tltle);//矫正视力标题-左眼
        ouGlassVisionTitleTV = (TextView) findViewById(R.id.tv_ou_glass_vision_tltle);//矫正视力标题-双眼

        odVisionTitleTV = (TextView) findViewById(R.id.tv_od_vision_tltle);//屈光度标题-右眼
        osVisionTitleTV = (TextView) findViewById(R.id.tv_os_vision_tltle);//屈光度标题-左眼

        // Every title string is styled the same way by getSpecialString: larger first character,
        // smaller and lighter last four characters. The resources must therefore be at least four
        // characters long.
        odPreVisionTitleTV.setText(getSpecialString(getString(R.string.text_right_eye_link_break), 2));
        osPreVisionTitleTV.setText(getSpecialString(getString(R.string.text_left_eye_link_break), 2));
        ouPreVisionTitleTV.setText(getSpecialString(getString(R.string.text_double_eye_link_break), 2));
        odGlassVisionTitleTV.setText(getSpecialString(getString(R.string.text_right_eye_link_break), 2));
        osGlassVisionTitleTV.setText(getSpecialString(getString(R.string.text_left_eye_link_break), 2));
        ouGlassVisionTitleTV.setText(getSpecialString(getString(R.string.text_double_eye_link_break), 2));
        odVisionTitleTV.setText(getSpecialString(getString(R.string.text_right_eye_link_break), 2));
        osVisionTitleTV.setText(getSpecialString(getString(R.string.text_left_eye_link_break), 2));


        eyeOneRG = (RadioGroup) findViewById(R.id.eyeOneRG);
        eyeTwoRG = (RadioGroup) findViewById(R.id.eyeTwoRG);
        eyeThreeRG = (RadioGroup) findViewById(R.id.eyeThreeRG);
        genderRG = (RadioGroup) findViewById(R.id.genderRG);
        // Gender has no branch in onCheckedChanged, so its changes pass through the handler
        // without effect, unless the checked guard is set.
        genderRG.setOnCheckedChangeListener(this);
        eyeOneRG.setOnCheckedChangeListener(this);
        eyeTwoRG.setOnCheckedChangeListener(this);
        eyeThreeRG.setOnCheckedChangeListener(this);

        normalVisionRB = (RadioButton) findViewById(R.id.normalVisionRB);
        hyperopiaRB = (RadioButton) findViewById(R.id.hyperopiaRB);
        myopiaRB = (RadioButton) findViewById(R.id.myopiaRB);
        astigmatismRB = (RadioButton) findViewById(R.id.astigmatismRB);
        amblyopiaRB = (RadioButton) findViewById(R.id.amblyopiaRB);
        presbyopiaRB = (RadioButton) findViewById(R.id.presbyopiaRB);
        anisometropiaRB = (RadioButton) findViewById(R.id.anisometropiaRB);

        nakedLeftTV = (TextView) findViewById(R.id.nakedLeftTV);//裸眼视力-左眼
        nakedRightTV = (TextView) findViewById(R.id.nakedRightTV);//裸眼视力-右眼
        nakedDoubleTV = (TextView) findViewById(R.id.nakedDoubleTV);//裸眼视力-双眼
        correctionLeftTV = (TextView) findViewById(R.id.correctionLeftTV);//矫正视力-左眼
        correctionRightTV = (TextView) findViewById(R.id.correctionRightTV);//矫正视力-右眼
        correctionDoubleTV = (TextView) findViewById(R.id.correctionDoubleTV);//矫正视力-双眼

        ballLeftTV = (TextView) findViewById(R.id.ballLeftTV);//屈光度-球镜-左眼
        ballRightTV = (TextView) findViewById(R.id.ballRightTV);//屈光度-球镜-右眼
        cylindricalLeftTV = (TextView) findViewById(R.id.cylindricalLeftTV);//屈光度-柱镜-左眼
        cylindricalRightTV = (TextView) findViewById(R.id.cylindricalRightTV);//屈光度-柱镜-右眼
        axialLeftTV = (TextView) findViewById(R.id.axialLeftTV);//屈光度-轴位-左眼
        axialRightTV = (TextView) findViewById(R.id.axialRightTV);//屈光度-轴位-右眼
        addTV = (TextView) findViewById(R.id.addTV);//屈光度-加光
        adjustmentRangeTV = (TextView) findViewById(R.id.adjustmentRangeTV);//屈光度-调节幅度
        submitBtn = (Button) findViewById(R.id.submitBtn);

        // Submit reads the current text of every field at click time; no value is cached while the
        // user edits.
        submitBtn.setOnClickListener(view -> submitInfo());

        // Each vision field opens the same list with the wheel at index 0. The chosen item is
        // written back into the clicked TextView, and that text is later the submitted value.
        nakedLeftTV.setOnClickListener(view -> showDialog(nakedLeftTV, visualStrengthList, 0));
        nakedRightTV.setOnClickListener(view -> showDialog(nakedRightTV, visualStrengthList, 0));
        nakedDoubleTV.setOnClickListener(view -> showDialog(nakedDoubleTV, visualStrengthList, 0));
        correctionLeftTV.setOnClickListener(view -> showDialog(correctionLeftTV, visualStrengthList, 0));
        correctionRightTV.setOnClickListener(view -> showDialog(correctionRightTV, visualStrengthList, 0));
        correctionDoubleTV.setOnClickListener(view -> showDialog(correctionDoubleTV, visualStrengthList, 0));

        // These handlers read the ballList field when clicked, not when registered, so the list
        // offered follows the current refractive status.
        ballLeftTV.setOnClickListener(view -> showDialog(ballLeftTV, ballList, 0));
        ballRightTV.setOnClickListener(view -> showDialog(ballRightTV, ballList, 0));
        cylindricalLeftTV.setOnClickListener(view -> showDialog(cylindricalLeftTV, cylindricalList, 0));
        cylindricalRightTV.setOnClickListener(view -> showDialog(cylindricalRightTV, cylindricalList, 0));
        axialLeftTV.setOnClickListener(view -> showDialog(axialLeftTV, axialList, 0));
        axialRightTV.setOnClickListener(view -> showDialog(axialRightTV, axialList, 0));
        addTV.setOnClickListener(view -> showDialog(addTV, addList, 0));
        adjustmentRangeTV.setOnClickListener(view -> showDialog(adjustmentRangeTV, adjustmentRangeList, 0));

        // Scoped to this activity. A single errorLiveData stream carries both the success and
        // failure outcome of setReviewData.
        viewModel = new ViewModelProvider(this).get(UserCenterViewModel.class);
        viewModel.errorLiveData.observe(this, errorBean -> {
            // A null code counts as failure. Only a code equal to UrlConstants.SUCCESS shows the
            // message as a normal toast and closes the screen; anything else shows it as an error
            // toast and keeps the form open.
            if (errorBean.getCode() != null && errorBean.getCode() == UrlConstants.SUCCESS) {
                toast(errorBean.getMessage());
                finish();
            } else {
                toastError(errorBean.getMessage());
            }
        });
    }

    /**
     * 提交信息
     */
    private void submitInfo() {
        // Every form value is taken from its TextView and trimmed, so the on-screen text is the
        // only source of truth for what gets submitted.
        userId = ShareUtils.getRegidteredUserId();
        osPreVision = nakedLeftTV.getText().toString().trim();//左眼裸眼视力
        odPreVision = nakedRightTV.getText().toString().trim();//右眼裸眼视力
        ouPreVision = nakedDoubleTV.getText().toString().trim();//双眼裸眼视力
        osCorrectVision = correctionLeftTV.getText().toString().trim();//左眼矫正视力
        odCorrectVision = correctionRightTV.getText().toString().trim();//右眼矫正视力
        ouCorrectVision = correctionDoubleTV.getText().toString().trim();//双眼矫正视力
        osBallscope = ballLeftTV.getText().toString().trim();//左眼球镜
        odBallscope = ballRightTV.getText().toString().trim();//右眼球镜
        osColumnscope = cylindricalLeftTV.getText().toString().trim();//左眼柱镜
        odColumnscope = cylindricalRightTV.getText().toString().trim();//右眼柱镜
        osAxial = axialLeftTV.getText().toString().trim();//左眼轴位
        odAxial = axialRightTV.getText().toString().trim();//右眼轴位
        addRange = addTV.getText().toString().trim();//加光
        adjustmentRange = adjustmentRangeTV.getText().toString().trim();//调节幅度

        // Required fields are the six vision values, the refractive status, both spheres and the
        // adjustment range. Cylinder, axis and add may be left unchanged. Each required field must
        // be non-empty and differ from its placeholder text; adjustmentRange is checked against
        // text_default_range, every other field against text_initial_data.
        if (!TextUtils.isEmpty(odPreVision) && !TextUtils.isEmpty(osPreVision) && !TextUtils.isEmpty(ouPreVision) &&
                !TextUtils.isEmpty(odCorrectVision) && !TextUtils.isEmpty(osCorrectVision) &&
                !TextUtils.isEmpty(ouCorrectVision) && !TextUtils.isEmpty(refractiveStatus) &&
                !TextUtils.isEmpty(odBallscope) && !TextUtils.isEmpty(osBallscope) &&
                !TextUtils.isEmpty(adjustmentRange) &&
                !odPreVision.equals(getString(R.string.text_initial_data)) && !osPreVision.equals(getString(R.string.text_initial_data)) && !ouPreVision.equals(getString(R.string.text_initial_data)) &&
                !odCorrectVision.equals(getString(R.string.text_initial_data)) && !osCorrectVision.equals(getString(R.string.text_initial_data)) && !ouCorrectVision.equals(getString(R.string.text_initial_data)) &&
                !adjustmentRange.equals(getString(R.string.text_default_range)) && !refractiveStatus.equals(getString(R.string.text_initial_data)) && !odBallscope.equals(getString(R.string.text_initial_data)) &&
                !osBallscope.equals(getString(R.string.text_initial_data))) {

            // Replaces the id read at the start of the method, so the submitted id is the
            // logged-in user's.
            userId = ShareUtils.getLoginUserId();
            // Status "6" (presbyopia per the field's comment) needs an add value. An add still
            // equal to its hint or empty blocks the submit with a tip. The non-short-circuit &
            // still evaluates both sides, and neither side has side effects.
            if ((refractiveStatus.equals("6")) & (addRange.equals(getString(R.string.text_hint_add)) || TextUtils.isEmpty(addRange))) {
                toastError(getString(R.string.text_tips_need_add));
            } else {
                // For other statuses an unfilled add is allowed, and it is sent as the same
                // placeholder text the other blank fields use.
                if (addRange.equals(getString(R.string.text_hint_add)) || TextUtils.isEmpty(addRange))//如果没填
                    addRange = getString(R.string.text_initial_data);//则置为初始值
                viewModel.setReviewData(userId, odPreVision, osPreVision, ouPreVision, odCorrectVision, osCorrectVision,
                        ouCorrectVision, refractiveStatus, odBallscope, osBallscope, odColumnscope, osColumnscope, odAxial, osAxial, addRange, adjustmentRange);
            }
        } else {
            // Builds one message naming every missing field, using the same empty-or-placeholder
            // tests as the check above. Each item ends with the separator 、, and the closing
            // phrase is appended right after the last one.
            StringBuffer stringBuffer = new StringBuffer("请完成：");
            if (TextUtils.isEmpty(odPreVision) || odPreVision.equals(getString(R.string.text_initial_data))) {
                stringBuffer.append("裸眼视力-右眼、");
            }
            if (TextUtils.isEmpty(osPreVision) || osPreVision.equals(getString(R.string.text_initial_data))) {
                stringBuffer.append("裸眼视力-左眼、");
            }
            if (TextUtils.isEmpty(ouPreVision) || ouPreVision.equals(getString(R.string.text_initial_data))) {
                stringBuffer.append("裸眼视力-双眼、");
            }
            if (TextUtils.isEmpty(odCorrectVision) || odCorrectVision.equals(getString(R.string.text_initial_data))) {
                stringBuffer.append("矫正视力-右眼、");
            }
            if (TextUtils.isEmpty(osCorrectVision) || osCorrectVision.equals(getString(R.string.text_initial_data))) {
                stringBuffer.append("矫正视力-左眼、");
            }
            if (TextUtils.isEmpty(ouCorrectVision) || ouCorrectVision.equals(getString(R.string.text_initial_data))) {
                stringBuffer.append("矫正视力-双眼、");
            }
            if (TextUtils.isEmpty(refractiveStatus) || refractiveStatus.equals(getString(R.string.text_initial_data))) {
                stringBuffer.append("屈光状态、");
            }
            if (TextUtils.isEmpty(odBallscope) || odBallscope.equals(getString(R.string.text_initial_data))) {
                stringBuffer.append("屈光度-右眼球镜、");
            }
            if (TextUtils.isEmpty(osBallscope) || osBallscope.equals(getString(R.string.text_initial_data))) {
                stringBuffer.append("屈光度-左眼球镜、");
            }
            if (TextUtils.isEmpty(adjustmentRange) || adjustmentRange.equals(getString(R.string.text_default_range))) {
                stringBuffer.append("调节幅度、");
            }
            // With nothing missing this branch cannot run, so the message always names at least
            // one field.
            stringBuffer.append("的填写。");
            String strToast = stringBuffer.toString();
            toastError(strToast);
        }
    }

    /**
     * 初始化数据
     */
    private void initData() {
        // Wrapped in a new ArrayList because the pickers take ArrayList<String> and Arrays.asList
        // returns a fixed-size list of another type.
        visualStrengthList = new ArrayList<>(Arrays.asList(getResources().getStringArray(R.array.visual_strength_list)));
        myopiaBallList = new ArrayList<>();
        hyperopiaOrResbyopiaBallList = new ArrayList<>();
        flatLightBallList = new ArrayList<>();
        otherBallList = new ArrayList<>();
        cylindricalList = new ArrayList<>();
        axialList = new ArrayList<>();
        addList = new ArrayList<>();
        adjustmentRangeList = new ArrayList<>();
        //屈光度-球镜列表
        for (double i = -16.0; i <= 4.0; i += 0.25) {
            // The loop runs from -16.0 to 4.0 in 0.25 steps, 81 values. Sums of 0.25 are exact in
            // binary, so the bounds compare exactly. Negatives, 64 values, go to the myopia list.
            // 0.25 to 4.0, 16 values, go to hyperopia/presbyopia. Only 0.25 and 0.5 go to the
            // flat-light list. Every value, 0.0 included, goes to the other list. Items read like
            // "-16.0" or "0.25" because of Double.toString.
            if (i < 0)
                myopiaBallList.add(Double.toString(i));

            if ((i > 0) && (i <= 4.0))
                hyperopiaOrResbyopiaBallList.add(Double.toString(i));

            if ((i >= 0.25) && (i <= 0.5))
                flatLightBallList.add(Double.toString(i));

            otherBallList.add(Double.toString(i));
        }

        //屈光度-柱镜列表
        for (double i = -10; i <= 5; i += 0.25) {
            // -10.0 to 5.0 in 0.25 steps gives 61 items, both ends included.
            cylindricalList.add(Double.toString(i));
        }
        //轴向
        for (int i = 0; i <= 180; i += 5) {
            // Axis values 0 to 180 in steps of 5 give 37 whole-number items.
            axialList.add(Integer.toString(i));
        }
        //加光
        for (double i = 0.0; i <= 5.0; i += 0.25) {
            // Add values 0.0 to 5.0 in 0.25 steps give 21 items.
            addList.add(Double.toString(i));
        }
        //调节幅度
        for (double i = 0.5; i <= 20.0; i += 0.5) {
            // Adjustment range 0.5 to 20.0 in 0.5 steps gives 40 items. Both steps are exact in
            // binary, so 20.0 is reached and included.
            adjustmentRangeList.add(Double.toString(i));
        }
        // Matches the initial refractiveStatus of "3", so sphere dialogs opened before any status
        // change offer the negative values.
        ballList = myopiaBallList;//默认数据显示为近视的球镜列表
    }

    /**
     * 显示弹窗
     */
    private void showDialog(TextView textView, ArrayList<String> list, int initialIndex) {
        // The listener only records the item under the wheel. Nothing reaches the TextView until
        // the dialog's confirm button is pressed.
        showChoiceDialog(list, textView, initialIndex, new WheelView.OnWheelViewListener() {
            @Override
            public void onSelected(int selectedIndex, String item) {
                // Fires as the wheel settles on an item and overwrites the shared selectText, so
                // only the last reported item survives.
                selectText = item;
            }
        });
    }

    private void showChoiceDialog(ArrayList<String> list, TextView textView, int initialIndex, WheelView.OnWheelViewListener listener) {
        // Cleared so an earlier dialog's choice cannot leak into this one. Confirming before the
        // wheel reports any item therefore writes empty text into the field, which submitInfo
        // treats as missing for required fields.
        selectText = "";
        final View pickerView = LayoutInflater.from(this).inflate(R.layout.dialog_wheelview, null);
        WheelView wheelView = pickerView.findViewById(R.id.wheel_view);
        // The offset passed to the custom WheelView and the initial index are its own settings.
        // Every caller here passes index 0.
        wheelView.setOffset(2);
        wheelView.setItems(list);
        wheelView.setSeletion(initialIndex);

        wheelView.setOnWheelViewListener(listener);

        // Cancel has no handler, so it just closes the dialog and the field keeps its previous
        // text.
        AlertDialog dialog = new AlertDialog.Builder(this)
                .setView(pickerView)
                .setPositiveButton(getResources().getText(R.string.text_commit_button), (dialog1, which) -> {
                    // Writes the picked string as the field's display text, and submitInfo later
                    // reads it back as the submitted value.
                    textView.setText(selectText);
                })
                .setNegativeButton(getResources().getText(R.string.text_cancel_button), null)
                .create();
        // getButton returns the dialog's buttons only after show has created them, which is why
        // the colours are set after this call.
        dialog.show();
        Button btnPos = dialog.getButton(DialogInterface.BUTTON_POSITIVE);
        btnPos.setTextColor(getResources().getColor(R.color.colorTrainingTextBlack));
        Button btnNev = dialog.getButton(DialogInterface.BUTTON_NEGATIVE);
        btnNev.setTextColor(getResources().getColor(R.color.colorTrainingTextBlack));
    }

    @Override
    public void onCheckedChanged(RadioGroup radioGroup, int i) {
        // Nested calls from clearCheck or setChecked below arrive while the flag is true and are
        // dropped. Without it, clearing another row would re-enter this method with id -1 and
        // repeat the clearing.
        if (checked) {
            //一次反正只能选择一种，如果已经调用过，return掉，不处理，都被屏蔽掉
            return;
        }

        // Row one covers normal vision, hyperopia and myopia. Its branches pick the flat-light,
        // hyperopia/presbyopia or myopia sphere list respectively.
        if (radioGroup == eyeOneRG) {
            checked = true;
            // Clearing the other rows keeps exactly one status selected across the three groups.
            eyeTwoRG.clearCheck();
            eyeThreeRG.clearCheck();
            //i是被勾中的 radiobutton的id值
            if (i == normalVisionRB.getId()) {//正常视力
                // The group already checked the tapped button; these calls reassert the row's
                // state explicitly.
                normalVisionRB.setChecked(true);
                hyperopiaRB.setChecked(false);
                myopiaRB.setChecked(false);
                // Normal vision only offers the flat-light values 0.25 and 0.5.
                ballList = flatLightBallList;//弹窗球镜列表改变
                // Dependent fields are reset only when the status actually changes. Re-tapping the
                // current status keeps the values already entered. Sphere, cylinder and axis
                // return to the placeholder and add returns to its hint text.
                if (!refractiveStatus.equals("1")) {//判断如果近视状态改变过，则将球镜、柱镜、轴位数据改变,否则不变
                    ballLeftTV.setText(getString(R.string.text_initial_data));
                    ballRightTV.setText(getString(R.string.text_initial_data));
                    cylindricalLeftTV.setText(getString(R.string.text_initial_data));
                    cylindricalRightTV.setText(getString(R.string.text_initial_data));
                    axialLeftTV.setText(getString(R.string.text_initial_data));
                    axialRightTV.setText(getString(R.string.text_initial_data));
                    addTV.setText(getString(R.string.text_hint_add));
                }
                // Set after the comparison above, so the reset decision uses the previous status.
                refractiveStatus = "1";
            } else if (i == hyperopiaRB.getId()) {//远视
                normalVisionRB.setChecked(false);
                hyperopiaRB.setChecked(true);
                myopiaRB.setChecked(false);
                ballList = hyperopiaOrResbyopiaBallList;//弹窗球镜列表改变
                if (!refractiveStatus.equals("2")) {
                    ballLeftTV.setText(getString(R.string.text_initial_data));
                    ballRightTV.setText(getString(R.string.text_initial_data));
                    cylindricalLeftTV.setText(getString(R.string.text_initial_data));
                    cylindricalRightTV.setText(getString(R.string.text_initial_data));
                    axialLeftTV.setText(getString(R.string.text_initial_data));
                    axialRightTV.setText(getString(R.string.text_initial_data));
                    addTV.setText(getString(R.string.text_hint_add));
                }
                refractiveStatus = "2";
            } else if (i == myopiaRB.getId()) {//近视
                normalVisionRB.setChecked(false);
                hyperopiaRB.setChecked(false);
                myopiaRB.setChecked(true);
                ballList = myopiaBallList;//弹窗球镜列表改变
                if (!refractiveStatus.equals("3")) {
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
            // Released only after every nested listener call has returned, so the next user tap is
            // handled normally.
            checked = false;
        } else if (radioGroup == eyeTwoRG) {
            checked = true;
            eyeOneRG.clearCheck();
            eyeThreeRG.clearCheck();
            // Row two defaults to the full sphere list. Astigmatism and amblyopia keep it, while
            // presbyopia replaces it below.
            ballList = otherBallList;//弹窗球镜列表改变
            if (i == astigmatismRB.getId()) {//散光
                astigmatismRB.setChecked(true);
                amblyopiaRB.setChecked(false);
                presbyopiaRB.setChecked(false);
                if (!refractiveStatus.equals("4")) {
                    ballLeftTV.setText(getString(R.string.text_initial_data));
                    ballRightTV.setText(getString(R.string.text_initial_data));
                    cylindricalLeftTV.setText(getString(R.string.text_initial_data));
                    cylindricalRightTV.setText(getString(R.string.text_initial_data));
                    axialLeftTV.setText(getString(R.string.text_initial_data));
                    axialRightTV.setText(getString(R.string.text_initial_data));
                    addTV.setText(getString(R.string.text_hint_add));
                }
                refractiveStatus = "4";
            } else if (i == amblyopiaRB.getId()) {//弱视
                astigmatismRB.setChecked(false);
                amblyopiaRB.setChecked(true);
                presbyopiaRB.setChecked(false);
                if (!refractiveStatus.equals("5")) {
                    ballLeftTV.setText(getString(R.string.text_initial_data));
                    ballRightTV.setText(getString(R.string.text_initial_data));
                    cylindricalLeftTV.setText(getString(R.string.text_initial_data));
                    cylindricalRightTV.setText(getString(R.string.text_initial_data));
                    axialLeftTV.setText(getString(R.string.text_initial_data));
                    axialRightTV.setText(getString(R.string.text_initial_data));
                    addTV.setText(getString(R.string.text_hint_add));
                }
                refractiveStatus = "5";
            } else if (i == presbyopiaRB.getId()) {//老花
                astigmatismRB.setChecked(false);
                amblyopiaRB.setChecked(false);
                presbyopiaRB.setChecked(true);
                // Presbyopia narrows the sphere list to the positive values, and submitInfo
                // requires an add value for this status.
                ballList = hyperopiaOrResbyopiaBallList;//弹窗球镜列表改变
                if (!refractiveStatus.equals("6")) {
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
            // Anisometropia offers the full sphere list.
            ballList = otherBallList;//弹窗球镜列表改变
            // The row has a single button, so the check mainly guards against other ids, such as
            // -1 from a cleared row.
            if (i == anisometropiaRB.getId()) {//屈光参差
                anisometropiaRB.setChecked(true);
                if (!refractiveStatus.equals("7")) {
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

    @Override
    protected void reConnect() {
        // Relies entirely on BaseActivity's reconnect behaviour; the screen adds nothing of its
        // own.
        super.reConnect();
    }

    /**
     * 改变字号大小和字体颜色
     */
    public SpannableStringBuilder getSpecialString(String str, int id) {
        // Styles two regions of one string: the first character and the last four characters. A
        // string shorter than four characters makes length-4 negative and setSpan throws. The id
        // parameter is not read.
        SpannableStringBuilder spannable = new SpannableStringBuilder(str);
        // The first character gets a darker grey colour and a 16 size in density-independent
        // units, since AbsoluteSizeSpan's second argument is true.
        spannable.setSpan(new ForegroundColorSpan(Color.parseColor("#FF666666")), 0, 1, Spannable.SPAN_EXCLUSIVE_INCLUSIVE);
        spannable.setSpan(new AbsoluteSizeSpan(16, true), 0, 1, Spannable.SPAN_INCLUSIVE_EXCLUSIVE);
        // The last four characters get a lighter grey and a 12 size. The inclusive-end colour flag
        // means text appended at the end would also take this colour.
        spannable.setSpan(new ForegroundColorSpan(Color.parseColor("#FF999999")), spannable.length() - 4, spannable.length(), Spannable.SPAN_EXCLUSIVE_INCLUSIVE);
        spannable.setSpan(new AbsoluteSizeSpan(12, true), spannable.length() - 4, spannable.length(), Spannable.SPAN_INCLUSIVE_EXCLUSIVE);
        return spannable;
    }
}
