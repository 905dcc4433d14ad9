/*
 * Handles update and upload requests through UpdateApi. It fetches device and app update info,
 * downloads a zip or an APK and writes it to a file, fetches per-user data and training-program
 * settings, and uploads report data. The two download methods map the response body to a File in
 * the download cache directory, found through GlassesApplication.INSTANCE, so their Single emits
 * the written file rather than the raw body.
 */
package com.valrorix.dongeyesglasses.model.repository;

import com.valrorix.dongeyesglasses.GlassesApplication;
import com.valrorix.dongeyesglasses.model.api.UpdateApi;
import com.valrorix.dongeyesglasses.model.entity.request.ReportDataRequestBean;
import com.valrorix.dongeyesglasses.model.entity.request.UpdateAPPRequestBean;
import com.valrorix.dongeyesglasses.model.entity.response.CustomizedTrainingProgramBean;
import com.valrorix.dongeyesglasses.model.entity.response.ReportDataResponseBean;
import com.valrorix.dongeyesglasses.model.entity.response.UpdateAPPResponseBean;
import com.valrorix.dongeyesglasses.model.entity.response.UpdateZipResponseBean;
import com.valrorix.dongeyesglasses.model.entity.response.VerifyDeviceBean;
import com.valrorix.dongeyesglasses.utils.KtExtensionsKt;
import com.valrorix.dongeyesglasses.utils.RetrofitClient;
import com.orhanobut.logger.Logger;

import io.reactivex.Single;

import java.io.File;

public class UpdateRepository {

    /**
     * Created per repository instance from RetrofitClient.getInstance().
     */
    private UpdateApi updateApi = RetrofitClient
            .getInstance()
            .create(UpdateApi.class);

    public Single<UpdateZipResponseBean> getDeviceUpdateInfo(String version) {
        return updateApi.getUpdateInfo(version);
    }

    public Single<File> downloadUpdate(String url) {
        // Writes to the fixed name update.zip each time, so a later download targets the same
        // path; any exception thrown while writing inside map reaches the subscriber as an error.
        return updateApi.downloadUpdateZip(url)
                .map(body -> KtExtensionsKt.parseToFile(body, KtExtensionsKt.getDownloadCacheDirectoryPath(GlassesApplication.INSTANCE), "update.zip"));
    }

    /**
     * 根据用户ID 获取 OMETRY 更新信息
     */
    public Single<VerifyDeviceBean> getUpdateOmetryData(String userId) {
        return updateApi.getUpdateOpmetryData(userId);
    }

    /**
     * 获取 定制训练 内容 参数 更新信息
     *
     * @param userId 用户ID
     */
    public Single<CustomizedTrainingProgramBean> getCustomizedTrainingProgram(String userId) {
        return updateApi.getCustomizedTrainingProgram(userId);
    }

    /**
     * 上报数据
     */
    public Single<ReportDataResponseBean> setReportData(ReportDataRequestBean bean) {

        // Logs at call time, before any subscriber exists, so the line appears even if the
        // returned Single is never subscribed.
        Logger.d("上报数据");
        return updateApi.setReportData(bean);
    }

    /**
     * 获取 APP 更新信息
     *
     * @param version App 版本
     */
    public Single<UpdateAPPResponseBean> getAPPUpdateInfo(String version) {

        // Unlike getDeviceUpdateInfo, this method wraps the version in an UpdateAPPRequestBean
        // instead of passing it as a bare string.
        return updateApi.getAPPUpdateInfo(new UpdateAPPRequestBean()
                .setVersion(version));
    }

    /**
     * 下载 APK 更新包
     *
     * @param url App 版本更新地址
     */
    public Single<File> downloadUpdateAPK(String url) {
        // Every call writes to the same name, valrorix.apk, in the download cache directory, so a
        // later download targets the path of the previous one.
        return updateApi.downloadUpdateAPK(url)
                .map(body -> KtExtensionsKt.parseToFile(body, KtExtensionsKt.getDownloadCacheDirectoryPath(GlassesApplication.INSTANCE), "valrorix.apk"));
    }
}
