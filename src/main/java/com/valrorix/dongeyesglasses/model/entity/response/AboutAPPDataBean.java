/*
 * Wraps the about-screen data in BaseResponseBean, whose data field holds one DataBean. The
 * DataBean fields have getters and no setters in this class.
 */
package com.valrorix.dongeyesglasses.model.entity.response;

/**
 * App information for the about screen (api/v2/about/app/info): update flag and the links it opens.
 */
public class AboutAPPDataBean extends BaseResponseBean<AboutAPPDataBean.DataBean> {

    public static class DataBean {
        /**
         * booleanUpdate is an int flag, not a boolean, so compare it with a number. Left unset, it
         * reads as 0.
         */
        private int booleanUpdate;
        private String downloadUrl;
        private String appFunctionUrl;
        private String officeSite;
        private String privacyGuide;

        public int getBooleanUpdate() {
            return booleanUpdate;
        }

        public String getDownloadUrl() {
            return downloadUrl;
        }

        public String getAppFunctionUrl() {
            return appFunctionUrl;
        }

        public String getOfficeSite() {
            return officeSite;
        }

        public String getPrivacyGuide() {
            return privacyGuide;
        }
    }
}
