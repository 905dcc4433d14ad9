/*
 * Runs sensor calibration on the connected glasses: it enters test mode, starts a ToF calibration
 * with a 60-second on-screen countdown, and closes the test state. isOpen records whether a 0x21
 * reply confirmed test mode, and the close button is refused without it. isTofCalibration and
 * timerCount tie a 0x32 reply to the pending calibration; that reply stops the countdown and shows
 * a pass. Commands go out only while the live device's colon-free address equals macAddress.
 * Otherwise the screen shows an error toast, clears isOpen and cancels any countdown.
 */
package com.valrorix.dongeyesglasses.ui.production;

import android.os.Bundle;
import android.os.CountDownTimer;
import android.view.KeyEvent;
import android.view.View;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.valrorix.dongeyesglasses.R;
import com.valrorix.dongeyesglasses.base.BaseActivity;
import com.valrorix.dongeyesglasses.model.entity.ble.BaseBleDataBean;
import com.valrorix.dongeyesglasses.model.entity.ble.V1BleDataBean;
import com.valrorix.dongeyesglasses.model.entity.devices.BLERSSIDevice;
import com.valrorix.dongeyesglasses.utils.BluetoothUtil;
import com.valrorix.dongeyesglasses.utils.KtExtensionsKt;

/**
 * 传感器校准
 */

public class CalibrationActvity extends BaseActivity {
    private Button openTestStateBtn, closeTestStateBtn, tofCalibrationBtn = null;
    private TextView testStateResultTV, tofCalibrationResultTV = null;
    private RelativeLayout openTestRL = null;
    private LinearLayout tofCalibrationLL = null;
    private BLERSSIDevice blerssiDevice = null;
    /**
     * isOpen is set only by a 0x21 reply. It is cleared by a 0x24 reply, by a disconnect, or by a
     * failed send.
     */
    private boolean isOpen = false;//进入测试模式
    private boolean isTofCalibration = false;//进入tof校准模式
    private String macAddress = "";
    private static final int tofCalibrationState = 0;// tof校准进度状态
    private TimerCount timerCount = null;
    private final int openTestStateCMD = 0;//打开测试状态0021
    private final int tofCalibrationCMD = 1;//打开ToF校准状态
    private final int colseTestStateCMD = 5;//关闭测试状态0024

    @Override
    protected int getLayoutRes() {
        return R.layout.activity_test_calibration;
    }

    @Override
    protected void init(Bundle savedInstanceState) {
        setToolbarTitle(getString(R.string.text_test_calibration));
        // Besides tracking the address, a disconnect clears isOpen, so closing is refused until
        // test mode is confirmed again.
        BluetoothUtil.INSTANCE.getConnectedDevice().observe(this, myBleDevice -> {
            if (myBleDevice != null) {
                macAddress = KtExtensionsKt.removeMacAddressColon(myBleDevice.getBleAddress());
            } else {
                macAddress = "";
                isOpen = false;
                toastError("蓝牙连接已断开，请返回重连");
            }
        });
        openTestRL = findViewById(R.id.openTestRL);
        tofCalibrationLL = findViewById(R.id.tofCalibrationLL);
        openTestStateBtn = findViewById(R.id.openTestStateBtn);
        openTestStateBtn.setOnClickListener(view -> startTest(view));
        closeTestStateBtn = findViewById(R.id.closeTestStateBtn);
        closeTestStateBtn.setOnClickListener(view -> startTest(view));
        tofCalibrationBtn = findViewById(R.id.tofCalibrationBtn);
        tofCalibrationBtn.setOnClickListener(view -> startTest(view));
        testStateResultTV = findViewById(R.id.testStateResultTV);
        tofCalibrationResultTV = findViewById(R.id.tofCalibrationResultTV);

        BluetoothUtil.INSTANCE.getReceivedDataLiveData().observe(this, new androidx.lifecycle.Observer<BaseBleDataBean>() {
            @Override
            public void onChanged(BaseBleDataBean bleDataBean) {
                if (bleDataBean instanceof V1BleDataBean) {
                    V1BleDataBean replyBean = (V1BleDataBean) bleDataBean;
                    // Masking with 0xff compares the command type as an unsigned byte. Replies
                    // that are not V1 or not successful are ignored.
                    if (replyBean.isSuccess() && (replyBean.getCommandType() & 0xff) == 0X24) {
                        //关闭测试状态
                        testStateResultTV.setText(getString(R.string.text_close_test_state));
                        testStateResultTV.setTextColor(getResources().getColor(R.color.colorTestFailureRed));
                        isOpen = false;
                    } else if (replyBean.isSuccess() && (replyBean.getCommandType() & 0xff) == 0X21) {
                        //进入测试模式成功
                        isOpen = true;
                        testStateResultTV.setText(getString(R.string.text_test_state_on));
                        testStateResultTV.setTextColor(getResources().getColor(R.color.colorTestPassGreen));
                    } else if (replyBean.isSuccess() && (replyBean.getCommandType() & 0xff) == 0X32) {
                        //完成tof校准，校准成功
                        if (isTofCalibration == true) {
                            // A 0x32 reply counts only while a calibration is pending. Cancelling
                            // the timer keeps onFinish from replacing the pass text with the
                            // timeout text.
                            isTofCalibration = false;
                            if (timerCount != null) {
                                timerCount.cancel();
                            }
                            timerCount = null;
                            tofCalibrationResultTV.setText(getString(R.string.text_test_adopt));
                            tofCalibrationResultTV.setTextColor(getResources().getColor(R.color.colorTestPassGreen));
                        }
                    }
                }
            }
        });
    }

    @Override
    protected boolean enableToolbar() {
        return true;
    }

    @Override
    protected int getStatusBarColorRes() {
        return R.color.colorWhite;
    }


    private void startTest(View view) {
        // The buttons are told apart by identity, because one listener serves all three.
        if (view == tofCalibrationBtn) {
            // Any earlier countdown is cancelled first so that two timers never write to the same
            // text view.
            if (timerCount != null) {
                timerCount.cancel();
                timerCount = null;
            }
            // 从60秒开始，每隔1秒倒计数一次
            timerCount = new TimerCount(60 * 1000, 1000);
            timerCount.start();
            // The flag is set before the command is sent, so the reply handler already sees the
            // calibration as pending.
            isTofCalibration = true;
            sendTestCMD(tofCalibrationCMD);
        } else if (view == closeTestStateBtn) {
            // Closing is sent only after test mode was confirmed; otherwise the user gets a toast
            // and no command.
            if (isOpen == true) {
                sendTestCMD(colseTestStateCMD);
            }else{
                toastError("当前未进入测试状态");
            }
        } else if (view == openTestStateBtn) {
            sendTestCMD(openTestStateCMD);
        }
    }

    /**
     * @param cmd 0进入测试模式，1 tof校准，5关闭测试状态
     */
    private void sendTestCMD(int cmd) {
        //蓝牙是否连接
        if (BluetoothUtil.INSTANCE.getConnectedDevice().getValue() != null) {
            blerssiDevice = BluetoothUtil.INSTANCE.getConnectedDevice().getValue();
            //当前连接的蓝牙mac地址
            String curAddress = KtExtensionsKt.removeMacAddressColon(blerssiDevice.getBleAddress());
            //是否和测试时连接的蓝牙相同
            if (curAddress.equals(macAddress)) {
                // Each code maps to one BluetoothUtil call on the live device. Any other code
                // passes the check but sends nothing.
                if (cmd == tofCalibrationCMD) {
                    BluetoothUtil.INSTANCE.getTofRawData(BluetoothUtil.INSTANCE.getConnectedDevice().getValue(), 0);
                } else if (cmd == openTestStateCMD) {
                    BluetoothUtil.INSTANCE.enterTestModel(BluetoothUtil.INSTANCE.getConnectedDevice().getValue(), 1);
                } else if (cmd == colseTestStateCMD) {
                    BluetoothUtil.INSTANCE.restoreFactorySettingsOrRestart(BluetoothUtil.INSTANCE.getConnectedDevice().getValue(), 1);
                }
            } else {
                toastError(getString(R.string.text_test_error_disconnect));
                isOpen = false;
                // No command went out, so no calibration is counted down.
                if (timerCount != null) {
                    // Only the timer is stopped here. isTofCalibration stays true, so a later 0x32
                    // reply would still be shown as a pass.
                    timerCount.cancel();
                }

            }

        } else {
            toastError(getString(R.string.text_test_error_disconnect));
            isOpen = false;
            if (timerCount != null) {
                timerCount.cancel();
            }

        }
    }

    /**
     * TimerCount is an inner class so that its callbacks can write to the activity's calibration
     * text view.
     */
    class TimerCount extends CountDownTimer {
        public TimerCount(long millisInFuture, long countDownInterval) {
            super(millisInFuture, countDownInterval);//第一个参数是总的倒计时时间，第二个参数是每隔多少时间就调用一次onTick方法

        }

        /**
         * Integer division drops the milliseconds: 59400 ms left shows 59 seconds.
         */
        @Override
        public void onTick(long millisUntilFinished) {
            //每隔1秒调用一次
            tofCalibrationResultTV.setText("正在校准" + millisUntilFinished / 1000 + "秒");
            tofCalibrationResultTV.setTextColor(getResources().getColor(R.color.colorTextGray));
        }

        /**
         * onFinish runs after the full 60 seconds unless the timer is cancelled first, whether by
         * a 0x32 reply, a failed send, a new calibration or onDestroy.
         */
        @Override
        public void onFinish() {
            //倒计时结束
            tofCalibrationResultTV.setText("校准超时");
            tofCalibrationResultTV.setTextColor(getResources().getColor(R.color.colorTestFailureRed));
        }
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Cancelling here stops ticks from writing to the views of a destroyed activity.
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
     * 如果点击回退按钮
     */
    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // For the back key, the handler finishes the activity itself and returns true to consume
        // the key-down event. Other keys go to the default handling.
        switch (keyCode) {
            case KeyEvent.KEYCODE_BACK://点击了回退键
                finish();
                return true;
        }
        return super.onKeyDown(keyCode, event);
    }
}
