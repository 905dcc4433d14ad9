/*
 * Holds app-wide values as static fields: int codes grouped by screen, page or list item, command
 * ids, date patterns, string keys, a few mutable flags, and the scale factor that getValueByDpi
 * applies. Codes are unique only within their own group, so compare a code only against its own
 * group. For example, CUSTOMIZED_TRAINING_NUMBER, GUIDE_FRAGMENT_NUMBER and
 * PERSONAL_INFORMATION_NUMBER are all 1.
 */
package com.valrorix.dongeyesglasses.constants;

public class Constants {

    /**
     * dialog对应类型
     */
    //自定义训练方案
    public static final int CUSTOMIZED_TRAINING_NUMBER = 1;
    //导览页
    public static final int GUIDE_FRAGMENT_NUMBER = 1;
    //视力曲线图
    public static final int CHART_FOR_VISION_NUMBER = 4;

    //个人视力数据
    public static final int PERSONAL_INFORMATION_NUMBER = 1;

    //帮助中心页面
    //常见问题
    public static final int TROUBLESHOOT_NUMBER = 1;
    //意见反馈
    public static final int FEEDBACK_NUMBER = 2;
    //联系我们
    public static final int CONTACT_US_NUMBER = 3;

    //用户中心页面
    //日报
    public static final int DAILY_REPORT_NUMBER = 3;
    //回顾数据
    public static final int REVIEW_DATA_NUMBER = 2;
    //训练记录
    public static final int USAGE_RECORD_NUMBER = 0;
    //回顾训练记录
    public static final int REVIEW_RECORD_NUMBER = 5;
    //我的资产
    public static final int MY_BALANCE_NUMBER = 6;
    //在线充值
    public static final int RECHARGE_ONLINE_NUMBER = 7;
    //帮助教程
    public static final int HELP_CENTER_NUMBER = 8;
    //我的app
    public static final int MY_APP_NUMBER = 9;
    //我的设备
    public static final int MY_DEVICE_NUMBER = 10;

    /**
     *Fragment对应类型
     */
    //训练fragment
    public static final int TRAININIG_FRAGMENT_NUMBER = 0;
    //用户中心fragment
    public static final int USER_CENTER_FRAGMENT_NUMBER = 2;

    //更新优化数据
    public static final int UPDATE_OPTOMETRY_DATA_NUMBER = 0;

    //已售数量
    public static final int APPLICABLE_NUMBER = 0;

    //dpi缩放比例
    public static float dpiScale = 1.0f;

    /**
     * Static final int and String constants are copied into calling classes at compile time, so a
     * changed value here takes effect only after those callers are rebuilt.
     */
    public static final int CMD_SET_TIME = 1;
    public static final int CMD_SET_USER_INFO = 3;
    public static final int CMD_SET_INTERVENE = 4;
    public static final int CMD_GET_VERSION = 5;
    public static final int CMD_SET_EXPRIE_DATE = 6;

    /**
     * This field and the other non-final statics below can be reassigned by any class at run time,
     * and each read sees the current value, not a compiled-in copy.
     */
    public static String DEVICE_TAG = "ZDV-";

    public static String TAG = "Glasses";


    public static long BUTTON_THROTTLE = 1;

    public static boolean isShowDialog = false;
    //更新设备
    public static boolean isUpdate_device = true;
    //更新服务器
    public static boolean isUpdate_service = true;


    //已售人数
    public static final int APPLICABLE_PEOPLE_NUMBER = 0;
    //列表项类型
    public static final int LISTVIEW_CONTACT_US = 2;
    public static final int LISTVIEW_YES_ICON = 1;
    public static final int LISTVIEW_NO_ICON = 0;

    // 日期格式化
    public static final String DATE_FORMATTER = "yyyy-MM-dd";
    /**
     * In this pattern syntax MM is the month and mm the minute, and HH is the 24-hour hour, so 3
     * pm prints as 15.
     */
    public final static String DATE_TIME_FORMATTER = "yyyy-MM-dd HH:mm:ss";
    public static final String LOGIN_MACADDRESS = "loginMacAddress";
    public static final String LOGIN_PHONE_NUMBER = "loginPhoneNumber";
    public static final String TABLE_NAME = "config";

    public static final String REGISTERED_USERID = "registeredUserId";

    public static final String REGISTERED_MACADDRESS = "registeredMacAddress";
    public static final String LOGIN_USERID = "loginId";

    /**
     * Multiplies num by dpiScale and casts to int, which truncates toward zero. With dpiScale 1.5,
     * 10 gives 15, 3 gives 4 (from 4.5), and -3 gives -4. With the default 1.0, num comes back
     * unchanged, so dpiScale must be assigned before any call that should be scaled.
     */
    public static int getValueByDpi(int num) {
        return (int) (num * dpiScale);
    }
}
