/*
 * Declares the Retrofit calls for logging in, registering, checking a device by MAC address,
 * completing a profile, requesting captchas by phone number and resetting a password. Most of
 * these steps exist twice, as an older path and a v2 path, with separate methods so that a caller
 * picks one explicitly. The form-encoded methods send each map entry as a form field. The profile
 * methods send a JSON body through the configured converter, with an explicit Content-type header.
 * resetPassword reuses RegisteredBean for its reply.
 */
package com.valrorix.dongeyesglasses.model.api;

import com.valrorix.dongeyesglasses.constants.UrlConstants;
import com.valrorix.dongeyesglasses.model.entity.request.CompleteMaterialRequestBody;
import com.valrorix.dongeyesglasses.model.entity.request.NewCompleteMaterialRequestBody;
import com.valrorix.dongeyesglasses.model.entity.response.CaptchaBean;
import com.valrorix.dongeyesglasses.model.entity.response.CheckDeviceBean;
import com.valrorix.dongeyesglasses.model.entity.response.CompleteMaterialBean;
import com.valrorix.dongeyesglasses.model.entity.response.LoginBean;
import com.valrorix.dongeyesglasses.model.entity.response.NewCheckDeviceBean;
import com.valrorix.dongeyesglasses.model.entity.response.RegisteredBean;
import com.valrorix.dongeyesglasses.model.entity.response.ResetPasswordCaptchaBean;

import io.reactivex.Single;

import java.util.Map;

import retrofit2.http.Body;
import retrofit2.http.FieldMap;
import retrofit2.http.FormUrlEncoded;
import retrofit2.http.GET;
import retrofit2.http.Headers;
import retrofit2.http.POST;
import retrofit2.http.Query;

public interface LoginAndRegisteredApi {
    /**
     * @return 登录
     */
    @POST(UrlConstants.LOGIN_URL)
    @FormUrlEncoded
    Single<LoginBean> login(@FieldMap Map<String, String> map);


    /**
     * @return 新登录
     */
    @POST(UrlConstants.NEW_LOGIN_URL)
    @FormUrlEncoded
    Single<LoginBean> newLogin(@FieldMap Map<String, String> map);

    /**
     * @return 注册
     */
    @POST(UrlConstants.REGISTER_URL)
    @FormUrlEncoded
    Single<RegisteredBean> registered(@FieldMap Map<String, String> map);

    /**
     * @return 新注册
     */
    @POST(UrlConstants.NEW_REGISTER_URL)
    @FormUrlEncoded
    Single<RegisteredBean> newRegistered(@FieldMap Map<String, String> map);

    /**
     * @param macAddress
     * @return 验证设备
     */
    @POST(UrlConstants.DEVICE_VERIFICATION_URL)
    Single<CheckDeviceBean> checkDevice(@Query("macAddress") String macAddress);

    /**
     * @param macAddress
     * @return 新验证设备
     */
    @GET(UrlConstants.NEW_DEVICE_VERIFICATION_URL)
    Single<NewCheckDeviceBean> newCheckDevice(@Query("macAddress") String macAddress);

    /**
     * @param completeMaterialRequestBody
     * @return 注册之后， 补充用户资料
     */
    @POST(UrlConstants.COMPLETE_MATERIAL_URL)
    @Headers({"Content-type:application/json;charset=UTF-8"})
    Single<CompleteMaterialBean> completeMaterial(@Body CompleteMaterialRequestBody completeMaterialRequestBody);


    /**
     * @param completeMaterialRequestBody
     * @return 注册之后， 补充用户资料
     */
    @POST(UrlConstants.NEW_COMPLETE_MATERIAL_URL)
    @Headers({"Content-type:application/json;charset=UTF-8"})
    Single<CompleteMaterialBean> newCompleteMaterial(@Body NewCompleteMaterialRequestBody completeMaterialRequestBody);


    /**
     * @param phoneNumber
     * @return 注册界面点击“获取验证码”向服务器请求数据
     */
    @GET(UrlConstants.REGISTER_CAPTCHA_URL)
    Single<CaptchaBean> captcha(@Query("phoneNumber") String phoneNumber);

    /**
     * @param phoneNumber
     * @return 忘记密码界面，用户点击获取验证码
     */
    @GET(UrlConstants.REPASSWORD_CAPTCHA_URL)
    Single<ResetPasswordCaptchaBean> resetPasswordCaptcha(@Query("phoneNumber") String phoneNumber);

    /**
     * @param map
     * @return 重置密码
     */
    @POST(UrlConstants.RESET_PASSWORD_URL)
    @FormUrlEncoded
    Single<RegisteredBean> resetPassword(@FieldMap Map<String, String> map);


}
