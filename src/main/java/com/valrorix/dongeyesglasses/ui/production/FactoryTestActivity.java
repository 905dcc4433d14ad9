/*
 * Runs a factory test of the connected glasses over Bluetooth LE and turns the results into an
 * uploaded report and a QR code. Each button goes through startTest, which records which sub-test
 * is running and calls sendTestCMD. sendTestCMD sends a BluetoothUtil command only when the
 * connected device still matches macAddress. Device replies arrive on the received-data LiveData
 * observer, which picks a branch by command type and stores pass/fail letters and raw readings in
 * fields. reportTestResult later reads those fields through reportTest for the upload and also
 * builds the QR code from them.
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
 * @desc:      产测界面
 */
public class FactoryTestActivity extends BaseActivity {

    private RelativeLayout openTestRL=null;
    private LinearLayout tofTestLL, lightTestLL, speakTestLL, locationTestLL, initializationTestLL=null;
    private Button initializationBtn=null;
    private TextView initializationTestResultTV =null;
    private RadioGroup rightLocationTestResultRG=null;
    private RadioButton rightLocationNoTestRBtn=null;
    private ImageView enCodeIV=null;
    /**
     * Three-axis test phase: -1 idle, 0 after the device acknowledges the setting (reply 0x27), 1
     * once a pass is reported. A failure code from the device only counts while this is 0.
     */
    private int threeArixsState=-1;

    /**
     * Local selectors that startTest hands to sendTestCMD to choose a BluetoothUtil call; these
     * ints are not themselves sent to the device.
     */
    private final int openTestStateCMD = 0, tofTestCMD = 1, lightTestCMD = 2, speakTestCMD = 3, threeHundredLocationTestCMD = 4, colseTestStateCMD=5, sixHundredLocationTestCMD=6, initializationTestCMD=7;
    /**
     * Static, so these survive across instances of the activity. The starting values -1 and -2
     * match none of the selection constants, so sensor replies are ignored until a matching button
     * has been pressed.
     */
    private static int tofTestState = -1, lightTestState = -2, locationTestState = -3;
    /**
     * 150 and 500 are sent to the device as the TOF request parameter and are also used to route
     * the reply. 2 and 1 do the same for the light-sensor request.
     */
    private static final int fifteenTofTestState = 150, fiftyTofTestState = 500, blackBoxLightTestState = 2, noOcclusionLightTestState = 1, rightLocationTestState =6, middleLocationTestState = 7,initializationTestState=8;
    /**
     * Colon-free address of the device seen by the connection observer, or empty after a
     * disconnect. sendTestCMD compares the live device against it before each send.
     */
    private String macAddress = "";

    private Button openTestStateBtn, closeTestStateBtn, fifteenTofTestBtn, fiftyTofTestBtn, blackBoxLightTestBtn, noOcclusionLightTestBtn, testSpeakBtn, rightLocationBtn,  middleLocationBtn, commitPerformanceTestResultBtn;
    private RadioGroup speakTestResultRG;
    private RadioButton speakPassRBtn, speakFailureRBtn, speakNoTestRBtn, rightLocationPassRBtn,  rightLocationFailureRBtn, leftLocationPassRBtn, leftLocationFailureRBtn, leftLocationNoTestRBtn;
    private TextView testStateResultTV , fifteenTofTestResultTV, fiftyTofTestResultTV, blackBoxLightTestResultTV, noOcclusionLightTestResultTV;
    private BLERSSIDevice blerssiDevice = null;

    /**
     * Verdict per test item: "P" pass, "F" fail, "N" not tested. The report is blocked while any
     * of these, or initializationTestResult, is still "N".
     */
    private String fifteenTofTestResult = "N", fiftyTofTestResult = "N", blackBoxLightTestResult = "N", noOcclusionLightTestResult = "N", speakTestResult = "N", rightLocationTestResult = "N";
    private String initializationTestResult="N";
    /**
     * Raw sensor readings for the upload; each stays -1 until a matching reply arrives.
     */
    private int tof15Result = -1, tof50Result = -1, blackBoxRAWResult = -1, noOcclusionRAWResult = -1, blackBoxPSResult = -1, noOcclusionPSResult = -1;
    /**
     * Each value is a 16-bit little-endian unsigned number, 0..65535, taken from the 0x3a reply.
     */
    private int xArixsData = -1, yArixsData = -1, zArixsData = -1;

    /**
     * Set true by the 0x21 acknowledgement and false by the 0x24 acknowledgement, a disconnect or
     * a failed address check. It gates the close-test button.
     */
    private boolean isOpen = false;

    private ProduceTestViewModel produceTestViewModel = null;


    @Override
    protected int getLayoutRes() {
        return R.layout.activity_test_factory;
    }

    @Override
    protected int getStatusBarColorRes() {
        return R.color.colorWhite;
    }

    @Override
    protected boolean enableToolbar() {
        return true;
    }

    @Override
    protected void init(Bundle savedInstanceState) {
        setToolbarTitle(getString(R.string.text_test_delivery));

        // The provider is scoped to this activity, so the same ProduceTestViewModel is returned
        // across configuration changes.
        produceTestViewModel = new ViewModelProvider(this).get(ProduceTestViewModel.class);

        // Keeps macAddress in step with the connection. A null device clears the address, so every
        // later sendTestCMD call fails its address check until the device reconnects.
        BluetoothUtil.INSTANCE.getConnectedDevice().observe(this, device -> {
            if (null != device) {
                macAddress = KtExtensionsKt.removeMacAddressColon(device.getBleAddress());
            } else {
                macAddress = "";
                isOpen = false;
                toastError("蓝牙连接已断开，请返回重连");
            }
        });

        enCodeIV=findViewById(R.id.enCodeIV);


        openTestRL=findViewById(R.id.openTestRL);
        tofTestLL = (LinearLayout) findViewById(R.id.tofTestLL);
        lightTestLL = (LinearLayout) findViewById(R.id.lightTestLL);
        speakTestLL = (LinearLayout) findViewById(R.id.speakTestLL);
        locationTestLL = (LinearLayout) findViewById(R.id.locationTestLL);
        initializationTestLL = (LinearLayout) findViewById(R.id.initializationTestLL);


        // The QR code image stays hidden until a complete report is produced.
        enCodeIV.setVisibility(View.GONE);


        openTestStateBtn = (Button) findViewById(R.id.openTestStateBtn);
        closeTestStateBtn = (Button) findViewById(R.id.closeTestStateBtn);
        fifteenTofTestBtn = (Button) findViewById(R.id.fifteenTofTestBtn);
        fiftyTofTestBtn = (Button) findViewById(R.id.fiftyTofTestBtn);
        blackBoxLightTestBtn = (Button) findViewById(R.id.blackBoxLightTestBtn);
        noOcclusionLightTestBtn = (Button) findViewById(R.id.noOcclusionLightTestBtn);
        testSpeakBtn = (Button) findViewById(R.id.testSpeakBtn);
        initializationBtn = (Button) findViewById(R.id.initializationBtn);
        rightLocationBtn = (Button) findViewById(R.id.rightLocationBtn);
        commitPerformanceTestResultBtn = (Button) findViewById(R.id.commitPerformanceTestResultBtn);

        testStateResultTV = (TextView) findViewById(R.id.testStateResultTV);
        fifteenTofTestResultTV = (TextView) findViewById(R.id.fifteenTofTestResultTV);
        fiftyTofTestResultTV = (TextView) findViewById(R.id.fiftyTofTestResultTV);
        blackBoxLightTestResultTV = (TextView) findViewById(R.id.blackBoxLightTestResultTV);
        noOcclusionLightTestResultTV = (TextView) findViewById(R.id.noOcclusionLightTestResultTV);
        initializationTestResultTV = (TextView) findViewById(R.id.initializationTestResultTV);

        speakTestResultRG = (RadioGroup) findViewById(R.id.speakTestResultRG);
        speakPassRBtn = (RadioButton) findViewById(R.id.speakPassRBtn);
        speakFailureRBtn = (RadioButton) findViewById(R.id.speakFailureRBtn);
        speakNoTestRBtn = (RadioButton) findViewById(R.id.speakNoTestRBtn);
        // Turns the operator's manual judgement of sound playback into the same P/F/N letters that
        // the sensor tests produce.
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
        rightLocationTestResultRG=(RadioGroup)findViewById(R.id.rightLocationTestResultRG);
        rightLocationPassRBtn=(RadioButton) findViewById(R.id.rightLocationPassRBtn);
        rightLocationFailureRBtn=(RadioButton) findViewById(R.id.rightLocationFailureRBtn);
        rightLocationNoTestRBtn=(RadioButton) findViewById(R.id.rightLocationNoTestRBtn);
        // Manual verdict for the move-to-location test; the device only acknowledges that it
        // received the command, so a person has to judge the result.
        rightLocationTestResultRG.setOnCheckedChangeListener(new RadioGroup.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(RadioGroup group, int checkedId) {
                if (checkedId == R.id.rightLocationPassRBtn) {
                    rightLocationTestResult = "P";
                } else if (checkedId == R.id.rightLocationFailureRBtn) {
                    rightLocationTestResult = "F";
                } else if(checkedId == R.id.rightLocationNoTestRBtn){
                    rightLocationTestResult = "N";
                }
            }
        });

        // Every test button shares startTest, which tells them apart by comparing view identity.
        openTestStateBtn.setOnClickListener(view -> startTest(view));
        closeTestStateBtn.setOnClickListener(view -> startTest(view));
        fifteenTofTestBtn.setOnClickListener(view -> startTest(view));
        fiftyTofTestBtn.setOnClickListener(view -> startTest(view));
        blackBoxLightTestBtn.setOnClickListener(view -> startTest(view));
        noOcclusionLightTestBtn.setOnClickListener(view -> startTest(view));
        initializationBtn.setOnClickListener(view -> startTest(view));
        testSpeakBtn.setOnClickListener(view -> startTest(view));
        rightLocationBtn.setOnClickListener(view -> startTest(view));
        commitPerformanceTestResultBtn.setOnClickListener(view -> reportTestResult());

        // Preselecting "not tested" fires the listeners and sets "N", so the operator has to
        // choose pass or fail explicitly before a report is allowed.
        speakNoTestRBtn.setChecked(true);
        rightLocationNoTestRBtn.setChecked(true);

        // Central reply handler. Only V1BleDataBean replies that report success are acted on, and
        // the command-type byte selects which test's state is updated.
        BluetoothUtil.INSTANCE.getReceivedDataLiveData().observe(this, data -> {
            if(data instanceof V1BleDataBean){
                V1BleDataBean bleDataBean = (V1BleDataBean) data;
                // Masking with 0xff compares only the low eight bits of the command type. Reply
                // 0x24 confirms that test mode was closed.
                if (bleDataBean.isSuccess() && ((bleDataBean.getCommandType() & 0xff) == (0x24 & 0xff))) {
                    testStateResultTV.setText(getString(R.string.text_close_test_state));
                    testStateResultTV.setTextColor(getResources().getColor(R.color.colorTestFailureRed));
                    isOpen = false;
                }else if (bleDataBean.isSuccess() && ((bleDataBean.getCommandType() & 0xff) == (0x21 & 0xff))) {
                    isOpen = true;
                    testStateResultTV.setText(getString(R.string.text_test_state_on));
                    testStateResultTV.setTextColor(getResources().getColor(R.color.colorTestPassGreen));
                }else if (bleDataBean.isSuccess() && ((bleDataBean.getCommandType() & 0xff) == (0x27 & 0xff))) {
                    threeArixsState=0;
                    toastInfo("请在10秒内摇动唤醒机器");
                    initializationTestResultTV.setText(getString(R.string.text_no_test));
                    initializationTestResultTV.setTextColor(getResources().getColor(R.color.colorTextGray));

                }else if (bleDataBean.isSuccess() && ((bleDataBean.getCommandType() & 0xff) == (0x3a & 0xff))) {
                    // Little-endian decode: bytes [0]=0x34 and [1]=0x12 give 0x12*256+0x34 = 4660.
                    // Bytes 2-3 hold Y and bytes 4-5 hold Z the same way.
                    xArixsData=((bleDataBean.getDataField()[1]&0xff)*256)+ (bleDataBean.getDataField()[0]&0xff) ;
                    yArixsData=((bleDataBean.getDataField()[3]&0xff)*256)+ (bleDataBean.getDataField()[2]&0xff);
                    zArixsData=((bleDataBean.getDataField()[5]&0xff)*256)+ (bleDataBean.getDataField()[4]&0xff);

                    // Byte 6 is a status: 0 is ignored, 1 is a pass, and 2 is a failure only when
                    // the phase is 0, meaning armed with no pass yet. After a 2 the phase returns
                    // to -1, so repeated failure codes are dropped.
                    if ((bleDataBean.getDataField()[6]&0xff)!=0) {
                        if ((bleDataBean.getDataField()[6]&0xff)==1) {
                            threeArixsState=1;
                            initializationTestResult="P";
                            initializationTestResultTV.setText(getString(R.string.text_test_adopt));
                            initializationTestResultTV.setTextColor(getResources().getColor(R.color.colorTestPassGreen));
                        } else if ((bleDataBean.getDataField()[6]&0xff)==2) {
                            if (threeArixsState!=1&&threeArixsState!=-1) {
                                initializationTestResult="F";
                                initializationTestResultTV.setText(getString(R.string.text_test_no));
                                initializationTestResultTV.setTextColor(getResources().getColor(R.color.colorTestFailureRed));
                            }
                            threeArixsState=-1;
                        }
                    }
                }else if (bleDataBean.isSuccess() && ((bleDataBean.getCommandType() & 0xff) == (0x32 & 0xff))) {
                    // The TOF distance is little-endian. Bytes [0]=0x96 and [1]=0x00 give 150,
                    // which passes the 100..200 window of the 150 test.
                    int high8Bit = bleDataBean.getDataField()[1] & 0xFF;
                    int low8Bit = bleDataBean.getDataField()[0] & 0xFF;
                    int tofResult = low8Bit + (high8Bit << 8);
                    // tofTestState, set by the last TOF button pressed, decides which of the two
                    // results this reading fills. Both buttons send the same command, so the reply
                    // itself does not say which test it belongs to.
                    if (tofTestState == fifteenTofTestState) {
                        tof15Result = tofResult;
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
                        // The window for the 500 test is 425..575, that is 500 plus or minus 75. A
                        // reading of 424 fails and 425 passes.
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
                } else if (bleDataBean.isSuccess() && (bleDataBean.getCommandType() == 0x31)) {
                    int rawValue0 = bleDataBean.getDataField()[1] & 0xFF & 0xFF;
                    int rawValue1 = (bleDataBean.getDataField()[2] & 0xFF) << 8;
                    int rawValue = rawValue0 + rawValue1;
                    int psValue = bleDataBean.getDataField()[0] & 0xFF;
                    if (lightTestState == blackBoxLightTestState) {
                        blackBoxPSResult = psValue;
                        blackBoxRAWResult = rawValue;
                        // The black-box check needs a dark, covered reading. Bytes [0]=250, [1]=5,
                        // [2]=0 give raw 5 and PS 250, which passes; raw 11 fails whatever the PS
                        // value.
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
                        // The uncovered check is the reverse of the black-box check. Bytes
                        // [1]=0x00 and [2]=0x04 give raw 1024, which passes if PS is at most 10.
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

                } else if (bleDataBean.isSuccess() && bleDataBean.getCommandType() == 0x22) {
                    toastSuccess("已发送定位指令");
                } else if (bleDataBean.isSuccess() && bleDataBean.getCommandType() == 0x26) {
                    toastSuccess("已发送声音播放指令");
                }
            }



        });
    }

    /**
     * 生成报告
     */
    private void reportTestResult() {
        // All seven items must hold P or F, so a failed test does not block the report and only an
        // untested one does.
        if (!fifteenTofTestResult.equals("N") && !fiftyTofTestResult.equals("N") && !blackBoxLightTestResult.equals("N") && !noOcclusionLightTestResult.equals("N") && !speakTestResult.equals("N") && !rightLocationTestResult.equals("N") && !initializationTestResult.equals("N")) {
            // The upload happens before the QR code is shown and whatever the outcome of the
            // device check further down.
            reportTest();
            // The payload is "FactoryTest:", then seven letters in this order: 15 TOF, 50 TOF,
            // black box, uncovered, sound, three-axis, location. Then "&" and the colon-free MAC
            // follow, giving for example "FactoryTest:PPFPPPP&" plus the address. The image is
            // 600x600 pixels.
            Bitmap bitmap = EncodingUtils.createQRCode("FactoryTest:" + fifteenTofTestResult + fiftyTofTestResult + blackBoxLightTestResult + noOcclusionLightTestResult + speakTestResult + initializationTestResult + rightLocationTestResult + "&" + macAddress,
                    600, 600, null);

            // Hides every test section and the submit button so that only the QR code is left on
            // screen.
            openTestRL.setVisibility(View.GONE);
            tofTestLL.setVisibility(View.GONE);
            lightTestLL.setVisibility(View.GONE);
            speakTestLL.setVisibility(View.GONE);
            initializationTestLL.setVisibility(View.GONE);
            locationTestLL.setVisibility(View.GONE);

            commitPerformanceTestResultBtn.setVisibility(View.GONE);
            enCodeIV.setVisibility(View.VISIBLE);
            enCodeIV.setImageBitmap(bitmap);

            // After the report, sends the same restore-or-restart command as closing test mode,
            // but only if the connected device still matches the tested address.
            if (null != BluetoothUtil.INSTANCE.getConnectedDevice().getValue()) {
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
        } else {
            toastError("请完成所有测试项后再获取报告");
        }
    }

    /**
     * Each sensor test stores its state before sending, because sendTestCMD passes that state to
     * the device and the reply handler reads it to route the result. Result text is reset to "not
     * tested", but the stored letter keeps its old value until a reply replaces it.
     */
    private void startTest(View v) {
        if (v == fifteenTofTestBtn) {
            tofTestState = fifteenTofTestState;
            fifteenTofTestResultTV.setText(R.string.text_no_test);
            fifteenTofTestResultTV.setTextColor(getResources().getColor(R.color.colorTextGray));
            sendTestCMD(tofTestCMD);
        } else if (v == fiftyTofTestBtn) {
            tofTestState = fiftyTofTestState;
            fiftyTofTestResultTV.setText(R.string.text_no_test);
            fiftyTofTestResultTV.setTextColor(getResources().getColor(R.color.colorTextGray));
            sendTestCMD(tofTestCMD);
        } else if (v == blackBoxLightTestBtn) {
            lightTestState = blackBoxLightTestState;
            blackBoxLightTestResultTV.setText(R.string.text_no_test);
            blackBoxLightTestResultTV.setTextColor(getResources().getColor(R.color.colorTextGray));
            sendTestCMD(lightTestCMD);
        } else if (v == noOcclusionLightTestBtn) {
            lightTestState = noOcclusionLightTestState;
            noOcclusionLightTestResultTV.setText(R.string.text_no_test);
            noOcclusionLightTestResultTV.setTextColor(getResources().getColor(R.color.colorTextGray));
            sendTestCMD(lightTestCMD);
        } else if (v == testSpeakBtn) {
            sendTestCMD(speakTestCMD);
        } else if (v == rightLocationBtn) {
            // Stores the location test state; the P/F result for this test comes only from the
            // operator's radio choice.
            locationTestState = rightLocationTestState;
            sendTestCMD(threeHundredLocationTestCMD);
        } else if (v == openTestStateBtn) {
            sendTestCMD(openTestStateCMD);
        } else if (v == closeTestStateBtn) {
            // Closing is only allowed after the device has confirmed test mode. It also uploads
            // whatever results exist at that moment, including any that are still "N" or -1.
            if (isOpen) {
                sendTestCMD(colseTestStateCMD);
                reportTest();
            } else {
                toastError("当前未进入测试状态");
            }
        } else if(v == initializationBtn){
            // Clears the shown three-axis result. The device is expected to answer with 0x27 and
            // later 0x3a.
            initializationTestResultTV.setText(R.string.text_no_test);
            initializationTestResultTV.setTextColor(getResources().getColor(R.color.colorTextGray));
            sendTestCMD(initializationTestCMD);
        }
    }

    /**
     * Shared guard for every command: a device must be connected and its colon-free address must
     * equal macAddress. Otherwise the operator sees a disconnect error and isOpen is cleared.
     */
    private void sendTestCMD(int type) {
        if (null != BluetoothUtil.INSTANCE.getConnectedDevice().getValue()) {
            blerssiDevice = BluetoothUtil.INSTANCE.getConnectedDevice().getValue();
            if (KtExtensionsKt.removeMacAddressColon(blerssiDevice.getBleAddress()).equals(macAddress)) {
                if (type == tofTestCMD) {
                    // Passes tofTestState, either 150 or 500, as the request parameter, so the
                    // device is told which distance is being measured.
                    BluetoothUtil.INSTANCE.getTofRawData(BluetoothUtil.INSTANCE.getConnectedDevice().getValue(), tofTestState);
                } else if (type == lightTestCMD) {
                    BluetoothUtil.INSTANCE.getLightSensingDistanceData(BluetoothUtil.INSTANCE.getConnectedDevice().getValue(), lightTestState);
                } else if (type == speakTestCMD) {
                    BluetoothUtil.INSTANCE.setMusicSettings(BluetoothUtil.INSTANCE.getConnectedDevice().getValue(), 0x08, 0x03);
                } else if (type == threeHundredLocationTestCMD) {
                    // Moves to 0, -300, matching the field named LocationNegativeThreeHundred in
                    // the report.
                    BluetoothUtil.INSTANCE.setSpecifyLocation(BluetoothUtil.INSTANCE.getConnectedDevice().getValue(), 0, -300);
                } else if (type == openTestStateCMD) {
                    BluetoothUtil.INSTANCE.enterTestModel(BluetoothUtil.INSTANCE.getConnectedDevice().getValue(), 0x01);
                }  else if (type == colseTestStateCMD) {
                    BluetoothUtil.INSTANCE.restoreFactorySettingsOrRestart(BluetoothUtil.INSTANCE.getConnectedDevice().getValue(), 1);
                }else if (type == initializationTestCMD) {
                    // intervalRange(0, 2, 0, 250 ms) emits 0 at once and 1 about 250 ms later.
                    // This sends two commands in order, with a gap, on the main thread.
                    // bindToLifecycle ties the timer to the activity's lifecycle, and errors are
                    // only logged.
                    Observable.intervalRange(0, 2, 0, 250, TimeUnit.MILLISECONDS)
                            .observeOn(AndroidSchedulers.mainThread())
                            .compose(bindToLifecycle())
                            .subscribe(aLong -> {
                                if(aLong==0){
                                    // The device is read again on each tick; the address check
                                    // above ran only once, before the timer started.
                                    BluetoothUtil.INSTANCE.setReportable(BluetoothUtil.INSTANCE.getConnectedDevice().getValue(), 1);
                                 }
                                else if(aLong==1)   {
                                    // The second step, sent after reporting is enabled, starts the
                                    // three-axis test that the device acknowledges with reply
                                    // 0x27.
                                    BluetoothUtil.INSTANCE.setThreeArixsSetting(BluetoothUtil.INSTANCE.getConnectedDevice().getValue(),10);
                                }
                            }, throwable -> Logger.d(throwable));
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
     * Builds the upload record from the current fields. Numbers are sent as strings, so unmeasured
     * readings appear as "-1". The test type is fixed to "out". Both the close button and a
     * complete report call this method, so the same device can be uploaded more than once.
     */
    private void reportTest() {
           DeviceTestRequestBody deviceTestRequestBody = new DeviceTestRequestBody();
        deviceTestRequestBody.setTestType("out");
        deviceTestRequestBody.setMacAddress(macAddress);
        deviceTestRequestBody.setFifteenTofDistance(String.valueOf(tof15Result));
        deviceTestRequestBody.setFiftyTofDistance(String.valueOf(tof50Result));
        deviceTestRequestBody.setInBlackBoxLightSenseStrength(String.valueOf(blackBoxRAWResult));
        deviceTestRequestBody.setInBlackBoxLightSenseDistance(String.valueOf(blackBoxPSResult));
        deviceTestRequestBody.setNoShelterLightSenseStrength(String.valueOf(noOcclusionRAWResult));
        deviceTestRequestBody.setNoShelterLightSenseDistance(String.valueOf(noOcclusionPSResult));
        deviceTestRequestBody.setFifteenTofDistanceTestResult(String.valueOf(fifteenTofTestResult));
        deviceTestRequestBody.setFiftyTofDistanceTestResult(String.valueOf(fiftyTofTestResult));
        deviceTestRequestBody.setInBlackBoxLightSenseTestResult(String.valueOf(blackBoxLightTestResult));
        deviceTestRequestBody.setNoShelterLightSenseTestResult(String.valueOf(noOcclusionLightTestResult));
        deviceTestRequestBody.setPlaySound(speakTestResult);
        deviceTestRequestBody.setxArixsData(String.valueOf(xArixsData));
        deviceTestRequestBody.setyArixsData(String.valueOf(yArixsData));
        deviceTestRequestBody.setzArixsData(String.valueOf(zArixsData));
        deviceTestRequestBody.setThreeArixsResult(initializationTestResult );
        deviceTestRequestBody.setLocationNegativeThreeHundred(rightLocationTestResult);
        produceTestViewModel.saveCurrentDeviceTestResult(deviceTestRequestBody);
    }

    /**
     * Finishes the activity explicitly after the default back handling.
     */
    @Override
    public void onBackPressed() {
        super.onBackPressed();
        finish();
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // Consuming the back key here finishes the activity directly and skips the framework's
        // default back-key handling; every other key goes through the default path.
        if (keyCode == KeyEvent.KEYCODE_BACK) {
            finish();
            return true;
        } else {
            return super.onKeyDown(keyCode, event);
        }
    }

}
