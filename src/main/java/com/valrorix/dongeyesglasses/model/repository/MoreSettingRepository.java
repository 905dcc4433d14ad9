/*
 * Wraps MoreSettingApi. The two version lookups forward the version string directly, and
 * setDevicesVersion packs the user id, device MAC and firmware version into a map before sending.
 * Each method only builds and returns the Single; nothing here subscribes to it.
 */
package com.valrorix.dongeyesglasses.model.repository;

import com.valrorix.dongeyesglasses.model.api.MoreSettingApi;
import com.valrorix.dongeyesglasses.model.entity.response.APPVersionBean;
import com.valrorix.dongeyesglasses.model.entity.response.DevicesVersionBean;
import com.valrorix.dongeyesglasses.model.entity.response.FirmwareVersionBean;
import com.valrorix.dongeyesglasses.utils.RetrofitClient;

import io.reactivex.Single;

import java.util.HashMap;

public class MoreSettingRepository {

    /**
     * Built once per repository instance when the field initializer runs.
     */
    private MoreSettingApi moreSettingApi = RetrofitClient.getInstance().create(MoreSettingApi.class);

    /**
     * 获取 APP 版本更新信息
     */
    public Single<APPVersionBean> getAPPVersion(String version) {
        return moreSettingApi.getAPPVersion(version);
    }

    /**
     * 获取 固件 版本更新信息
     */
    public Single<FirmwareVersionBean> getFirmwareVersion(String version) {
        return moreSettingApi.getFirmwareVersion(version);
    }

    /**
     * 设置 设备 版本号
     */
    public Single<DevicesVersionBean> setDevicesVersion(String userId,
                                                        String macAddress,
                                                        String firmwareVersion) {
        // Holds three keys (userId, macAddress and firmwareVersion), each put once; a null
        // argument is stored as a null value, since HashMap accepts nulls.
        HashMap<String, String> map = new HashMap<>();
        map.put("userId", userId);
        map.put("macAddress", macAddress);
        map.put("firmwareVersion", firmwareVersion);
        return moreSettingApi.setDevicesVersion(map);
    }
}
