/*
 * Declares the Retrofit calls for training data: today's and seven-day figures in older and v2
 * variants, banner links, intervention reports, single-day data, new-user submission, vision
 * updates and device verification. The query methods put userId in the URL, and getOneDayData adds
 * createTime. reportIntervention sends a form, while newUser and updateVision send JSON bodies.
 * Each call returns an RxJava Single that makes its request on subscription.
 */
package com.valrorix.dongeyesglasses.model.api;

import com.valrorix.dongeyesglasses.constants.UrlConstants;
import com.valrorix.dongeyesglasses.model.entity.request.NewUserRequestBody;
import com.valrorix.dongeyesglasses.model.entity.request.UpdateVisionRequestBody;
import com.valrorix.dongeyesglasses.model.entity.response.BannerLinkBean;
import com.valrorix.dongeyesglasses.model.entity.response.NewUserBean;
import com.valrorix.dongeyesglasses.model.entity.response.OneDayDataBean;
import com.valrorix.dongeyesglasses.model.entity.response.ReportInterventionNumberBean;
import com.valrorix.dongeyesglasses.model.entity.response.SevenDayDataBean;
import com.valrorix.dongeyesglasses.model.entity.response.TodayRealTimeDataBean;
import com.valrorix.dongeyesglasses.model.entity.response.UpdateVisionBean;
import com.valrorix.dongeyesglasses.model.entity.response.VerifyDeviceBean;

import io.reactivex.Single;

import java.util.Map;

import retrofit2.http.Body;
import retrofit2.http.FieldMap;
import retrofit2.http.FormUrlEncoded;
import retrofit2.http.GET;
import retrofit2.http.Headers;
import retrofit2.http.POST;
import retrofit2.http.Query;

/**
 * A null userId or createTime is left out of the query string rather than sent, so the server
 * receives the request without that parameter. reportIntervention's path starts with '/', so
 * Retrofit resolves it from the host root, not under the base URL's path. Its map must hold no
 * null key or value.
 */
public interface TrainingApi {

    /**
     * @param userId
     * @return 新实时数据
     */
    @GET(UrlConstants.NEW_TODAY_DATA_URL)
    Single<TodayRealTimeDataBean> getNewRealTimeData(@Query("userId") String userId);


    /**
     * @param userId
     * @return 新7天数据
     */
    @GET(UrlConstants.NEW_SEVEN_DAY_URL)
    Single<SevenDayDataBean> getNewSevenDayData(@Query("userId") String userId);

    /**
     * @param userId
     * @return 实时数据
     */
    @GET(UrlConstants.TODAY_DATA_URL)
    Single<TodayRealTimeDataBean> getRealTimeData(@Query("userId") String userId);

    /**
     * @param userId
     * @return 7天数据
     */
    @GET(UrlConstants.SEVEN_DAY_URL)
    Single<SevenDayDataBean> getSevenDayData(@Query("userId") String userId);

    /**
     * @return 点击“轮播图”获取“链接”
     */
    @GET(UrlConstants.GET_BANNER_URL)
    Single<BannerLinkBean> getBannerLink();

    /**
     * @param map
     * @return 上报干预次数
     */
    @POST(UrlConstants.REPORT_INTERVENTIONS_NUMBER_URL)
    @FormUrlEncoded
    Single<ReportInterventionNumberBean> reportIntervention(@FieldMap Map<String, String> map);

    /**
     * @param userId
     * @param createTime
     * @return 单天数据
     */
    @GET(UrlConstants.ONE_DAY_DATA_URL)
    Single<OneDayDataBean> getOneDayData(@Query("userId") String userId, @Query("createTime") String createTime);


    /**
     * @param newUserRequestBody
     * @return 提交新用户信息
     */
    @POST(UrlConstants.NEW_USER_URL)
    @Headers({"Content-type:application/json;charset=UTF-8"})
    Single<NewUserBean> newUser(@Body NewUserRequestBody newUserRequestBody);

    /**
     * @param updateVisionRequestBody
     * @return 向服务器修改视力
     */
    @POST(UrlConstants.UPDATE_VISION_URL)
    @Headers({"Content-type:application/json;charset=UTF-8"})
    Single<UpdateVisionBean> updateVision(@Body UpdateVisionRequestBody updateVisionRequestBody);

    /**
     * @param userId
     * @return 验证是否支持
     */
    @GET(UrlConstants.VERIFY_DEVICE_URL)
    Single<VerifyDeviceBean> verifyDevice(@Query("userId") String userId);

}
