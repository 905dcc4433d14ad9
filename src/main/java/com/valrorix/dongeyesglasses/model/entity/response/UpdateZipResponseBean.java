package com.valrorix.dongeyesglasses.model.entity.response;

/**
 * The newest firmware package (api/firmware/check); no downloadUrl means no update.
 */
public class UpdateZipResponseBean extends BaseResponseBean<UpdateZipResponseBean.DataBean> {

    public static class DataBean {
        private String downloadUrl;

        public String getDownloadUrl() {
            return downloadUrl;
        }
    }
}
