/*
 * Declares Retrofit calls that fetch firmware and app version info, sending the current version as
 * a query parameter, and a call that posts device version fields as a form. setDevicesVersion uses
 * a path that starts with '/', so Retrofit resolves it from the host root, not under the base
 * URL's path.
 */
package com.valrorix.dongeyesglasses.model.api;

import com.valrorix.dongeyesglasses.constants.UrlConstants;
import com.valrorix.dongeyesglasses.model.entity.response.APPVersionBean;
import com.valrorix.dongeyesglasses.model.entity.response.DevicesVersionBean;
import com.valrorix.dongeyesglasses.model.entity.response.FirmwareVersionBean;

import io.reactivex.Single;

import java.util.Map;

import retrofit2.http.FieldMap;
import retrofit2.http.FormUrlEncoded;
import retrofit2.http.GET;
import retrofit2.http.POST;
import retrofit2.http.Query;

public interface MoreSettingApi {


    /**
     * @return 从服务器获取固件OTA的信息
     */
    @GET(UrlConstants.FIRMWARE_OTA_URL)
    Single<FirmwareVersionBean> getFirmwareVersion(@Query("version") String version);

    /**
     * @return 获取服务器app的版本号
     */
    @GET(UrlConstants.APP_VERSION_URL)
    Single<APPVersionBean> getAPPVersion(@Query("version") String version);

    /**
     * @return 目前使用的iot版本号
     */
    @FormUrlEncoded
    @POST(UrlConstants.CHECK_DEVICES_VERSION_URL)
    Single<DevicesVersionBean> setDevicesVersion(@FieldMap Map<String, String> map);
}
