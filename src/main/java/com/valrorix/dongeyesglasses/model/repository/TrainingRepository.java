/*
 * Gathers the training-side requests: creating a user, checking a device, reporting interventions,
 * updating vision, and fetching banner, seven-day, one-day and real-time report data, each
 * returned as a Single from TrainingApi. Most methods forward their string arguments directly;
 * reportIntervention packs a map and updateVision fills an UpdateVisionRequestBody. The older and
 * new variants of the seven-day and real-time reports each share one response type.
 */
package com.valrorix.dongeyesglasses.model.repository;

import com.valrorix.dongeyesglasses.model.api.TrainingApi;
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
import com.valrorix.dongeyesglasses.utils.RetrofitClient;

import io.reactivex.Single;

import java.util.HashMap;

public class TrainingRepository {

    /**
     * One TrainingApi proxy per repository instance, taken from RetrofitClient.getInstance().
     */
    private TrainingApi trainingApi = RetrofitClient
            .getInstance()
            .create(TrainingApi.class);

    /**
     * The caller builds the body, and it is passed on unchanged.
     */
    public Single<NewUserBean> newUser(NewUserRequestBody body) {
        return trainingApi.newUser(body);
    }

    /**
     * 检查 设备 是否 可以 匹配
     */
    public Single<VerifyDeviceBean> verifyDevice(String userId) {
        // The user id is sent as given, with no format check.
        return trainingApi.verifyDevice(userId);
    }


    /**
     * 设备 视力矫正 后 的 干预 次数
     */
    public Single<ReportInterventionNumberBean> reportIntervention(String userId, String boolIntervene) {
        // boolIntervene is a string, not a boolean, so the caller chooses its exact text; it is
        // sent under that key together with userId.
        HashMap<String, String> map = new HashMap<>();
        map.put("userId", userId);
        map.put("boolIntervene", boolIntervene);
        return trainingApi.reportIntervention(map);
    }

    /**
     * 更新 患者 视力信息
     *
     * @param userId               患者id （即 userId）
     */
    public Single<UpdateVisionBean> updateVision(String userId, String odPreVision,
                                                 String osPreVision, String ouPreVision,
                                                 String odGlassesVision, String osGlassesVision,
                                                 String ouGlassesVision) {
        // Each of the seven arguments goes to the setter of the same name, so every field of the
        // body is set.
        UpdateVisionRequestBody bean = new UpdateVisionRequestBody();
        bean.setUserId(userId);
        bean.setOdPreVision(odPreVision);
        bean.setOsPreVision(osPreVision);
        bean.setOuPreVision(ouPreVision);
        bean.setOdGlassesVision(odGlassesVision);
        bean.setOsGlassesVision(osGlassesVision);
        bean.setOuGlassesVision(ouGlassesVision);
        return trainingApi.updateVision(bean);
    }

    /**
     * 获取 banner横幅链接
     */
    public Single<BannerLinkBean> getBannerLink() {
        return trainingApi.getBannerLink();
    }

    /**
     * 获取 七日报告 数据
     */
    public Single<SevenDayDataBean> getSevenDayData(String userId) {
        // Returns the same SevenDayDataBean type as getNewSevenDayData, so a caller can switch
        // between the two endpoints without changing how it reads the result.
        return trainingApi.getSevenDayData(userId);
    }

    /**
     * 获取 七日报告 数据(新版本)
     */
    public Single<SevenDayDataBean> getNewSevenDayData(String userId) {
        return trainingApi.getNewSevenDayData(userId);
    }

    /**
     * @param date 报告日期
     */
    public Single<OneDayDataBean> getOneDayData(String userId, String date) {
        // The date string is forwarded as is, with no format check here.
        return trainingApi.getOneDayData(userId, date);
    }

    /**
     * 获取 今日实时报告
     */
    public Single<TodayRealTimeDataBean> getRealTimeData(String userId) {
        // Like the seven-day pair, this method and getNewRealTimeData share TodayRealTimeDataBean.
        return trainingApi.getRealTimeData(userId);
    }

    /**
     * 获取 今日实时报告(新版本)
     */
    public Single<TodayRealTimeDataBean> getNewRealTimeData(String userId) {
        return trainingApi.getNewRealTimeData(userId);
    }

}
