/*
 * Holds usage history grouped by date: each day entry has its date string and a list of sessions,
 * and each session has a begin time, end time and duration. Readers walk two levels, day then
 * session; durations are strings, so summing them needs parsing.
 */
package com.valrorix.dongeyesglasses.model.entity.response;

import java.util.List;

/**
 * The device usage records per date (api/data/usage/record).
 */
public class UsageRecordBean extends BaseResponseBean<List<UsageRecordBean.DataBean>> {

    public static class DataBean {
        private String date;
        private List<ShowTimeDTOListBean> showTimeDTOList;

        public String getDate() {
            return date;
        }

        public List<ShowTimeDTOListBean> getShowTimeDTOList() {
            return showTimeDTOList;
        }

        public static class ShowTimeDTOListBean {
            private String beginTime;
            private String endTime;
            private String durationTime;

            public String getBeginTime() {
                return beginTime;
            }

            public String getEndTime() {
                return endTime;
            }

            public String getDurationTime() {
                return durationTime;
            }
        }
    }
}
