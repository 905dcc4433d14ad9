/*
 * Builds the account requests for login, registration, verification codes, password reset, profile
 * completion and device checks, and returns each one as a Single from LoginAndRegisteredApi.
 * Simple calls forward their argument directly; the others pack their arguments into a HashMap
 * keyed by field name, or into a request-body object filled through setters. Paired methods sit
 * side by side (login and newLogin, registered and newRegistered, completeMaterial and
 * newCompleteMaterial, checkDevice and newCheckDevice), and each pair differs in keys, fields or
 * response type, so moving a caller from one to the other changes what is sent or returned.
 */
package com.valrorix.dongeyesglasses.model.repository;

import com.valrorix.dongeyesglasses.model.api.LoginAndRegisteredApi;
import com.valrorix.dongeyesglasses.model.entity.request.CompleteMaterialRequestBody;
import com.valrorix.dongeyesglasses.model.entity.request.NewCompleteMaterialRequestBody;
import com.valrorix.dongeyesglasses.model.entity.response.CaptchaBean;
import com.valrorix.dongeyesglasses.model.entity.response.CheckDeviceBean;
import com.valrorix.dongeyesglasses.model.entity.response.CompleteMaterialBean;
import com.valrorix.dongeyesglasses.model.entity.response.LoginBean;
import com.valrorix.dongeyesglasses.model.entity.response.NewCheckDeviceBean;
import com.valrorix.dongeyesglasses.model.entity.response.RegisteredBean;
import com.valrorix.dongeyesglasses.model.entity.response.ResetPasswordCaptchaBean;
import com.valrorix.dongeyesglasses.utils.RetrofitClient;

import io.reactivex.Single;

import java.util.HashMap;

public class LoginAndRegisteredRepository {

    /**
     * Created once per repository instance from RetrofitClient.getInstance(), and every method
     * below uses it.
     */
    private LoginAndRegisteredApi loginAndRegisteredApi = RetrofitClient
            .getInstance()
            .create(LoginAndRegisteredApi.class);

    public Single<LoginBean> login(String userAccount, String password) {
        // Sends the account under the key userAccount, whereas newLogin uses loginAccount; both
        // return LoginBean.
        HashMap<String, String> map = new HashMap<>();
        map.put("userAccount", userAccount);
        map.put("password", password);
        return loginAndRegisteredApi.login(map);
    }

    public Single<RegisteredBean> registered(String phoneNumber, String password, String authCode, String macAddress) {
        // This is the only registration that also sends macAddress; newRegistered sends the other
        // three keys alone.
        HashMap<String, String> map = new HashMap<>();
        map.put("phoneNumber", phoneNumber);
        map.put("password", password);
        map.put("authCode", authCode);
        map.put("macAddress", macAddress);
        return loginAndRegisteredApi.registered(map);
    }

    public Single<LoginBean> newLogin(String loginAccount, String password) {
        HashMap<String, String> map = new HashMap<>();
        map.put("loginAccount", loginAccount);
        map.put("password", password);
        return loginAndRegisteredApi.newLogin(map);
    }

    /**
     * 注册
     *
     * @param phoneNumber 手机号
     * @param password    密码
     * @param authCode    验证码
     */
    public Single<RegisteredBean> newRegistered(String phoneNumber, String password, String authCode) {
        // Uses the same three keys as resetPassword, and both return RegisteredBean, so only the
        // API method that is called tells them apart.
        HashMap<String, String> map = new HashMap<>();
        map.put("phoneNumber", phoneNumber);
        map.put("password", password);
        map.put("authCode", authCode);
        return loginAndRegisteredApi.newRegistered(map);
    }

    /**
     * 注册后,完善个人资料
     */
    public Single<CompleteMaterialBean> newCompleteMaterial(String userId, String nickName, String realName, String birthday, String sex, String email, String province, String city, String county) {
        // Carries only the nine profile fields; the vision and refraction values are sent through
        // completeMaterial.
        NewCompleteMaterialRequestBody bean = new NewCompleteMaterialRequestBody();
        bean.setUserId(userId);
        bean.setNickName(nickName);
        bean.setRealName(realName);
        bean.setBirthday(birthday);
        bean.setSex(sex);
        bean.setEmail(email);
        bean.setProvince(province);
        bean.setCity(city);
        bean.setCounty(county);
        // Sends a NewCompleteMaterialRequestBody, which is a different type from the
        // CompleteMaterialRequestBody built by completeMaterial.
        return loginAndRegisteredApi.newCompleteMaterial(bean);
    }

    /**
     * 获取 注册的验证码
     *
     * @param phoneNumber 手机号
     */
    public Single<CaptchaBean> captcha(String phoneNumber) {
        // The phone number is passed on as is, with no format check here.
        return loginAndRegisteredApi.captcha(phoneNumber);
    }

    /**
     * 重置密码
     *
     * @param phoneNumber 手机号
     * @param password    新密码
     * @param authCode    验证码
     */
    public Single<RegisteredBean> resetPassword(String phoneNumber, String password, String authCode) {
        HashMap<String, String> map = new HashMap<>();
        map.put("phoneNumber", phoneNumber);
        map.put("password", password);
        map.put("authCode", authCode);
        return loginAndRegisteredApi.resetPassword(map);
    }

    /**
     * 获取 重置密码的验证码
     *
     * @param phoneNumber 手机号
     */
    public Single<ResetPasswordCaptchaBean> resetPasswordCaptcha(String phoneNumber) {
        // Separate from captcha, and it returns its own ResetPasswordCaptchaBean type.
        return loginAndRegisteredApi.resetPasswordCaptcha(phoneNumber);
    }

    /**
     * 完善个人信息
     *
     * @param nickName   昵称
     * @param realName   真实姓名
     * @param birthday   生日
     * @param sex        性别
     * @param email      邮箱
     * @param province   省份
     * @param city       城市
     * @param county     区
     * @param odPreVision 术前右眼视力
     * @param osPreVision 术前左眼视力
     * @param ouPreVision 术前双眼视力
     * @param odCorrectVision   矫正后右眼视力
     * @param osCorrectVision  矫正后左眼视力
     * @param ouCorrectVision   矫正后双眼视力
     * @param addRange  加光范围
     */
    public Single<CompleteMaterialBean> completeMaterial(String userId, String nickName,
                                                         String realName, String birthday,
                                                         String sex, String email, String province,
                                                         String city, String county, String odPreVision,
                                                         String osPreVision, String ouPreVision,
                                                         String odCorrectVision, String osCorrectVision,
                                                         String ouCorrectVision, String refractiveStatus,
                                                         String odBallscope, String osBallscope,
                                                         String odColumnscope, String osColumnscope,
                                                         String odAxial, String osAxial, String addRange) {
        // All 23 arguments are strings, so swapping two of them still compiles and silently sends
        // values under the wrong fields. The refraction values arrive grouped by measurement
        // (odBallscope, then osBallscope, then odColumnscope and so on), not per eye as in
        // ReviewRecordBean.
        CompleteMaterialRequestBody bean = new CompleteMaterialRequestBody();
        bean.setUserId(userId);
        bean.setNickName(nickName);
        bean.setRealName(realName);
        bean.setBirthday(birthday);
        bean.setSex(sex);
        bean.setEmail(email);
        bean.setProvince(province);
        bean.setCity(city);
        bean.setCounty(county);
        bean.setOdPreVision(odPreVision);
        bean.setOsPreVision(osPreVision);
        bean.setOuPreVision(ouPreVision);
        bean.setOdCorrectVision(odCorrectVision);
        bean.setOsCorrectVision(osCorrectVision);
        bean.setOuCorrectVision(ouCorrectVision);
        bean.setRefractiveStatus(refractiveStatus);
        bean.setOdBallscope(odBallscope);
        bean.setOsBallscope(osBallscope);
        bean.setOdColumnscope(odColumnscope);
        bean.setOsColumnscope(osColumnscope);
        bean.setOdAxial(odAxial);
        bean.setOsAxial(osAxial);
        bean.setAddRange(addRange);


        // Every setter above runs before the body is handed over, so each field is set, and a null
        // argument stays null in the body.
        return loginAndRegisteredApi.completeMaterial(bean);
    }

    /**
     * 检查设备
     *
     * @param macAddress 设备Mac
     */
    public Single<CheckDeviceBean> checkDevice(String macAddress) {
        // Returns CheckDeviceBean, while newCheckDevice takes the same MAC string and returns
        // NewCheckDeviceBean.
        return loginAndRegisteredApi.checkDevice(macAddress);
    }

    /**
     * 检查设备是否已经被使用
     *
     * @param macAddress 设备Mac
     */
    public Single<NewCheckDeviceBean> newCheckDevice(String macAddress) {
        return loginAndRegisteredApi.newCheckDevice(macAddress);
    }
}
