/*
 * Exposes the help-center calls as RxJava Singles: three methods forward directly to
 * HelpCenterApi, and setFeedback first packs its two arguments into a map. Nothing here subscribes
 * or chooses threads, so callers must do both.
 */
package com.valrorix.dongeyesglasses.model.repository;

import com.valrorix.dongeyesglasses.model.api.HelpCenterApi;
import com.valrorix.dongeyesglasses.model.entity.response.ContactBean;
import com.valrorix.dongeyesglasses.model.entity.response.FeedbackListBean;
import com.valrorix.dongeyesglasses.model.entity.response.SubmitFeedbackBean;
import com.valrorix.dongeyesglasses.model.entity.response.TroubleshootBean;
import com.valrorix.dongeyesglasses.utils.RetrofitClient;

import io.reactivex.Single;

import java.util.HashMap;

/**
 * 获取 客服联系方式 以及 一些问题
 */
public class HelpCenterRepository {
    /**
     * Each repository instance builds its own HelpCenterApi proxy from
     * RetrofitClient.getInstance() when it is constructed.
     */
    private HelpCenterApi helpCenterApi = RetrofitClient
            .getInstance()
            .create(HelpCenterApi.class);

    public Single<ContactBean> getContact() {
        return helpCenterApi.getContact();
    }

    public Single<TroubleshootBean> getTroubleshootData() {
        return helpCenterApi.getTroubleshoot();
    }

    public Single<FeedbackListBean> getFeedbackList(String userId) {

        return helpCenterApi.getFeedbackList(userId);
    }

    public Single<SubmitFeedbackBean> setFeedback(String userId, String opinion) {
        // The keys userId and opinion become the names the values are sent under, and HashMap
        // keeps no put order.
        HashMap<String, String> map = new HashMap<>();
        map.put("userId", userId);
        map.put("opinion", opinion);
        return helpCenterApi.setFeedback(map);
    }
}
