/*
 * Forwards a device test result, built elsewhere as a DeviceTestRequestBody, to ProduceApi and
 * returns the reply as a Single of BaseResponseBean.
 */
package com.valrorix.dongeyesglasses.model.repository;

import com.valrorix.dongeyesglasses.model.api.ProduceApi;
import com.valrorix.dongeyesglasses.model.entity.request.DeviceTestRequestBody;
import com.valrorix.dongeyesglasses.model.entity.response.BaseResponseBean;
import com.valrorix.dongeyesglasses.utils.RetrofitClient;

import io.reactivex.Single;

/**
 * 访问生产测试服务器,记录测试信息给服务器
 */
public class ProduceRepository {
    private ProduceApi produceApi = RetrofitClient
            .getInstance()
            .create(ProduceApi.class);

    /**
     * The body is passed through unchanged; this class adds no fields and no checks.
     */
    public Single<BaseResponseBean> saveCurrentDeviceTestResult(DeviceTestRequestBody deviceTestRequestBody){
        return produceApi.saveCurrentDeviceTestResult(deviceTestRequestBody);
    }
}
