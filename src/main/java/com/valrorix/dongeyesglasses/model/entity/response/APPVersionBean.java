package com.valrorix.dongeyesglasses.model.entity.response;

/**
 * The newest app version (api/app/check); no data means no update.
 */
public class APPVersionBean extends BaseResponseBean<APPVersionBean.DataBean> {

    public static class DataBean {
        private String downloadUrl;

        public String getDownloadUrl() {
            return downloadUrl;
        }
    }
}
