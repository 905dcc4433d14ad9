package com.valrorix.dongeyesglasses.model.entity.response;

/**
 * The newest firmware (api/firmware/check).
 */
public class FirmwareVersionBean extends BaseResponseBean<FirmwareVersionBean.DataBean> {

    public static class DataBean {
        private String downloadUrl;

        public String getDownloadUrl() {
            return downloadUrl;
        }

        public void setDownloadUrl(String downloadUrl) {
            this.downloadUrl = downloadUrl;
        }
    }
}
