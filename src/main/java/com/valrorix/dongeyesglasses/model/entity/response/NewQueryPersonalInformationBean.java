/*
 * Wraps one DataBean of profile values in BaseResponseBean, all read through getters.
 */
package com.valrorix.dongeyesglasses.model.entity.response;

/**
 * The user's profile for the user screen (api/v2/show/personal/info).
 */
public class NewQueryPersonalInformationBean extends BaseResponseBean<NewQueryPersonalInformationBean.DataBean> {

    public static class DataBean {
        private String avatar;
        /**
         * sex is an int here, while both request bodies in this package send sex as a String, so
         * convert it when reusing a value.
         */
        private int sex;
        private String userId;
        private String nickName;
        /**
         * booleanMember is an int flag, while memberType and termStatus are Strings returned as
         * stored.
         */
        private int booleanMember;
        private String memberType;
        private String termStatus;

        public String getAvatar() {
            return avatar;
        }

        public int getSex() {
            return sex;
        }

        public String getUserId() {
            return userId;
        }

        public String getNickName() {
            return nickName;
        }

        public int getBooleanMember() {
            return booleanMember;
        }

        public String getMemberType() {
            return memberType;
        }

        public String getTermStatus() {
            return termStatus;
        }
    }
}
