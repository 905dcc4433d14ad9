/*
 * Lazily created singleton over the "MyPREFERENCES" preferences. markOpenApp runs once per
 * instance: it loads two prompt flags and compares the stored version name with the installed one
 * to decide whether this launch is a new install, an update, or a repeat. getLaunchMode and
 * isFirstOpen report that result, and the setters store false for the prompt flags.
 */
package com.valrorix.dongeyesglasses.utils;

import android.content.Context;
import android.content.SharedPreferences;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.text.TextUtils;

import com.valrorix.dongeyesglasses.GlassesApplication;

/**
 * 用来保存和获取所存储的信息
 */
public class StoredDataUtil {

    private static StoredDataUtil instance;

    /**
     * Creates the instance on the first call and returns that same object afterward.
     */
    public static StoredDataUtil getThis() {
        if (instance == null) {
            instance = new StoredDataUtil();
        }

        return instance;
    }

    private SharedPreferences share = GlassesApplication.INSTANCE.getSharedPreferences("MyPREFERENCES", Context.MODE_PRIVATE);

    /**
     * Ensures markOpenApp reads the preferences and sets the launch mode only once per instance.
     */
    private boolean isOpenMarked = false;

    /**
     * Stays LMODE_AGAIN until markOpenApp has run.
     */
    private int launchMode = LMODE_AGAIN;
    public static final int LMODE_NEW_INSTALL = 1;
    public static final int LMODE_UPDATE = 2;
    public static final int LMODE_AGAIN = 3;

    /**
     * 用户服务说明
     */
    private boolean booleanServiceUpdate = true;

    /**
     * 产品使用规范的提示
     */
    private boolean booleanDeviceUpdate = true;

    /**
     * 标记app已打开，读取用户设置并判断启动状态
     */
    public void markOpenApp() {
        // Repeated calls return right away and keep the first result.
        if (isOpenMarked) {
            return;
        } else {
            isOpenMarked = true;
        }

        // Both flags default to true when their keys were never written.
        booleanServiceUpdate = share.getBoolean("booleanServiceUpdate", true);
        booleanDeviceUpdate = share.getBoolean("booleanDeviceUpdate", true);

        String lastVersion = share.getString("lastVersion", "");
        String nowVersion = getAppVersion();

        // check
        if (TextUtils.isEmpty(lastVersion)) {
            // An empty stored version means no version was ever saved. This launch counts as a new
            // install, and the current version is stored.
            launchMode = LMODE_NEW_INSTALL;
            // STORE
            share.edit().putString("lastVersion", nowVersion).commit();
            // Stored flags that are false are reset to true. The fields keep the values read
            // above, so the getters reflect the reset only after markOpenApp runs in a new
            // instance.
            if (!booleanDeviceUpdate) {
                share.edit().putBoolean("booleanDeviceUpdate", true).commit();
            }

            if (!booleanServiceUpdate) {
                share.edit().putBoolean("booleanServiceUpdate", true).commit();
            }

        } else if (!nowVersion.equals(lastVersion)) {
            // A stored version that differs from the installed one counts as an update. The new
            // version is stored, and the same flag reset follows.
            launchMode = LMODE_UPDATE;
            // STORE
            share.edit().putString("lastVersion", nowVersion).commit();
            if (!booleanDeviceUpdate) {
                share.edit().putBoolean("booleanDeviceUpdate", true).commit();
            }
            if (!booleanServiceUpdate) {
                share.edit().putBoolean("booleanServiceUpdate", true).commit();
            }
        } else {
            launchMode = LMODE_AGAIN;
        }
    }

    /**
     * @return the booleanServiceUpdate
     */
    public boolean getBooleanServiceUpdate() {
        return booleanServiceUpdate;
    }

    /**
     * @return the booleanDeviceUpdate
     */
    public boolean getBooleanDeviceUpdate() {
        return booleanDeviceUpdate;
    }

    /**
     * User Service Statement: stores false regardless of the argument.
     *
     * @param booleanServiceUpdate ignored
     */
    public void setBooleanServiceUpdate(boolean booleanServiceUpdate) {
        // Only the stored value changes; getBooleanServiceUpdate keeps returning the field loaded
        // by markOpenApp.
        share.edit().putBoolean("booleanServiceUpdate", false).commit();
    }

    /**
     * Product Specifications Reminders: stores false regardless of the argument.
     *
     * @param booleanDeviceUpdate ignored
     */
    public void setBooleanDeviceUpdate(boolean booleanDeviceUpdate) {
        // Only the stored value changes; getBooleanDeviceUpdate keeps returning the field loaded
        // by markOpenApp.
        share.edit().putBoolean("booleanDeviceUpdate", false).commit();
    }

    /**
     * 获取当前的启动状态
     */
    public int getLaunchMode() {
        return launchMode;
    }

    public boolean isFirstOpen() {
        // True for both a new install and an update.
        return (launchMode != LMODE_AGAIN);
    }

    public static String getAppVersion() {
        String versionString = "";
        try {
            PackageManager pm = GlassesApplication.INSTANCE.getPackageManager();
            PackageInfo pi = pm.getPackageInfo(GlassesApplication.INSTANCE.getPackageName(), 0);
            // If the package lookup fails, the stack trace is printed and an empty string is
            // returned.
            versionString = pi.versionName;
        } catch (Exception ex) {
            ex.printStackTrace();
        }
        return versionString;
    }
}
