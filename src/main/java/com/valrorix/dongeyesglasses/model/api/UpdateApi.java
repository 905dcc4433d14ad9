/*
 * Declares Retrofit calls for update checks and downloads, the customized training program, the
 * optometry data refresh and the log upload. getAPPUpdateInfo POSTs a body to the same path that
 * MoreSettingApi reads with GET. getUpdateInfo reads the firmware path into UpdateZipResponseBean
 * rather than FirmwareVersionBean.
 */
package com.valrorix.dongeyesglasses.model.api;

import com.valrorix.dongeyesglasses.constants.UrlConstants;
import com.valrorix.dongeyesglasses.model.entity.request.ReportDataRequestBean;
import com.valrorix.dongeyesglasses.model.entity.request.UpdateAPPRequestBean;
import com.valrorix.dongeyesglasses.model.entity.response.CustomizedTrainingProgramBean;
import com.valrorix.dongeyesglasses.model.entity.response.ReportDataResponseBean;
import com.valrorix.dongeyesglasses.model.entity.response.UpdateAPPResponseBean;
import com.valrorix.dongeyesglasses.model.entity.response.UpdateZipResponseBean;
import com.valrorix.dongeyesglasses.model.entity.response.VerifyDeviceBean;

import io.reactivex.Single;

import okhttp3.ResponseBody;

import retrofit2.http.Body;
import retrofit2.http.GET;
import retrofit2.http.POST;
import retrofit2.http.Query;
import retrofit2.http.Streaming;
import retrofit2.http.Url;

public interface UpdateApi {
    /**
     * @return 更新APP
     */
    @POST(UrlConstants.APP_VERSION_URL)
    Single<UpdateAPPResponseBean> getAPPUpdateInfo(@Body UpdateAPPRequestBean updateAPPRequestBean);

    /**
     * @return 固件更新信息
     */
    @GET(UrlConstants.FIRMWARE_OTA_URL)
    Single<UpdateZipResponseBean> getUpdateInfo(@Query("version") String version);

    @Streaming
    @GET
    Single<ResponseBody> downloadUpdateZip(@Url String url);

    /**
     * Makes the same kind of streaming download as downloadUpdateZip, kept as a separate method.
     */
    @Streaming
    @GET
    Single<ResponseBody> downloadUpdateAPK(@Url String url);

    /**
     * @return 个性化训练方案
     */
    @GET(UrlConstants.CUSTOMIZED_TRAINING_PROGRAM_URL)
    Single<CustomizedTrainingProgramBean> getCustomizedTrainingProgram(@Query("userId") String userId);

    /**
     * @return 更新优化数据
     */
    @GET(UrlConstants.OPTOMETRY_DATA_UPDATE_URL)
    Single<VerifyDeviceBean> getUpdateOpmetryData(@Query("userId") String userId);

    /**
     * @param reportDataRequestBean
     * @return 上传APP日志
     */
    @POST(UrlConstants.REPORT_DATA_URL)
    Single<ReportDataResponseBean> setReportData(@Body ReportDataRequestBean reportDataRequestBean);

}
