/*
 * Drives an aging test on the connected glasses: one button asks the device to enter the aging
 * state, one asks for its result, and one reports that result and shows it as a QR code. One
 * observer on BluetoothUtil's connected-device LiveData keeps macAddress in step with the link. A
 * second observer parses V1 replies, updates the status texts and stores pushForce, duration,
 * result and agingTestResult. Commands go out only while the connected device's colon-free address
 * equals macAddress. Reporting needs agingTestResult to have left "N", so a result reply must
 * arrive before the report button does anything.
 */
package com.valrorix.dongeyesglasses.ui.production;

import android.graphics.Bitmap;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.lifecycle.ViewModelProvider;

import com.valrorix.dongeyesglasses.R;
import com.valrorix.dongeyesglasses.base.BaseActivity;
import com.valrorix.dongeyesglasses.model.entity.ble.BaseBleDataBean;
import com.valrorix.dongeyesglasses.model.entity.ble.V1BleDataBean;
import com.valrorix.dongeyesglasses.model.entity.devices.BLERSSIDevice;
import com.valrorix.dongeyesglasses.model.entity.request.DeviceTestRequestBody;
import com.valrorix.dongeyesglasses.utils.BluetoothUtil;
import com.valrorix.dongeyesglasses.utils.EncodingUtils;
import com.valrorix.dongeyesglasses.utils.KtExtensionsKt;
import com.valrorix.dongeyesglasses.viewmodel.ProduceTestViewModel;

/**
 * 可靠性测试（长时间上电老化）
 */

public class AgingActivity extends BaseActivity {
    /**
     * The two RelativeLayouts hold the open-state and get-result controls; reportTestResult hides
     * both so that only the QR code remains.
     */
    private RelativeLayout openAgingTestRL,getAgingTestResultRL = null;
    private Button openAgingTestBtn,commitAgingTestResultBtn,getAgingTestResultBtn= null;
    private TextView getAgingTestResultTV,agingTestStateResultTV  = null;
    private ImageView enCodeIV  = null;
    private BLERSSIDevice blerssiDevice = null;
    private String macAddress = "";
    /**
     * These codes only pick a branch in sendTestCMD and are never written to the device
     * themselves.
     */
    private final int openAgingTestStateCMD = 0;
    private final int getAgingTestCMD = 1;

    /**
     * pushForce, duration and result stay -1 until a reply with command type 0x33 arrives.
     */
    private int pushForce = -1;
    private int duration = -1;
    private int result = -1;
    /**
     * "N" means no result has been read yet. It becomes "P" for a result byte of 1 and "F" for 0;
     * any other byte leaves it as it was.
     */
    private String agingTestResult = "N";
    private ProduceTestViewModel produceTestViewModel = null;

    @Override
    protected int getLayoutRes() {
        return R.layout.activity_test_aging;
    }

    @Override
    protected void init(Bundle savedInstanceState) {
        setToolbarTitle(getString(R.string.text_test_aging));
        // ViewModelProvider(this) scopes the view model to this activity.
        produceTestViewModel = new ViewModelProvider(this).get(ProduceTestViewModel.class);

        // macAddress is the reference that sendTestCMD and reportTestResult compare the live
        // device against. On disconnect it becomes "", so no colon-free address can match it until
        // a device is reported again.
        BluetoothUtil.INSTANCE.getConnectedDevice().observe(this, myBleDevice -> {
            if (myBleDevice!=null){
                macAddress = KtExtensionsKt.removeMacAddressColon(myBleDevice.getBleAddress());
            }else {
                macAddress= "";
                toastError("蓝牙连接已断开，请返回重连");
            }
        });

        openAgingTestRL = findViewById(R.id.openAgingTestRL);
        getAgingTestResultRL = findViewById(R.id.getAgingTestResultRL);
        commitAgingTestResultBtn =  findViewById(R.id.commitAgingTestResultBtn);

        getAgingTestResultBtn = findViewById(R.id.getAgingTestResultBtn);

        openAgingTestBtn =findViewById(R.id.openAgingTestBtn);
        openAgingTestBtn.setOnClickListener(view -> sendTestCMD(openAgingTestStateCMD));
        getAgingTestResultBtn.setOnClickListener(view -> sendTestCMD(getAgingTestCMD));
        commitAgingTestResultBtn.setOnClickListener(view->reportTestResult());

        agingTestStateResultTV = findViewById(R.id.agingTestStateResultTV);
        getAgingTestResultTV = findViewById(R.id.getAgingTestResultTV);
        enCodeIV = findViewById(R.id.enCodeIV);
        enCodeIV.setVisibility(View.GONE);

        BluetoothUtil.INSTANCE.getReceivedDataLiveData().observe(this, new androidx.lifecycle.Observer<BaseBleDataBean>() {
            @Override
            public void onChanged(BaseBleDataBean bleDataBean) {

                if (bleDataBean instanceof V1BleDataBean) {
                    V1BleDataBean replyBean = (V1BleDataBean) bleDataBean;
                    // Masking to the low 8 bits makes a command type above 0x7f compare as
                    // unsigned. Each branch also requires isSuccess(), so failed replies change
                    // nothing.
                    if (replyBean.isSuccess() && (replyBean.getCommandType() & 0xff) == 0X24){
                        //关闭老化测试状态
                        agingTestStateResultTV.setText(getString(R.string.text_close_test_state));
                        agingTestStateResultTV.setTextColor(getResources().getColor(R.color.colorTestFailureRed));
                    }else if (replyBean.isSuccess() && (replyBean.getCommandType() & 0xff) == 0X23) {
                        agingTestStateResultTV.setText(getString(R.string.text_test_state_on));
                        agingTestStateResultTV.setTextColor(getResources().getColor(R.color.colorTestPassGreen));
                    }else if (replyBean.isSuccess() && (replyBean.getCommandType() & 0xff) == 0X33) {
                        //老化测试结果
                        pushForce = (replyBean.getDataField()[0] & 0xff);
                        // Bytes 0, 1 and 2 of the data field are read as unsigned values from 0 to
                        // 255; a stored byte 0xC8, for example, gives 200 rather than -56.
                        duration = (replyBean.getDataField()[1] & 0xff);
                        result = (replyBean.getDataField()[2] & 0xff);
                        // Only 1 and 0 touch the result text, so an unexpected byte still updates
                        // pushForce and duration but keeps the previous verdict.
                        if (result == 1) {
                            getAgingTestResultTV.setText(getString(R.string.text_test_adopt));
                            getAgingTestResultTV.setTextColor(getResources().getColor(R.color.colorTestPassGreen));
                            agingTestResult = "P";
                        }else if (result == 0) {
                            getAgingTestResultTV.setText(getString(R.string.text_test_no));
                            getAgingTestResultTV.setTextColor(getResources().getColor(R.color.colorTestFailureRed));
                            agingTestResult = "F";
                        }
                    }
                }
            }
        });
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
     * 上报测试结果
     */
    private void reportTestResult(){
        // Without a result reply there is nothing to encode or upload, so the method stops after
        // the toast.
        if (agingTestResult.equals("N")) {
            toastError("请先获取测试结果后再获取报告");
            return;
        }
        // The upload goes first and uses the same agingTestResult and macAddress that the QR code
        // carries, for example "AgingTest:P&" followed by the colon-free MAC.
        reportTest();
        Bitmap qrCodeBitmap = EncodingUtils.createQRCode("AgingTest:"+agingTestResult+"&"+macAddress, 600, 600,null);
        // Hiding the controls leaves the 600 by 600 QR bitmap as the only content. Nothing in this
        // activity shows the controls again.
        openAgingTestRL.setVisibility(View.GONE);
        getAgingTestResultRL.setVisibility(View.GONE);
        commitAgingTestResultBtn.setVisibility(View.GONE);
        enCodeIV.setVisibility(View.VISIBLE);
        enCodeIV.setImageBitmap(qrCodeBitmap);
        //蓝牙是否连接
        if (BluetoothUtil.INSTANCE.getConnectedDevice().getValue() != null) {
            blerssiDevice = BluetoothUtil.INSTANCE.getConnectedDevice().getValue();
           //当前连接的蓝牙mac地址
            String curAddress = KtExtensionsKt.removeMacAddressColon(blerssiDevice.getBleAddress());
           //是否和测试时连接的蓝牙相同
            if (curAddress.equals(macAddress)){
                // This call runs only when the live device still matches macAddress. The upload
                // and QR code above happen whether or not it runs.
                BluetoothUtil.INSTANCE.restoreFactorySettingsOrRestart(BluetoothUtil.INSTANCE.getConnectedDevice().getValue(),1);
            }else {
                toastError(getString(R.string.text_test_error_disconnect));

            }
        }else {
            toastError(getString(R.string.text_test_error_disconnect));

        }
    }
    /**
     * @param cmd 0打开老化测试状态，1获取老化测试结果
     */
    private void sendTestCMD(int cmd) {
        //蓝牙是否连接
        if (BluetoothUtil.INSTANCE.getConnectedDevice().getValue() != null) {
            blerssiDevice = BluetoothUtil.INSTANCE.getConnectedDevice().getValue();
            //当前连接的蓝牙mac地址
            String curAddress = KtExtensionsKt.removeMacAddressColon(blerssiDevice.getBleAddress());
            //是否和测试时连接的蓝牙相同
            if (curAddress.equals(macAddress)){
                // Any cmd other than 0 or 1 passes the connection check but sends nothing.
                if (cmd==openAgingTestStateCMD){
                    BluetoothUtil.INSTANCE.enterAgingTest(BluetoothUtil.INSTANCE.getConnectedDevice().getValue(),120);
                }else if (cmd==getAgingTestCMD) {
                    BluetoothUtil.INSTANCE.getAgingTestResults(BluetoothUtil.INSTANCE.getConnectedDevice().getValue());
                }

            }else {
                toastError(getString(R.string.text_test_error_disconnect));

            }

        }else {
            toastError(getString(R.string.text_test_error_disconnect));
        }
    }
    /**
     * Numbers are turned into strings, so unset values go out as "-1". pushForce is sent in the
     * thrustOnEmptyRatio field, and the body is handed to the view model to save.
     */
    private void reportTest(){
        DeviceTestRequestBody deviceTestRequestBody = new DeviceTestRequestBody() ;
        deviceTestRequestBody.setTestType("aging");
        deviceTestRequestBody.setDuration(String.valueOf(duration));
        deviceTestRequestBody.setMacAddress(macAddress);
        deviceTestRequestBody.setThrustOnEmptyRatio(String.valueOf(pushForce));
        deviceTestRequestBody.setAgingTestResult(agingTestResult);
        produceTestViewModel.saveCurrentDeviceTestResult(deviceTestRequestBody);
    }
}
