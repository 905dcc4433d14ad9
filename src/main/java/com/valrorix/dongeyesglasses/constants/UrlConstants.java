/*
 * Collects the server and website URLs, the URLs of bundled asset pages, response codes, and the
 * relative endpoint paths that the Retrofit interfaces use in their request annotations.
 * Annotation values must be compile-time constants, so only the static final paths can be used
 * there. Retrofit resolves a path without a leading slash under the base URL's path, while a path
 * starting with '/' replaces that path from the host root. Several endpoints come in pairs, an
 * older path and a v2 path, and each is bound to its own interface method.
 */
package com.valrorix.dongeyesglasses.constants;

public class UrlConstants {
    /**
     * Ends in '/', which Retrofit requires of any base URL. It is not final, so its value can be
     * replaced at run time, and for the same reason it cannot appear inside an annotation.
     */
    public static String BASE_URL = "https://dscms.glasses.example/";

    /**
     * 官网地址
     */
    public static final String OFFICIAL_WEBSITE_URL = "https://glasses.example/";

    /**
     * Ends in "loginUser=", so the user value is concatenated straight after it. The part after
     * '#' is a fragment and is never sent to the server. Not final, so a run can point it at a page
     * on this machine.
     */
    public static String AI_SERVICE_URL = "http://203.0.113.10:8020/dev/#/h5?loginUser=";

    public static final String REGISTRATION_AGREEMENT_URL = "file:///android_asset/registration_agreement.html";

    public static final String PRIVACY_POLICY_URL = "file:///android_asset/privacy_policy.html";

    public static final String APPLICABLE_GUIDE_URL = "file:///android_asset/applicable_crowd_guide.html";

    public static final String OPERATION_GUIDE_URL = "file:///android_asset/operation_guide.html";

    /**
     * These are compile-time constants, so they can serve as case labels in a switch over a
     * returned code.
     */
    public static final int FAILURE = 250;
    public static final int SUCCESS = 200;

    public static final int SERVER_FAILURE = 500;

    public static final int FORBIDDEN = 404;

    /**
     * test
     */

    public static final String TEST_URL = "api/init";

    /**
     * @AboutApp
     */
    //关于app
    public static final String ABOUT_APP_URL = "api/v2/about/app/info";

    //APP版本号
    public static final String APP_VERSION_URL = "api/app/check";

    //点击帮助中心常见问题选项界面向服务器请求数据
    public static final String TROUBLE_URL = "api/postSaleAnswer/list";

    //帮助中心联系我们
    public static final String CONTACT_INFO_URL = "api/contact/info";

    /**
     * @FeedbackActivity
     */
    //向服务器提交用户意见反馈
    public static final String SET_FEEDBACK_URL = "api/save/opinion";

    //向服务器询问所有用户意见
    public static final String GET_FEEDBACK_LIST_URL = "api/show/opinion";

    /**
     * @LoginActivity
     */

    //登录
    public static final String NEW_LOGIN_URL = "api/v2/login";
    /**
     * Older login path. LoginAndRegisteredApi binds login() here and newLogin() to NEW_LOGIN_URL,
     * and both parse the reply into LoginBean.
     */
    public static final String LOGIN_URL = "api/customer/login";

    //注册
    public static final String NEW_REGISTER_URL = "api/v2/register";
    /**
     * registered() posts here and newRegistered() posts to the v2 path; both return
     * RegisteredBean.
     */
    public static final String REGISTER_URL = "api/customer/register";

    //验证设备激活状态
    public static final String NEW_DEVICE_VERIFICATION_URL = "api/v2/device/check";
    /**
     * checkDevice() sends a POST here with macAddress in the query string. newCheckDevice() uses
     * GET on the v2 path and parses a different bean, NewCheckDeviceBean.
     */
    public static final String DEVICE_VERIFICATION_URL = "api/device/check";

    //用户完善资料
    public static final String NEW_COMPLETE_MATERIAL_URL = "api/v2/add/personal/info";
    /**
     * completeMaterial() posts a CompleteMaterialRequestBody here, and newCompleteMaterial() posts
     * a NewCompleteMaterialRequestBody to the v2 path. Both return CompleteMaterialBean.
     */
    public static final String COMPLETE_MATERIAL_URL = "api/perfect/customer/info";

    //首次绑定眼镜时需要将眼镜信息上传至服务器
    public static final String FIRST_BIND_ADD_OPTOMETRY_URL = "api/v2/add/optometry";

    //获取注册验证码
    public static final String REGISTER_CAPTCHA_URL = "api/customer/get/register/code";

    //获取重置密码验证码
    public static final String REPASSWORD_CAPTCHA_URL = "api/customer/get/repassword/code";

    //重置密码
    public static final String RESET_PASSWORD_URL = "api/customer/rest/password";

    //验证设备
    public static final String VERIFY_DEVICE_URL = "api/device/verify";

    /**
     * @ChartForVisionFragment
     */
    //修改视力
    public static final String UPDATE_VISION_URL = "api/save/vision";

    //绑定设备
    public static final String BIND_DEVICE_URL = "api/v2/bind/device";

    /**
     * @TrainingFragment
     */

    //个人首页点击头像修改头像
    public static final String PERSONAL_AVATAR_URL = "api/update/customer/avatar";

    //个人首页修改个人资料
    public static final String PERSONAL_INFORMATION_URL = "api/update/customer/info/";

    //个人页面查询个人信息
    public static final String QUERY_PERSONAL_INFORMATION_URL = "api/show/customer/info";

    //个人页面查询个人信息
    public static final String NEW_QUERY_PERSONAL_INFORMATION_URL = "api/v2/show/personal/info";

    //今日实时数据
    public static final String TODAY_DATA_URL = "api/today/train/data/show";
    /**
     * TrainingApi reads both paths through getRealTimeData() and getNewRealTimeData(), with the
     * same userId query and the same TodayRealTimeDataBean reply.
     */
    public static final String NEW_TODAY_DATA_URL = "api/v2/today/train/data/show";

    //近七天训练进度
    public static final String SEVEN_DAY_URL = "api/seven/progress/show";
    /**
     * Seven-day data is paired the same way: getSevenDayData() and getNewSevenDayData() both take
     * userId and return SevenDayDataBean.
     */
    public static final String NEW_SEVEN_DAY_URL = "api/v2/seven/progress/show";

    //点击“轮播”获取“链接”
    public static final String GET_BANNER_URL = "api/banner";

    //单天数据
    public static final String ONE_DAY_DATA_URL = "api/wear/oneday/data/show";

    //提交新用户信息
    public static final String NEW_USER_URL = "api/save/program/customer";

    /**
     * 检查设备版本升级
     */
    public static final String CHECK_DEVICES_VERSION_URL = "/api/device/firmware/version/update";


    /**
     * 上报干预次数
     */
    public static final String REPORT_INTERVENTIONS_NUMBER_URL = "/api/intervene/number/update";

    /**
     * @OnlineRechargeActivity
     */
    //余额提现
    public static final String BALANCE_EXTRACT_URL = "api/balance/extract";

    //在线充值
    public static final String ONLINE_RECHARGE_URL = "api/alipay/pay";

    /**
     * @MyAssetActivity
     */
    //服务器显示用户的资产
    public static final String MY_BALANCE_URL = "api/balance";

    //服务器显示用户的交易信息
    public static final String BALANCED_RECORD_URL = "api/balance/flow";
    public static final String RECHARGE_RECORD_URL = "api/alipay/charge/record";

    /**
     * @UsageRecordActivity
     */

    //显示曲线图
    public static final String CHART_VISION_URL = "api/vision/show";

    //显示使用记录数据
    public static final String USAGE_RECORD_URL = "api/data/usage/record";

    //线上反馈数据
    public static final String REPORT_DATA_URL = "api/collect/data";

    //回顾使用记录数据
    public static final String INQUIRE_REVIEW_DATA_URL = "api/show/review/data";

    //向服务器添加回顾使用记录数据
    public static final String REVIEW_DATA_URL = "api/add/review/data";

    /**
     * @ReviewTrainingDataActivity
     */
    //回顾训练记录
    public static final String REVIEW_TRAINING_DATA_URL = "";


    /**
     * @DailyReportActivity
     */
    //向服务器拿回顾训练记录信息
    public static final String DAILY_REPORT_URL = "api/wear/report/show";


    /**
     * @MyTrainingDataActivity
     */
    //向服务器我的训练资料数据
    public static final String MY_TRAINING_DATA_URL = "api/v2/train/data";

    /**
     * @CustomizedTrainingDataActivity
     */
    //向服务器拿个性化训练方案信息
    public static final String CUSTOMIZED_TRAINING_PROGRAM_URL = "api/custom/train/data";

    /**
     * @MyDeviceActivity
     */
    //我的设备
    public static final String MY_DEVICE_URL = "api/v2/about/device/info";

    //固件OTA
    public static final String FIRMWARE_OTA_URL = "api/firmware/check";


    /**
     * 更新优化数据
     */
    public static final String OPTOMETRY_DATA_UPDATE_URL = "api/optometry/data/update";

    /**
     * 保存生产厂结果
     */
    public static final String SAVE_CURRENT_DEVICE_TEST_STATUS_URL = "api/produce/test/result/save";
}
