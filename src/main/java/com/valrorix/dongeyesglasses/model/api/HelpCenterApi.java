/*
 * Declares the Retrofit calls for help-center data: the FAQ list, feedback submission and listing,
 * and contact info. Each returns an RxJava Single that makes its request on subscription and then
 * emits one parsed response or an error.
 */
package com.valrorix.dongeyesglasses.model.api;

import com.valrorix.dongeyesglasses.constants.UrlConstants;
import com.valrorix.dongeyesglasses.model.entity.response.ContactBean;
import com.valrorix.dongeyesglasses.model.entity.response.FeedbackListBean;
import com.valrorix.dongeyesglasses.model.entity.response.SubmitFeedbackBean;
import com.valrorix.dongeyesglasses.model.entity.response.TroubleshootBean;

import io.reactivex.Single;

import java.util.Map;

import retrofit2.http.FieldMap;
import retrofit2.http.FormUrlEncoded;
import retrofit2.http.GET;
import retrofit2.http.POST;
import retrofit2.http.Query;

public interface HelpCenterApi {

    /**
     * @return 点击帮助中心常见问题选项界面向服务器请求数据
     */
    @GET(UrlConstants.TROUBLE_URL)
    Single<TroubleshootBean> getTroubleshoot();

    /**
     * @param map
     * @return 用户点击提交按钮，将提意见提交至服务器
     */
    @POST(UrlConstants.SET_FEEDBACK_URL)
    @FormUrlEncoded
    Single<SubmitFeedbackBean> setFeedback(@FieldMap Map<String, String> map);

    /**
     * @return 获取所有用户的意见反馈数据
     */
    @GET(UrlConstants.GET_FEEDBACK_LIST_URL)
    Single<FeedbackListBean> getFeedbackList(@Query("userId") String userId);

    /**
     * Takes no parameters, so every call requests the same path.
     */
    @GET(UrlConstants.CONTACT_INFO_URL)
    Single<ContactBean> getContact();

}
