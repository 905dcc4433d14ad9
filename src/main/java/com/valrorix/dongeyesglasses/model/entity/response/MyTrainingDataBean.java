package com.valrorix.dongeyesglasses.model.entity.response;

/**
 * The user's wear totals (api/v2/train/data), values and titles as display texts.
 */
public class MyTrainingDataBean extends BaseResponseBean<MyTrainingDataBean.DataBean> {

    public static class DataBean {
        private String wearTotalDuration;
        private String wearDays;
        private String averageWearDuration;
        private String wearTotalDurationTitle;
        private String wearDaysTitle;
        private String averageWearDurationTitle;

        public String getWearTotalDuration() {
            return wearTotalDuration;
        }

        public void setWearTotalDuration(String wearTotalDuration) {
            this.wearTotalDuration = wearTotalDuration;
        }

        public String getWearDays() {
            return wearDays;
        }

        public void setWearDays(String wearDays) {
            this.wearDays = wearDays;
        }

        public String getAverageWearDuration() {
            return averageWearDuration;
        }

        public void setAverageWearDuration(String averageWearDuration) {
            this.averageWearDuration = averageWearDuration;
        }

        public String getWearTotalDurationTitle() {
            return wearTotalDurationTitle;
        }

        public void setWearTotalDurationTitle(String wearTotalDurationTitle) {
            this.wearTotalDurationTitle = wearTotalDurationTitle;
        }

        public String getWearDaysTitle() {
            return wearDaysTitle;
        }

        public void setWearDaysTitle(String wearDaysTitle) {
            this.wearDaysTitle = wearDaysTitle;
        }

        public String getAverageWearDurationTitle() {
            return averageWearDurationTitle;
        }

        public void setAverageWearDurationTitle(String averageWearDurationTitle) {
            this.averageWearDurationTitle = averageWearDurationTitle;
        }
    }
}
