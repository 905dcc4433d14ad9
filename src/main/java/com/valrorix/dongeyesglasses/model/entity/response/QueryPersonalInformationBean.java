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

        public String getUserId() {
            return userId;
        }

        public void setUserId(String userId) {
            this.userId = userId;
        }

        public String getAvatar() {
            return avatar;
        }

        public void setAvatar(String avatar) {
            this.avatar = avatar;
        }

        public String getNickName() {
            return nickName;
        }

        public void setNickName(String nickName) {
            this.nickName = nickName;
        }

        public String getRealName() {
            return realName;
        }

        public void setRealName(String realName) {
            this.realName = realName;
        }

        public String getBirthday() {
            return birthday;
        }

        public void setBirthday(String birthday) {
            this.birthday = birthday;
        }

        public int getSex() {
            return sex;
        }

        public void setSex(int sex) {
            this.sex = sex;
        }
    }
}
