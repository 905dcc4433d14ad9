package com.valrorix.dongeyesglasses.service;

import android.app.Activity;

import com.valrorix.dongeyesglasses.BuildConfig;
import com.valrorix.dongeyesglasses.ui.training.NotificationActivity;

import no.nordicsemi.android.dfu.DfuBaseService;

/**
 * Nordic DFU service of the app; a tap on its progress notification opens NotificationActivity.
 */
public class DfuService extends DfuBaseService {

    @Override
    protected Class<? extends Activity> getNotificationTarget() {
        return NotificationActivity.class;
    }

    @Override
    protected boolean isDebug() {
        return BuildConfig.DEBUG;
    }
}
