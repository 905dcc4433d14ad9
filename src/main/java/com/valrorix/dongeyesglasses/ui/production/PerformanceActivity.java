/*
 * Runs a factory performance test on a connected Bluetooth LE glasses device. Test buttons go
 * through startTest and sendTestCMD, which issue BluetoothUtil requests. Replies arrive through
 * the received-data LiveData and are decoded by command type into raw readings and "P"/"F"/"N"
 * codes. The three radio groups hold the operator's own verdicts. The static selector fields tell
 * each reply which test variant it belongs to, so a button must be pressed before its reply can be
 * routed. The commit button uploads everything through the view model once no item is "N", shows a
 * QR code, and then issues the restore/restart request.
 */
package com.valrorix.dongeyesglasses.ui.production;

import android.graphics.Bitmap;
import android.os.Bundle;
import android.view.KeyEvent;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.lifecycle.ViewModelProvider;

import com.valrorix.dongeyesglasses.R;
import com.valrorix.dongeyesglasses.base.BaseActivity;
import com.valrorix.dongeyesglasses.model.entity.ble.V1BleDataBean;
import com.valrorix.dongeyesglasses.model.entity.devices.BLERSSIDevice;
import com.valrorix.dongeyesglasses.model.entity.request.DeviceTestRequestBody;
import com.valrorix.dongeyesglasses.utils.BluetoothUtil;
import com.valrorix.dongeyesglasses.utils.EncodingUtils;
import com.valrorix.dongeyesglasses.utils.KtExtensionsKt;
import com.valrorix.dongeyesglasses.viewmodel.ProduceTestViewModel;
import com.orhanobut.logger.Logger;

import io.reactivex.Observable;
import io.reactivex.android.schedulers.AndroidSchedulers;

import java.util.concurrent.TimeUnit;

/**
 * The overrides below give BaseActivity the toolbar flag, the layout and the status bar colour;
 * all views, listeners and observers are wired in init.
 */
public class PerformanceActivity extends BaseActivity {
    private RelativeLayout openTestRL = null;
    private LinearLayout tofTestLL, lightTestLL, speakTestLL, initializationTestLL, locationTestLL;
    private Button openTestStateBtn, closeTestStateBtn, fifteenTofTestBtn, fiftyTofTestBtn, blackBoxLightTestBtn,
            noOcclusionLightTestBtn, testSpeakBtn, rightLocationBtn, middleLocationBtn, commitPerformanceTestResultBtn
            , initializationBtn;
    private TextView testStateResultTV, fifteenTofTestResultTV, fiftyTofTestResultTV,
            blackBoxLightTestResultTV,
            noOcclusionLightTestResultTV, initializationTestResultTV;
    private RadioGroup speakTestResultRG, rightLocationTestResultRG, middleTestResultRG;
    private RadioButton speakPassRBtn, speakFailureRBtn, speakNoTestRBtn;
    private RadioButton rightLocationPassRBtn, rightLocationFailureRBtn, rightLocationNoTestRBtn;
    private RadioButton leftLocationPassRBtn, leftLocationFailureRBtn, leftLocationNoTestRBtn;
    private RadioButton middleLocationPassRBtn, middleLocationFailureRBtn, middleLocationNoTestRBtn;
    private ImageView enCodeIV = null;

    /**
     * Moves to 0 on a 0x27 reply and to 1 on a status-1 three-axis frame, and goes back to -1
     * after any status-2 frame. A failure is recorded only while the value is 0.
     */
    private int threeArixsState=-1;//三轴传感器初始化状态：-1 初始值，0 已收到初始化指令回复，1 已完成初始化
    /**
     * These are local selectors passed from startTest to sendTestCMD, and are never sent to the
     * device. Each one picks a single BluetoothUtil call, so the only rule is that the values stay
     * distinct.
     */
    private final int openTestStateCMD = 0;
    private final int tofTestCMD = 1;
    private final int lightTestCMD = 2;
    private final int speakTestCMD = 3;
    private final int fourHundredLocationTestCMD = 4;
    private final int colseTestStateCMD = 5;
    private final int sixHundredLocationTestCMD = 6;
    private final int initializationTestCMD = 7;

    /**
     * The fields are static, so their values outlive this activity instance and are shared by
     * every instance. Each is set just before a request and read when the reply arrives. The
     * starting values -1 and -2 match none of the constants below, so TOF or light replies that
     * arrive before any test button is pressed update nothing.
     */
    private static int tofTestState = -1;
    private static int lightTestState = -2;
    private static int locationTestState = -3;
    /**
     * 150 and 500 are also the argument given to getTofRawData, and 2 and 1 the argument given to
     * getLightSensingDistanceData. Changing one of these values changes the request sent as well
     * as the routing of its reply.
     */
    private static final int fifteenTofTestState = 150;
    private static final int fiftyTofTestState = 500;
    private static final int blackBoxLightTestState = 2;
    private static final int noOcclusionLightTestState = 1;
    private static final int rightLocationTestState = 6;
    private static final int middleLocationTestState = 7;
    private static final int initializationTestState = 8;

    /**
     * Holds the colon-free address of the device seen when the connection observer last fired, or
     * "" after a disconnect. sendTestCMD and reportTestResult act only if the currently connected
     * device still strips to this same value. It is also written into the QR payload and the
     * upload.
     */
    private String macAddress = "";
    private BLERSSIDevice blerssiDevice = null;


    /**
     * "P" means pass, "F" means fail and "N" means not yet measured or judged. Commit is refused
     * while any of these eight codes is still "N".
     */
    private String fifteenTofTestResult = "N", fiftyTofTestResult = "N", blackBoxLightTestResult = "N",
            noOcclusionLightTestResult = "N", speakTestResult = "N", rightLocationTestResult = "N";

    private String initializationTestResult = "N", middleLocationTestResult = "N";

    /**
     * Raw sensor readings stay at -1 until a matching reply arrives. reportTest converts them to
     * strings, so an item that was never measured is uploaded as "-1". That can happen when the
     * close-test-state button triggers an upload.
     */
    private int tof15Result = -1, tof50Result = -1, blackBoxRAWResult = -1, noOcclusionRAWResult = -1,
            blackBoxPSResult = -1, noOcclusionPSResult = -1, xArixsData = -1, yArixsData = -1, zArixsData = -1;
    /**
     * Set true only by a 0x21 reply. Set false by a 0x24 reply, by a disconnect, or by a failed
     * address check. It only gates the close-test-state button.
     */
    private boolean isOpen = false;
    private ProduceTestViewModel produceTestViewModel = null;

    @Override
    protected boolean enableToolbar() {
        return true;
    }

    @Override
    protected int getLayoutRes() {
        return R.layout.activity_test_performance;
    }


    @Override
    protected int getStatusBarColorRes() {
        return R.color.colorWhite;
    }


    @Override
    protected void init(Bundle savedInstanceState) {
        setToolbarTitle(getString(R.string.text_test_performance));
        produceTestViewModel = new ViewModelProvider(this).get(ProduceTestViewModel.class);

        // A null device means the link dropped. Clearing macAddress then makes every later address
        // comparison fail until a device is connected again.
        BluetoothUtil.INSTANCE.getConnectedDevice().observe(this, device -> {
            if (device != null) {
                macAddress = KtExtensionsKt.removeMacAddressColon(device.getBleAddress());
            } else {
                macAddress = "";
                isOpen = false;
                toastError("蓝牙连接已断开，请返回重连");
            }
        });
        // The QR image stays hidden until reportTestResult replaces the test sections with it.
        enCodeIV = findViewById(R.id.enCodeIV);
        openTestRL = findViewById(R.id.openTestRL);
        tofTestLL = findViewById(R.id.tofTestLL);
        lightTestLL = findViewById(R.id.lightTestLL);
        speakTestLL = findViewById(R.id.speakTestLL);
        locationTestLL = findViewById(R.id.locationTestLL);
        initializationTestLL = findViewById(R.id.initializationTestLL);
        enCodeIV.setVisibility(View.GONE);
        openTestStateBtn = findViewById(R.id.openTestStateBtn);
        closeTestStateBtn = findViewById(R.id.closeTestStateBtn);
        fifteenTofTestBtn = findViewById(R.id.fifteenTofTestBtn);
        fiftyTofTestBtn = findViewById(R.id.fiftyTofTestBtn);
        blackBoxLightTestBtn = findViewById(R.id.blackBoxLightTestBtn);
        noOcclusionLightTestBtn = findViewById(R.id.noOcclusionLightTestBtn);
        testSpeakBtn = findViewById(R.id.testSpeakBtn);
        initializationBtn = findViewById(R.id.initializationBtn);
        rightLocationBtn = findViewById(R.id.rightLocationBtn);
        middleLocationBtn = findViewById(R.id.middleLocationBtn);
        commitPerformanceTestResultBtn = findViewById(R.id.commitPerformanceTestResultBtn);
        testStateResultTV = findViewById(R.id.testStateResultTV);
        fifteenTofTestResultTV = findViewById(R.id.fifteenTofTestResultTV);
        fiftyTofTestResultTV = findViewById(R.id.fiftyTofTestResultTV);
        blackBoxLightTestResultTV = findViewById(R.id.blackBoxLightTestResultTV);
        noOcclusionLightTestResultTV = findViewById(R.id.noOcclusionLightTestResultTV);
        initializationTestResultTV = findViewById(R.id.initializationTestResultTV);

        speakTestResultRG = findViewById(R.id.speakTestResultRG);
        speakPassRBtn = findViewById(R.id.speakPassRBtn);
        speakFailureRBtn = findViewById(R.id.speakFailureRBtn);
        speakNoTestRBtn = findViewById(R.id.speakNoTestRBtn);
        // Sound playback and the two location moves cannot be measured by the app. The operator
        // watches the device and records pass, fail or not-tested here, and the listener turns the
        // choice into the matching code.
        speakTestResultRG.setOnCheckedChangeListener(new RadioGroup.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(RadioGroup group, int checkedId) {
                if (checkedId == R.id.speakPassRBtn) {
                    speakTestResult = "P";
                } else if (checkedId == R.id.speakFailureRBtn) {
                    speakTestResult = "F";
                } else if (checkedId == R.id.speakNoTestRBtn) {
                    speakTestResult = "N";
                }
            }
        });
        rightLocationTestResultRG = findViewById(R.id.rightLocationTestResultRG);
        rightLocationPassRBtn = findViewById(R.id.rightLocationPassRBtn);
        rightLocationFailureRBtn = findViewById(R.id.rightLocationFailureRBtn);
        rightLocationNoTestRBtn = findViewById(R.id.rightLocationNoTestRBtn);
        rightLocationTestResultRG.setOnCheckedChangeListener(new RadioGroup.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(RadioGroup group, int checkedId) {
                if (checkedId == R.id.rightLocationPassRBtn) {
                    rightLocationTestResult = "P";
                } else if (checkedId == R.id.rightLocationFailureRBtn) {
                    rightLocationTestResult = "F";
                } else if (checkedId == R.id.rightLocationNoTestRBtn) {
                    rightLocationTestResult = "N";
                }
            }
        });
        middleTestResultRG = findViewById(R.id.middleTestResultRG);
        middleLocationPassRBtn = findViewById(R.id.middleLocationPassRBtn);
        middleLocationFailureRBtn = findViewById(R.id.middleLocationFailureRBtn);
        middleLocationNoTestRBtn = findViewById(R.id.middleLocationNoTestRBtn);
        middleTestResultRG.setOnCheckedChangeListener(new RadioGroup.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(RadioGroup group, int checkedId) {
                if (checkedId == R.id.middleLocationPassRBtn) {
                    middleLocationTestResult = "P";
                } else if (checkedId == R.id.middleLocationFailureRBtn) {
                    middleLocationTestResult = "F";
                } else if (checkedId == R.id.middleLocationNoTestRBtn) {
                    middleLocationTestResult = "N";
                }
            }
        });
        // Every test button goes to the same startTest, which tells the tests apart by the
        // identity of the clicked view. Only the commit button takes a separate path.
        openTestStateBtn.setOnClickListener(view -> {
            startTest(view);
        });
        closeTestStateBtn.setOnClickListener(view -> {
            startTest(view);
        });
        fifteenTofTestBtn.setOnClickListener(view -> {
            startTest(view);
        });
        fiftyTofTestBtn.setOnClickListener(view -> {
            startTest(view);
        });
        blackBoxLightTestBtn.setOnClickListener(view -> {
            startTest(view);
        });
        noOcclusionLightTestBtn.setOnClickListener(view -> {
            startTest(view);
        });
        testSpeakBtn.setOnClickListener(view -> {
            startTest(view);
        });
        initializationBtn.setOnClickListener(view -> {
            startTest(view);
        });
        rightLocationBtn.setOnClickListener(view -> {
            startTest(view);
        });
        middleLocationBtn.setOnClickListener(view -> {
            startTest(view);
        });
        commitPerformanceTestResultBtn.setOnClickListener(view -> {
            reportTestResult();
        });

        // Checking "not tested" by default fires the listeners above, so all three manual items
        // begin as "N". The operator must choose pass or fail for each before commit is accepted.
        speakNoTestRBtn.setChecked(true);
        rightLocationNoTestRBtn.setChecked(true);
        middleLocationNoTestRBtn.setChecked(true);


        // Only V1BleDataBean frames with isSuccess() true are handled; anything else falls
        // through. The command type is masked with 0xFF so it is compared as an unsigned byte
        // value from 0 to 255.
        BluetoothUtil.INSTANCE.getReceivedDataLiveData().observe(this, bleDataBean -> {
            if (bleDataBean instanceof V1BleDataBean) {
                V1BleDataBean dataBean = (V1BleDataBean) bleDataBean;
                //关闭测试状态的指令
                if (dataBean.isSuccess() && (dataBean.getCommandType() & 0xFF) == 0x24) {
                    testStateResultTV.setText(getString(R.string.text_close_test_state));
                    testStateResultTV.setTextColor(getResources().getColor(R.color.colorTestFailureRed));
                    isOpen = false;
                    //进入测试状态的指令
                } else if (dataBean.isSuccess() && (dataBean.getCommandType() & 0xFF) == 0x21) {
                    isOpen = true;
                    testStateResultTV.setText(getString(R.string.text_test_state_on));
                    testStateResultTV.setTextColor(getResources().getColor(R.color.colorTestPassGreen));
                } else if (dataBean.isSuccess() && (dataBean.getCommandType() & 0xFF) == 0x27) {//三轴传感器初始化指令
                    threeArixsState = 0;
                    toastInfo("请在10秒内摇动唤醒机器");
                    initializationTestResultTV.setText(getString(R.string.text_no_test));
                    initializationTestResultTV.setTextColor(getResources().getColor(R.color.colorTextGray));
                } else if (dataBean.isSuccess() && (dataBean.getCommandType() & 0xFF) == 0x3A) {//获取三轴加速度数据
                    // The frame must carry at least seven data bytes. Bytes 0 to 5 hold x, y and z
                    // as unsigned little-endian 16-bit values, for example [0]=0x10 and [1]=0x02
                    // give 0x0210 = 528. The result ranges from 0 to 65535 with no sign extension.
                    xArixsData = ((dataBean.getDataField()[1] & 0xFF) << 8) + ((dataBean.getDataField()[0] & 0xFF));
                    yArixsData = ((dataBean.getDataField()[3] & 0xFF) << 8) + ((dataBean.getDataField()[2] & 0xFF));
                    zArixsData = ((dataBean.getDataField()[5] & 0xFF) << 8) + ((dataBean.getDataField()[4] & 0xFF));
                    // Status byte 6 decides the outcome. 0 only refreshes the stored axis values,
                    // 1 passes whatever the state, and 2 may fail. Any other value is ignored.
                    if ((dataBean.getDataField()[6] & 0xFF) != 0) {
                        if ((dataBean.getDataField()[6] & 0xFF) == 1) {//三轴传感器已完成初始化设备
                            threeArixsState = 1;
                            initializationTestResult = "P";
                            initializationTestResultTV.setText(getString(R.string.text_test_adopt));
                            initializationTestResultTV.setTextColor(getResources().getColor(R.color.colorTestPassGreen));
                        } else if ((dataBean.getDataField()[6] & 0xFF) == 2) {//已获取数据，但设备未初始化
                            // 仅在已收到初始化指令回复且尚未初始化完成时判定为失败
                            if (threeArixsState != 1 && threeArixsState != -1) {
                                initializationTestResult = "F";
                                initializationTestResultTV.setText(getString(R.string.text_test_no));
                                initializationTestResultTV.setTextColor(getResources().getColor(R.color.colorTestFailureRed));
                            }
                            threeArixsState = -1;//重新赋初值
                        }
                    }
                } else if (dataBean.isSuccess() && (dataBean.getCommandType() & 0xFF) == 0x32) {//获取TOF测试数据
                    // The distance is an unsigned little-endian 16-bit value. For example,
                    // [0]=0x96 and [1]=0x00 give 150, and [0]=0xF4 and [1]=0x01 give 500.
                    int tofResult = ((dataBean.getDataField()[1] & 0xFF) << 8) + ((dataBean.getDataField()[0] & 0xFF));
                    //tof
                    if (tofTestState == fifteenTofTestState) {
                        tof15Result = tofResult;
                        // The inclusive window runs from 100 to 200 around the 150 request. 150
                        // and 200 pass, while 99 and 201 fail.
                        if (tofResult >= 100 && tofResult <= 200) {
                            fifteenTofTestResultTV.setText("当前值：" + tofResult + getString(R.string.text_test_adopt));
                            fifteenTofTestResultTV.setTextColor(getResources().getColor(R.color.colorTestPassGreen));
                            fifteenTofTestResult = "P";
                        } else {
                            fifteenTofTestResultTV.setText("当前值：" + tofResult + getString(R.string.text_test_no));
                            fifteenTofTestResultTV.setTextColor(getResources().getColor(R.color.colorTestFailureRed));
                            fifteenTofTestResult = "F";
                        }
                    } else if (tofTestState == fiftyTofTestState) {
                        tof50Result = tofResult;
                        // The inclusive window is 500 ± 75, so 425 and 575 pass and 424 fails.
                        if (tofResult >= 425 && tofResult <= 575) {
                            fiftyTofTestResultTV.setText("当前值：" + tofResult + getString(R.string.text_test_adopt));
                            fiftyTofTestResultTV.setTextColor(getResources().getColor(R.color.colorTestPassGreen));
                            fiftyTofTestResult = "P";
                        } else {
                            fiftyTofTestResultTV.setText("当前值：" + tofResult + getString(R.string.text_test_no));
                            fiftyTofTestResultTV.setTextColor(getResources().getColor(R.color.colorTestFailureRed));
                            fiftyTofTestResult = "F";
                        }
                    }

                } else if (dataBean.isSuccess() && (dataBean.getCommandType()) == 0x31) {//获取红外数据
                    // Byte 0 is the PS value, from 0 to 255. Bytes 1 and 2 form the raw value, low
                    // byte first. For example, [0]=250, [1]=5 and [2]=0 give ps 250 and raw 5.
                    int rawValue = ((dataBean.getDataField()[2] & 0xFF) << 8) + ((dataBean.getDataField()[1] & 0xFF) & 0xFF);
                    int psValue = (dataBean.getDataField()[0] & 0xFF);
                    if (lightTestState == blackBoxLightTestState) {
                        blackBoxPSResult = psValue;
                        blackBoxRAWResult = rawValue;
                        // Inside the black box, raw must be at most 10 and ps at least 245. The
                        // example values raw 5 and ps 250 pass, while raw 11 fails whatever ps is.
                        if (rawValue <= 10 && psValue >= 245) {
                            blackBoxLightTestResultTV.setText("当前值：" + rawValue + "当前值：" + psValue + getString(R.string.text_test_adopt));
                            blackBoxLightTestResultTV.setTextColor(getResources().getColor(R.color.colorTestPassGreen));
                            blackBoxLightTestResult = "P";
                        } else {
                            blackBoxLightTestResultTV.setText("当前值：" + rawValue + "当前值：" + psValue + getString(R.string.text_test_no));
                            blackBoxLightTestResultTV.setTextColor(getResources().getColor(R.color.colorTestFailureRed));
                            blackBoxLightTestResult = "F";
                        }
                    } else if (lightTestState == noOcclusionLightTestState) {
                        noOcclusionPSResult = psValue;
                        noOcclusionRAWResult = rawValue;
                        // With no occlusion, the rule flips: raw must be at least 1024 and ps at
                        // most 10. For example, [1]=0x00, [2]=0x04 and [0]=3 give raw 1024 and ps
                        // 3, which passes.
                        if (rawValue >= 1024 && psValue <= 10) {
                            noOcclusionLightTestResultTV.setText("当前值：" + rawValue + "当前值：" + psValue + getString(R.string.text_test_adopt));
                            noOcclusionLightTestResultTV.setTextColor(getResources().getColor(R.color.colorTestPassGreen));
                            noOcclusionLightTestResult = "P";
                        } else {
                            noOcclusionLightTestResultTV.setText("当前值：" + rawValue + "当前值：" + psValue + getString(R.string.text_test_no));
                            noOcclusionLightTestResultTV.setTextColor(getResources().getColor(R.color.colorTestFailureRed));
                            noOcclusionLightTestResult = "F";
                        }
                    }
                } else if (dataBean.isSuccess() && (dataBean.getCommandType()) == 0x22) {//定位指令回复
                    toastSuccess("已发送定位指令");
                } else if (dataBean.isSuccess() && (dataBean.getCommandType()) == 0x26) {//声音播放指令回复
                    toastSuccess("已发送声音播放指令");
                }

            }
        });
    }

    /**
     * Accepts the results only when all eight items are decided, then uploads them and shows a QR
     * code in place of the test screen. It ends by asking the still-connected device to restore or
     * restart.
     */
    private void reportTestResult() {
        if (fifteenTofTestResult.equals("N") || fiftyTofTestResult.equals("N")
                || blackBoxLightTestResult.equals("N") || noOcclusionLightTestResult.equals("N")
                || speakTestResult.equals("N") || rightLocationTestResult.equals("N")
                || middleLocationTestResult.equals("N") || initializationTestResult.equals("N")) {
            toastError("请完成所有测试项后再获取报告");
        } else {
            // setFactoryTestStatus(device, 1, 0) is sent only when every item is "P". A single "F"
            // skips it, but the upload and the QR code still happen.
            if (fifteenTofTestResult.equals("P") && fiftyTofTestResult.equals("P")
                    && blackBoxLightTestResult.equals("P") && noOcclusionLightTestResult.equals("P")
                    && speakTestResult.equals("P") && rightLocationTestResult.equals("P")
                    && middleLocationTestResult.equals("P") && initializationTestResult.equals("P")) {
                BluetoothUtil.INSTANCE.setFactoryTestStatus(BluetoothUtil.INSTANCE.getConnectedDevice().getValue(), 1, 0);
            }
            // Uploads before the screen changes, so the saved record holds the same codes as the
            // QR payload.
            reportTest();
            // The payload is "PerformanceTest:" followed by eight code letters, "&" and the
            // colon-free address. The letter order is 15 cm TOF, 50 cm TOF, black box, no
            // occlusion, sound, initialisation, right location, middle location. For example, only
            // a failed right location gives "PPPPPPFP", and only a failed middle location gives
            // "PPPPPPPF". The image is 600 by 600.
            Bitmap enCodeBitmap = EncodingUtils.createQRCode("PerformanceTest:" + fifteenTofTestResult
                            + fiftyTofTestResult
                            + blackBoxLightTestResult
                            + noOcclusionLightTestResult
                            + speakTestResult
                            + initializationTestResult
                            + rightLocationTestResult
                            + middleLocationTestResult
                            + "&" + macAddress,
                    600, 600,
                    null);
            // Every test section and the commit button are hidden, and nothing in this activity
            // shows them again. A new test needs the activity to be reopened.
            openTestRL.setVisibility(View.GONE);
            tofTestLL.setVisibility(View.GONE);
            lightTestLL.setVisibility(View.GONE);
            speakTestLL.setVisibility(View.GONE);
            initializationTestLL.setVisibility(View.GONE);
            locationTestLL.setVisibility(View.GONE);
            commitPerformanceTestResultBtn.setVisibility(View.GONE);
            enCodeIV.setVisibility(View.VISIBLE);
            enCodeIV.setImageBitmap(enCodeBitmap);
            // This is the same restoreFactorySettingsOrRestart(..., 1) request used by the
            // close-test-state path. Its 0x24 reply flips isOpen off. If the device changed or
            // disconnected, only an error is shown, and the QR code stays on screen.
            if (BluetoothUtil.INSTANCE.getConnectedDevice().getValue() != null) {
                blerssiDevice = BluetoothUtil.INSTANCE.getConnectedDevice().getValue();
                if (KtExtensionsKt.removeMacAddressColon(blerssiDevice.getBleAddress()).equals(macAddress)) {
                    BluetoothUtil.INSTANCE.restoreFactorySettingsOrRestart(BluetoothUtil.INSTANCE.getConnectedDevice().getValue(), 1);
                } else {
                    toastError(getString(R.string.text_test_error_disconnect));
                    isOpen = false;
                }
            } else {
                toastError(getString(R.string.text_test_error_disconnect));
                isOpen = false;
            }
        }
    }

    /**
     * For each measured item, the selector is set before the request so the reply finds the right
     * label. The label is reset to grey "not tested", but the stored code keeps its old value
     * until a new reply overwrites it.
     */
    private void startTest(View view) {

        if (view == fifteenTofTestBtn) {
            tofTestState = fifteenTofTestState;
            fifteenTofTestResultTV.setText(R.string.text_no_test);
            fifteenTofTestResultTV.setTextColor(getResources().getColor(R.color.colorTextGray));
            sendTestCMD(tofTestCMD);
        } else if (view == fiftyTofTestBtn) {
            tofTestState = fiftyTofTestState;
            fiftyTofTestResultTV.setText(R.string.text_no_test);
            fiftyTofTestResultTV.setTextColor(getResources().getColor(R.color.colorTextGray));
            sendTestCMD(tofTestCMD);
        } else if (view == blackBoxLightTestBtn) {
            lightTestState = blackBoxLightTestState;
            blackBoxLightTestResultTV.setText(R.string.text_no_test);
            blackBoxLightTestResultTV.setTextColor(getResources().getColor(R.color.colorTextGray));
            sendTestCMD(lightTestCMD);
        } else if (view == noOcclusionLightTestBtn) {
            lightTestState = noOcclusionLightTestState;
            noOcclusionLightTestResultTV.setText(R.string.text_no_test);
            noOcclusionLightTestResultTV.setTextColor(getResources().getColor(R.color.colorTextGray));
            sendTestCMD(lightTestCMD);
        } else if (view == testSpeakBtn) {
            // Sound has no selector because its reply only toasts. The verdict comes from
            // speakTestResultRG.
            sendTestCMD(speakTestCMD);
        } else if (view == rightLocationBtn) {
            locationTestState = rightLocationTestState;
            sendTestCMD(fourHundredLocationTestCMD);
        } else if (view == closeTestStateBtn) {
            // When the test state is open, the close request is sent and the current results are
            // uploaded immediately, without waiting for the 0x24 reply. Any readings still at -1
            // are uploaded as "-1".
            if (isOpen) {
                sendTestCMD(colseTestStateCMD);
                reportTest();
            } else {
                toastError("当前未进入测试状态");
            }

        } else if (view == middleLocationBtn) {
            locationTestState = middleLocationTestState;
            sendTestCMD(sixHundredLocationTestCMD);
        } else if (view == openTestStateBtn) {
            sendTestCMD(openTestStateCMD);
        } else if (view == initializationBtn) {
            initializationTestResultTV.setText(R.string.text_no_test);
            initializationTestResultTV.setTextColor(getResources().getColor(R.color.colorTextGray));
            sendTestCMD(initializationTestCMD);
        }
    }

    /**
     * Sends nothing unless a device is connected and its colon-free address equals macAddress. On
     * either failure it shows the disconnect error and clears isOpen, so closing the test state
     * needs a fresh 0x21 reply.
     */
    private void sendTestCMD(int cmd) {
        if (BluetoothUtil.INSTANCE.getConnectedDevice().getValue() != null) {
            blerssiDevice = BluetoothUtil.INSTANCE.getConnectedDevice().getValue();
            if (KtExtensionsKt.removeMacAddressColon(blerssiDevice.getBleAddress()).equals(macAddress)) {
                if (cmd == tofTestCMD) {
                    // The selector value (150/500 or 2/1) goes to the device as the request
                    // parameter, and it is read again later to route the reply.
                    BluetoothUtil.INSTANCE.getTofRawData(BluetoothUtil.INSTANCE.getConnectedDevice().getValue(), tofTestState);
                } else if (cmd == lightTestCMD) {
                    BluetoothUtil.INSTANCE.getLightSensingDistanceData(BluetoothUtil.INSTANCE.getConnectedDevice().getValue(), lightTestState);
                } else if (cmd == speakTestCMD) {
                    BluetoothUtil.INSTANCE.setMusicSettings(BluetoothUtil.INSTANCE.getConnectedDevice().getValue(), 0x08, 3);
                } else if (cmd == fourHundredLocationTestCMD) {
                    // Both location items call setSpecifyLocation with fixed arguments. They
                    // differ only in the second value, and their shared reply is 0x22.
                    BluetoothUtil.INSTANCE.setSpecifyLocation(BluetoothUtil.INSTANCE.getConnectedDevice().getValue(), 0, 360);
                } else if (cmd == sixHundredLocationTestCMD) {
                    BluetoothUtil.INSTANCE.setSpecifyLocation(BluetoothUtil.INSTANCE.getConnectedDevice().getValue(), 0, -600);
                } else if (cmd == openTestStateCMD) {
                    BluetoothUtil.INSTANCE.enterTestModel(BluetoothUtil.INSTANCE.getConnectedDevice().getValue(), 0x01);
                } else if (cmd == colseTestStateCMD) {
                    BluetoothUtil.INSTANCE.restoreFactorySettingsOrRestart(BluetoothUtil.INSTANCE.getConnectedDevice().getValue(), 0x01);
                } else if (cmd == initializationTestCMD) {
                    // intervalRange(0, 2, 0, 250 ms) emits 0 at once and 1 after 250 ms. This
                    // makes setReportable go out before setThreeArixsSetting instead of both
                    // requests at once. Emissions are observed on the main thread, and
                    // bindToLifecycle ties the stream to the activity. Errors are only logged, so
                    // a failed step shows nothing to the operator.
                    Observable.intervalRange(0L, 2L, 0L, 250L, TimeUnit.MILLISECONDS)
                            .observeOn(AndroidSchedulers.mainThread())
                            .compose(bindToLifecycle())
                            .subscribe(aLong -> {
                                if (aLong == 0L) {//配置传感器上报间隔
                                    BluetoothUtil.INSTANCE.setReportable(BluetoothUtil.INSTANCE.getConnectedDevice().getValue(), 0x01);
                                } else if (aLong == 1L) {//配置传感器初始化
                                    BluetoothUtil.INSTANCE.setThreeArixsSetting(BluetoothUtil.INSTANCE.getConnectedDevice().getValue(), 10);
                                }
                            }, error -> {
                                Logger.d(error);
                            });
                }
            } else {
                toastError(getString(R.string.text_test_error_disconnect));
                isOpen = false;
            }

        } else {
            toastError(getString(R.string.text_test_error_disconnect));
            isOpen = false;
        }
    }

    /**
     * Packs the current state into one request body. Readings are converted with String.valueOf,
     * so unmeasured values read "-1". The three manual codes and the initialisation code go in as
     * the raw "P"/"F"/"N" strings. Saving is left to ProduceTestViewModel.
     */
    private void reportTest() {
        DeviceTestRequestBody body = new DeviceTestRequestBody();
        body.setTestType("performance");
        body.setMacAddress(macAddress);
        body.setFifteenTofDistance(String.valueOf(tof15Result));
        body.setFiftyTofDistance(String.valueOf(tof50Result));
        body.setInBlackBoxLightSenseStrength(String.valueOf(blackBoxRAWResult));
        body.setInBlackBoxLightSenseDistance(String.valueOf(blackBoxPSResult));
        body.setNoShelterLightSenseStrength(String.valueOf(noOcclusionRAWResult));
        body.setNoShelterLightSenseDistance(String.valueOf(noOcclusionPSResult));
        body.setFifteenTofDistanceTestResult(String.valueOf(fifteenTofTestResult));
        body.setFiftyTofDistanceTestResult(String.valueOf(fiftyTofTestResult));
        body.setInBlackBoxLightSenseTestResult(String.valueOf(blackBoxLightTestResult));
        body.setNoShelterLightSenseTestResult(String.valueOf(noOcclusionLightTestResult));
        body.setPlaySound(speakTestResult);
        body.setxArixsData(String.valueOf(xArixsData));
        body.setyArixsData(String.valueOf(yArixsData));
        body.setzArixsData(String.valueOf(zArixsData));
        body.setThreeArixsResult(initializationTestResult);
        body.setLocationPositiveFourHundred(rightLocationTestResult);
        body.setLocationPositiveSixHundred(middleLocationTestResult);
        produceTestViewModel.saveCurrentDeviceTestResult(body);
    }

    @Override
    public void onBackPressed() {
        super.onBackPressed();
        finish();
    }

    /**
     * The back key is consumed here: the activity finishes and true is returned, so the key event
     * stops at this handler.
     */
    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        if (keyCode == KeyEvent.KEYCODE_BACK) {
            finish();
            return true;
        }
        return super.onKeyDown(keyCode, event);

    }

}
