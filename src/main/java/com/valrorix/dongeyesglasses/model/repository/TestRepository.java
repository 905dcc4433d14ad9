/*
 * Holds one call, logout, which forwards the user id to TestApi and returns a Single typed as
 * CheckDeviceBean.
 */
package com.valrorix.dongeyesglasses.model.repository;

import com.valrorix.dongeyesglasses.model.api.TestApi;
import com.valrorix.dongeyesglasses.model.entity.response.CheckDeviceBean;
import com.valrorix.dongeyesglasses.utils.RetrofitClient;

import io.reactivex.Single;

public class TestRepository {

    /**
     * Created per instance from RetrofitClient.getInstance().
     */
    private TestApi testApi = RetrofitClient
            .getInstance()
            .create(TestApi.class);

    public Single<CheckDeviceBean> logout(String userId){
        return testApi.logout(userId);
    }

}
