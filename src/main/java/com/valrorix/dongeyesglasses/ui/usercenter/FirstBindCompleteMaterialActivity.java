/*
 * Collects a user's first eye examination results (naked and corrected acuity, refractive status,
 * sphere, cylinder, axis and Add) and submits them through UserCenterViewModel. initData builds
 * the option lists once, and each value field opens a wheel-picker dialog that writes the chosen
 * string back into its TextView. The refractive-status radio groups pick which sphere list the
 * pickers offer and clear the lens fields whenever the status changes. submitInfo reads the
 * TextViews, validates them, and either shows a toast naming the missing items or calls the view
 * model. A successful server reply opens DevicesActivity and closes this screen.
 */
package com.valrorix.dongeyesglasses.ui.usercenter;

import android.app.AlertDialog;
import android.content.Intent;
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
import android.widget.LinearLayout;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.TableLayout;
import android.widget.TextView;

import androidx.lifecycle.ViewModelProvider;

import com.valrorix.dongeyesglasses.R;
import com.valrorix.dongeyesglasses.base.BaseActivity;
import com.valrorix.dongeyesglasses.constants.UrlConstants;
import com.valrorix.dongeyesglasses.ui.login.DevicesActivity;
import com.valrorix.dongeyesglasses.utils.ShareUtils;
import com.valrorix.dongeyesglasses.view.widget.WheelView;
import com.valrorix.dongeyesglasses.viewmodel.UserCenterViewModel;

import java.util.ArrayList;
import java.util.Arrays;

/**
 * Description : 首次绑定完善的个人资料
 */

public class FirstBindCompleteMaterialActivity extends BaseActivity implements RadioGroup.OnCheckedChangeListener {
    /**
     * Three radio groups together act as one choice of refractive status; onCheckedChanged clears
     * the other two whenever one is used, so at most one status button stays checked.
     */
    private RadioGroup genderRG, eyeOneRG, eyeTwoRG, eyeThreeRG;
    private RadioButton femaleRB, maleRB;
    private RadioButton normalVisionRB, hyperopiaRB, myopiaRB, astigmatismRB, amblyopiaRB, presbyopiaRB, anisometropiaRB;
    private TextView nakedLeftTV, nakedRightTV, nakedDoubleTV,
            correctionLeftTV, correctionRightTV, correctionDoubleTV,
            ballLeftTV, ballRightTV, cylindricalLeftTV, cylindricalRightTV, axialLeftTV, axialRightTV,
            addTV;
    private Button submitBtn;
    private ArrayList<String> visualStrengthList;
    /**
     * Candidate sphere lists per refractive status; ballList is not a separate list but points at
     * one of the others and is swapped by onCheckedChanged, so the sphere pickers always read
     * whichever list it points at when clicked.
     */
    private ArrayList<String> myopiaBallList, hyperopiaOrResbyopiaBallList, flatLightBallList, otherBallList, ballList, cylindricalList, axialList, addList;
    private UserCenterViewModel viewModel = null;
    /**
     * Re-entrancy guard for onCheckedChanged: while true, listener calls caused by the method's
     * own clearCheck and setChecked calls return at once.
     */
    private boolean checked = false;
    /**
     * Last item reported by the open wheel picker; shared between showDialog's listener and the
     * confirm button in showChoiceDialog, so only one picker dialog should be in use at a time.
     */
    private String selectText = "";
    private View topView = null;
    private TableLayout informationLayout = null;
    private TableLayout visionLayout = null;
    private LinearLayout adjustmentRangeLayout = null;
    private TextView odPreVisionTitleTV, osPreVisionTitleTV, ouPreVisionTitleTV,
                     odGlassVisionTitleTV, osGlassVisionTitleTV, ouGlassVisionTitleTV,
                     odVisionTitleTV, osVisionTitleTV;

    @Override
    protected int getLayoutRes() {
        // Supplies the layout that BaseActivity inflates before init runs.
        return R.layout.activity_complete_material;
    }

    @Override
    protected void init(Bundle savedInstanceState) {
        /*
          屈光状态：标志
          1、正视眼
          2、远视
          3、近视
          4、散光
          5、弱视
          6、老花
          7、屈光参差
         */
        refractiveStatus = "3";

        // The top area, personal-information table and adjustment-range row of the shared layout
        // are hidden, so this screen shows only the vision table.
        setToolbarTitle(getString(R.string.text_first_bind_add_optpmetry));

        topView = findViewById(R.id.topView);
        informationLayout = (TableLayout) findViewById(R.id.informationLayout);
        visionLayout = (TableLayout) findViewById(R.id.visionLayout);
        topView.setVisibility(View.GONE);
        informationLayout.setVisibility(View.GONE);

        initData();

        adjustmentRangeLayout = (LinearLayout) findViewById(R.id.adjustmentRangeLayout);
        adjustmentRangeLayout.setVisibility(View.GONE);

        odPreVisionTitleTV = (TextView) findViewById(R.id.tv_od_pre_vision_title);
        osPreVisionTitleTV = (TextView) findViewById(R.id.tv_os_pre_vision_title);
        ouPreVisionTitleTV = (TextView) findViewById(R.id.tv_ou_pre_vision_title);
        odGlassVisionTitleTV = (TextView) findViewById(R.id.tv_od_glass_vision_tltle);
        osGlassVisionTitleTV = (TextView) findViewById(R.id.tv_os_glass_vision_tltle);
        ouGlassVisionTitleTV = (TextView) findViewById(R.id.tv_ou_glass_vision_tltle);
        odVisionTitleTV = (TextView) findViewById(R.id.tv_od_vision_tltle);
        osVisionTitleTV = (TextView) findViewById(R.id.tv_os_vision_tltle);

        // Each header has a first character and a four-character tail that getSpecialString
        // restyles; every string used here must be at least four characters long.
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

        // The same listener serves all four groups, including gender; onCheckedChanged acts only
        // on the three eye groups and ignores any other group.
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
        // Submission only validates and sends; navigation happens later, in the LiveData observer
        // set up below.
        submitBtn.setOnClickListener((view) -> {
            //提交
            submitInfo();
        });

        //左眼裸眼视力
        nakedLeftTV.setOnClickListener((view) -> {
            // All acuity fields share one option list from resources, and every picker in this
            // file starts at index 0.
            showDialog(nakedLeftTV, visualStrengthList, 0);
        });
        //右眼裸眼视力
        nakedRightTV.setOnClickListener((view) -> {
            showDialog(nakedRightTV, visualStrengthList, 0);
        });
        //双眼裸眼视力
        nakedDoubleTV.setOnClickListener((view) -> {
            showDialog(nakedDoubleTV, visualStrengthList, 0);
        });
        //左眼矫正视力
        correctionLeftTV.setOnClickListener((view) -> {
            showDialog(correctionLeftTV, visualStrengthList, 0);
        });
        //右眼矫正视力
        correctionRightTV.setOnClickListener((view) -> {
            showDialog(correctionRightTV, visualStrengthList, 0);
        });
        //双眼矫正视力
        correctionDoubleTV.setOnClickListener((view) -> {
            showDialog(correctionDoubleTV, visualStrengthList, 0);
        });

        //左眼屈光度（球镜）
        ballLeftTV.setOnClickListener((view) -> {
            // ballList is read at click time, not when the listener is set, so the sphere picker
            // follows the refractive status chosen most recently.
            showDialog(ballLeftTV, ballList, 0);
        });
        //右眼屈光度（球镜）
        ballRightTV.setOnClickListener((view) -> {
            showDialog(ballRightTV, ballList, 0);
        });
        //左眼屈光度（柱镜）
        cylindricalLeftTV.setOnClickListener((view) -> {
            showDialog(cylindricalLeftTV, cylindricalList, 0);
        });
        //右眼屈光度（柱镜）
        cylindricalRightTV.setOnClickListener((view) -> {
            showDialog(cylindricalRightTV, cylindricalList, 0);
        });
        //左眼屈光度（轴位）
        axialLeftTV.setOnClickListener((view) -> {
            showDialog(axialLeftTV, axialList, 0);
        });
        //右眼屈光度（轴位）
        axialRightTV.setOnClickListener((view) -> {
            showDialog(axialRightTV, axialList, 0);
        });
        //近视力矫正（Add）
        addTV.setOnClickListener((view) -> {
            showDialog(addTV, addList, 0);
        });

        // The observer is tied to this activity's lifecycle, so a result that arrives after the
        // activity is destroyed is not delivered.
        viewModel = new ViewModelProvider(this).get(UserCenterViewModel.class);
        viewModel.firstBindOptometryDataBean.observe(this, (data) -> {
            //提交处理后数据
            if(data != null && data.getCode() == UrlConstants.SUCCESS){
                toastSuccess(data.getMsg());
                // Then open the connect device activity.
                Intent intent = new Intent(FirstBindCompleteMaterialActivity.this, DevicesActivity.class);
                startActivity(intent);
                finish();
            }else{
                toastError(data.getMsg());
            }
        });
    }

    /**
     * Snapshot of the form taken by submitInfo; od fields hold right-eye values and os fields hold
     * left-eye values, matching the Right and Left TextViews read into them.
     */
    String userId;
    String osPreVision;
    String odPreVision;
    String ouPreVision;
    String osCorrectVision;
    String odCorrectVision;
    String ouCorrectVision;
    String refractiveStatus;
    String osBallscope;
    String odBallscope;
    String osColumnscope;
    String odColumnscope;
    String osAxial;
    String odAxial;
    String addRange;
    String adjustmentRange;

    /**
     * 提交
     */
    private void submitInfo(){
        // Each value is trimmed, so text made only of spaces counts as empty in the checks below.
        userId = ShareUtils.getRegidteredUserId() ;
        osPreVision = nakedLeftTV.getText().toString().trim();
        odPreVision = nakedRightTV.getText().toString().trim();
        ouPreVision = nakedDoubleTV.getText().toString().trim();
        osCorrectVision = correctionLeftTV.getText().toString().trim();
        odCorrectVision = correctionRightTV.getText().toString().trim();
        ouCorrectVision = correctionDoubleTV.getText().toString().trim();
        // refractiveStatus
        osBallscope = ballLeftTV.getText().toString().trim();
        odBallscope = ballRightTV.getText().toString().trim();
        osColumnscope = cylindricalLeftTV.getText().toString().trim();
        odColumnscope = cylindricalRightTV.getText().toString().trim();
        osAxial = axialLeftTV.getText().toString().trim();
        odAxial = axialRightTV.getText().toString().trim();
        addRange = addTV.getText().toString().trim();
        // Adjustment range is fixed because its row is hidden on this screen; it is still included
        // in the validation and the request.
        adjustmentRange = "0.0";

        // Outer check: all nine required fields and adjustmentRange are non-empty. Cylinder, axis
        // and Add are never required here, so they may still hold the placeholder when sent.
        if( !TextUtils.isEmpty(odPreVision) &&  !TextUtils.isEmpty(osPreVision) && !TextUtils.isEmpty(ouPreVision) &&
                !TextUtils.isEmpty(odCorrectVision) && !TextUtils.isEmpty(osCorrectVision) && !TextUtils.isEmpty(ouCorrectVision) &&
                !TextUtils.isEmpty(refractiveStatus) && !TextUtils.isEmpty(odBallscope) && !TextUtils.isEmpty(osBallscope) && !TextUtils.isEmpty(adjustmentRange) ) {
            // Inner check: none of the required fields may still hold the initial-data
            // placeholder, which is the text onCheckedChanged writes when the status changes.
            if (!odPreVision.equals(getString(R.string.text_initial_data)) && !osPreVision.equals(getString(R.string.text_initial_data)) && !ouPreVision.equals(getString(R.string.text_initial_data)) &&
                    !odCorrectVision.equals(getString(R.string.text_initial_data)) && !osCorrectVision.equals(getString(R.string.text_initial_data)) && !ouCorrectVision.equals(getString(R.string.text_initial_data)) &&
                    !adjustmentRange.equals(getString(R.string.text_default_range)) && !refractiveStatus.equals(getString(R.string.text_initial_data)) &&
                    !odBallscope.equals(getString(R.string.text_initial_data)) && !osBallscope.equals(getString(R.string.text_initial_data))) {
                // The id sent to the server is the login user id, which replaces the value read at
                // the top of the method.
                userId = ShareUtils.getLoginUserId();

                // Presbyopia (status "6") is the only status that needs an Add value; if the field
                // is empty or still shows the Add hint, a toast is shown and nothing is sent.
                if (refractiveStatus.equals("6") & (addRange.equals(getString(R.string.text_hint_add)) || TextUtils.isEmpty(addRange))) {
                    toastError(getString(R.string.text_tips_need_add));
                }else {
                    // For the other statuses a missing Add is sent as the initial-data placeholder
                    // rather than as the hint text or an empty string.
                    if (addRange.equals(getString(R.string.text_hint_add)) || TextUtils.isEmpty(addRange)) {
                        addRange = getString(R.string.text_initial_data);
                    }
                    // Arguments are passed right eye before left eye (od then os), while the
                    // fields were read left first; the reply arrives through
                    // firstBindOptometryDataBean.
                    viewModel.firstBindAddOptometryData(userId, odPreVision, osPreVision, ouPreVision, odCorrectVision, osCorrectVision, ouCorrectVision,
                            refractiveStatus, odBallscope, osBallscope, odColumnscope, osColumnscope, odAxial, osAxial, addRange, adjustmentRange);
                }
            } else {
                //弹吐司提醒完善数据(当存在初始值的数据项时）
                StringBuffer sb = new StringBuffer("\u8bf7\u5b8c\u6210\uff1a");
                // Builds one toast listing every required field that is empty or still holds the
                // placeholder, each with a separator, then a closing phrase; for example, a
                // missing left-eye sphere alone gives prefix, that one item, then the closing
                // phrase.
                if (TextUtils.isEmpty(odPreVision) || odPreVision.equals(getString(R.string.text_initial_data))) {
                    sb.append("\u88f8\u773c\u89c6\u529b-\u53f3\u773c\u3001");
                }
                if (TextUtils.isEmpty(osPreVision) || osPreVision.equals(getString(R.string.text_initial_data))) {
                    sb.append("\u88f8\u773c\u89c6\u529b-\u5de6\u773c\u3001");
                }
                if (TextUtils.isEmpty(ouPreVision) || ouPreVision.equals(getString(R.string.text_initial_data))) {
                    sb.append("\u88f8\u773c\u89c6\u529b-\u53cc\u773c\u3001");
                }
                if (TextUtils.isEmpty(odCorrectVision) || odCorrectVision.equals(getString(R.string.text_initial_data))) {
                    sb.append("\u77eb\u6b63\u89c6\u529b-\u53f3\u773c\u3001");
                }
                if (TextUtils.isEmpty(osCorrectVision) || osCorrectVision.equals(getString(R.string.text_initial_data))) {
                    sb.append("\u77eb\u6b63\u89c6\u529b-\u5de6\u773c\u3001");
                }
                if (TextUtils.isEmpty(ouCorrectVision) || ouCorrectVision.equals(getString(R.string.text_initial_data))) {
                    sb.append("\u77eb\u6b63\u89c6\u529b-\u53cc\u773c\u3001");
                }
                if (TextUtils.isEmpty(refractiveStatus) || refractiveStatus.equals(getString(R.string.text_initial_data))) {
                    sb.append("\u5c48\u5149\u72b6\u6001\u3001");
                }
                if (TextUtils.isEmpty(odBallscope) || odBallscope.equals(getString(R.string.text_initial_data))) {
                    sb.append("\u5c48\u5149\u5ea6-\u53f3\u773c\u7403\u955c\u3001");
                }
                if (TextUtils.isEmpty(osBallscope) || osBallscope.equals(getString(R.string.text_initial_data))) {
                    sb.append("\u5c48\u5149\u5ea6-\u5de6\u773c\u7403\u955c\u3001");
                }
                sb.append("\u7684\u586b\u5199\u3002");
                toastError(sb.toString());
            }
        }else {
            //弹吐司提醒完善数据(当存在空的数据项时）
            StringBuffer sb = new StringBuffer("\u8bf7\u5b8c\u6210\uff1a");
            // Same list as the branch above, reached when at least one required value is empty
            // rather than holding the placeholder; both branches test both conditions, so the
            // message is the same either way.
            if (TextUtils.isEmpty(odPreVision) || odPreVision.equals(getString(R.string.text_initial_data))) {
                sb.append("\u88f8\u773c\u89c6\u529b-\u53f3\u773c\u3001");
            }
            if (TextUtils.isEmpty(osPreVision) || osPreVision.equals(getString(R.string.text_initial_data))) {
                sb.append("\u88f8\u773c\u89c6\u529b-\u5de6\u773c\u3001");
            }
            if (TextUtils.isEmpty(ouPreVision) || ouPreVision.equals(getString(R.string.text_initial_data))) {
                sb.append("\u88f8\u773c\u89c6\u529b-\u53cc\u773c\u3001");
            }
            if (TextUtils.isEmpty(odCorrectVision) || odCorrectVision.equals(getString(R.string.text_initial_data))) {
                sb.append("\u77eb\u6b63\u89c6\u529b-\u53f3\u773c\u3001");
            }
            if (TextUtils.isEmpty(osCorrectVision) || osCorrectVision.equals(getString(R.string.text_initial_data))) {
                sb.append("\u77eb\u6b63\u89c6\u529b-\u5de6\u773c\u3001");
            }
            if (TextUtils.isEmpty(ouCorrectVision) || ouCorrectVision.equals(getString(R.string.text_initial_data))) {
                sb.append("\u77eb\u6b63\u89c6\u529b-\u53cc\u773c\u3001");
            }
            if (TextUtils.isEmpty(refractiveStatus) || refractiveStatus.equals(getString(R.string.text_initial_data))) {
                sb.append("\u5c48\u5149\u72b6\u6001\u3001");
            }
            if (TextUtils.isEmpty(odBallscope) || odBallscope.equals(getString(R.string.text_initial_data))) {
                sb.append("\u5c48\u5149\u5ea6-\u53f3\u773c\u7403\u955c\u3001");
            }
            if (TextUtils.isEmpty(osBallscope) || osBallscope.equals(getString(R.string.text_initial_data))) {
                sb.append("\u5c48\u5149\u5ea6-\u5de6\u773c\u7403\u955c\u3001");
            }
            sb.append("\u7684\u586b\u5199\u3002");
            toastError(sb.toString());
        }

    }

    //球镜范围：-16.00到+4.00，间隔0.25
    private void initData() {
        // A new ArrayList is made because WheelView.setItems takes an ArrayList, while
        // Arrays.asList returns a fixed-size list.
        visualStrengthList = new ArrayList<>(Arrays.asList(getResources()
                .getStringArray(R.array.visual_strength_list)));

        myopiaBallList = new ArrayList<>();
        hyperopiaOrResbyopiaBallList = new ArrayList<>();
        flatLightBallList = new ArrayList<>();
        otherBallList = new ArrayList<>();
        cylindricalList = new ArrayList<>();
        axialList = new ArrayList<>();
        addList = new ArrayList<>();

        // One pass from -16.0 to 4.0 gives 81 values: all 81 go to otherBallList, -16.0 through
        // -0.25 (64) to the myopia list, 0.25 through 4.0 (16) to the hyperopia/presbyopia list,
        // and only 0.25 and 0.5 to the normal-vision list; 0.0 appears only in otherBallList.
        double i = -16.0;
        while (i <= 4.0) {
            if (i < 0.0) {
                //屈光度球镜-近视
                myopiaBallList.add(Double.toString(i));
            }
            if (i >0.0 && i <= 4.0) {
                //屈光度球镜-远视、老花
                hyperopiaOrResbyopiaBallList.add(Double.toString(i));
            }
            if (i >= 0.25 && i <= 0.5) {
                //屈光度球镜-正视眼
                flatLightBallList.add(Double.toString(i));
            }
            // Double.toString gives strings such as "-16.0" and "0.25"; these exact strings are
            // what the picker shows and what is sent to the server.
            otherBallList.add(Double.toString(i));
            i = i + 0.25;
        }
        // Cylinder runs from -10.0 to 5.0 in steps of 0.25, which is 61 entries.
        i = -10;
        while (i <= 5.0) {
            //柱镜
            cylindricalList.add(Double.toString(i));
            i = i + 0.25;
        }
        // Axis runs from 0 to 180 in steps of 5, which is 37 entries; the double is cast to int so
        // the text reads "5", not "5.0".
        i = 0;
        while (i <= 180) {
            //轴位
            axialList.add(Integer.toString((int) i));
            i = i + 5;
        }
        // Add runs from 0.0 to 5.0 in steps of 0.25, which is 21 entries.
        i = 0;
        while (i <= 5.0) {
            //近视力矫正（Add）
            addList.add(Double.toString(i));
            i = i + 0.25;
        }

        // The starting sphere list matches the starting refractiveStatus "3" set in init, so the
        // sphere picker offers myopia values before the user touches the radio groups.
        ballList = myopiaBallList;
    }

    /**
     * Wraps the target TextView in a listener that only records the wheel's current item; nothing
     * is written to the view until the dialog's confirm button is pressed.
     */
    private void showDialog(TextView textView, ArrayList<String> optionList, int initialIndex) {
        WheelView.OnWheelViewListener onWheelViewListener;
        onWheelViewListener =  new WheelView.OnWheelViewListener() {
            @Override
            public void onSelected(int selectedIndex, String item) {
                selectText = item;
            }
        };
        showChoiceDialog(optionList, textView, initialIndex, onWheelViewListener);
    }

    /**
     * Builds a fresh wheel and dialog on each call; the chosen value reaches resultTV only through
     * the positive button.
     */
    private void showChoiceDialog(ArrayList<String> optionList, TextView resultTV, int initialIndex,
                                  WheelView.OnWheelViewListener onWheelViewListener) {
        // Reset so that a value from an earlier picker cannot be written into this field; if the
        // wheel reports no selection, confirming writes an empty string.
        selectText = "";
        View pickerView = LayoutInflater.from(this).inflate(R.layout.dialog_wheelview, null);
        WheelView wheelView = (WheelView) pickerView.findViewById(R.id.wheel_view);
        wheelView.setOffset(2);
        wheelView.setItems(optionList);
        wheelView.setSeletion(initialIndex);
        wheelView.setOnWheelViewListener(onWheelViewListener);
        // Cancel has no handler, so it just closes the dialog and leaves the field's text as it
        // was.
        AlertDialog dialog = new AlertDialog.Builder(this)
                .setView(pickerView)
                .setPositiveButton(getResources().getText(R.string.text_commit_button),
                        (dialogInterface, i) -> resultTV.setText(selectText))
                .setNegativeButton(getResources().getText(R.string.text_cancel_button), null)
                .create();
        dialog.show();
        // getButton is called after show() because AlertDialog creates its buttons when shown and
        // returns null before that.
        Button positive = dialog.getButton(AlertDialog.BUTTON_POSITIVE);
        Button negative = dialog.getButton(AlertDialog.BUTTON_NEGATIVE);
        positive.setTextColor(getResources().getColor(R.color.colorTrainingTextBlack));
        negative.setTextColor(getResources().getColor(R.color.colorTrainingTextBlack));
    }

    /**
     * 屈光状态单选组选择监听
     */
    @Override
    public void onCheckedChanged(RadioGroup group, int checkedId) {
        /*
          屈光状态：标志
          1、正视眼
          2、远视
          3、近视
          4、散光
          5、弱视
          6、老花
          7、屈光参差
         */
        //清除上一次check状态带来的影响
        if (checked){
            return;
        }
        if (group == eyeOneRG){
            checked = true;
            eyeTwoRG.clearCheck();
            eyeThreeRG.clearCheck();
            if(checkedId == normalVisionRB.getId()){
                normalVisionRB.setChecked(true);
                hyperopiaRB.setChecked(false);
                myopiaRB.setChecked(false);
                // Normal vision offers only the two-entry list (0.25 and 0.5) for sphere.
                ballList = flatLightBallList;
                // Comparing before assigning ensures the fields are reset only on a real change;
                // for example, going from "3" to "1" clears them, but tapping normal vision again
                // does nothing to them.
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
            }else if(checkedId == hyperopiaRB.getId()){
                normalVisionRB.setChecked(false);
                hyperopiaRB.setChecked(true);
                myopiaRB.setChecked(false);
                ballList = hyperopiaOrResbyopiaBallList;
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
            }else if(checkedId == myopiaRB.getId()){
                normalVisionRB.setChecked(false);
                hyperopiaRB.setChecked(false);
                myopiaRB.setChecked(true);
                ballList = myopiaBallList;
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
            checked = false;
        }else if (group == eyeTwoRG){
            checked = true;
            eyeOneRG.clearCheck();
            eyeThreeRG.clearCheck();
            // Set before the branch so astigmatism and amblyopia use the full -16.0 to 4.0 list;
            // the presbyopia branch below replaces it with the positive-only list.
            ballList = otherBallList;
            if(checkedId == astigmatismRB.getId()){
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
            }else if(checkedId == amblyopiaRB.getId()){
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
            }else if(checkedId == presbyopiaRB.getId()){
                astigmatismRB.setChecked(false);
                amblyopiaRB.setChecked(false);
                presbyopiaRB.setChecked(true);
                // Presbyopia shares the positive sphere list with hyperopia; submitInfo also
                // requires an Add value for this status.
                ballList = hyperopiaOrResbyopiaBallList;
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
        }else if (group == eyeThreeRG) {
            checked = true;
            eyeOneRG.clearCheck();
            eyeTwoRG.clearCheck();
            // Anisometropia (status "7") is the only button in this group and uses the full sphere
            // list.
            ballList = otherBallList;
            if (checkedId == anisometropiaRB.getId()) {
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
            // The flag is cleared at the end of each branch, so the next choice made by the user
            // is handled again.
            checked = false;
        }
    }

    @Override
    protected void reConnect() {
        super.reConnect();
    }

    /**
     * Restyles one label: the first character becomes darker gray at 16dp, and the last four
     * characters become lighter gray at 12dp. The content must be at least four characters long,
     * or the span ranges fall outside the text and setSpan throws.
     */
    public SpannableStringBuilder getSpecialString(String content, int flag) {
        SpannableStringBuilder builder = new SpannableStringBuilder(content);
        ForegroundColorSpan headColorSpan = new ForegroundColorSpan(Color.parseColor("#FF666666"));
        // The two span flags control whether text typed at the edge of a range takes on its style;
        // here they only affect the static label.
        builder.setSpan(headColorSpan, 0, 1, Spannable.SPAN_EXCLUSIVE_INCLUSIVE);
        AbsoluteSizeSpan headSizeSpan=new AbsoluteSizeSpan(16, true);
        builder.setSpan(headSizeSpan, 0, 1, Spannable.SPAN_INCLUSIVE_EXCLUSIVE);
        ForegroundColorSpan tailColorSpan = new ForegroundColorSpan(Color.parseColor("#FF999999"));
        builder.setSpan(tailColorSpan, builder.length()-4, builder.length(), Spannable.SPAN_EXCLUSIVE_INCLUSIVE);
        AbsoluteSizeSpan tailSizeSpan=new AbsoluteSizeSpan(12, true);
        builder.setSpan(tailSizeSpan, builder.length()-4, builder.length(), Spannable.SPAN_INCLUSIVE_EXCLUSIVE);
        return builder;
    }

    @Override
    protected boolean enableToolbar() {
        return true;
    }

    @Override
    protected int getStatusBarColorRes() {
        return R.color.colorWhite;
    }
}
