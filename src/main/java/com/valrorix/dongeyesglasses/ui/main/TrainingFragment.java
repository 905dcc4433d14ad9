/*
 * Runs the glasses training screen: it asks TrainingViewModel for banner, device, seven-day,
 * per-day and real-time data, renders each result through LiveData observers, and drives the
 * Bluetooth link through the BluetoothUtil singleton. The device-info observer saves the bound MAC
 * in ShareUtils, and every scan, connect, restart and calibration decision compares a device's
 * address, after removeMacAddressColon, against that saved value. A matching connection gets seven
 * device commands sent 250 ms apart, and the static isSetting flag decides whether the
 * connected-device observer may start that sequence. Failed or stopped scans are retried on a
 * Timer while scanCounts stays below 3. The screen also collects six vision values through wheel
 * dialogs and can download and install an APK.
 */
package com.valrorix.dongeyesglasses.ui.main;

import android.Manifest;
import android.app.Activity;
import android.app.AlertDialog;
import android.app.ProgressDialog;
import android.bluetooth.BluetoothAdapter;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.graphics.Color;
import android.graphics.Typeface;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.os.Environment;
import android.os.Handler;
import android.text.Html;
import android.text.Spannable;
import android.text.SpannableString;
import android.text.SpannableStringBuilder;
import android.text.Spanned;
import android.text.TextUtils;
import android.text.style.AbsoluteSizeSpan;
import android.text.style.ForegroundColorSpan;
import android.text.style.RelativeSizeSpan;
import android.text.style.StyleSpan;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.core.app.ActivityCompat;
import androidx.core.content.ContextCompat;
import androidx.core.content.FileProvider;
import androidx.lifecycle.ViewModelProvider;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.valrorix.dongeyesglasses.R;
import com.valrorix.dongeyesglasses.base.BaseFragment;
import com.valrorix.dongeyesglasses.constants.UrlConstants;
import com.valrorix.dongeyesglasses.events.NeedRefreshEvent;
import com.valrorix.dongeyesglasses.model.entity.ble.V1BleDataBean;
import com.valrorix.dongeyesglasses.model.entity.devices.BLERSSIDevice;
import com.valrorix.dongeyesglasses.model.enums.BleScanConnectStatus;
import com.valrorix.dongeyesglasses.ui.training.MoreSettingActivity;
import com.valrorix.dongeyesglasses.utils.BluetoothUtil;
import com.valrorix.dongeyesglasses.utils.GlassCMDUtil;
import com.valrorix.dongeyesglasses.utils.GlideImageLoader;
import com.valrorix.dongeyesglasses.utils.KtExtensionsKt;
import com.valrorix.dongeyesglasses.utils.ShareUtils;
import com.valrorix.dongeyesglasses.view.adapter.SevenDayProgressRecViewAdapter;
import com.valrorix.dongeyesglasses.view.widget.BatteryView;
import com.valrorix.dongeyesglasses.view.widget.WheelView;
import com.valrorix.dongeyesglasses.viewmodel.MoreSettingViewModel;
import com.valrorix.dongeyesglasses.viewmodel.TrainingViewModel;
import com.orhanobut.logger.Logger;
import com.youth.banner.Banner;

import io.reactivex.Observable;
import io.reactivex.android.schedulers.AndroidSchedulers;

import java.io.BufferedInputStream;
import java.io.File;
import java.io.FileOutputStream;
import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.Timer;
import java.util.TimerTask;
import java.util.concurrent.TimeUnit;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

public class TrainingFragment extends BaseFragment implements View.OnClickListener, SevenDayProgressRecViewAdapter.OnSevenDayItemClickListener {
    public static final String TAG = "TrainingFragment";
    /**
     * Created on demand in initViews and callInterface. Both check for null first, so the same
     * instance is reused.
     */
    private TrainingViewModel trainingViewModel = null;
    /**
     * Read once when the fragment object is built, so submit sends this id. Every other request
     * reads ShareUtils.getLoginUserId() again at call time.
     */
    private final String userId = ShareUtils.getLoginUserId();
    //启用定位

    private static final int REQUEST_CODE_ACCESS_COARSE_LOCATION = 1;

    private ImageView moreIV;
    private TextView nakedLeftTV;
    private TextView nakedRightTV;
    private TextView nakedDoubleTV;
    private TextView wearLeftTV;
    private TextView wearRightTV;
    private TextView wearDoubleTV;
    /**
     * Shows either the not-opened text or the formatted today string with one bold character,
     * depending on the seven-day VIP status.
     */
    private TextView todayTV = null;
    private TextView useTimeDataTV;
    private TextView effectiveTimeDataTV;
    private TextView useStatusDataTV;
    private TextView timeScaleDataTV;
    private TextView effectiveTrainingDataTV;
    private TextView statusChangesDataTV;
    private TextView remainingBatteryTV;
    private TextView todayDataTV;
    private TextView todayTotalTimeDataTV;
    private TextView todayEffectiveTimeDataTV;
    private TextView todayTimeScaleDataTV;
    private TextView todayEffectiveTrainingDataTV;
    private TextView todayStatusChangesDataTV;
    /**
     * Single status line for the Bluetooth flow. The status observer, the button handlers and the
     * permission result all write to it.
     */
    private TextView bleSearchTV = null;
    /**
     * Made visible only when isDevicesUpdate emits 1 and hidden when it emits 0.
     */
    private LinearLayout updateDeviceLayout;
    private TextView trainingTipsTV;
    /**
     * Per-day detail panel. Its visibility is also state: callInterface, onClick and onItemClick
     * branch on whether it is VISIBLE.
     */
    private LinearLayout todayDataLayout = null;
    private RelativeLayout dataNullToastLayout;
    private RelativeLayout realTimeStatusLayout;
    private RelativeLayout calibrationBtn;
    private RelativeLayout bleBtn;
    private RelativeLayout restartBtn;

    private TextView odPreVisionTitleTV;
    private TextView osPreVisionTitleTV;
    private TextView ouPreVisionTitleTV;
    private TextView odGlassVisionTitleTV;
    private TextView osGlassVisionTitleTV;
    private TextView ouGlassVisionTitleTV;
    private TextView sevenDayProgressTitleTV;

    /**
     * Filled by initData, which runs after initViews. The wheel listeners read this field only
     * when clicked, so by then it is set.
     */
    private ArrayList<String> visualStrengthList = null;

    private RecyclerView sevenDayProgressRecyclerView = null;
    /**
     * Stays null until seven-day data with VIP status 1 arrives. A new adapter replaces it on
     * every such delivery.
     */
    private SevenDayProgressRecViewAdapter recViewAdapter = null;
    private ImageView closeTodayDataIV = null;
    private Button submitBtn;
    private Banner banner;
    /**
     * Holds the last item reported by the wheel listener. It is cleared each time a choice dialog
     * opens and copied into the target TextView when the user confirms.
     */
    private String selectText = "";
    /**
     * Last non-empty day passed to getOneDayData. callInterface requests it again while the detail
     * panel is visible.
     */
    private String selectedDay = "";
    /**
     * Reused for every banner delivery: it is cleared and then refilled with the file URLs in the
     * order the server sent them.
     */
    private final List<String> imageLinks = new ArrayList<>();
    private BatteryView batteryView = null;
    /**
     * -1 means no day is selected. onItemClick compares the next click with it to decide whether
     * to close the panel or switch to another day.
     */
    private int lastPosition = -1;
    /**
     * Counts scan attempts since the last manual reset to 1. The status observer retries while the
     * count is below 3. Starting at 1, two automatic rescans happen (1→2, 2→3), and the third
     * failure gives up.
     */
    private int scanCounts = 1;
    /**
     * Schedules the delayed rescan. Each retry cancels the old Timer and builds a new one, because
     * a cancelled java.util.Timer cannot schedule tasks again.
     */
    private Timer timer = null;
    /**
     * Snapshot of the most recently inspected connected device. Several paths overwrite it: the
     * button handlers, the handler, scanBle and the device-info observer.
     */
    private BLERSSIDevice blerssiDevice = null;
    /**
     * mLastTime and mCurTime hold the last two calibration tap times in milliseconds and are used
     * to tell a single tap from a double tap.
     */
    long mLastTime = 0;
    long mCurTime = 0;


    @Override
    protected int getLayoutRes() {
        return R.layout.fragment_training;
    }

    @Override
    protected void init(View view, Bundle savedInstanceState) {
        // Clears the saved MAC before any observer is attached. Until device info supplies a fresh
        // address, no scanned or connected device can match, and the guarded paths do nothing.
        ShareUtils.putLoginMacAddress("");

        // initViews runs before initData, so visualStrengthList is still null here. The wheel
        // listeners only read the field later, at click time.
        initViews(view);
        initData(view);
    }

    @Override
    public void onStart() {
        // The EventBus subscription only exists between onStart and onStop. A NeedRefreshEvent
        // posted while the fragment is stopped does not reach needRefreshData.
        super.onStart();
        EventBus.getDefault().register(this);
    }

    @Override
    public void onStop() {
        super.onStop();
        EventBus.getDefault().unregister(this);
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // Stops any pending one-second rescan task. Removing all handler messages drops a queued
        // single-tap calibration toast.
        timer.cancel();
        timer = null;
        handler.removeCallbacksAndMessages(null);
    }

    /**
     * Loads the selectable vision values from resources. All six wheel dialogs share this list.
     */
    private void initData(View view) {
        //视力情况
        visualStrengthList = new ArrayList<>(Arrays.asList(view.getResources().getStringArray(R.array.visual_strength_list)));
    }

    /**
     * Binds every view, sets placeholder text, attaches click listeners and LiveData observers,
     * and calls callInterface last, so every observer is attached before the first requests go
     * out.
     */
    private void initViews(View view) {
        if (trainingViewModel == null) {
            trainingViewModel = new ViewModelProvider(this).get(TrainingViewModel.class);
        }
        // Scoped to this fragment. It is used here for the firmware version, the update flag and
        // the app download URL.
        moreSettingViewModel = new ViewModelProvider(this).get(MoreSettingViewModel.class);
        //打开蓝牙
        Intent enableBtIntent = new Intent(BluetoothAdapter.ACTION_REQUEST_ENABLE);
        // Asks the user to turn on Bluetooth with the same request code as the location
        // permission. onActivityResult treats RESULT_OK for this code as Bluetooth enabled and
        // calls scanBle.
        startActivityForResult(enableBtIntent, REQUEST_CODE_ACCESS_COARSE_LOCATION);

        sevenDayProgressRecyclerView = view.findViewById(R.id.sevenDayProgressRecyclerView);
        LinearLayoutManager linearLayoutManager = new LinearLayoutManager(requireActivity());
        sevenDayProgressRecyclerView.setLayoutManager(linearLayoutManager);
        // The seven days scroll horizontally, and onItemClick looks up day cells by adapter
        // position through this manager.
        linearLayoutManager.setOrientation(RecyclerView.HORIZONTAL);

        //蓝牙搜索
        bleSearchTV = view.findViewById(R.id.bleSearchTV);
        calibrationBtn = view.findViewById(R.id.calibrationBtn);
        restartBtn = view.findViewById(R.id.restartBtn);
        // Restart works only on the bound glasses. If the connected device matches the saved MAC,
        // a confirm dialog is shown. If a different device is connected, it is disconnected and
        // the no-device error is shown.
        restartBtn.setOnClickListener(v -> {

            if (BluetoothUtil.INSTANCE.getConnectedDevice().getValue() != null) {
                blerssiDevice = BluetoothUtil.INSTANCE.getConnectedDevice().getValue();
                if (!"".equals(ShareUtils.getLoginMacAddress()) && KtExtensionsKt.removeMacAddressColon(blerssiDevice.getBleAddress()).equals(ShareUtils.getLoginMacAddress())) {
                    new AlertDialog.Builder(requireActivity()).setTitle("尊敬的用户")
                            .setMessage("重启设备会导致未上传的数据丢失以及蓝牙断开。如您确认，请点击下方“确认重启”按钮。")
                            .setNeutralButton("我点错了", new DialogInterface.OnClickListener() {
                                @Override
                                public void onClick(DialogInterface dialog, int which) {
                                    dialog.dismiss();
                                }
                            })
                            .setNegativeButton("确认重启", new DialogInterface.OnClickListener() {
                                @Override
                                public void onClick(DialogInterface dialog, int which) {
                                    // Reads the connected device again at confirm time instead of
                                    // using the blerssiDevice snapshot, because the link may have
                                    // changed while the dialog was open.
                                    BluetoothUtil.INSTANCE.restoreFactorySettingsOrRestart(BluetoothUtil.INSTANCE.getConnectedDevice().getValue(), 0);
                                    toastSuccess(getString(R.string.text_restart_success));
                                }
                            }).show().setCanceledOnTouchOutside(false);
                } else {
                    BluetoothUtil.INSTANCE.disconnect(blerssiDevice);
                    toastError(getString(R.string.text_no_search_device));
                }

            } else {
                toastError(getString(R.string.text_no_search_device));
            }
        });

        bleBtn = view.findViewById(R.id.bleBtn);
        // Manual reconnect. It needs both a saved MAC and loaded device info. Without them it
        // shows an info toast and re-verifies the device with flag 1 (callInterface uses 0). With
        // them, it branches on the current scan/connect status.
        bleBtn.setOnClickListener(v -> {
            if (!ShareUtils.getLoginMacAddress().equals("") && trainingViewModel.deviceInfo.getValue() != null) {
                // A failed scan returns early only when the coarse-location permission is missing
                // on Android 6.0 and above.
                if (BluetoothUtil.INSTANCE.getBleScanConnectStatusLiveData().getValue() == BleScanConnectStatus.ScanFailed) {
                    if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
                        if (ContextCompat.checkSelfPermission(requireActivity(), Manifest.permission.ACCESS_COARSE_LOCATION) != PackageManager.PERMISSION_GRANTED) {
                            toastError(getString(R.string.text_use_localtion_tips));
                            return;
                        }
                    }
                } else if (BluetoothUtil.INSTANCE.getBleScanConnectStatusLiveData().getValue() == BleScanConnectStatus.NonsupportBle) {
                    toastError(getString(R.string.text_not_support_ble));
                    return;
                } else if (BluetoothUtil.INSTANCE.getBleScanConnectStatusLiveData().getValue() == BleScanConnectStatus.UnableBle) {
                    Intent enableBtIntent1 = new Intent(BluetoothAdapter.ACTION_REQUEST_ENABLE);
                    // If Bluetooth is off, the enable request is sent again. The result comes back
                    // through onActivityResult under the shared request code.
                    startActivityForResult(enableBtIntent1, REQUEST_CODE_ACCESS_COARSE_LOCATION);
                    return;
                } else if (BluetoothUtil.INSTANCE.getBleScanConnectStatusLiveData().getValue() == BleScanConnectStatus.InitFailed) {
                    toastError(getString(R.string.text_restart_tips));
                    return;
                } else if (BluetoothUtil.INSTANCE.getBleScanConnectStatusLiveData().getValue() == BleScanConnectStatus.ConnectTimeOut || BluetoothUtil.INSTANCE.getBleScanConnectStatusLiveData().getValue() == BleScanConnectStatus.ConnectError || BluetoothUtil.INSTANCE.getBleScanConnectStatusLiveData().getValue() == BleScanConnectStatus.ScanStop || BluetoothUtil.INSTANCE.getBleScanConnectStatusLiveData().getValue() == BleScanConnectStatus.Disconnected || BluetoothUtil.INSTANCE.getBleScanConnectStatusLiveData().getValue() == BleScanConnectStatus.ConnectCancel) {
                    scanCounts = 1;
                    Logger.d("startScan" + BluetoothUtil.INSTANCE.getBleScanConnectStatusLiveData().getValue());
                    if (BluetoothUtil.INSTANCE.getConnectedDevice().getValue() != null) {
                        blerssiDevice = BluetoothUtil.INSTANCE.getConnectedDevice().getValue();
                        BluetoothUtil.INSTANCE.disconnect(blerssiDevice);
                        BluetoothUtil.INSTANCE.startScan();
                    } else {
                        BluetoothUtil.INSTANCE.startScan();
                    }
                } else {
                    if (BluetoothUtil.INSTANCE.getConnectedDevice().getValue() != null) {
                        blerssiDevice = BluetoothUtil.INSTANCE.getConnectedDevice().getValue();
                        if (!"".equals(ShareUtils.getLoginMacAddress()) && KtExtensionsKt.removeMacAddressColon(blerssiDevice.getBleAddress()).equals(ShareUtils.getLoginMacAddress())) {
                            bleSearchTV.setText(getString(R.string.text_have_device));
                            toastSuccess(getString(R.string.text_connect_success_tips));
                        } else {
                            scanCounts = 1;
                            Logger.d("startScan" + BluetoothUtil.INSTANCE.getBleScanConnectStatusLiveData().getValue());
                            BluetoothUtil.INSTANCE.disconnect(blerssiDevice);
                            BluetoothUtil.INSTANCE.startScan();
                        }
                    }
                }
            } else {
                toastInfo(getString(R.string.text_get_user_information_failed));
                trainingViewModel.verifyDevice(ShareUtils.getLoginUserId(), 1);
            }

        });
        //校准
        calibrationBtn.setOnClickListener(v -> {


            // Double-tap detection. For taps at 1000 and 1200 ms, the first tap sees a gap of at
            // least 300 ms and queues message 1 for 310 ms later. The second tap sees a 200 ms
            // gap, cancels that message and sends message 2 at once. A lone tap's message 1 fires
            // at 1310 ms and shows the hint.
            mLastTime = mCurTime;
            mCurTime = System.currentTimeMillis();
            if (mCurTime - mLastTime < 300) {
                // Both times are zeroed after a double tap, so a third quick tap is treated as a
                // new first tap and not as another double.
                mCurTime = 0;
                mLastTime = 0;
                handler.removeMessages(1);
                handler.sendEmptyMessage(2);
            } else {
                // The 310 ms delay is just longer than the 300 ms window, so a second tap inside
                // the window can still remove the pending single-tap message.
                handler.sendEmptyMessageDelayed(1, 310);
            }

        });

        //电池
        batteryView = view.findViewById(R.id.batteryView);

        // The battery shows zero until a battery reply arrives in the received-data observer.
        batteryView.setBattery(0);
        banner = view.findViewById(R.id.bannerLayout);
        submitBtn = view.findViewById(R.id.submitBtn);
        moreIV = view.findViewById(R.id.moreIV);
        closeTodayDataIV = view.findViewById(R.id.closeTodayDataIV);

        odPreVisionTitleTV = view.findViewById(R.id.tv_od_pre_vision_title);
        osPreVisionTitleTV = view.findViewById(R.id.tv_os_pre_vision_title);
        ouPreVisionTitleTV = view.findViewById(R.id.tv_ou_pre_vision_title);
        odGlassVisionTitleTV = view.findViewById(R.id.tv_od_glass_vision_tltle);
        osGlassVisionTitleTV = view.findViewById(R.id.tv_os_glass_vision_tltle);
        ouGlassVisionTitleTV = view.findViewById(R.id.tv_ou_glass_vision_tltle);

        nakedLeftTV = view.findViewById(R.id.nakedLeftTV);
        nakedRightTV = view.findViewById(R.id.nakedRightTV);
        nakedDoubleTV = view.findViewById(R.id.nakedDoubleTV);
        wearLeftTV = view.findViewById(R.id.wearLeftTV);
        wearRightTV = view.findViewById(R.id.wearRightTV);
        wearDoubleTV = view.findViewById(R.id.wearDoubleTV);
        sevenDayProgressTitleTV = view.findViewById(R.id.sevenDayProgressTitleTV);
        sevenDayProgressTitleTV.setText(R.string.text_default_progress_title);
        todayTV = view.findViewById(R.id.todayTV);
        useTimeDataTV = view.findViewById(R.id.useTimeDataTV);
        effectiveTimeDataTV = view.findViewById(R.id.effectiveTimeDataTV);
        useStatusDataTV = view.findViewById(R.id.useStatusDataTV);
        timeScaleDataTV = view.findViewById(R.id.timeScaleDataTV);
        effectiveTrainingDataTV = view.findViewById(R.id.effectiveTrainingDataTV);
        statusChangesDataTV = view.findViewById(R.id.statusChangesDataTV);
        remainingBatteryTV = view.findViewById(R.id.remainingBatteryTV);
        todayDataTV = view.findViewById(R.id.todayDataTV);
        todayTotalTimeDataTV = view.findViewById(R.id.todayTotalTimeDataTV);
        todayEffectiveTimeDataTV = view.findViewById(R.id.todayEffectiveTimeDataTV);
        todayTimeScaleDataTV = view.findViewById(R.id.todayTimeScaleDataTV);
        todayEffectiveTrainingDataTV = view.findViewById(R.id.todayEffectiveTrainingDataTV);
        todayStatusChangesDataTV = view.findViewById(R.id.todayStatusChangesDataTV);
        // The first Timer is created here so onDestroy always has one to cancel, even if no retry
        // ever ran.
        timer = new Timer();

        updateDeviceLayout = view.findViewById(R.id.updateDeviceLayout);
        todayDataLayout = view.findViewById(R.id.todayDataLayout);
        todayDataLayout.setVisibility(View.GONE);
        realTimeStatusLayout = view.findViewById(R.id.realTimeStatusLayout);
        dataNullToastLayout = view.findViewById(R.id.dataNullToastLayout);
        optometryInformationLayout = view.findViewById(R.id.optometryInformationLayout);
        trainingTipsTV = view.findViewById(R.id.trainingTipsTV);

        toastVipExpireTV = view.findViewById(R.id.toastVipExpireTV);
        // Builds styled text from an HTML fragment, where the second line gets its own colour
        // through a font tag.
        toastVipExpireTV.setText(Html.fromHtml("VIP服务<br/><font color=#FFD675>请充值后查看。</font>"));

        // Starting state: the optometry form, submit button, tips and update banner are hidden,
        // and the locked VIP notice is shown in place of the seven-day list until seven-day data
        // with VIP status 1 arrives.
        dataNullToastLayout.setVisibility(View.GONE);
        optometryInformationLayout.setVisibility(View.GONE);
        submitBtn.setVisibility(View.GONE);
        trainingTipsTV.setVisibility(View.GONE);
        updateDeviceLayout.setVisibility(View.GONE);

        todayTV.setText("服务未开通");
        dataNullToastLayout.setVisibility(View.VISIBLE);
        sevenDayProgressRecyclerView.setVisibility(View.GONE);


        // Style 2 turns the first character grey at 16dp and the last four characters lighter grey
        // at 12dp, so each eye title needs at least four characters.
        odPreVisionTitleTV.setText(getSpecialString(getString(R.string.text_right_eye), 2));
        osPreVisionTitleTV.setText(getSpecialString(getString(R.string.text_left_eye), 2));
        ouPreVisionTitleTV.setText(getSpecialString(getString(R.string.text_double_eye), 2));
        odGlassVisionTitleTV.setText(getSpecialString(getString(R.string.text_right_eye), 2));
        osGlassVisionTitleTV.setText(getSpecialString(getString(R.string.text_left_eye), 2));
        ouGlassVisionTitleTV.setText(getSpecialString(getString(R.string.text_double_eye), 2));

        // Style 0 halves the size of the last three characters, the "min" unit, and style 1 halves
        // the last character, the "%". The same placeholders are used again when a day is
        // selected.
        useTimeDataTV.setText(getSpecialString("0min", 0));
        effectiveTimeDataTV.setText(getSpecialString("0min", 0));
        useStatusDataTV.setText("无状态");
        timeScaleDataTV.setText(getSpecialString("0%", 1));
        effectiveTrainingDataTV.setText(getSpecialString("0%", 1));
        statusChangesDataTV.setText("0");

        todayDataTV.setText("00/00");
        todayTotalTimeDataTV.setText(getSpecialString("0min", 0));
        todayEffectiveTimeDataTV.setText(getSpecialString("0min", 0));
        todayTimeScaleDataTV.setText(getSpecialString("0%", 1));
        todayEffectiveTrainingDataTV.setText(getSpecialString("0%", 1));
        todayStatusChangesDataTV.setText("0");

        submitBtn.setOnClickListener(v -> submit());
        // Each of the six vision fields opens the shared wheel dialog at index 0. The chosen item
        // is written back into the tapped TextView.
        nakedLeftTV.setOnClickListener(view1 -> showDialog(nakedLeftTV, visualStrengthList, 0));
        nakedRightTV.setOnClickListener(view12 -> showDialog(nakedRightTV, visualStrengthList, 0));
        nakedDoubleTV.setOnClickListener(view13 -> showDialog(nakedDoubleTV, visualStrengthList, 0));
        wearLeftTV.setOnClickListener(view14 -> showDialog(wearLeftTV, visualStrengthList, 0));
        wearRightTV.setOnClickListener(view15 -> showDialog(wearRightTV, visualStrengthList, 0));
        wearDoubleTV.setOnClickListener(view16 -> showDialog(wearDoubleTV, visualStrengthList, 0));
        moreIV.setOnClickListener(this);
        closeTodayDataIV.setOnClickListener(this);

        // Turns each scan/connect status into status text. ScanStop and the failure statuses
        // schedule scanBle one second later while scanCounts is below 3. After that, the user is
        // told to reconnect manually.
        BluetoothUtil.INSTANCE.getBleScanConnectStatusLiveData().observe(getViewLifecycleOwner(), bleScanConnectStatus -> {
            Logger.d("bleScanConnectStatusLiveData::" + bleScanConnectStatus);
            Logger.d("scanCounts:" + scanCounts);
            if (bleScanConnectStatus == BleScanConnectStatus.Scanning || bleScanConnectStatus == BleScanConnectStatus.ScanStart) {
                Logger.d("scanCounts第" + scanCounts + "次" + getString(R.string.text_scanning_in_progress));
                bleSearchTV.setText(getString(R.string.text_scanning_in_progress));
            } else if (bleScanConnectStatus == BleScanConnectStatus.NonsupportBle) {
                bleSearchTV.setText(getString(R.string.text_not_support_ble));
            } else if (bleScanConnectStatus == BleScanConnectStatus.UnableBle) {
                bleSearchTV.setText(getString(R.string.text_bluetooth_not_on));
            } else if (bleScanConnectStatus == BleScanConnectStatus.InitFailed) {
                bleSearchTV.setText(getString(R.string.text_initialization_failed_tips));
            } else if (bleScanConnectStatus == BleScanConnectStatus.ConnectStart) {
                Logger.d("scanCounts第" + scanCounts + "次" + getString(R.string.text_start_connecting));
                bleSearchTV.setText(getString(R.string.text_start_connecting));
            } else if (bleScanConnectStatus == BleScanConnectStatus.Connecting) {
                Logger.d("scanCounts第" + scanCounts + "次" + getString(R.string.text_connecting_in_progress));
                bleSearchTV.setText(getString(R.string.text_connecting_in_progress));
            } else if (bleScanConnectStatus == BleScanConnectStatus.ConnectSuccess) {
                bleSearchTV.setText(getString(R.string.text_have_device));
            } else if (bleScanConnectStatus == BleScanConnectStatus.InitSuccess) {
                bleSearchTV.setText(getString(R.string.text_initialization_success_tips));
            } else if (bleScanConnectStatus == BleScanConnectStatus.ScanStop) {
                if (scanCounts < 3) {
                    scanCounts++;
                    if (timer != null) {
                        timer.cancel();
                        timer = null;
                    }
                    timer = new Timer();
                    timer.schedule(new TimerTask() {
                        @Override
                        public void run() {
                            // TimerTask.run executes on the Timer's own thread, so the scan is
                            // posted to the UI thread, where scanBle touches views.
                            requireActivity().runOnUiThread(() -> scanBle());

                        }
                    }, 1000);
                    Logger.d("scanCounts::" + scanCounts + ",bleScanConnectStatusLiveData::" + bleScanConnectStatus);
                } else {
                    Logger.d("失败scanCounts::" + scanCounts + ",bleScanConnectStatusLiveData::" + bleScanConnectStatus);
                    toastInfo(getString(R.string.text_scan_stop));
                    bleSearchTV.setText(getString(R.string.text_rewire_ble));
                }


            } else if (bleScanConnectStatus == BleScanConnectStatus.ScanFailed || bleScanConnectStatus == BleScanConnectStatus.ConnectTimeOut || bleScanConnectStatus == BleScanConnectStatus.ConnectError || bleScanConnectStatus == BleScanConnectStatus.Disconnected || bleScanConnectStatus == BleScanConnectStatus.ConnectCancel) {
                if (scanCounts < 3) {
                    scanCounts++;
                    if (timer != null) {
                        timer.cancel();
                        timer = null;
                    }
                    timer = new Timer();
                    timer.schedule(new TimerTask() {
                        @Override
                        public void run() {
                            requireActivity().runOnUiThread(() -> scanBle());

                        }
                    }, 1000);
                    Logger.d("scanCounts::" + scanCounts + ",bleScanConnectStatusLiveData::" + bleScanConnectStatus);
                } else {
                    Logger.d("失败scanCounts::" + scanCounts + ",bleScanConnectStatusLiveData::" + bleScanConnectStatus);
                    toastInfo("连接失败，请重试");
                    bleSearchTV.setText(getString(R.string.text_rewire_ble));
                }
            }
            // Runs after every status change. Whenever no device is connected, the battery text
            // and gauge are reset, so stale levels never stay on screen.
            if (BluetoothUtil.INSTANCE.getConnectedDevice().getValue() == null) {
                remainingBatteryTV.setText(getString(R.string.text_battery_remaining));
                batteryView.setBattery(0);
            }
        });
        // Acts on a new connection only when isSetting is false. A device matching the saved MAC
        // gets the setup sequence once device info is loaded. Any other device is disconnected
        // and, if a MAC is saved, a new scan starts.
        BluetoothUtil.INSTANCE.getConnectedDevice().observe(getViewLifecycleOwner(), connectedDevice -> {
            if (!isSetting && connectedDevice != null) {
                if (!"".equals(ShareUtils.getLoginMacAddress()) && KtExtensionsKt.removeMacAddressColon(connectedDevice.getBleAddress()).equals(ShareUtils.getLoginMacAddress())) {
                    bleSearchTV.setText(getString(R.string.text_have_device));
                    if (trainingViewModel.deviceInfo.getValue() != null) {
                        // intervalRange(0, 7, 0, 250 ms) emits 0 through 6 at 0, 250, and so on up
                        // to 1500 ms. Each index sends one command in a fixed order: time, user
                        // info, expiry, reporting, battery, offline data, firmware version.
                        // bindToLifecycle ties the subscription to the fragment's lifecycle.
                        Observable.intervalRange(0, 7, 0, 250, TimeUnit.MILLISECONDS).observeOn(AndroidSchedulers.mainThread()).compose(bindToLifecycle()).subscribe(aLong -> {
                            if (aLong == 0L) {
                                BluetoothUtil.INSTANCE.setDeviceDateTime(connectedDevice);
                            } else if (aLong == 1) {
                                BluetoothUtil.INSTANCE.setUserInfo(connectedDevice, trainingViewModel.deviceInfo.getValue());
                            } else if (aLong == 2) {
                                // Device info is read again at the third tick, 500 ms in, rather
                                // than captured when the sequence was subscribed.
                                BluetoothUtil.INSTANCE.setExpireDate(connectedDevice, trainingViewModel.deviceInfo.getValue().getExpireDate());
                            } else if (aLong == 3) {
                                BluetoothUtil.INSTANCE.setReportable(connectedDevice, 1);
                            } else if (aLong == 4) {
                                BluetoothUtil.INSTANCE.getBattery(connectedDevice);
                            } else if (aLong == 5) {
                                BluetoothUtil.INSTANCE.getOfflineData(connectedDevice);
                            } else if (aLong == 6) {
                                BluetoothUtil.INSTANCE.getDeviceVersion(connectedDevice);
                            }
                        }, throwable -> Logger.d(throwable));
                        // Set as soon as the sequence is subscribed, before the commands go out,
                        // so later emissions of the connected device do not start a second
                        // sequence. If device info is still null, the flag stays false and a later
                        // emission can run it.
                        isSetting = true;
                    }
                } else {
                    BluetoothUtil.INSTANCE.disconnect(connectedDevice);
                    if (!"".equals(ShareUtils.getLoginMacAddress())) {
                        BluetoothUtil.INSTANCE.startScan();
                    }
                }
            }
        });

        BluetoothUtil.INSTANCE.getScanDeviceLiveData().observe(getViewLifecycleOwner(), scannedDevice -> {
            Logger.d("sssssssssscanDeviceLiveData.getBleName()" + scannedDevice.getBleName() + ";KtExtensionsKt.removeMacAddressColon(scanDeviceLiveData.getBleAddress()" + KtExtensionsKt.removeMacAddressColon(scannedDevice.getBleAddress()));
            // Only the scan result whose address matches the saved MAC is used. Scanning stops
            // before the connect call, and every other scanned device is ignored.
            if (!"".equals(ShareUtils.getLoginMacAddress()) && KtExtensionsKt.removeMacAddressColon(scannedDevice.getBleAddress()).equals(ShareUtils.getLoginMacAddress())) {
                Logger.d("sssss1234ssssShareUtils.getLoginMacAddress()" + ShareUtils.getLoginMacAddress());
                BluetoothUtil.INSTANCE.stopScan();
                BluetoothUtil.INSTANCE.connect(scannedDevice);
            }
        });
        // Handles replies that arrive as V1BleDataBean. Command types are masked with 0xFF so a
        // signed byte compares as unsigned. For example, byte 0x81 is -127 and becomes 129.
        BluetoothUtil.INSTANCE.getReceivedDataLiveData().observe(getViewLifecycleOwner(), baseBleDataBean -> {

            if (baseBleDataBean instanceof V1BleDataBean) {
                V1BleDataBean v1Bean = (V1BleDataBean) baseBleDataBean;
                if (v1Bean.isSuccess() && (v1Bean.getCommandType() & 0xFF) == 129) {
                    // Both reply types 129 and 66 carry the battery percentage in the first data
                    // byte. Masking keeps values up to 255 positive before they reach the text and
                    // the gauge.
                    remainingBatteryTV.setText("剩余：" + (v1Bean.getDataField()[0] & 0xFF) + "%");
                    batteryView.setBattery((v1Bean.getDataField()[0]) & 0xFF);
                } else if (v1Bean.isSuccess() && (v1Bean.getCommandType() & 0xFF) == 66) {
                    remainingBatteryTV.setText("剩余：" + (v1Bean.getDataField()[0] & 0xFF) + "%");
                    batteryView.setBattery((v1Bean.getDataField()[0]) & 0xFF);
                } else if (v1Bean.getCommandType() == 4) {//干预
                    if (v1Bean.isSuccess()) {
                        trainingViewModel.reportIntervention(ShareUtils.getLoginUserId(), "1");
                        toastSuccess(getString(R.string.text_successful_intervention));
                    } else if (!v1Bean.isSuccess()) {
                        trainingViewModel.reportIntervention(ShareUtils.getLoginUserId(), "0");
                        toastError(getString(R.string.text_failed_intervention));
                    }
                } else if (v1Bean.getCommandType() == 65) { //获取设备固件版本号
                    if (v1Bean.isSuccess()) {
                        // The firmware version decoded from the reply is sent with the user id and
                        // saved MAC. The server's answer drives isDevicesUpdate.
                        moreSettingViewModel.setDevicesVersion(ShareUtils.getLoginUserId(), ShareUtils.getLoginMacAddress(), GlassCMDUtil.convertToDeviceVersion(v1Bean.getDataField()));
                    }
                }
            }
        });


        // Only 1 and 0 change the update banner. Any other value leaves it as it was.
        moreSettingViewModel.isDevicesUpdate.observe(getViewLifecycleOwner(), isUpdate -> {
            if (isUpdate == 1) {
                updateDeviceLayout.setVisibility(View.VISIBLE);
            } else if (isUpdate == 0) {
                updateDeviceLayout.setVisibility(View.GONE);
            }
        });
        // Every emitted URL opens a non-dismissable prompt. "Download" hands the URL to an
        // ACTION_VIEW intent, and the APK is not fetched in-app here.
        moreSettingViewModel.downloadUrlStr.observe(getViewLifecycleOwner(), downloadUrl -> new AlertDialog.Builder(requireActivity()).setTitle("尊敬的用户")
                .setMessage("我们认真的推出了新版本，希望您一定要更新哟!")
                .setNeutralButton("下次再说", new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        dialog.dismiss();
                    }
                })
                .setNegativeButton("去下载", new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        Uri uri = Uri.parse(downloadUrl);
                        Intent intent = new Intent(Intent.ACTION_VIEW, uri);
                        startActivity(intent);
                    }
                }).show().setCanceledOnTouchOutside(false));
        // Sends "v" plus the installed versionName, or an empty string if the package lookup
        // failed.
        moreSettingViewModel.getAppVersion(getVersion());
        // VIP status 0 restores the locked notice, and 1 shows the list with a new adapter. Other
        // statuses and null values leave the screen unchanged.
        trainingViewModel.sevenDayData.observe(getViewLifecycleOwner(), visionBean -> {
            if (visionBean != null) {
                if (visionBean.getVipStatus() == 0) {
                    todayTV.setText("服务未开通");
                    dataNullToastLayout.setVisibility(View.VISIBLE);
                    sevenDayProgressRecyclerView.setVisibility(View.GONE);
                } else if (visionBean.getVipStatus() == 1) {
                    dataNullToastLayout.setVisibility(View.GONE);
                    sevenDayProgressRecyclerView.setVisibility(View.VISIBLE);
                    recViewAdapter = new SevenDayProgressRecViewAdapter(requireActivity(), visionBean.getTrainList(), this);
                    sevenDayProgressRecyclerView.setAdapter(recViewAdapter);

                    String s = String.format(getResources().getString(R.string.text_today), visionBean.getWhatDay());
                    SpannableString spannableString = new SpannableString(s);
                    ForegroundColorSpan colorSpan = new ForegroundColorSpan(Color.BLACK);
                    //设置Span的颜色
                    //进行所设置区域的字体颜色改变
                    spannableString.setSpan(colorSpan, s.length() - 2, s.length() - 1, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
                    spannableString.setSpan(new StyleSpan(Typeface.BOLD), s.length() - 2, s.length() - 1, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
                    todayTV.setText(spannableString);
                }
            }
        });
        // Fills the live panel. Duration values get style 0 (three-character unit shrunk) and
        // rates get style 1 (last character shrunk), so they must end in "min" and "%".
        trainingViewModel.realTimeData.observe(getViewLifecycleOwner(), realTimeDataBean -> {

            useTimeDataTV.setText(getSpecialString(realTimeDataBean.getTotalWearTime(), 0));
            effectiveTimeDataTV.setText(getSpecialString(realTimeDataBean.getEffectiveWearTime(), 0));
            useStatusDataTV.setText(realTimeDataBean.getMotionStatus());
            timeScaleDataTV.setText(getSpecialString(realTimeDataBean.getDurationReachStandardRate(), 1));
            effectiveTrainingDataTV.setText(getSpecialString(realTimeDataBean.getHighEfficiencyTrainRate(), 1));
            statusChangesDataTV.setText(realTimeDataBean.getTotalSwitchNumber());

        });

        // Null lists are ignored. Otherwise the carousel is restarted with the new URLs in server
        // order.
        trainingViewModel.bannerLinkData.observe(getViewLifecycleOwner(), bannerLinkBeans -> {
            if (bannerLinkBeans != null) {
                //获得的数据进行处理
                imageLinks.clear();
//设置图片集合
                for (int i = 0; i < bannerLinkBeans.size(); i++) {
                    imageLinks.add(bannerLinkBeans.get(i).getFileUrl());
                }
                banner.setImageLoader(new GlideImageLoader());
                banner.setImages(imageLinks);
//开始轮播图
                banner.start();
            }
        });

        // Central device-info handler. It may request location permission, resets isSetting, saves
        // or clears the bound MAC, shows the optometry form when requested, and then either scans
        // or starts the setup sequence on an already connected matching device.
        trainingViewModel.deviceInfo.observe(getViewLifecycleOwner(), deviceInfoBean -> {

            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
                if (ContextCompat.checkSelfPermission(requireActivity(), Manifest.permission.ACCESS_COARSE_LOCATION) != PackageManager.PERMISSION_GRANTED) {
                    //判断是否需要 向用户解释，为什么要申请该权限
                    if (ActivityCompat.shouldShowRequestPermissionRationale(requireActivity(), Manifest.permission.ACCESS_COARSE_LOCATION)) {
                        toastInfo(getString(R.string.text_please_open_localtion));
                    }
                    // The request does not block. The rest of this observer runs right away, and
                    // the answer arrives later in onRequestPermissionsResult.
                    ActivityCompat.requestPermissions(requireActivity(), new String[]{Manifest.permission.ACCESS_COARSE_LOCATION, Manifest.permission.ACCESS_FINE_LOCATION}, REQUEST_CODE_ACCESS_COARSE_LOCATION);
                }

            }
            // Reset before any branch, so that once this delivery is handled the connected-device
            // observer may run the setup sequence for a connection made afterwards.
            isSetting = false;
            if (deviceInfoBean != null) {

                Logger.d("MacAddress:" + deviceInfoBean.getMacAddress());
                ShareUtils.putLoginMacAddress(deviceInfoBean.getMacAddress());

                Logger.d("getSevenDayStatus:" + deviceInfoBean.getSevenDayStatus());
                // Seven-day status 1 swaps the real-time panel for the optometry form and its
                // submit button. submit swaps them back.
                if (deviceInfoBean.getSevenDayStatus() == 1) {
                    realTimeStatusLayout.setVisibility(View.GONE);
                    optometryInformationLayout.setVisibility(View.VISIBLE);
                    submitBtn.setVisibility(View.VISIBLE);
                    trainingTipsTV.setVisibility(View.VISIBLE);

                }
                if (BluetoothUtil.INSTANCE.getConnectedDevice().getValue() == null) {
                    // With nothing connected, scanBle is called, and it already starts a scan when
                    // a MAC is saved. startScan is then also called directly.
                    scanBle();
                    BluetoothUtil.INSTANCE.startScan();
                } else {

                    blerssiDevice = BluetoothUtil.INSTANCE.getConnectedDevice().getValue();
                    if (KtExtensionsKt.removeMacAddressColon(blerssiDevice.getBleAddress()).equals(ShareUtils.getLoginMacAddress())) {
                        bleSearchTV.setText(getString(R.string.text_have_device));
                        // Same seven-step sequence as the connected-device observer, but aimed at
                        // the snapshot device. Only the user-info tick checks device info for
                        // null.
                        Observable.intervalRange(0, 7, 0, 250, TimeUnit.MILLISECONDS).observeOn(AndroidSchedulers.mainThread()).compose(bindToLifecycle()).subscribe(aLong -> {
                            if (aLong == 0L) {
                                BluetoothUtil.INSTANCE.setDeviceDateTime(blerssiDevice);
                            } else if (aLong == 1) {
                                if (trainingViewModel.deviceInfo.getValue() != null) {
                                    BluetoothUtil.INSTANCE.setUserInfo(blerssiDevice, trainingViewModel.deviceInfo.getValue());
                                }
                            } else if (aLong == 2) {
                                BluetoothUtil.INSTANCE.setExpireDate(blerssiDevice, trainingViewModel.deviceInfo.getValue().getExpireDate());
                            } else if (aLong == 3) {
                                BluetoothUtil.INSTANCE.setReportable(blerssiDevice, 1);
                            } else if (aLong == 4) {
                                BluetoothUtil.INSTANCE.getBattery(blerssiDevice);
                            } else if (aLong == 5) {
                                BluetoothUtil.INSTANCE.getOfflineData(blerssiDevice);
                            } else if (aLong == 6) {
                                BluetoothUtil.INSTANCE.getDeviceVersion(blerssiDevice);
                            }
                        }, throwable -> Logger.d(throwable));
                        isSetting = true;
                    } else {
                        // A different device is connected, so it is dropped and scanning looks for
                        // the bound MAC.
                        BluetoothUtil.INSTANCE.disconnect(blerssiDevice);
                        BluetoothUtil.INSTANCE.startScan();
                    }
                    Logger.d("macAddress:" + deviceInfoBean.getMacAddress());
                }
            } else {
                // Without device info, the saved MAC is blanked, so every MAC-guarded path does
                // nothing.
                ShareUtils.putLoginMacAddress("");
            }

        });

        // Only UrlConstants.SUCCESS gives user feedback. Failures surface through errorLiveData.
        trainingViewModel.updateVisionStateCode.observe(getViewLifecycleOwner(), integer -> {
            if (integer != null) {
                System.out.println("stateCode:" + integer);
                if (integer == UrlConstants.SUCCESS) {
                    toast(getString(R.string.text_submit_success));
                }
            }
        });
        trainingViewModel.newUserStateCode.observe(getViewLifecycleOwner(), integer -> {
            if (integer != null) {
                System.out.println("stateCode:" + integer);
                if (integer == UrlConstants.SUCCESS) {
                    toast(getString(R.string.text_submit_success));
                }
            }
        });

        // Every server error message is shown as an error toast.
        trainingViewModel.errorLiveData.observe(getViewLifecycleOwner(), bean -> toastError(bean.getMessage()));

        // Fills the per-day detail panel with the same unit styles as the live panel. It
        // overwrites the placeholders set by onItemClick.
        trainingViewModel.oneDayData.observe(getViewLifecycleOwner(), bean -> {
            todayDataTV.setText(bean.getCreateTime());
            todayEffectiveTimeDataTV.setText(getSpecialString(bean.getEffectiveWearTime(), 0));
            todayTotalTimeDataTV.setText(getSpecialString(bean.getTotalWearTime(), 0));
            todayTimeScaleDataTV.setText(getSpecialString(bean.getDurationReachStandardRate(), 1));
            todayEffectiveTrainingDataTV.setText(getSpecialString(bean.getHighEfficiencyTrainRate(), 1));
            todayStatusChangesDataTV.setText(bean.getTotalSwitchNumber());
        });

        // Sends the first data requests once every observer is attached.
        callInterface();
    }

    /**
     * Submits only when all six vision fields differ from the initial placeholder string. The form
     * is hidden right after the request is sent, without waiting for the server's answer.
     */
    private void submit() {
        String nakedLeftData = nakedLeftTV.getText().toString();
        String nakedRightData = nakedRightTV.getText().toString();
        String nakedDoubleData = nakedDoubleTV.getText().toString();
        String wearLeftData = wearLeftTV.getText().toString();
        String wearRightData = wearRightTV.getText().toString();
        String wearDoubleData = wearDoubleTV.getText().toString();

        if (!nakedLeftData.equals(getString(R.string.text_initial_data)) && !nakedRightData.equals(getString(R.string.text_initial_data)) && !nakedDoubleData.equals(getString(R.string.text_initial_data)) && !wearLeftData.equals(getString(R.string.text_initial_data)) && !wearRightData.equals(getString(R.string.text_initial_data)) && !wearDoubleData.equals(getString(R.string.text_initial_data))) {
            // Uses the userId captured when the fragment was built, not a fresh ShareUtils read.
            trainingViewModel.updateVision(userId, nakedLeftData, nakedRightData, nakedDoubleData, wearLeftData, wearRightData, wearDoubleData);
            realTimeStatusLayout.setVisibility(View.VISIBLE);
            optometryInformationLayout.setVisibility(View.GONE);
            submitBtn.setVisibility(View.GONE);
            trainingTipsTV.setVisibility(View.GONE);
        } else {
            toast(getString(R.string.text_complete_update_vision));
        }
    }

    /**
     * Opens the wheel dialog for one field and records each wheel selection in selectText, which
     * the confirm button later writes into the field.
     */
    private void showDialog(final TextView textView, final ArrayList<String> stringList, int initPos) {

        showChoiceDialog(stringList, textView, initPos, new WheelView.OnWheelViewListener() {
            @Override
            public void onSelected(int selectedIndex, String item) {
                selectText = item;
            }
        });

    }

    /**
     * Builds the wheel picker dialog. selectText is cleared first, so a value from an earlier
     * dialog cannot leak into this field. Confirm copies selectText into the target view, and
     * cancel simply closes.
     */
    private void showChoiceDialog(final ArrayList<String> stringList, final TextView textView, int initPos, WheelView.OnWheelViewListener onWheelViewListener) {
        selectText = "";
        View outerView = LayoutInflater.from(getActivity()).inflate(R.layout.dialog_wheelview, null);
        WheelView wv = outerView.findViewById(R.id.wheel_view);
        wv.setOffset(2);
        wv.setItems(stringList);
        wv.setSeletion(initPos);
        wv.setOnWheelViewListener(onWheelViewListener);

        AlertDialog dialog = new AlertDialog.Builder(requireActivity())
                .setView(outerView)
                .setPositiveButton(requireActivity().getResources().getText(R.string.text_commit_button), (dialog1, which) -> textView.setText(selectText))
                .setNegativeButton(requireActivity().getResources().getText(R.string.text_cancel_button), null)
                .create();
        dialog.show();
        //dialog设置按钮颜色
        dialog.getButton(DialogInterface.BUTTON_POSITIVE).setTextColor(requireActivity().getResources().getColor(R.color.colorTrainingTextBlack));
        dialog.getButton(DialogInterface.BUTTON_NEGATIVE).setTextColor(requireActivity().getResources().getColor(R.color.colorTrainingTextBlack));
    }

    @Override
    public void onClick(View v) {
        // moreIV opens the settings screen. closeTodayDataIV closes an open day panel, resets
        // lastPosition and hides every day marker.
        if (v == moreIV) {
            //打开更多设置页面
            startActivity(new Intent(getActivity(), MoreSettingActivity.class));
        } else if (v == closeTodayDataIV) {
            if (todayDataLayout.getVisibility() == View.VISIBLE) {
                lastPosition = -1;
                todayDataLayout.setVisibility(View.GONE);
                for (int i = 0; i < recViewAdapter.getItemCount(); i++) {
                    // Looks up each day cell by adapter position and hides its position marker
                    // image.
                    LinearLayout layout = (LinearLayout) sevenDayProgressRecyclerView.getLayoutManager().findViewByPosition(i);
                    ImageView imageView = layout.findViewById(R.id.positionIV);
                    imageView.setVisibility(View.GONE);
                }
            }
        }
    }

    public static TrainingFragment newInstance(Bundle args) {
        TrainingFragment fragment = new TrainingFragment();
        fragment.setArguments(args);
        return fragment;
    }

    /**
     * Greys and enlarges the first character to 16dp, and greys and shrinks the last four
     * characters to 12dp. For a six-character string, index 0 gets the first pair of spans and
     * indexes 2 to 5 the second. Strings shorter than four characters make setSpan throw.
     */
    public SpannableStringBuilder getSpecialString(String s) {
        SpannableStringBuilder stringBuilder = new SpannableStringBuilder(s);
        stringBuilder.setSpan(new ForegroundColorSpan(Color.parseColor("#FF666666")), 0, 1, Spannable.SPAN_EXCLUSIVE_INCLUSIVE);
        stringBuilder.setSpan(new AbsoluteSizeSpan(16, true), 0, 1, Spannable.SPAN_INCLUSIVE_EXCLUSIVE);
        stringBuilder.setSpan(new ForegroundColorSpan(Color.parseColor("#FF999999")), stringBuilder.length() - 4, stringBuilder.length(), Spannable.SPAN_EXCLUSIVE_INCLUSIVE);
        stringBuilder.setSpan(new AbsoluteSizeSpan(12, true), stringBuilder.length() - 4, stringBuilder.length(), Spannable.SPAN_INCLUSIVE_EXCLUSIVE);
        return stringBuilder;
    }

    /**
     * Styles by unit. Style 0 halves the last three characters, so "25min" shows "min" at half
     * size. Style 1 halves the last character, so "80%" halves the "%". Style 2 repeats the
     * one-argument overload, and any other style returns the text unstyled. Style 0 needs at least
     * three characters.
     */
    public SpannableStringBuilder getSpecialString(String s, int style) {
        SpannableStringBuilder stringBuilder = new SpannableStringBuilder(s);
        if (style == 0) {
            stringBuilder.setSpan(new RelativeSizeSpan(0.5f), s.length() - 3, s.length(), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
        } else if (style == 1) {
            stringBuilder.setSpan(new RelativeSizeSpan(0.5f), s.length() - 1, s.length(), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
        } else if (style == 2) {
            stringBuilder.setSpan(new ForegroundColorSpan(Color.parseColor("#FF666666")), 0, 1, Spannable.SPAN_EXCLUSIVE_INCLUSIVE);
            stringBuilder.setSpan(new AbsoluteSizeSpan(16, true), 0, 1, Spannable.SPAN_INCLUSIVE_EXCLUSIVE);
            stringBuilder.setSpan(new ForegroundColorSpan(Color.parseColor("#FF999999")), stringBuilder.length() - 4, stringBuilder.length(), Spannable.SPAN_EXCLUSIVE_INCLUSIVE);
            stringBuilder.setSpan(new AbsoluteSizeSpan(12, true), stringBuilder.length() - 4, stringBuilder.length(), Spannable.SPAN_INCLUSIVE_EXCLUSIVE);
        }
        return stringBuilder;
    }

    /**
     * Runs on the main thread and refreshes only the real-time data. Events are missed while the
     * fragment is stopped and unregistered.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void needRefreshData(NeedRefreshEvent event) {
        trainingViewModel.getNewRealTimeData(ShareUtils.getLoginUserId());
    }

    /**
     * 启动的页面返回结果时触发
     *
     * @param requestCode requestCode
     * @param resultCode  resultCode
     * @param data        data
     */
    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);

        // The request code is shared with the location permission, but only activity results
        // arrive here. RESULT_OK resets the retry counter and scans. Any other result or request
        // code shows the Bluetooth-off error.
        if (requestCode == REQUEST_CODE_ACCESS_COARSE_LOCATION && resultCode == Activity.RESULT_OK) {
            scanCounts = 1;
            scanBle();
        } else {
            toastError(getString(R.string.text_bluetooth_not_on));
        }
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        switch (requestCode) {
            case REQUEST_CODE_ACCESS_COARSE_LOCATION: {
                // Only the first result, coarse location, is checked. Granting it only updates the
                // status text and does not start a scan.
                if (grantResults.length > 0 && grantResults[0] == PackageManager.PERMISSION_GRANTED) {
                    bleSearchTV.setText(getString(R.string.text_ble_search));
                } else {
                    toastError(getString(R.string.text_open_localtion_failed));
                }
                break;
            }
        }
    }

    /**
     * Returns "v" followed by the installed versionName, or an empty string if the package lookup
     * throws.
     */
    public String getVersion() {
        try {
            PackageManager manager = requireActivity().getPackageManager();
            PackageInfo info = manager.getPackageInfo(requireActivity().getPackageName(), 0);
            return "v" + info.versionName;
        } catch (Exception e) {
            e.printStackTrace();
            return "";
        }
    }

    /**
     * Shows a horizontal progress dialog and downloads on a plain background thread, then starts
     * the installer. Any exception shows a failure toast on the UI thread, and the dialog is
     * closed either way.
     */
    protected void downLoadApk(String url) {
        final ProgressDialog pd;    //进度条对话框
        pd = new ProgressDialog(requireActivity());
        //设置进度条水平样式
        pd.setProgressStyle(ProgressDialog.STYLE_HORIZONTAL);
        pd.setMessage("正在下载更新");
        pd.show();
        new Thread() {
            @Override
            public void run() {
                try {
                    File file = getFileFromServer(url, pd);
                    installApk(file);
                } catch (Exception e) {
                    requireActivity().runOnUiThread(() -> toastError("下载失败"));
                } finally {
                    //结束掉进度条对话框
                    pd.dismiss();
                }
            }
        }.start();
    }

    /**
     * 从服务器下载App
     *
     * @param path 下载路径
     * @param pd   进度Dialog
     * @return 获得下载文件本地路径
     * @throws Exception
     */
    public static File getFileFromServer(String path, ProgressDialog pd) throws Exception {
        //如果相等的话表示sd卡存在
        if (Environment.getExternalStorageState().equals(
                Environment.MEDIA_MOUNTED)) {
            URL url = new URL(path);
            HttpURLConnection conn = (HttpURLConnection) url.openConnection();
            // Connecting must succeed within 5000 ms.
            conn.setConnectTimeout(5000);
            //获取到文件的大小
            pd.setMax(conn.getContentLength());
            // The app's own folder on the external storage: other apps can't replace the package there.
            File file = new File(pd.getContext().getExternalFilesDir(null), "valrorix-update.apk");
            // try-with-resources closes the buffered stream, the file stream and the network
            // stream in reverse order, and the finally block disconnects even after a failed read.
            try (InputStream is = conn.getInputStream();
                 FileOutputStream fos = new FileOutputStream(file);
                 BufferedInputStream bis = new BufferedInputStream(is)) {
                // Copies in 1 KB chunks and adds each chunk's length to total, so the progress bar
                // tracks the bytes received against the content length set as its maximum.
                byte[] buffer = new byte[1024];
                int len;
                int total = 0;
                while ((len = bis.read(buffer)) != -1) {
                    fos.write(buffer, 0, len);
                    total += len;
                    //获取当前下载量
                    pd.setProgress(total);
                }
            } finally {
                conn.disconnect();
            }
            // Returns the written file when external storage is mounted. Otherwise nothing is
            // downloaded and the caller receives null.
            return file;
        } else {
            return null;
        }
    }

    /**
     * 安装App
     *
     * @param file 下载好的新版本App本地文件路径
     */
    protected void installApk(File file) {
        Intent intent = new Intent();
        //执行动作
        intent.setAction(Intent.ACTION_VIEW);
        Uri data;
        // From Android 7.0 the APK must be exposed as a content URI through FileProvider, with the
        // authority declared in the manifest, plus a temporary read grant. Older versions pass a
        // plain file URI.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {//判读版本是否在7.0以上
            data = FileProvider.getUriForFile(requireActivity(), "com.valrorix.dongeyesglasses.fileprovider", file);//在AndroidManifest中的android:authorities

            //添加这一句表示对目标应用临时授权该Uri所代表的文件
            intent.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION);
            com.orhanobut.logger.Logger.e("AutoUpdate", "7.0data=" + data);
        } else {
            data = Uri.fromFile(file);
            com.orhanobut.logger.Logger.e("AutoUpdate", "111data=" + data);
        }
        //执行的数据类型
        intent.setDataAndType(data, "application/vnd.android.package-archive");
        requireActivity().startActivity(intent);
        // The host activity is closed after the installer is launched.
        requireActivity().finish();
    }

    /**
     * Sends the start-up requests in order: banner, device check with flag 0, seven-day data, the
     * selected day (only while its panel is visible) and real-time data.
     */
    public void callInterface() {
        if (trainingViewModel == null) {
            trainingViewModel = new ViewModelProvider(this).get(TrainingViewModel.class);
        }
        trainingViewModel.getBannerLink();
        trainingViewModel.verifyDevice(ShareUtils.getLoginUserId(), 0);
        trainingViewModel.getNewSevenDayData(ShareUtils.getLoginUserId());

        if (todayDataLayout.getVisibility() == View.VISIBLE) {
            trainingViewModel.getOneDayData(ShareUtils.getLoginUserId(), selectedDay);
        }
        trainingViewModel.getNewRealTimeData(ShareUtils.getLoginUserId());

    }

    @Override
    public void onResume() {
        super.onResume();
        // Refreshes seven-day and real-time data on every resume, including the first, which
        // repeats the requests callInterface just sent.
        trainingViewModel.getNewSevenDayData(ShareUtils.getLoginUserId());
        trainingViewModel.getNewRealTimeData(ShareUtils.getLoginUserId());
    }

    @Override
    public void onItemClick(int position, String whatDay) {
        if (todayDataLayout.getVisibility() == View.VISIBLE && lastPosition == position) {
            todayDataLayout.setVisibility(View.GONE);
            lastPosition = -1;
            for (int i = 0; i < recViewAdapter.getItemCount(); i++) {
                LinearLayout layout = (LinearLayout) sevenDayProgressRecyclerView.getLayoutManager().findViewByPosition(i);
                ImageView imageView = layout.findViewById(R.id.positionIV);
                imageView.setVisibility(View.GONE);
            }
        } else {
            lastPosition = position;
            for (int i = 0; i < recViewAdapter.getItemCount(); i++) {
                LinearLayout layout = (LinearLayout) sevenDayProgressRecyclerView.getLayoutManager().findViewByPosition(i);
                ImageView imageView = layout.findViewById(R.id.positionIV);
                if (i == position) {
                    imageView.setVisibility(View.VISIBLE);
                    todayDataLayout.setVisibility(View.VISIBLE);
                    todayDataTV.setText("00/00");
                    todayTotalTimeDataTV.setText(getSpecialString("0min", 0));
                    todayEffectiveTimeDataTV.setText(getSpecialString("0min", 0));
                    todayTimeScaleDataTV.setText(getSpecialString("0%", 1));
                    todayEffectiveTrainingDataTV.setText(getSpecialString("0%", 1));
                    todayStatusChangesDataTV.setText("0");
                } else {
                    imageView.setVisibility(View.GONE);
                }
            }
            // An empty day string leaves the placeholders in place and keeps the previous
            // selectedDay, so callInterface would request the older day.
            if (!whatDay.equals("") && !TextUtils.isEmpty(whatDay)) {
                selectedDay = whatDay;
                trainingViewModel.getOneDayData(ShareUtils.getLoginUserId(), whatDay);
            }
        }
    }

    /**
     * 校准按钮消息：1 单击提示，2 双击发送干预指令
     */
    private final Handler handler = new Handler(msg -> {
        // Message 1 is the delayed single-tap hint and message 2 the double-tap intervention.
        // Returning false lets the Handler's own handleMessage run afterwards.
        switch (msg.what) {
            case 1:
                toast(getString(R.string.text_tips_calibration));
                break;
            case 2:
                // Intervention is sent only to a connected device matching the saved MAC. Its
                // result comes back as command type 4 in the received-data observer.
                if (BluetoothUtil.INSTANCE.getConnectedDevice().getValue() != null) {
                    blerssiDevice = BluetoothUtil.INSTANCE.getConnectedDevice().getValue();
                    if (!"".equals(ShareUtils.getLoginMacAddress()) && KtExtensionsKt.removeMacAddressColon(blerssiDevice.getBleAddress()).equals(ShareUtils.getLoginMacAddress())) {
                        BluetoothUtil.INSTANCE.setIntervene(BluetoothUtil.INSTANCE.getConnectedDevice().getValue(), 0);
                    } else {
                        toastError(getString(R.string.text_no_search_device));
                    }
                } else {
                    toastError(getString(R.string.text_no_search_device));
                }
                break;
        }
        return false;
    });

    /**
     * 启动服务(蓝牙连接)
     */
    final void scanBle() {

        // The permission request does not wait for an answer, so the scan logic below runs whether
        // or not location is granted yet.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
            if (ContextCompat.checkSelfPermission(requireActivity(), Manifest.permission.ACCESS_COARSE_LOCATION) != PackageManager.PERMISSION_GRANTED) {
                //判断是否需要 向用户解释，为什么要申请该权限
                if (ActivityCompat.shouldShowRequestPermissionRationale(requireActivity(), Manifest.permission.ACCESS_COARSE_LOCATION)) {
                    toastInfo(getString(R.string.text_please_open_localtion));
                }
                ActivityCompat.requestPermissions(requireActivity(), new String[]{Manifest.permission.ACCESS_COARSE_LOCATION, Manifest.permission.ACCESS_FINE_LOCATION}, REQUEST_CODE_ACCESS_COARSE_LOCATION);
            }

        }
        // With no saved MAC, nothing is scanned or disconnected, because any device found could
        // not be matched.
        if (ShareUtils.getLoginMacAddress() != null && !TextUtils.isEmpty(ShareUtils.getLoginMacAddress())) {
            Logger.d("MacAddress:" + ShareUtils.getLoginMacAddress());


            // With nothing connected, a scan starts. A matching connected device only updates the
            // status text, and any other connected device is dropped before scanning.
            if (BluetoothUtil.INSTANCE.getConnectedDevice().getValue() == null) {
                BluetoothUtil.INSTANCE.startScan();
            } else {
                blerssiDevice = BluetoothUtil.INSTANCE.getConnectedDevice().getValue();
                if (KtExtensionsKt.removeMacAddressColon(blerssiDevice.getBleAddress()).equals(ShareUtils.getLoginMacAddress())) {
                    bleSearchTV.setText(getString(R.string.text_have_device));

                } else {
                    BluetoothUtil.INSTANCE.disconnect(blerssiDevice);
                    BluetoothUtil.INSTANCE.startScan();
                }

            }

        }


    }


    /**
     * Assigned in initViews. It supplies the firmware-update flag and the app download URL.
     */
    private MoreSettingViewModel moreSettingViewModel = null;
    private TextView toastVipExpireTV;
    /**
     * The optometry form is hidden at start and shown when device info reports seven-day status 1.
     */
    private RelativeLayout optometryInformationLayout;

    /**
     * Static, so every instance of this fragment shares it. It starts true, which keeps the
     * connected-device observer idle until the device-info observer resets it to false.
     */
    public static boolean isSetting = true;

}
