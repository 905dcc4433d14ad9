/*
 * Runs the charging check for one pair of BLE-connected glasses. The operator opens test mode,
 * then starts a six-second countdown whose end sends the charge query. The reply observer turns
 * the answer into battery, voltage, charging state and a P or F verdict, while open and close
 * replies toggle isOpen. Committing saves these values through ProduceTestViewModel, shows the
 * verdict and address as a QR code and sends the close command. Each command is sent only while
 * the connected device's colon-stripped address matches macAddress, which the connection observer
 * keeps current.
 */
package com.valrorix.dongeyesglasses.ui.production;

import android.graphics.Bitmap;
import android.os.Bundle;
import android.os.CountDownTimer;
import android.view.KeyEvent;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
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

public class ChargingTestActivity extends BaseActivity {
    private RelativeLayout openTestRL, getChargingTestResultRL = null;
    private Button openTestStateBtn, closeTestStateBtn, getChargingTestResultBtn, commitChargingTestResultBtn = null;
    private TextView testStateResultTV, getChargingTestResultTV = null;
    private ImageView enCodeIV = null;

    private BLERSSIDevice blerssiDevice = null;
    /**
     * Colon-stripped address of the connected glasses, set by the connected-device observer and
     * reset to empty on disconnect; every command compares the live device against it before
     * sending.
     */
    private String macAddress = "";
    private String chargingTestResult = "N";//结果 P：合格，F：不合格，N:没有状态
    /**
     * Selector values for sendTestCMD; the close value 1 is also passed as the second argument of
     * restoreFactorySettingsOrRestart, both in sendTestCMD and in reportTestResult.
     */
    private final int openTestStateCMD = 0;
    private final int colseTestStateCMD = 1;
    private final int getChargingTestCMD = 2;

    /**
     * battery, chargingState and voltage keep these placeholders until a charge reply arrives, so
     * a report sent before then carries "-1" and the no-state text.
     */
    private int battery = -1;
    private String chargingState = "无状态";
    private int voltage = -1;
    private TimerCount timerCount = null;

    /**
     * Becomes true only on the open-test reply; the close reply, a disconnect or an address
     * mismatch clears it, and the close button refuses to act while it is false.
     */
    private boolean isOpen = false;
    private ProduceTestViewModel produceTestViewModel = null;

    @Override
    protected int getStatusBarColorRes() {
        return R.color.colorWhite;
    }

    @Override
    protected int getLayoutRes() {
        return R.layout.activity_test_charging;
    }

    @Override
    protected boolean enableToolbar() {
        return true;
    }

    @Override
    protected void init(Bundle bundle) {
        setToolbarTitle(getString(R.string.text_test_charging));
        produceTestViewModel = new ViewModelProvider(this).get(ProduceTestViewModel.class);
        // Keeps macAddress in step with the connection: a disconnect drops the address, the open
        // flag and the verdict, so later commands fail the address check until glasses reconnect.
        BluetoothUtil.INSTANCE.getConnectedDevice().observe(this, device -> {
            if (device != null) {
                macAddress = KtExtensionsKt.removeMacAddressColon(device.getBleAddress());
            } else {
                macAddress = "";
                isOpen = false;
                // The result belongs to the glasses that were tested: another pair needs a new test.
                chargingTestResult = "N";
                toastError("蓝牙连接已断开，请返回重连");
            }
        });

        // 6000 ms in 1000 ms ticks; the charge query is sent only from onFinish, once the whole
        // countdown has run.
        timerCount = new TimerCount(1000 * 6, 1000);
        openTestRL = findViewById(R.id.openTestRL);
        getChargingTestResultRL = findViewById(R.id.getChargingTestResultRL);
        openTestStateBtn = findViewById(R.id.openTestStateBtn);
        closeTestStateBtn = findViewById(R.id.closeTestStateBtn);
        getChargingTestResultBtn = findViewById(R.id.getChargingTestResultBtn);
        commitChargingTestResultBtn = findViewById(R.id.commitChargingTestResultBtn);
        enCodeIV = findViewById(R.id.enCodeIV);
        openTestStateBtn.setOnClickListener((view) -> startTest(view));
        closeTestStateBtn.setOnClickListener((view) -> startTest(view));
        getChargingTestResultBtn.setOnClickListener((view) -> startTest(view));
        commitChargingTestResultBtn.setOnClickListener((view) -> {
            reportTestResult();

        });
        testStateResultTV = findViewById(R.id.testStateResultTV);
        getChargingTestResultTV = findViewById(R.id.getChargingTestResultTV);

        // Replies from the glasses arrive here and three command types are handled: 36 closes the
        // test state, 33 opens it and 68 carries the charge reading; failed replies and other
        // types change nothing.
        BluetoothUtil.INSTANCE.getReceivedDataLiveData().observe(this, baseBleDataBean -> {
            if (baseBleDataBean instanceof V1BleDataBean) {
                V1BleDataBean v1BleDataBean = (V1BleDataBean) baseBleDataBean;
                // Masking with 0xFF reads the command byte as unsigned before comparing.
                if (v1BleDataBean.isSuccess() && (v1BleDataBean.getCommandType() & 0xFF) == 36) {
                    testStateResultTV.setText(getString(R.string.text_close_test_state));
                    testStateResultTV.setTextColor(getResources().getColor(R.color.colorTestFailureRed));
                    isOpen = false;
                } else if (v1BleDataBean.isSuccess() && (v1BleDataBean.getCommandType() & 0xFF) == 33) { //开启测试成功返回
                    isOpen = true;
                    testStateResultTV.setText(getString(R.string.text_test_state_on));
                    testStateResultTV.setTextColor(getResources().getColor(R.color.colorTestPassGreen));
                } else if (v1BleDataBean.isSuccess() && v1BleDataBean.getCommandType() == 68) {
                    // Voltage is little-endian across bytes 2 and 3: with byte 2 = 0x10 and byte 3
                    // = 0x0E the value is 0x0E10 = 3600.
                    voltage = ((v1BleDataBean.getDataField()[3] & 0xFF) << 8) + ((((v1BleDataBean.getDataField()[2] & 0xFF)) & 0xFF));
                    // Byte 0 is the battery level, read unsigned, so it falls in 0 to 255.
                    battery = v1BleDataBean.getDataField()[0] & 0xFF;
                    // Byte 1 picks the verdict: 0 gives F and 1 gives P; any other value leaves
                    // the earlier verdict and label, though battery and voltage are already
                    // overwritten.
                    if ((v1BleDataBean.getDataField()[1] & 0xFF) == 0) {
                        chargingState = "正在放电";
                        chargingTestResult = "F";
                        getChargingTestResultTV.setText("当前电量：" + battery+ ";" + getString(R.string.text_test_no));
                        getChargingTestResultTV.setTextColor(getResources().getColor(R.color.colorTestFailureRed));
                    } else if ((v1BleDataBean.getDataField()[1] & 0xFF) == 1) {
                        chargingState = "正在充电";
                        chargingTestResult = "P";
                        getChargingTestResultTV.setText("当前电量：" + battery+ ";" + getString(R.string.text_test_adopt));
                        getChargingTestResultTV.setTextColor(getResources().getColor(R.color.colorTestPassGreen));
                    }
                }
            }
        });
    }

    /**
     * Refuses while the verdict is still N. Otherwise it saves the result, replaces both panels
     * with a QR code and sends the close command after the same address check as sendTestCMD.
     */
    private void reportTestResult() {
        if (chargingTestResult.equals("N")) {
            toastError("请完成所有测试项后再获取报告");
        } else {
            reportTest();
            // Payload is the verdict and address joined as text, e.g. "ChargingTest:P&" followed
            // by macAddress, drawn at 600 by 600 pixels.
            Bitmap qrCodeBitmap = EncodingUtils.createQRCode("ChargingTest:" + chargingTestResult + "&" + macAddress, 600, 600, null);
            openTestRL.setVisibility(View.GONE);
            getChargingTestResultRL.setVisibility(View.GONE);
            enCodeIV.setVisibility(View.VISIBLE);
            enCodeIV.setImageBitmap(qrCodeBitmap);
            // The QR code is already shown even when this check fails; only the close command
            // depends on it.
            if (BluetoothUtil.INSTANCE.getConnectedDevice().getValue() != null) {
                blerssiDevice = BluetoothUtil.INSTANCE.getConnectedDevice().getValue();//获取已连接的设备
                if (KtExtensionsKt.removeMacAddressColon(blerssiDevice.getBleAddress()).equals(macAddress)) {
                    BluetoothUtil.INSTANCE.restoreFactorySettingsOrRestart(BluetoothUtil.INSTANCE.getConnectedDevice().getValue(), colseTestStateCMD);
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
     * All three test buttons share this handler and are told apart by view identity.
     */
    private void startTest(View view) {
        if (view == openTestStateBtn) {
            sendTestCMD(openTestStateCMD);
        } else if (view == closeTestStateBtn) {
            if (isOpen) {
                sendTestCMD(colseTestStateCMD);
                // Sends whatever values are held at that moment, which can still be the
                // placeholders and N if no charge reply has come.
                reportTest();//之前的测试结果上报
            } else {
                toastError("当前未进入测试状态");
            }
        } else if (view == getChargingTestResultBtn) {
            getChargingTestResultTV.setText("等待获取");
            getChargingTestResultTV.setTextColor(getResources().getColor(R.color.colorTextGray));
            // The reading is deferred: the timer's onFinish sends the charge query, and the reply
            // observer in init then fills this label.
            timerCount.start();
        }
    }

    /**
     * Sends one of the three commands to the connected device only if its colon-stripped address
     * equals macAddress; with no device or another device it toasts and clears isOpen instead.
     */
    private void sendTestCMD(int testCMD) {
        if (BluetoothUtil.INSTANCE.getConnectedDevice().getValue() != null) {
            blerssiDevice = BluetoothUtil.INSTANCE.getConnectedDevice().getValue();//获取已连接的设备
            if (KtExtensionsKt.removeMacAddressColon(blerssiDevice.getBleAddress()).equals(macAddress)) {
                if (testCMD == openTestStateCMD) {//开启
                    BluetoothUtil.INSTANCE.enterTestModel(BluetoothUtil.INSTANCE.getConnectedDevice().getValue(), 1);
                } else if (testCMD == colseTestStateCMD) {//关闭
                    BluetoothUtil.INSTANCE.restoreFactorySettingsOrRestart(BluetoothUtil.INSTANCE.getConnectedDevice().getValue(), colseTestStateCMD);
                } else if (testCMD == getChargingTestCMD) {//获取
                    BluetoothUtil.INSTANCE.getChargeChangeState(BluetoothUtil.INSTANCE.getConnectedDevice().getValue());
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
     * Packs the current fields into a request body tagged "charging" and hands it to the view
     * model; numbers go as strings, so an unset reading is sent as "-1".
     */
    private void reportTest() {
        DeviceTestRequestBody deviceTestRequestBody = new DeviceTestRequestBody();
        deviceTestRequestBody.setTestType("charging");
        deviceTestRequestBody.setBattery(String.valueOf(battery));
        deviceTestRequestBody.setMacAddress(macAddress);
        deviceTestRequestBody.setVoltage(String.valueOf(voltage));
        deviceTestRequestBody.setChargingState(chargingState);
        deviceTestRequestBody.setChargingTestResult(chargingTestResult);
        produceTestViewModel.saveCurrentDeviceTestResult(deviceTestRequestBody);
    }

    /**
     * Inner, non-static class so its callbacks can update the activity's label and call
     * sendTestCMD.
     */
    class TimerCount extends CountDownTimer {

        public TimerCount(long millisInFuture, long countDownInterval) {
            super(millisInFuture, countDownInterval);
        }

        @Override
        public void onTick(long millisUntilFinished) {
            // Integer division floors the remaining time, e.g. 4999 ms shows 4.
            getChargingTestResultTV.setText("等待获取" + millisUntilFinished / 1000 + "秒");
            getChargingTestResultTV.setTextColor(getResources().getColor(R.color.colorTextGray));
        }

        @Override
        public void onFinish() {
            getChargingTestResultTV.setText("正在获取");
            getChargingTestResultTV.setTextColor(getResources().getColor(R.color.colorTextGray));
            sendTestCMD(getChargingTestCMD);
        }
    }

    /**
     * Cancelling here stops a running countdown from sending the charge query after the activity
     * is gone.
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
    public void onBackPressed() {
        super.onBackPressed();
        finish();
    }


    /**
     * The back key is consumed here and closes the screen directly.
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
