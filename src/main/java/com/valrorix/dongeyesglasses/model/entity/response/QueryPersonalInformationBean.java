/*
 * Carries the profile reply: a data object with user id, avatar, nickname, real name, birthday and
 * sex, of which only realName and birthday can be read through getters here.
 */
package com.valrorix.dongeyesglasses.model.entity.response;

/**
 * The user's profile (api/show/customer/info).
 */
public class QueryPersonalInformationBean extends BaseResponseBean<QueryPersonalInformationBean.DataBean> {

    public static class DataBean {
        private String userId;
        private String avatar;
        private String nickName;
        private String realName;
        private String birthday;
        private int sex;

        public String getRealName() {
            return realName;
        }

        public String getBirthday() {
            return birthday;
        }
    }
}
