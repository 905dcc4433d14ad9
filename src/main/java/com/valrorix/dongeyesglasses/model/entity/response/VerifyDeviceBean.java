/*
 * Holds the bound-device reply: the MAC address, the seven-day status, an expire date and the
 * user's age, sex, refractive status and refractive diopter. Only the four user fields have
 * setters, so code can change those on a received object before use, while address, status and
 * expire date stay read-only.
 */
package com.valrorix.dongeyesglasses.model.entity.response;

/**
 * The bound device and the user data the glasses need (api/device/verify, api/optometry/data/update).
 */
public class VerifyDeviceBean extends BaseResponseBean<VerifyDeviceBean.DataBean> {

    public static class DataBean {
        private String macAddress;
        private int sevenDayStatus;
        /**
         * Kept as an int, not a date string like the date fields of the other replies.
         */
        private int expireDate;
        private int age;
        private int sex;
        private int refractiveStatus;
        private int refractiveDiopter;

        public String getMacAddress() {
            return macAddress;
        }

        public int getSevenDayStatus() {
            return sevenDayStatus;
        }

        public int getExpireDate() {
            return expireDate;
        }

        public int getAge() {
            return age;
        }

        public void setAge(int age) {
            this.age = age;
        }

        public int getSex() {
            return sex;
        }

        public void setSex(int sex) {
            this.sex = sex;
        }

        public int getRefractiveStatus() {
            return refractiveStatus;
        }

        public void setRefractiveStatus(int refractiveStatus) {
            this.refractiveStatus = refractiveStatus;
        }

        public int getRefractiveDiopter() {
            return refractiveDiopter;
        }

        public void setRefractiveDiopter(int refractiveDiopter) {
            this.refractiveDiopter = refractiveDiopter;
        }
    }
}
