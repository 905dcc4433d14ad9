/*
 * Acts as the splash screen: it shows the app version, refuses to continue on devices without
 * Bluetooth LE, and after a short delay routes the user to the next screen. init schedules one
 * message on handler, whose callback picks the guide, the video screen, login or main and then
 * finishes this activity. isFirst both reads and clears the first-launch flag, so only one launch
 * sees the guide.
 */
package com.valrorix.dongeyesglasses.ui.welcome;

import android.content.Intent;
import android.content.pm.PackageManager;
import android.os.Bundle;
import android.os.Handler;
import android.widget.TextView;

import androidx.annotation.LayoutRes;

import com.valrorix.dongeyesglasses.GlassesApplication;
import com.valrorix.dongeyesglasses.R;
import com.valrorix.dongeyesglasses.base.BaseActivity;
import com.valrorix.dongeyesglasses.ui.login.LoginActivity;
import com.valrorix.dongeyesglasses.ui.main.MainActivity2;
import com.valrorix.dongeyesglasses.utils.ShareUtils;

public class LauncherActivity extends BaseActivity {

    private static final int HANDLER_SPLASH = 0X3E9;
    private static final String SHARE_IS_FIRST = "isFirst";

    /**
     * Routing order: a first launch goes to the guide; otherwise the isCustormService flag sends
     * the user to the video screen; otherwise an empty stored login id means login and any other
     * id means main. The callback returns false, so the message is not claimed as handled.
     */
    private final Handler handler = new Handler(msg -> {
        if (msg.what == HANDLER_SPLASH) {
            if (isFirst()) {
                startActivity(new Intent(this, GuideActivity.class));
            } else {
                if(GlassesApplication.isCustormService) {
                    startActivity(new Intent(this, VideoviewActivity.class));
                }else{
                    if(ShareUtils.getLoginUserId().isEmpty()){
                        startActivity(new Intent(this, LoginActivity.class));
                    }else{
                        startActivity(new Intent(this, MainActivity2.class));
                    }
                }
            }
            finish();
        }
        return false;
    });

    @Override
    protected void init(Bundle savedInstanceState) {
        ((TextView) findViewById(R.id.versionCodeTV)).setText(getVersion());
        // Without BLE the activity closes before initView runs, so no message is queued and no
        // next screen is opened.
        if (!getPackageManager().hasSystemFeature(PackageManager.FEATURE_BLUETOOTH_LE)) {
            toastError(getString(R.string.text_not_support_ble_tips));
            finish();
            return;
        }
        initView();
    }

    private void initView() {
        // Routing waits 300 ms so the version label is on screen briefly before this activity
        // finishes.
        handler.sendEmptyMessageDelayed(HANDLER_SPLASH, 300);
    }

    /**
     * Reading the flag also writes it back as false, so a second call in the same launch returns
     * false. The default of true makes a missing preference count as a first launch.
     */
    private boolean isFirst() {
        boolean isFirst = ShareUtils.getBoolean(SHARE_IS_FIRST, true);
        if (isFirst) {
            ShareUtils.putBoolean(SHARE_IS_FIRST, false);
            return true;
        } else {
            return false;
        }
    }

    /**
     * Prefixes "v" to the package versionName; if the package info lookup throws, the label is
     * left empty.
     */
    public String getVersion() {
        try {
            return "v" + getPackageManager().getPackageInfo(getPackageName(), 0).versionName;
        } catch (Exception ex) {
            ex.printStackTrace();
            return "";
        }
    }

    @Override
    public void onResume() {
        super.onResume();

    }

    @Override
    public void onPause() {
        super.onPause();
    }

    @Override
    protected void onDestroy() {
        // A splash left before its delay opens nothing.
        handler.removeCallbacksAndMessages(null);
        super.onDestroy();
    }

    @Override
    protected @LayoutRes int getLayoutRes() {
        return R.layout.activity_welcome;
    }

    @Override
    protected int getStatusBarColorRes() {
        return R.color.colorWhite;
    }

}
