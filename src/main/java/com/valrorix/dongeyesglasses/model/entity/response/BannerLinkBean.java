package com.valrorix.dongeyesglasses.model.entity.response;

import java.util.List;

/**
 * The banner images of the training screen (api/banner).
 */
public class BannerLinkBean extends BaseResponseBean<List<BannerLinkBean.DataBean>> {

    public static class DataBean {
        private String fileUrl;

        public String getFileUrl() {
            return fileUrl;
        }
    }
}
