/*
 * Runs as a small window that fetches the logged-in user's optometry data from the server and
 * writes it to the connected glasses over Bluetooth. It first checks the current connected device;
 * without one it toasts and closes. Otherwise it observes view model errors and the fetched data,
 * which is forwarded only when the device address matches the bound one. It also observes device
 * replies of command type 0x03, which end the screen with a success or failure toast, plus loading
 * state and Bluetooth errors. Only then does it start the request. Tapping the root view closes
 * the window.
 */
package com.valrorix.dongeyesglasses.ui.training;

import android.os.Bundle;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ProgressBar;

import androidx.lifecycle.ViewModelProvider;

import com.valrorix.dongeyesglasses.R;
import com.valrorix.dongeyesglasses.base.BaseActivity;
import com.valrorix.dongeyesglasses.model.entity.ble.BaseBleDataBean;
import com.valrorix.dongeyesglasses.model.entity.ble.V1BleDataBean;
import com.valrorix.dongeyesglasses.model.entity.devices.BLERSSIDevice;
import com.valrorix.dongeyesglasses.utils.BluetoothUtil;
import com.valrorix.dongeyesglasses.utils.KtExtensionsKt;
import com.valrorix.dongeyesglasses.utils.ShareUtils;
import com.valrorix.dongeyesglasses.viewmodel.MoreSettingViewModel;

public class UpdateOptometryDataActivity extends BaseActivity {

    private MoreSettingViewModel moreSettingViewModel = null;

    @Override
    protected int getLayoutRes() {
        return R.layout.activity_update_zip;
    }

    @Override
    protected void init(Bundle savedInstanceState) {
        getWindow().setTitle(getString(R.string.text_update_optometry_data_title));
        // Full width but only as tall as its content, so the window sits as a panel instead of
        // filling the screen.
        getWindow().setLayout(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
        final View view = findViewById(R.id.rootView);
        view.setOnClickListener(v -> finish());
        ProgressBar progressBar = findViewById(R.id.updateFirmwareProgressbar);
        // Read once as a snapshot; a later disconnect does not run this check again.
        BLERSSIDevice bluetoothDevice = BluetoothUtil.INSTANCE.getConnectedDevice().getValue();
        if(bluetoothDevice!=null && bluetoothDevice.isConnected()){
            moreSettingViewModel = new ViewModelProvider(this).get(MoreSettingViewModel.class);
            moreSettingViewModel.errorLiveData.observe(this, errorMessageBean -> {
                    String message = errorMessageBean.getMessage();
                    if (message != null) {
                        toastError(message);
                    }
                // Any view model error closes the screen, even one with no message to show.
                finish();
            });

            moreSettingViewModel.opmetryDataBean.observe(this, optometryData -> {
                if (optometryData !=null) {
                    //判断当前mac地址和已绑定设备是否一致
                    String macAddress = KtExtensionsKt.removeMacAddressColon(bluetoothDevice.getBleAddress());
                    // The device address, with colons removed, is compared against the stored
                    // login address. A mismatch means the connected glasses are not the bound
                    // pair, so nothing is written and the screen closes.
                    if(macAddress.equals(ShareUtils.getLoginMacAddress())){
                        BluetoothUtil.INSTANCE.setUserInfo( bluetoothDevice,optometryData);
                    }else{
                        toastError(getString(R.string.text_not_connected_bound_device));
                        finish();
                    }
                }
            });

            // Only replies that arrive after the screen opened count, not the one already held.
            BaseBleDataBean held = BluetoothUtil.INSTANCE.getReceivedDataLiveData().getValue();
            BluetoothUtil.INSTANCE.getReceivedDataLiveData().observe(this, bluetoothData -> {
                // The reference comparison is needed because observe delivers the current value at
                // once. Skipping that exact object keeps an earlier reply from closing the screen
                // straight away.
                if(bluetoothData instanceof V1BleDataBean && bluetoothData != held) {
                    V1BleDataBean v1BleDataBean = (V1BleDataBean)bluetoothData;
                    if (v1BleDataBean.getCommandType() == 0x03 && v1BleDataBean.isSuccess()) {
                        toastSuccess(getString(R.string.text_update_optometry_data_success));
                        finish();
                    }else if(v1BleDataBean.getCommandType() == 0x03 && !v1BleDataBean.isSuccess()){
                        toastError(getString(R.string.text_update_optometry_data_failed));
                        finish();
                    }
                }
            });

            BluetoothUtil.INSTANCE.getLoadingStatusLiveData().observe(this, uiStatus -> {
                switch (uiStatus.getUiStatus()) {
                    case Loading:
                        getWindow().setTitle(getString(R.string.text_obtain_update_optometry_data));
                        // Loading also swaps the window title; HideLoading only stops the
                        // indeterminate animation, and other states are ignored.
                        progressBar.setIndeterminate(true);
                        break;
                    case HideLoading:
                        progressBar.setIndeterminate(false);
                        break;
                    default:break;
                }
            });

            BluetoothUtil.INSTANCE.getErrorLiveData().observe(this, errorMessageBean -> {
                showError(errorMessageBean);
            });
            moreSettingViewModel.getUpdateOpmetryData(ShareUtils.getLoginUserId());
        }else{
            toastError(getString(R.string.text_not_connected));
            finish();
        }
    }

    @Override
    protected void reConnect() {
        super.reConnect();
    }
}
