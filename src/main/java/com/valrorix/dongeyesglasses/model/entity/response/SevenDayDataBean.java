/*
 * Holds the seven-day training progress: a VIP status, the current day number and a list of
 * per-day entries. Each entry carries an id, a date, a day label, a duration-reached rate and a
 * reached status. Every value is exposed through a getter with no setter, so readers can show but
 * not change them.
 */
package com.valrorix.dongeyesglasses.model.entity.response;

import java.util.List;

/**
 * The seven-day training progress (api/v2/seven/progress/show); vipStatus 0 = not opened.
 */
public class SevenDayDataBean extends BaseResponseBean<SevenDayDataBean.DataBean> {

    public static class DataBean {
        private int vipStatus;
        private int whatDay;
        private List<TrainListBean> trainList;

        public int getVipStatus() {
            return vipStatus;
        }

        public int getWhatDay() {
            return whatDay;
        }

        public List<TrainListBean> getTrainList() {
            return trainList;
        }

        public static class TrainListBean {
            private int id;
            private String date;
            private String whichDay;
            /**
             * An int here, unlike the String field of the same name in TodayRealTimeDataBean, so
             * the two cannot share formatting code unchanged.
             */
            private int durationReachStandardRate;
            private int reachStandardStatus;

            public int getId() {
                return id;
            }

            public String getDate() {
                return date;
            }

            public String getWhichDay() {
                return whichDay;
            }

            public int getDurationReachStandardRate() {
                return durationReachStandardRate;
            }

            public int getReachStandardStatus() {
                return reachStandardStatus;
            }
        }
    }
}
