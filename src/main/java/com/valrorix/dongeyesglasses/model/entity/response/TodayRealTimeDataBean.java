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

        public void setTotalWearTime(String totalWearTime) {
            this.totalWearTime = totalWearTime;
        }

        public String getEffectiveWearTime() {
            return effectiveWearTime;
        }

        public void setEffectiveWearTime(String effectiveWearTime) {
            this.effectiveWearTime = effectiveWearTime;
        }

        public String getMotionStatus() {
            return motionStatus;
        }

        public void setMotionStatus(String motionStatus) {
            this.motionStatus = motionStatus;
        }

        public String getDurationReachStandardRate() {
            return durationReachStandardRate;
        }

        public void setDurationReachStandardRate(String durationReachStandardRate) {
            this.durationReachStandardRate = durationReachStandardRate;
        }

        public String getHighEfficiencyTrainRate() {
            return highEfficiencyTrainRate;
        }

        public void setHighEfficiencyTrainRate(String highEfficiencyTrainRate) {
            this.highEfficiencyTrainRate = highEfficiencyTrainRate;
        }

        public String getTotalSwitchNumber() {
            return totalSwitchNumber;
        }

        public void setTotalSwitchNumber(String totalSwitchNumber) {
            this.totalSwitchNumber = totalSwitchNumber;
        }
    }
}
