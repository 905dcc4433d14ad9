/*
 * Wraps one DataBean in BaseResponseBean holding three wear values, each with a matching title,
 * all as Strings.
 */
package com.valrorix.dongeyesglasses.model.entity.response;

/**
 * The user's wear totals (api/v2/train/data), values and titles as display texts.
 */
public class MyTrainingDataBean extends BaseResponseBean<MyTrainingDataBean.DataBean> {

    public static class DataBean {
        /**
         * The values are already display text. The class does no unit conversion or formatting,
         * and no arithmetic can be done on them without parsing.
         */
        private String wearTotalDuration;
        private String wearDays;
        private String averageWearDuration;
        /**
         * Each Title field pairs with the value of the same base name above it, for example
         * wearDaysTitle with wearDays.
         */
        private String wearTotalDurationTitle;
        private String wearDaysTitle;
        private String averageWearDurationTitle;

        public String getWearTotalDuration() {
            return wearTotalDuration;
        }

        public String getWearDays() {
            return wearDays;
        }

        public String getAverageWearDuration() {
            return averageWearDuration;
        }

        public String getWearTotalDurationTitle() {
            return wearTotalDurationTitle;
        }

        public String getWearDaysTitle() {
            return wearDaysTitle;
        }

        public String getAverageWearDurationTitle() {
            return averageWearDurationTitle;
        }
    }
}
