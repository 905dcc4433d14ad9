/*
 * Declares the user-center HTTP endpoints as Retrofit service methods. They cover re-examination
 * data, app and device info, profile and avatar, training and vision charts, balance, device
 * binding, payment and usage records. Each method returns an RxJava Single, which sends its
 * request when subscribed and emits the decoded response bean or an error. Fifteen calls identify
 * the user only by a userId query parameter. Three send a JSON body: two take request beans from
 * the entity.request package and one takes a string map. Nothing here keeps state between calls or
 * requires any call order.
 */
package com.valrorix.dongeyesglasses.model.api;

import com.valrorix.dongeyesglasses.model.entity.request.FirstBindAddOptometryDataRequestBody;
import com.valrorix.dongeyesglasses.model.entity.request.ReviewDataRequestBody;
import com.valrorix.dongeyesglasses.model.entity.response.AboutAPPDataBean;
import com.valrorix.dongeyesglasses.model.entity.response.BalanceExtractBean;
import com.valrorix.dongeyesglasses.model.entity.response.BalancedRecordBean;
import com.valrorix.dongeyesglasses.model.entity.response.BindDeviceDataBean;
import com.valrorix.dongeyesglasses.model.entity.response.ChartForVisionBean;
import com.valrorix.dongeyesglasses.model.entity.response.DailyReportBean;
import com.valrorix.dongeyesglasses.model.entity.response.FirstBindOptometryDataBean;
import com.valrorix.dongeyesglasses.model.entity.response.MyBalanceBean;
import com.valrorix.dongeyesglasses.model.entity.response.MyDeviceDataBean;
import com.valrorix.dongeyesglasses.model.entity.response.MyTrainingDataBean;
import com.valrorix.dongeyesglasses.model.entity.response.NewQueryPersonalInformationBean;
import com.valrorix.dongeyesglasses.model.entity.response.PayInfoBean;
import com.valrorix.dongeyesglasses.model.entity.response.PersonalAvatarBean;
import com.valrorix.dongeyesglasses.model.entity.response.PersonalInformationBean;
import com.valrorix.dongeyesglasses.model.entity.response.QueryPersonalInformationBean;
import com.valrorix.dongeyesglasses.model.entity.response.RechargeRecordBean;
import com.valrorix.dongeyesglasses.model.entity.response.ReviewDataBean;
import com.valrorix.dongeyesglasses.model.entity.response.ReviewRecordBean;
import com.valrorix.dongeyesglasses.model.entity.response.UnbindingEquipmentDataBean;
import com.valrorix.dongeyesglasses.model.entity.response.UsageRecordBean;

import io.reactivex.Single;

import java.util.Map;

import okhttp3.MultipartBody;
import okhttp3.RequestBody;

import retrofit2.http.Body;
import retrofit2.http.FieldMap;
import retrofit2.http.FormUrlEncoded;
import retrofit2.http.GET;
import retrofit2.http.Headers;
import retrofit2.http.Multipart;
import retrofit2.http.POST;
import retrofit2.http.Part;
import retrofit2.http.Query;

/**
 * Paths have no leading slash, so Retrofit resolves each one against the path of the base URL the
 * service is built with, rather than the host root. The api/v2 paths and the plain api/ paths
 * therefore share that same base.
 */
public interface UserCenterApi {

    //提交复验数据请求
    @Headers({"Content-type:application/json;charset=UTF-8"})
    @POST("api/add/review/data")
    Single<ReviewDataBean> setReviewData(@Body ReviewDataRequestBody body);

    //复验数据查询请求
    @GET("api/show/review/data")
    Single<ReviewRecordBean> inquireReviewData(@Query("userId") String userId);

    //APP版本信息请求
    @GET("api/v2/about/app/info")
    Single<AboutAPPDataBean> getMyAPPInformation(@Query("platform") String platform,
                                                 @Query("version") String version);

    //关于设备请求，根据用户id查询设备信息
    @GET("api/v2/about/device/info")
    Single<MyDeviceDataBean> getMyDeviceInformation(@Query("userId") String userId);

    //个人信息查询请求
    @GET("api/v2/show/personal/info")
    Single<NewQueryPersonalInformationBean> newQueryPersonalInformation(@Query("userId") String userId);

    //个人信息查询请求
    @GET("api/show/customer/info")
    Single<QueryPersonalInformationBean> queryPersonalInformation(@Query("userId") String userId);

    //个人信息设置
    @Headers({"Content-type:application/json;charset=UTF-8"})
    @POST("api/update/customer/info/")
    Single<PersonalInformationBean> setPersonalInformation(@Body Map<String, String> params);

    //个人头像设置
    @Multipart
    @POST("api/update/customer/avatar")
    Single<PersonalAvatarBean> setPersonalAvatar(@Part("userId") RequestBody userId, @Part MultipartBody.Part file);

    /**
     * Takes only the userId query parameter and decodes into ChartForVisionBean, the same reply
     * type that getVisionShow uses.
     */
    @GET("")
    Single<ChartForVisionBean> getReviewTrainingData(@Query("userId") String userId);

    //训练数据查询:根据用户id查询训练数据
    @GET("api/v2/train/data")
    Single<MyTrainingDataBean> getMyTrainingData(@Query("userId") String userId);

    //余额查询，根据用户id查询余额
    @GET("api/balance")
    Single<MyBalanceBean> getMyBalance(@Query("userId") String userId);

    //余额提取接口
    @FormUrlEncoded
    @POST("api/balance/extract")
    Single<BalanceExtractBean> getBalanceExtract(@FieldMap Map<String, String> params);

    //余额流水查询
    @GET("api/balance/flow")
    Single<BalancedRecordBean> getBalancedRecord(@Query("userId") String userId);

    /**
     * Uses the same userId query and the same ChartForVisionBean reply type as
     * getReviewTrainingData, so one bean class serves both chart calls.
     */
    @GET("api/vision/show")
    Single<ChartForVisionBean> getVisionShow(@Query("userId") String userId);

    //日报查询
    @GET("api/wear/report/show")
    Single<DailyReportBean> getDailyReport(@Query("userId") String userId);

    //设备绑定
    @POST("api/v2/bind/device")
    Single<BindDeviceDataBean> bindDevice(@Query("userId") String userId, @Query("deviceId") String deviceId);

    //设备解绑
    @POST("api/v2/unbind/device")
    Single<UnbindingEquipmentDataBean> unbindingEquipment(@Query("userId") String userId,
                                                          @Query("deviceId") String deviceId);

    /**
     * Only userId is sent with this GET, so any payment details carried in PayInfoBean come from
     * the server's reply, not from the client.
     */
    @GET("api/alipay/pay")
    Single<PayInfoBean> getAlipayInfo(@Query("userId")String userId);

    /**
     * Declared as POST but sends no body: userId travels as a URL query parameter, just as in the
     * GET calls.
     */
    @POST("api/alipay/charge/record")
    Single<RechargeRecordBean> getRechargeRecord(@Query("userId") String userId);

    /**
     * A GET keyed only on userId whose whole reply decodes into one UsageRecordBean.
     */
    @GET("api/data/usage/record")
    Single<UsageRecordBean>  getUsageRecord(@Query("userId") String userId);

    /**
     * Posts the first-bind optometry data as the request body with an explicit JSON UTF-8 content
     * type. This is the same header and body style as setReviewData, whose request class has the
     * same field set.
     */
    @Headers({"Content-type:application/json;charset=UTF-8"})
    @POST("api/v2/add/optometry")
    Single<FirstBindOptometryDataBean> firstBindAddOptometryData(@Body FirstBindAddOptometryDataRequestBody body);

}
