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

        public void setVipStatus(int vipStatus) {
            this.vipStatus = vipStatus;
        }

        public int getWhatDay() {
            return whatDay;
        }

        public void setWhatDay(int whatDay) {
            this.whatDay = whatDay;
        }

        public List<TrainListBean> getTrainList() {
            return trainList;
        }

        public void setTrainList(List<TrainListBean> trainList) {
            this.trainList = trainList;
        }

        public static class TrainListBean {
            private int id;
            private String date;
            private String whichDay;
            private int durationReachStandardRate;
            private int reachStandardStatus;

            public int getId() {
                return id;
            }

            public void setId(int id) {
                this.id = id;
            }

            public String getDate() {
                return date;
            }

            public void setDate(String date) {
                this.date = date;
            }

            public String getWhichDay() {
                return whichDay;
            }

            public void setWhichDay(String whichDay) {
                this.whichDay = whichDay;
            }

            public int getDurationReachStandardRate() {
                return durationReachStandardRate;
            }

            public void setDurationReachStandardRate(int durationReachStandardRate) {
                this.durationReachStandardRate = durationReachStandardRate;
            }

            public int getReachStandardStatus() {
                return reachStandardStatus;
            }

            public void setReachStandardStatus(int reachStandardStatus) {
                this.reachStandardStatus = reachStandardStatus;
            }
        }
    }
}
