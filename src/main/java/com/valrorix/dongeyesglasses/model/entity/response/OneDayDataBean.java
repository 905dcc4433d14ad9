/*
 * Wraps one DataBean of a day's wear figures in BaseResponseBean. Every figure is a String
 * returned unchanged by its getter.
 */
package com.valrorix.dongeyesglasses.model.entity.response;

/**
 * Wear data of one day (api/wear/oneday/data/show) as display texts ("35min", "80%").
 */
public class OneDayDataBean extends BaseResponseBean<OneDayDataBean.DataBean> {

    public static class DataBean {
        private String createTime;
        /**
         * Units sit inside the text, so passing a value such as "80%" to Double.parseDouble throws
         * NumberFormatException. Strip the unit before treating any of these as numbers.
         */
        private String totalWearTime;
        private String effectiveWearTime;
        private String durationReachStandardRate;
        private String highEfficiencyTrainRate;
        private String totalSwitchNumber;

        public String getCreateTime() {
            return createTime;
        }

        public String getTotalWearTime() {
            return totalWearTime;
        }

        public String getEffectiveWearTime() {
            return effectiveWearTime;
        }

        public String getDurationReachStandardRate() {
            return durationReachStandardRate;
        }

        public String getHighEfficiencyTrainRate() {
            return highEfficiencyTrainRate;
        }

        public String getTotalSwitchNumber() {
            return totalSwitchNumber;
        }
    }
}
