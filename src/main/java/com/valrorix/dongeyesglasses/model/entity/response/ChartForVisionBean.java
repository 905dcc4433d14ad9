/*
 * Wraps a list of DataBean records in BaseResponseBean, one per showDate. Each record holds six
 * vision values as doubles, readable through getters only.
 */
package com.valrorix.dongeyesglasses.model.entity.response;

import java.util.List;

/**
 * The vision records of the user (api/vision/show), one per date, on the five-point scale.
 */
public class ChartForVisionBean extends BaseResponseBean<List<ChartForVisionBean.DataBean>> {

    public static class DataBean {
        private String showDate;
        /**
         * The six values are plain doubles, so a value never set reads as 0.0 and cannot be told
         * apart from a real measurement of zero.
         */
        private double odPreVision;
        private double osPreVision;
        private double ouPreVision;
        private double odCorrectVision;
        private double osCorrectVision;
        private double ouCorrectVision;

        public String getShowDate() {
            return showDate;
        }

        public double getOdPreVision() {
            return odPreVision;
        }

        public double getOsPreVision() {
            return osPreVision;
        }

        public double getOuPreVision() {
            return ouPreVision;
        }

        public double getOdCorrectVision() {
            return odCorrectVision;
        }

        public double getOsCorrectVision() {
            return osCorrectVision;
        }

        public double getOuCorrectVision() {
            return ouCorrectVision;
        }
    }
}
