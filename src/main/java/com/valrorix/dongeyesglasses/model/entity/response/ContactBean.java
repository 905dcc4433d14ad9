package com.valrorix.dongeyesglasses.model.entity.response;

import java.util.List;

/**
 * Contact entries (api/contact/info); paramStyle "tel" or "website" tells how keyValue is opened.
 */
public class ContactBean extends BaseResponseBean<List<ContactBean.DataBean>> {

    public static class DataBean {
        private String keyName;
        private String keyValue;
        private String paramStyle;

        public String getKeyName() {
            return keyName;
        }

        public String getKeyValue() {
            return keyValue;
        }

        public String getParamStyle() {
            return paramStyle;
        }
    }
}
