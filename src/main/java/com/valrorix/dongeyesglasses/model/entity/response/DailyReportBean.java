/*
 * Wraps a list of per-day DataBean records in BaseResponseBean. Each record pairs a createTime
 * string with two wear-time doubles.
 */
package com.valrorix.dongeyesglasses.model.entity.response;

import java.util.List;

/**
 * Daily wear report (api/wear/report/show): effective wear minutes per day.
 */
public class DailyReportBean extends BaseResponseBean<List<DailyReportBean.DataBean>> {

    public static class DataBean {
        private String createTime;
        /**
         * Both times are doubles, so fractional minutes are kept. An unset value reads as 0.0.
         */
        private double highEffectiveWearTime;
        private double lowEffectiveWearTime;

        public String getCreateTime() {
            return createTime;
        }

        public double getHighEffectiveWearTime() {
            return highEffectiveWearTime;
        }

        public double getLowEffectiveWearTime() {
            return lowEffectiveWearTime;
        }
    }
}
