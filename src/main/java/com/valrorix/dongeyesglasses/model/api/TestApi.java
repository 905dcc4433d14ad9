/*
 * Its only call, logout, POSTs userId as a query parameter to the api/init path and reads the
 * reply as CheckDeviceBean.
 */
package com.valrorix.dongeyesglasses.model.api;

import com.valrorix.dongeyesglasses.constants.UrlConstants;
import com.valrorix.dongeyesglasses.model.entity.response.CheckDeviceBean;

import io.reactivex.Single;

import retrofit2.http.POST;
import retrofit2.http.Query;

public interface TestApi {

    /**
     * @param userId
     * @return 注销
     */
    @POST(UrlConstants.TEST_URL)
    Single<CheckDeviceBean> logout(@Query("userId") String userId);


}
