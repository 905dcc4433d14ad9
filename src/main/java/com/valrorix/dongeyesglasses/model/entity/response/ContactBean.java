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

        public void setKeyName(String keyName) {
            this.keyName = keyName;
        }

        public String getKeyValue() {
            return keyValue;
        }

        public void setKeyValue(String keyValue) {
            this.keyValue = keyValue;
        }

        public String getParamStyle() {
            return paramStyle;
        }

        public void setParamStyle(String paramStyle) {
            this.paramStyle = paramStyle;
        }
    }
}
