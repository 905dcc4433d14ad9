/*
 * Builds user-center network requests and hands back the API's Single results, which the caller
 * subscribes to in order to get a response. Most methods pass their arguments straight to the
 * same-named method of one shared API proxy. The exceptions build a request first: a multipart
 * avatar upload, a profile-update map whose keys depend on a field code, and two optometry request
 * bodies filled field by field from sixteen strings. The avatar upload takes its user id from the
 * stored login id, not from a parameter, so that id must already be saved before it is called.
 */
package com.valrorix.dongeyesglasses.model.repository;

import com.valrorix.dongeyesglasses.model.api.UserCenterApi;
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
import com.valrorix.dongeyesglasses.utils.RetrofitClient;
import com.valrorix.dongeyesglasses.utils.ShareUtils;

import io.reactivex.Single;

import java.io.File;
import java.util.HashMap;

import okhttp3.MediaType;
import okhttp3.MultipartBody;
import okhttp3.RequestBody;

public class UserCenterRepository {

    /**
     * Made once in the constructor and used by every method, so all calls from one repository
     * share one API proxy.
     */
    private UserCenterApi userCenterApi;

    public UserCenterRepository() {
        // The API interface is turned into a callable proxy through the client returned by
        // RetrofitClient.getInstance(), so each repository uses whatever base address and settings
        // that client holds.
        this.userCenterApi = RetrofitClient.getInstance().create(UserCenterApi.class);
    }

    public Single<MyTrainingDataBean> getMyTrainingData(String userId) {
        return userCenterApi.getMyTrainingData(userId);
    }

    public Single<MyBalanceBean> getMyBalance(String userId) {
        return userCenterApi.getMyBalance(userId);
    }

    public Single<QueryPersonalInformationBean> queryPersonalInformation(String userId) {
        return userCenterApi.queryPersonalInformation(userId);
    }

    public Single<NewQueryPersonalInformationBean> newQueryPersonalInformation(String userId) {
        return userCenterApi.newQueryPersonalInformation(userId);
    }

    public Single<PersonalAvatarBean> setPersonalAvatar(String filePath) {
        // The id comes from ShareUtils.getLoginUserId(), which LoginActivity sets only after a
        // successful login and resets to "" each time its screen is set up.
        RequestBody userId = RequestBody.create(MediaType.parse("text/plain"), ShareUtils.getLoginUserId());
        final File file = new File(filePath);
        // OkHttp reads the file's bytes only when the request body is written, not here, so the
        // path must still point to the image at that point.
        RequestBody fileBody = RequestBody.create(MediaType.parse("multipart/form-data"), file);
        // The part is sent under the form field name "avatarFile", with the local file's own name
        // as its filename.
        MultipartBody.Part body = MultipartBody.Part.createFormData("avatarFile", file.getName(), fileBody);
        return userCenterApi.setPersonalAvatar(userId, body);
    }

    /**
     * fieldType picks which profile field to change, and value carries its new value whatever the
     * field. Example: fieldType = 1 with "X" sends {userId, type = "realName", realName = "X"}.
     */
    public Single<PersonalInformationBean> setPersonalInformation(
            String userId, int fieldType, String value
    ) {
        HashMap<String, String> map = new HashMap<>();
        map.put("userId", userId);
        // The field type doubles as the key under which the new value is sent
        String type;
        switch (fieldType) {
            case 0:
                type = "nickName";
                break;
            case 1:
                type = "realName";
                break;
            case 2:
                type = "birthday";
                break;
            case 3:
                type = "sex";
                break;
            // Any code outside 0 to 3 sets type to "". Example: fieldType = 7 with "X" sends
            // {userId, type = "", "" = "X"}.
            default:
                type = "";
                break;
        }
        map.put("type", type);
        // Uses the same string as the "type" value for the key, so fieldType 3 puts the value
        // under "sex".
        map.put(type, value);
        return userCenterApi.setPersonalInformation(map);
    }

    public Single<ReviewDataBean> setReviewData(
            String userId,
            String odPreVision,
            String osPreVision,
            String ouPreVision,
            String odCorrectVision,
            String osCorrectVision,
            String ouCorrectVision,
            String refractiveStatus,
            String odBallscope,
            String osBallscope,
            String odColumnscope,
            String osColumnscope,
            String odAxial,
            String osAxial,
            String addRange,
            String adjustRange
    ) {
        // Each of the sixteen arguments goes into the setter of the same name, unchanged and not
        // checked, so null or empty strings are sent as they are.
        ReviewDataRequestBody body = new ReviewDataRequestBody();
        body.setUserId(userId);
        body.setOdPreVision(odPreVision);
        body.setOsPreVision(osPreVision);
        body.setOuPreVision(ouPreVision);
        body.setOdCorrectVision(odCorrectVision);
        body.setOsCorrectVision(osCorrectVision);
        body.setOuCorrectVision(ouCorrectVision);
        body.setRefractiveStatus(refractiveStatus);
        body.setOdBallscope(odBallscope);
        body.setOsBallscope(osBallscope);
        body.setOdColumnscope(odColumnscope);
        body.setOsColumnscope(osColumnscope);
        body.setOdAxial(odAxial);
        body.setOsAxial(osAxial);
        body.setAddRange(addRange);
        body.setAdjustRange(adjustRange);
        return userCenterApi.setReviewData(body);
    }

    public Single<FirstBindOptometryDataBean> firstBindAddOptometryData(
            String userId,
            String odPreVision,
            String osPreVision,
            String ouPreVision,
            String odCorrectVision,
            String osCorrectVision,
            String ouCorrectVision,
            String refractiveStatus,
            String odBallscope,
            String osBallscope,
            String odColumnscope,
            String osColumnscope,
            String odAxial,
            String osAxial,
            String addRange,
            String adjustRange
    ) {
        // Takes the same sixteen values as setReviewData but fills a
        // FirstBindAddOptometryDataRequestBody and sends it to a different API method.
        FirstBindAddOptometryDataRequestBody body = new FirstBindAddOptometryDataRequestBody();
        body.setUserId(userId);
        body.setOdPreVision(odPreVision);
        body.setOsPreVision(osPreVision);
        body.setOuPreVision(ouPreVision);
        body.setOdCorrectVision(odCorrectVision);
        body.setOsCorrectVision(osCorrectVision);
        body.setOuCorrectVision(ouCorrectVision);
        body.setRefractiveStatus(refractiveStatus);
        body.setOdBallscope(odBallscope);
        body.setOsBallscope(osBallscope);
        body.setOdColumnscope(odColumnscope);
        body.setOsColumnscope(osColumnscope);
        body.setOdAxial(odAxial);
        body.setOsAxial(osAxial);
        body.setAddRange(addRange);
        body.setAdjustRange(adjustRange);
        return userCenterApi.firstBindAddOptometryData(body);
    }

    public Single<ReviewRecordBean> inquireReviewData(String userId) {
        return userCenterApi.inquireReviewData(userId);
    }

    public Single<MyDeviceDataBean> getMyDeviceInformation(String userId) {
        return userCenterApi.getMyDeviceInformation(userId);
    }

    public Single<AboutAPPDataBean> getMyAPPInformation(String platform, String version) {
        return userCenterApi.getMyAPPInformation(platform, version);
    }

    public Single<BindDeviceDataBean> bindDevice(String userId, String deviceId) {
        return userCenterApi.bindDevice(userId, deviceId);
    }

    public Single<UnbindingEquipmentDataBean> unbindingEquipment(String userId, String deviceId) {
        return userCenterApi.unbindingEquipment(userId, deviceId);
    }

    public Single<UsageRecordBean> getUsageRecord(String userId) {
        return userCenterApi.getUsageRecord(userId);
    }

    public Single<DailyReportBean> getDailyReport(String userId) {
        return userCenterApi.getDailyReport(userId);
    }


    public Single<BalancedRecordBean> getBalanceRecord(String userId) {
        // The public name getBalanceRecord calls the API method getBalancedRecord, so searching
        // for one name will not find the other.
        return userCenterApi.getBalancedRecord(userId);
    }

    /**
     * The map is passed on as given, so the caller must supply every key and value the request
     * needs.
     */
    public Single<BalanceExtractBean> getBalanceExtract(HashMap<String, String> params) {
        return userCenterApi.getBalanceExtract(params);
    }

    /**
     * Keyed by an account id rather than a user id, like getRechargeRecord below.
     */
    public Single<ChartForVisionBean> getVisionShow(String accountId) {
        return userCenterApi.getVisionShow(accountId);
    }

    /**
     * The user id goes to the API as the caller's string, with no parsing or formatting here.
     */
    public Single<PayInfoBean> getAlipayInfo(String userId) {
        return userCenterApi.getAlipayInfo(userId);
    }

    /**
     * Passes the account id through unchanged, as getVisionShow does.
     */
    public Single<RechargeRecordBean> getRechargeRecord(String accountId) {
        return userCenterApi.getRechargeRecord(accountId);
    }
}
