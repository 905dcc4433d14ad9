/*
 * Serves as the hub of the production tests: it finds the glasses to test from a scanned QR code
 * and opens the individual test screens. After camera and storage permission, the scanned text
 * becomes macAddress and scanBle either confirms the existing connection or starts a BLE scan.
 * Observers on BluetoothUtil LiveData do the rest: a matching scan result connects, a new
 * connection requests the firmware version, and status changes update the label and, on scan or
 * connect failure, schedule a retry one second later. scanCounts links the status text, the retry
 * limit and the reset points.
 */
package com.valrorix.dongeyesglasses.ui.production;

import android.Manifest;
import android.app.Activity;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.os.Build;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.Button;
import android.widget.TableRow;
import android.widget.TextView;

import androidx.annotation.Nullable;
import androidx.core.app.ActivityCompat;
import androidx.core.content.ContextCompat;

import com.valrorix.dongeyesglasses.R;
import com.valrorix.dongeyesglasses.base.BaseActivity;
import com.valrorix.dongeyesglasses.model.entity.ble.V1BleDataBean;
import com.valrorix.dongeyesglasses.model.entity.devices.BLERSSIDevice;
import com.valrorix.dongeyesglasses.model.enums.BleScanConnectStatus;
import com.valrorix.dongeyesglasses.utils.BluetoothUtil;
import com.valrorix.dongeyesglasses.utils.GlassCMDUtil;
import com.valrorix.dongeyesglasses.utils.KtExtensionsKt;
import com.huawei.hms.hmsscankit.ScanUtil;
import com.huawei.hms.ml.scan.HmsScan;
import com.huawei.hms.ml.scan.HmsScanAnalyzerOptions;
import com.orhanobut.logger.Logger;

import java.util.Timer;
import java.util.TimerTask;

public class TestMenuActivity extends BaseActivity {
    /**
     * Request code for the camera and storage permission prompt; onRequestPermissionsResult starts
     * the QR scan only for this code.
     */
    public static final int CAMERA_REQ_CODE = 111;
    //扫码结果
    public static final String RESULT = "SCAN_RESULT";
    public static final int DEFINED_CODE = 222;
    public static final int BITMAP_CODE = 333;
    public static final int MULTIPROCESSOR_SYN_CODE = 444;
    public static final int MULTIPROCESSOR_ASYN_CODE = 555;
    public static final int GENERATE_CODE = 666;
    public static final String DECODE_MODE = "decode_mode";
    public static final int DECODE = 1;
    public static final int GENERATE = 2;
    // 打开扫描界面请求码
    private static final int REQUEST_CODE_SCAN_ONE = 0X01;
    // 定位权限请求码
    private static final int REQUEST_CODE_ACCESS_COARSE_LOCATION = 0X01;
    // 多个扫描类型请求码
    private static final int REQUEST_CODE_SCAN_MULTI = 0X11;
    private static final int REQUEST_CODE_DEFINE = 0X111;

    private Button captureBtn = null;
    private TextView bleStatusTV, snNumberTV, performanceStatusTV, agingStatusTV, deliveryStatusTV, chargingTestStatusTV, calibrationStatusTV, firmwareVersionTV;
    private TableRow performanceTR, agingTR, deliveryTR, chargingTestTR, calibrationTR;

    private BLERSSIDevice blerssiDevice = null;
    /**
     * Holds the pending retry; each retry replaces it with a new Timer, and onDestroy cancels
     * whichever one is current.
     */
    private Timer timer = null;
    private TimerTask timerTask = null;
    /**
     * Raw text of the last scanned QR code. It is compared with removeMacAddressColon output, so a
     * device only matches when the code holds the address in that same form; empty means nothing
     * scanned yet.
     */
    private String macAddress = "";
    /**
     * Attempt number shown in the status text and used as the retry limit. It restarts at 1 on a
     * new scan, a successful connection, or when the scanned device is already connected.
     */
    private int scanCounts = 1;

    @Override
    protected int getStatusBarColorRes() {
        return R.color.colorWhite;
    }

    @Override
    protected int getLayoutRes() {
        return R.layout.activity_test_menu;
    }

    @Override
    protected boolean enableToolbar() {
        return true;
    }

    @Override
    protected void init(Bundle bundle) {
        setToolbarTitle(getString(R.string.text_title_test_menu));
        captureBtn = findViewById(R.id.captureBtn);
        bleStatusTV = findViewById(R.id.bleStatusTV);
        snNumberTV = findViewById(R.id.snNumberTV);
        performanceTR = findViewById(R.id.performanceTR);
        agingTR = findViewById(R.id.agingTR);
        deliveryTR = findViewById(R.id.deliveryTR);
        chargingTestTR = findViewById(R.id.chargingTestTR);
        calibrationTR = findViewById(R.id.calibrationTR);
        performanceStatusTV = findViewById(R.id.performanceStatusTV);
        agingStatusTV = findViewById(R.id.agingStatusTV);
        deliveryStatusTV = findViewById(R.id.deliveryStatusTV);
        chargingTestStatusTV = findViewById(R.id.chargingTestStatusTV);
        calibrationStatusTV = findViewById(R.id.calibrationStatusTV);
        firmwareVersionTV =findViewById(R.id.firmwareVersionTV);
        performanceTR.setOnClickListener(view -> chooseTest(view) );
        agingTR.setOnClickListener(view -> chooseTest(view) );
        deliveryTR.setOnClickListener(view ->chooseTest(view) );
        chargingTestTR.setOnClickListener(view ->chooseTest(view));
        calibrationTR.setOnClickListener(view ->chooseTest(view));

        // The button goes through the permission request first; the scan view opens from the
        // permission result.
        captureBtn.setOnClickListener(this::loadScanKitBtnClick);
        // Each device found by the scan lands here; the one whose address matches the scanned code
        // ends the scan and is connected, and the rest are ignored.
        BluetoothUtil.INSTANCE.getScanDeviceLiveData().observe(this, rssiDevice -> {
            if (KtExtensionsKt.removeMacAddressColon(rssiDevice.getBleAddress()).equals(macAddress)) {
                BluetoothUtil.INSTANCE.stopScan();
                BluetoothUtil.INSTANCE.connect(rssiDevice);
            }
        });
        // Each new connection asks for the firmware version; the reply comes back on the
        // received-data stream observed below.
        BluetoothUtil.INSTANCE.getConnectedDevice().observe(this, rssiDevice -> {
            if (rssiDevice != null) {
                BluetoothUtil.INSTANCE.getDeviceVersion(rssiDevice);
            }
        });

        BluetoothUtil.INSTANCE.getReceivedDataLiveData().observe(this, baseBleDataBean -> {
            if (baseBleDataBean instanceof V1BleDataBean) {
                V1BleDataBean v1BleDataBean = (V1BleDataBean) baseBleDataBean;
                // Command 65 carries the version bytes, which GlassCMDUtil turns into display
                // text.
                if (v1BleDataBean.getCommandType() == 65 && v1BleDataBean.isSuccess()) {
                    firmwareVersionTV.setText("当前固件版本：" + GlassCMDUtil.convertToDeviceVersion(v1BleDataBean.getDataField()));
                }
            }
        });
        // Created up front so onDestroy has a timer to cancel even before any retry has happened.
        timer = new Timer();
        //监控蓝牙连接状态
        BluetoothUtil.INSTANCE.getBleScanConnectStatusLiveData().observe(this, bleScanConnectStatus -> {
            Logger.d("bleScanConnectStatusLiveData::" + bleScanConnectStatus);
            if (bleScanConnectStatus == BleScanConnectStatus.Scanning || bleScanConnectStatus == BleScanConnectStatus.ScanStart) {
                bleStatusTV.setText("第" + scanCounts + "次" + getString(R.string.text_scanning_in_progress));
            } else if (bleScanConnectStatus == BleScanConnectStatus.NonsupportBle) {
                bleStatusTV.setText(getString(R.string.text_not_support_ble));
            } else if (bleScanConnectStatus == BleScanConnectStatus.UnableBle) {
                bleStatusTV.setText(getString(R.string.text_bluetooth_not_on));
            } else if (bleScanConnectStatus == BleScanConnectStatus.InitFailed) {
                bleStatusTV.setText(getString(R.string.text_initialization_failed_tips));
            } else if (bleScanConnectStatus == BleScanConnectStatus.ConnectStart) {
                bleStatusTV.setText("第" + scanCounts + "次" + getString(R.string.text_start_connecting));
            } else if (bleScanConnectStatus == BleScanConnectStatus.Connecting) {
                bleStatusTV.setText("第" + scanCounts + "次" + getString(R.string.text_connecting_in_progress));
            } else if (bleScanConnectStatus == BleScanConnectStatus.ConnectSuccess) {
                // A successful connection resets the count, so a later failure gets the full set
                // of retries again.
                scanCounts = 1;
                bleStatusTV.setText(getString(R.string.text_have_device));
            } else if (bleScanConnectStatus == BleScanConnectStatus.InitSuccess) {
                bleStatusTV.setText(getString(R.string.text_initialization_success_tips));
            } else if (bleScanConnectStatus == BleScanConnectStatus.ConnectError
                    ||bleScanConnectStatus == BleScanConnectStatus.ConnectCancel
                    || bleScanConnectStatus == BleScanConnectStatus.ConnectTimeOut
                    || bleScanConnectStatus == BleScanConnectStatus.Disconnected
                    || bleScanConnectStatus == BleScanConnectStatus.ScanStop
                    || bleScanConnectStatus == BleScanConnectStatus.ScanFailed) {
                bleStatusTV.setText(getString(R.string.text_ble_no_connect));
                Logger.d("scanCounts::" + scanCounts);
                Logger.d("bleScanConnectStatusLiveData::" + bleScanConnectStatus);
                // A disconnect clears the serial and version labels but is not retried; only the
                // scan and connect failures below schedule another attempt.
                if (bleScanConnectStatus == BleScanConnectStatus.Disconnected) {
                    snNumberTV.setText(getString(R.string.text_no_sn_number));
                    firmwareVersionTV.setText("当前固件版本未获取");
                } else {
                    if (bleScanConnectStatus == BleScanConnectStatus.ScanFailed
                            || bleScanConnectStatus == BleScanConnectStatus.ConnectTimeOut
                            || bleScanConnectStatus == BleScanConnectStatus.ConnectError
                            || bleScanConnectStatus == BleScanConnectStatus.ScanStop
                            || bleScanConnectStatus == BleScanConnectStatus.ConnectCancel) {
                        // With the count starting at 1, failures raise it to 2, 3 and 4 and each
                        // schedules a retry; the fourth failure finds 4 and stops, so a device
                        // gets at most four attempts in all.
                        if (scanCounts < 4) {
                            scanCounts++;
                            // A cancelled java.util.Timer cannot take new tasks, so the old one is
                            // discarded and a fresh one built; cancelling also drops any retry
                            // still pending.
                            if (timer != null) {
                                timer.cancel();
                                timer = null;
                            }
                            timer = new Timer();
                            timer.schedule(new TimerTask() {
                                @Override
                                public void run() {
                                    // The TimerTask runs on the timer's own thread, and scanBle
                                    // updates views, so the call is moved to the UI thread.
                                    runOnUiThread(() -> {
                                        scanBle();
                                    });
                                }
                            }, 1000);
                            Logger.d("scanCounts::" + scanCounts);
                        }
                    }
                }
            }
        });


    }

    /**
     * Each table row opens its own test screen, matched by view identity.
     */
    private void chooseTest(View view) {
        if(view ==performanceTR){
            startActivity(new Intent(TestMenuActivity.this, PerformanceActivity.class));
        } else if(view ==agingTR){
            startActivity(new Intent(TestMenuActivity.this, AgingActivity.class));
        }else if(view ==deliveryTR){
            startActivity(new Intent(TestMenuActivity.this, FactoryTestActivity.class));
        } else if(view ==chargingTestTR){
            startActivity(new Intent(TestMenuActivity.this, ChargingTestActivity.class));
        } else if(view ==calibrationTR){
            startActivity(new Intent(TestMenuActivity.this, CalibrationActvity.class));
        }
    }


    public void loadScanKitBtnClick(View view) {
        //校验动态权限
        requestPermission(CAMERA_REQ_CODE, REQUEST_CODE_SCAN_ONE);
    }

    /**
     * Asks for camera and external-storage read access under requestCode; the answer arrives in
     * onRequestPermissionsResult, which opens the scanner.
     */
    private void requestPermission(int requestCode, int scanRequestCode) {
        ActivityCompat.requestPermissions(TestMenuActivity.this, new String[]{
                Manifest.permission.CAMERA,
                Manifest.permission.READ_EXTERNAL_STORAGE
        }, requestCode);
    }


    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        boolean flag = false;
        // Fewer than two results, as when the prompt is dismissed without an answer, ends here
        // with no scan.
        if (permissions == null || grantResults == null || grantResults.length < 2) {
            return;
        }
        // flag notes whether any permission was granted; the camera case then still requires both,
        // at indexes 0 and 1 in the order they were requested.
        for (int result : grantResults) {
            if (result == PackageManager.PERMISSION_GRANTED) {
                flag = true;
            }
        }
        if (flag) {
            switch (requestCode) {
                //如果申请的动态权限为拍照权限
                case CAMERA_REQ_CODE:
                    if (grantResults[0] == PackageManager.PERMISSION_GRANTED && grantResults[1] == PackageManager.PERMISSION_GRANTED) {
                        //调用"默认界面模式"初始化扫码界面
                        ScanUtil.startScan(TestMenuActivity.this, REQUEST_CODE_SCAN_ONE, new HmsScanAnalyzerOptions.Creator()
                                .setHmsScanTypes(HmsScan.QRCODE_SCAN_TYPE)
                                .create());
                    }
                    return;
            }
        }
    }


    @Override
    protected void onActivityResult(int requestCode, int resultCode, @Nullable Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // A cancelled scan or missing data leaves the current address and connection untouched.
        if (resultCode != Activity.RESULT_OK || data == null) {
            return;
        }
        if (requestCode == REQUEST_CODE_SCAN_ONE) {
            // The scanner returns an HmsScan parcel under the RESULT key.
            HmsScan hmsScan = data.getParcelableExtra(RESULT);
            if (hmsScan != null) {
                Logger.d("obj.originalValue --> ", hmsScan.originalValue);
                macAddress = hmsScan.originalValue;//设置
                // Resetting the count gives the newly scanned device its own full set of attempts.
                scanCounts = 1;
                snNumberTV.setText(hmsScan.originalValue);
                scanBle();
            }
        }

    }

    /**
     * Starts or confirms the connection for macAddress. Where location access is missing on
     * Android 6.0 and later it asks for it, and the rest of the method carries on in the same call
     * without waiting for the answer.
     */
    final void scanBle() {
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {//如果 API level 是大于等于 23(Android 6.0) 时
            //判断是否具有权限
            if (ContextCompat.checkSelfPermission(this,
                    Manifest.permission.ACCESS_COARSE_LOCATION) != PackageManager.PERMISSION_GRANTED) {

                if (ActivityCompat.shouldShowRequestPermissionRationale(this, Manifest.permission.ACCESS_COARSE_LOCATION)) {

                    toastInfo(getString(R.string.text_please_open_localtion));
                }

                //请求权限
                ActivityCompat.requestPermissions(this, new String[]{Manifest.permission.ACCESS_COARSE_LOCATION, Manifest.permission.ACCESS_FINE_LOCATION}, REQUEST_CODE_ACCESS_COARSE_LOCATION);
            }
        }
        // Nothing happens until a QR code has been scanned, so a retry fired before that does
        // nothing.
        if (macAddress != null && !TextUtils.isEmpty(macAddress)) {
            Logger.d("MacAddress:" + macAddress);
            // With no connection a scan starts, and the scan-result observer in init connects once
            // the matching address appears.
            if (BluetoothUtil.INSTANCE.getConnectedDevice().getValue() == null) {//连接蓝牙
                BluetoothUtil.INSTANCE.startScan();
            } else {
                blerssiDevice = BluetoothUtil.INSTANCE.getConnectedDevice().getValue();//获取已连接的设备
                // Already connected to the scanned glasses: no scan is needed and the count
                // resets.
                if (KtExtensionsKt.removeMacAddressColon(blerssiDevice.getBleAddress()).equals(macAddress)) { //连接的是同一个设备
                    scanCounts = 1;
                    bleStatusTV.setText(getString(R.string.text_have_device));
                } else {
                    // Other glasses are connected, so they are dropped before scanning for the
                    // scanned address.
                    BluetoothUtil.INSTANCE.disconnect(blerssiDevice);
                    BluetoothUtil.INSTANCE.startScan();//不是同一个设备，则重新连接
                }
            }
        }
    }

    /**
     * Cancelling the timer keeps a pending retry from calling scanBle after the screen is gone.
     */
    @Override
    protected void onDestroy() {
        super.onDestroy();
        timer.cancel();
        timer = null;
    }


}
