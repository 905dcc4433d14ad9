package com.valrorix.dongeyesglasses.model.entity.response;

/**
 * The user's profile for the user screen (api/v2/show/personal/info).
 */
public class NewQueryPersonalInformationBean extends BaseResponseBean<NewQueryPersonalInformationBean.DataBean> {

    public static class DataBean {
        private String avatar;
        private int sex;
        private String userId;
        private String nickName;
        private int booleanMember;
        private String memberType;
        private String termStatus;

        public String getAvatar() {
            return avatar;
        }

        public void setAvatar(String avatar) {
            this.avatar = avatar;
        }

        public int getSex() {
            return sex;
        }

        public void setSex(int sex) {
            this.sex = sex;
        }

        public String getUserId() {
            return userId;
        }

        public void setUserId(String userId) {
            this.userId = userId;
        }

        public String getNickName() {
            return nickName;
        }

        public void setNickName(String nickName) {
            this.nickName = nickName;
        }

        public int getBooleanMember() {
            return booleanMember;
        }

        public void setBooleanMember(int booleanMember) {
            this.booleanMember = booleanMember;
        }

        public String getMemberType() {
            return memberType;
        }

        public void setMemberType(String memberType) {
            this.memberType = memberType;
        }

        public String getTermStatus() {
            return termStatus;
        }

        public void setTermStatus(String termStatus) {
            this.termStatus = termStatus;
        }
    }
}
