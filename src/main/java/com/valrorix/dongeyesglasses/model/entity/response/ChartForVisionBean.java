package com.valrorix.dongeyesglasses.model.entity.response;

import java.util.List;

/**
 * The vision records of the user (api/vision/show), one per date, on the five-point scale.
 */
public class ChartForVisionBean extends BaseResponseBean<List<ChartForVisionBean.DataBean>> {

    public static class DataBean {
        private String showDate;
        private double odPreVision;
        private double osPreVision;
        private double ouPreVision;
        private double odCorrectVision;
        private double osCorrectVision;
        private double ouCorrectVision;

        public String getShowDate() {
            return showDate;
        }

        public void setShowDate(String showDate) {
            this.showDate = showDate;
        }

        public double getOdPreVision() {
            return odPreVision;
        }

        public void setOdPreVision(double odPreVision) {
            this.odPreVision = odPreVision;
        }

        public double getOsPreVision() {
            return osPreVision;
        }

        public void setOsPreVision(double osPreVision) {
            this.osPreVision = osPreVision;
        }

        public double getOuPreVision() {
            return ouPreVision;
        }

        public void setOuPreVision(double ouPreVision) {
            this.ouPreVision = ouPreVision;
        }

        public double getOdCorrectVision() {
            return odCorrectVision;
        }

        public void setOdCorrectVision(double odCorrectVision) {
            this.odCorrectVision = odCorrectVision;
        }

        public double getOsCorrectVision() {
            return osCorrectVision;
        }

        public void setOsCorrectVision(double osCorrectVision) {
            this.osCorrectVision = osCorrectVision;
        }

        public double getOuCorrectVision() {
            return ouCorrectVision;
        }

        public void setOuCorrectVision(double ouCorrectVision) {
            this.ouCorrectVision = ouCorrectVision;
        }
    }
}
