/*
 * Shows whether the logged-in user has a glasses device bound, and lets them bind or unbind it.
 * Device information comes through UserCenterViewModel.myDeviceDataBean, requested in init and
 * again in every onResume. Its observer switches between the bound view (info list, version text,
 * unbind button) and the unbound view (list hidden, bind button). The fields deviceId and
 * booleanExistOptometryInfo carry values from the latest response into the button handlers. After
 * the unbind confirmation, the result observer disconnects any connected Bluetooth device, clears
 * the stored address and requests device information again.
 */
package com.valrorix.dongeyesglasses.ui.usercenter;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import androidx.lifecycle.ViewModelProvider;

import com.valrorix.dongeyesglasses.GlassesApplication;
import com.valrorix.dongeyesglasses.R;
import com.valrorix.dongeyesglasses.base.BaseActivity;
import com.valrorix.dongeyesglasses.constants.UrlConstants;
import com.valrorix.dongeyesglasses.ui.login.DevicesActivity;
import com.valrorix.dongeyesglasses.ui.main.WebViewActivity;
import com.valrorix.dongeyesglasses.ui.training.UpdateZipActivity;
import com.valrorix.dongeyesglasses.utils.BluetoothUtil;
import com.valrorix.dongeyesglasses.utils.ShareUtils;
import com.valrorix.dongeyesglasses.view.adapter.APPAndDeviceAdapter;
import com.valrorix.dongeyesglasses.viewmodel.UserCenterViewModel;

/**
 * 我的设备.
 */
public class MyDeviceActivity extends BaseActivity {
    private ImageView deviceIconIV = null;
    private Button unbindOrBindBtn = null;
    private ListView myDeviceLV = null;
    private TextView versionCodeTV = null;
    private APPAndDeviceAdapter deviceAdapter = null;
    /**
     * Passed to APPAndDeviceAdapter as its mode; the value is not used anywhere else here.
     */
    private final int deviceType = 2;
    private UserCenterViewModel userCenterViewModel = null;
    /**
     * Holds -1 until the first response arrives. While it is -1 the bind button does nothing,
     * because its handler only acts on 1 and 0.
     */
    private int booleanExistOptometryInfo = -1;
    /**
     * Stays empty until a response with a bound device arrives, and unbinding sends whatever value
     * it holds.
     */
    private String deviceId = "";

    @Override
    protected boolean enableToolbar() {
        return true;
    }

    @Override
    protected int getLayoutRes() {
        return R.layout.activity_my_device;
    }

    @Override
    protected void init(Bundle savedInstanceState) {
        setStatusBarColor(R.color.colorWhite);
        setToolbarTitle(getString(R.string.text_my_device));
        versionCodeTV = findViewById(R.id.versionCodeTV);
        deviceIconIV = findViewById(R.id.deviceIconIV);
        deviceIconIV.setImageDrawable(getDrawable(R.mipmap.image_device_icon));
        unbindOrBindBtn = findViewById(R.id.unbindOrBindBtn);
        myDeviceLV = findViewById(R.id.myDeviceLV);
        userCenterViewModel = new ViewModelProvider(this).get(UserCenterViewModel.class);
        // The screen starts in the unbound layout so the button has a listener before any data
        // loads.
        showUnboundState();
        userCenterViewModel.myDeviceDataBean.observe(this, myDeviceDataBean -> {
            if (myDeviceDataBean != null) {
                // The optometry flag is stored from every response, bound or not, because the bind
                // button reads it in the unbound state.
                booleanExistOptometryInfo = myDeviceDataBean.getBooleanExistOptometryInfo();
                // A binding flag other than 1 or 0 leaves the current layout as it is.
                if (myDeviceDataBean.getBooleanBindDevice() == 1) {
                    showBoundState();
                    deviceId = myDeviceDataBean.getDeviceId();
                    // The list values are the MAC address and then the serial number, shown
                    // against the labels in my_device_list.
                    String[] deviceInfoValues = {myDeviceDataBean.getMacAddress(), myDeviceDataBean.getSerialNumber()};
                    versionCodeTV.setText("V " + myDeviceDataBean.getFirmwareVersion());
                    // Saves the serial number through ShareUtils.putLoginMacAddress; a successful
                    // unbind later resets this value to an empty string.
                    ShareUtils.putLoginMacAddress(myDeviceDataBean.getSerialNumber());
                    deviceAdapter = new APPAndDeviceAdapter(MyDeviceActivity.this,
                            getResources().getStringArray(R.array.my_device_list),
                            deviceInfoValues, deviceType,
                            myDeviceDataBean.getBooleanFirmwareUpdate());
                    myDeviceLV.setAdapter(deviceAdapter);
                    // The listener is rebuilt for each response, so the row handlers close over
                    // the newest myDeviceDataBean.
                    myDeviceLV.setOnItemClickListener(new AdapterView.OnItemClickListener() {
                        @Override
                        public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                            switch (position) {
                                case 0:
                                    // The firmware row opens UpdateZipActivity only when the
                                    // update flag is 1; otherwise the tap is ignored.
                                    if (myDeviceDataBean.getBooleanFirmwareUpdate() == 1) {
                                        Intent intent = new Intent(MyDeviceActivity.this, UpdateZipActivity.class);
                                        startActivity(intent);
                                    }
                                    break;
                                case 1:
                                    Intent menuIntent = new Intent(MyDeviceActivity.this, WebViewActivity.class);
                                    Bundle menuBundle = new Bundle();
                                    // The function-introduction page address comes from the server
                                    // response, unlike the fixed guide URL used in the help
                                    // centre.
                                    menuBundle.putString("urlTypes", myDeviceDataBean.getDeviceFirmwareFunctionUrl());
                                    menuBundle.putString("title", getString(R.string.text_function_introduction));
                                    menuIntent.putExtras(menuBundle);
                                    startActivity(menuIntent);
                                    break;
                                default:
                            }
                        }
                    });
                } else if (myDeviceDataBean.getBooleanBindDevice() == 0) {
                    showUnboundState();
                }
            }
        });

        userCenterViewModel.unbindingEquipmentDataBean.observe(this, unbindingEquipmentDataBean -> {
            // Only a SUCCESS code disconnects Bluetooth and clears the version text and stored
            // address. A failure changes nothing locally.
            if (unbindingEquipmentDataBean.getCode() == UrlConstants.SUCCESS) {
                toastSuccess(unbindingEquipmentDataBean.getMsg());
                // The connected device's LiveData value is null when nothing is connected, so
                // disconnect is skipped in that case.
                if (BluetoothUtil.INSTANCE.getConnectedDevice().getValue() != null) {
                    BluetoothUtil.INSTANCE.disconnect(BluetoothUtil.INSTANCE.getConnectedDevice().getValue());
                }
                versionCodeTV.setText("");
                ShareUtils.putLoginMacAddress("");
            }
            // Device information is requested again whatever the outcome, and its observer then
            // sets the bound or unbound layout from the server's answer.
            userCenterViewModel.getMyDeviceInformation(ShareUtils.getLoginUserId());
        });
        userCenterViewModel.getMyDeviceInformation(ShareUtils.getLoginUserId());
    }

    private void showBoundState() {
        myDeviceLV.setVisibility(View.VISIBLE);
        unbindOrBindBtn.setBackground(getDrawable(R.drawable.btn_unbind_device_shape_corner));
        unbindOrBindBtn.setTextColor(getResources().getColor(R.color.colorUnbindDevice));
        unbindOrBindBtn.setText(getString(R.string.text_unbind_device));
        // Each state switch replaces the click listener, so the button always runs the handler of
        // the layout currently shown.
        unbindOrBindBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                new AlertDialog.Builder(MyDeviceActivity.this)
                        .setTitle("尊敬的用户")
                        .setMessage("即将解除设备绑定。如您确认，请点击下方“确认”按钮。")
                        .setNeutralButton("我点错了", new DialogInterface.OnClickListener() {
                            public void onClick(DialogInterface dialog, int which) {
                                dialog.dismiss();
                            }
                        })
                        .setNegativeButton("确认", new DialogInterface.OnClickListener() {
                            public void onClick(DialogInterface dialog, int which) {
                                // Confirmation sits on the negative button. The request uses the
                                // deviceId saved from the last bound response.
                                userCenterViewModel.unbindingEquipment(ShareUtils.getLoginUserId(), deviceId);
                            }
                        })
                        .show()
                        .setCanceledOnTouchOutside(false);  //禁止点击其他地方关闭对话框
            }
        });
    }

    private void showUnboundState() {
        myDeviceLV.setVisibility(View.GONE);
        unbindOrBindBtn.setBackground(getDrawable(R.drawable.btn_bind_device_shape_corner));
        unbindOrBindBtn.setTextColor(getResources().getColor(R.color.colorWhite));
        unbindOrBindBtn.setText(getString(R.string.text_bind_device));
        unbindOrBindBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // A value of 1 goes straight to DevicesActivity, and 0 first asks the user to
                // complete optometry information.
                if (booleanExistOptometryInfo == 1) {
                    startActivity(new Intent(MyDeviceActivity.this, DevicesActivity.class));
                } else if (booleanExistOptometryInfo == 0) {
                    new AlertDialog.Builder(MyDeviceActivity.this)
                            .setTitle("尊敬的用户")
                            .setMessage("首次绑定需完善验光信息，请根据自身情况选择。")
                            .setNeutralButton("暂时不需要", new DialogInterface.OnClickListener() {
                                public void onClick(DialogInterface dialog, int which) {
                                    dialog.dismiss();
                                }
                            })
                            .setNegativeButton("我可以", new DialogInterface.OnClickListener() {
                                public void onClick(DialogInterface dialog, int which) {
                                    startActivity(new Intent(MyDeviceActivity.this, FirstBindCompleteMaterialActivity.class));
                                }
                            })
                            .setPositiveButton("需要帮助", new DialogInterface.OnClickListener() {
                                public void onClick(DialogInterface dialog, int which) {
                                    // Uses the same online-service flag as the help centre.
                                    // Without it, ACTION_DIAL only opens the dialer with the
                                    // number filled in, so no CALL_PHONE permission is needed.
                                    if (GlassesApplication.isCustormService) {
                                        Intent intent = new Intent(MyDeviceActivity.this, OnlineCustomerServiceActivity.class);
                                        startActivity(intent);
                                    } else {
                                        Intent intent = new Intent(Intent.ACTION_DIAL);
                                        Uri data = Uri.parse("tel:4000000000");
                                        intent.setData(data);
                                        startActivity(intent);
                                    }
                                }
                            })
                            .show()
                            .setCanceledOnTouchOutside(false);  //禁止点击其他地方关闭对话框
                }
            }
        });
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Reloading on each resume refreshes the screen after binding in DevicesActivity or
        // updating firmware in UpdateZipActivity.
        userCenterViewModel.getMyDeviceInformation(ShareUtils.getLoginUserId());
    }
}
