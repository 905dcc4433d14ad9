/*
 * Models a response that carries a status code, a message and a list of review records. Each
 * record holds one user's dated per-eye refraction values and vision readings, all as strings. The
 * outer class and the nested DataBean are plain holders with no logic: getters return the stored
 * references and setters replace them, so whoever fills the object decides every value.
 */
package com.valrorix.dongeyesglasses.model.entity.response;

import java.util.List;

public class ReviewRecordBean {

    /**
     * Because this is an int, it reads 0 when never set rather than null.
     */
    private int code;
    private String msg;
    /**
     * Stays null until setData runs; getData returns this same list rather than a copy, so changes
     * made to it show in the bean.
     */
    private List<DataBean> data;

    public int getCode() {
        return code;
    }

    public void setCode(int code) {
        this.code = code;
    }

    public String getMsg() {
        return msg;
    }

    public void setMsg(String msg) {
        this.msg = msg;
    }

    public List<DataBean> getData() {
        return data;
    }

    public void setData(List<DataBean> data) {
        this.data = data;
    }

    /**
     * Static, so records can be created without an outer ReviewRecordBean instance.
     */
    public static class DataBean {

        private String userId;
        /**
         * Kept as text; no date parsing or format check happens here.
         */
        private String showDate;
        /**
         * The Ballscope, Columnscope and Axial fields are grouped by eye here, od first and then
         * os, while completeMaterial takes the same values grouped by measurement.
         */
        private String odBallscope;
        private String odColumnscope;
        private String odAxial;
        private String osBallscope;
        private String osColumnscope;
        private String osAxial;
        /**
         * The Pre and Correct triples both follow od, os, ou order; UpdateVisionRequestBody names
         * its second triple Glasses rather than Correct, so the two classes cannot be mapped onto
         * each other by field name.
         */
        private String odPreVision;
        private String osPreVision;
        private String ouPreVision;
        private String odCorrectVision;
        private String osCorrectVision;
        private String ouCorrectVision;

        public String getUserId() {
            return userId;
        }

        public void setUserId(String userId) {
            this.userId = userId;
        }

        public String getOdBallscope() {
            return odBallscope;
        }

        public void setOdBallscope(String odBallscope) {
            this.odBallscope = odBallscope;
        }

        public String getOdColumnscope() {
            return odColumnscope;
        }

        public void setOdColumnscope(String odColumnscope) {
            this.odColumnscope = odColumnscope;
        }

        public String getOdAxial() {
            return odAxial;
        }

        public void setOdAxial(String odAxial) {
            this.odAxial = odAxial;
        }

        public String getOsBallscope() {
            return osBallscope;
        }

        public void setOsBallscope(String osBallscope) {
            this.osBallscope = osBallscope;
        }

        public String getOsColumnscope() {
            return osColumnscope;
        }

        public void setOsColumnscope(String osColumnscope) {
            this.osColumnscope = osColumnscope;
        }

        public String getOsAxial() {
            return osAxial;
        }

        public void setOsAxial(String osAxial) {
            this.osAxial = osAxial;
        }

        public String getOdPreVision() {
            return odPreVision;
        }

        public void setOdPreVision(String odPreVision) {
            this.odPreVision = odPreVision;
        }

        public String getOsPreVision() {
            return osPreVision;
        }

        public void setOsPreVision(String osPreVision) {
            this.osPreVision = osPreVision;
        }

        public String getOuPreVision() {
            return ouPreVision;
        }

        public void setOuPreVision(String ouPreVision) {
            this.ouPreVision = ouPreVision;
        }

        public String getOdCorrectVision() {
            return odCorrectVision;
        }

        public void setOdCorrectVision(String odCorrectVision) {
            this.odCorrectVision = odCorrectVision;
        }

        public String getOsCorrectVision() {
            return osCorrectVision;
        }

        public void setOsCorrectVision(String osCorrectVision) {
            this.osCorrectVision = osCorrectVision;
        }

        public String getOuCorrectVision() {
            return ouCorrectVision;
        }

        public void setOuCorrectVision(String ouCorrectVision) {
            this.ouCorrectVision = ouCorrectVision;
        }

        public String getShowDate() {
            return showDate;
        }

        public void setShowDate(String showDate) {
            this.showDate = showDate;
        }
    }
}
