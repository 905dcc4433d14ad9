/*
 * Static save and load helpers over one SharedPreferences file named by Constants.TABLE_NAME. Each
 * put writes synchronously with commit, and each string getter returns an empty string when its
 * key was never saved. The context is taken from GlassesApplication.INSTANCE when the class is
 * first loaded, so that instance must already be set by then.
 */
package com.valrorix.dongeyesglasses.utils;

import android.content.Context;

import com.valrorix.dongeyesglasses.GlassesApplication;
import com.valrorix.dongeyesglasses.constants.Constants;

public class ShareUtils {

    /**
     * Read once at class load; every helper below opens the preferences through this context.
     */
    public static Context mContext = GlassesApplication.INSTANCE;

    /**
     * 保存布尔值
     */
    public static void putBoolean(String key, boolean flag) {
        // commit blocks until the value is written, so a get right after sees it.
        mContext.getSharedPreferences(Constants.TABLE_NAME, Context.MODE_PRIVATE).edit().putBoolean(key, flag).commit();
    }

    public static boolean getBoolean(String key, boolean flag) {
        return mContext.getSharedPreferences(Constants.TABLE_NAME, Context.MODE_PRIVATE).getBoolean(key, flag);
    }

    /**
     * 注册用的userid
     */
    public static void putRegidteredUserId(String userId) {
        // Every user ID, phone number and MAC address helper reads and writes its own key from
        // Constants in the same preferences file.
        mContext.getSharedPreferences(Constants.TABLE_NAME, Context.MODE_PRIVATE).edit().putString(Constants.REGISTERED_USERID, userId).commit();
    }

    /**
     * 注册用的userid
     */
    public static String getRegidteredUserId() {
        return mContext.getSharedPreferences(Constants.TABLE_NAME, Context.MODE_PRIVATE).getString(Constants.REGISTERED_USERID, "");
    }

    /**
     * 注册用的mac地址
     */
    public static void putRegidteredMacAddress(String macAddress) {
        mContext.getSharedPreferences(Constants.TABLE_NAME, Context.MODE_PRIVATE).edit().putString(Constants.REGISTERED_MACADDRESS, macAddress).commit();
    }

    /**
     * 注册用的mac地址
     */
    public static String getRegidteredMacAddress() {
        return mContext.getSharedPreferences(Constants.TABLE_NAME, Context.MODE_PRIVATE).getString(Constants.REGISTERED_MACADDRESS, "");
    }

    /**
     * 登录用的userid
     */
    public static void putLoginUserId(String userId) {
        mContext.getSharedPreferences(Constants.TABLE_NAME, Context.MODE_PRIVATE).edit().putString(Constants.LOGIN_USERID, userId).commit();
    }

    /**
     * 登录用的userid
     */
    public static String getLoginUserId() {
        return mContext.getSharedPreferences(Constants.TABLE_NAME, Context.MODE_PRIVATE).getString(Constants.LOGIN_USERID, "");
    }

    /**
     * 登录用的phonenumber
     */
    public static void putLoginPhoneNumber(String phoneNumber) {
        mContext.getSharedPreferences(Constants.TABLE_NAME, Context.MODE_PRIVATE).edit().putString(Constants.LOGIN_PHONE_NUMBER, phoneNumber).commit();
    }

    /**
     * 登录用的phonenumber
     */
    public static String getLoginPhoneNumber() {
        return mContext.getSharedPreferences(Constants.TABLE_NAME, Context.MODE_PRIVATE).getString(Constants.LOGIN_PHONE_NUMBER, "");
    }

    /**
     * 登录用的mac地址
     */
    public static void putLoginMacAddress(String macAddress) {
        mContext.getSharedPreferences(Constants.TABLE_NAME, Context.MODE_PRIVATE).edit().putString(Constants.LOGIN_MACADDRESS, macAddress).commit();
    }

    /**
     * 登录用的mac地址
     */
    public static String getLoginMacAddress() {
        return mContext.getSharedPreferences(Constants.TABLE_NAME, Context.MODE_PRIVATE).getString(Constants.LOGIN_MACADDRESS, "");
    }

}
