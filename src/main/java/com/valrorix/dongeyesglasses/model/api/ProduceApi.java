/*
 * Posts a DeviceTestRequestBody as JSON to the path for saving test results and parses the reply
 * as BaseResponseBean. A null body makes Retrofit throw before anything is sent.
 */
package com.valrorix.dongeyesglasses.model.api;

import com.valrorix.dongeyesglasses.constants.UrlConstants;
import com.valrorix.dongeyesglasses.model.entity.request.DeviceTestRequestBody;
import com.valrorix.dongeyesglasses.model.entity.response.BaseResponseBean;

import io.reactivex.Single;

import retrofit2.http.Body;
import retrofit2.http.Headers;
import retrofit2.http.POST;

public interface ProduceApi {
    @POST(UrlConstants.SAVE_CURRENT_DEVICE_TEST_STATUS_URL)
    @Headers({"Content-type:application/json;charset=UTF-8"})
    Single<BaseResponseBean> saveCurrentDeviceTestResult(@Body DeviceTestRequestBody deviceTestRequestBody);
}
