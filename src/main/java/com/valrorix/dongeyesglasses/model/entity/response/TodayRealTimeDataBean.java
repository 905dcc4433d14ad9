/*
 * Holds today's wear summary as six strings: total and effective wear time, motion status,
 * duration-reached rate, high-efficiency training rate and total switch count. Numbers stay
 * strings here, so any arithmetic or comparison needs parsing first, and each getter returns its
 * field as it is.
 */
package com.valrorix.dongeyesglasses.model.entity.response;

/**
 * Today's wear data (api/v2/today/train/data/show) as display texts.
 */
public class TodayRealTimeDataBean extends BaseResponseBean<TodayRealTimeDataBean.DataBean> {

    public static class DataBean {
        private String totalWearTime;
        private String effectiveWearTime;
        private String motionStatus;
        private String durationReachStandardRate;
        private String highEfficiencyTrainRate;
        private String totalSwitchNumber;

        public String getTotalWearTime() {
            return totalWearTime;
        }

        public String getEffectiveWearTime() {
            return effectiveWearTime;
        }

        public String getMotionStatus() {
            return motionStatus;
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
