package com.valrorix.dongeyesglasses.model.entity.response;

/**
 * The newest app version (POST api/app/check).
 */
public class UpdateAPPResponseBean extends BaseResponseBean<UpdateAPPResponseBean.DataBean> {

    public static class DataBean {
        private String downloadUrl;
    }
}
