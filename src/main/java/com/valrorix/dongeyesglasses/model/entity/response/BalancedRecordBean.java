/*
 * Wraps the balance flow in BaseResponseBean, where data is one DataBean holding three lists of
 * records. Each record holds remark, money and creation time as Strings. Only the records of the
 * combined list also carry an int flowType. Records of the in and out lists have no such field.
 */
package com.valrorix.dongeyesglasses.model.entity.response;

import java.util.List;

/**
 * The balance flow of the user (api/balance/flow): all records, income and expense.
 */
public class BalancedRecordBean extends BaseResponseBean<BalancedRecordBean.DataBean> {

    public static class DataBean {
        /**
         * The three getters return the stored lists as they are, with no copy. A list left unset
         * is null, not empty, so check it before iterating.
         */
        private List<BalanceFlowListBean> balanceFlowList;
        private List<InBalanceFlowListBean> inBalanceFlowList;
        private List<OutBalanceFlowListBean> outBalanceFlowList;

        public List<BalanceFlowListBean> getBalanceFlowList() {
            return balanceFlowList;
        }

        public List<InBalanceFlowListBean> getInBalanceFlowList() {
            return inBalanceFlowList;
        }

        public List<OutBalanceFlowListBean> getOutBalanceFlowList() {
            return outBalanceFlowList;
        }

        public static class BalanceFlowListBean {
            private String remark;
            /**
             * money is text, not a number, so parse it before any sum or comparison.
             */
            private String money;
            private String createTime;
            /**
             * flowType is the only field that tells entries of the combined list apart. Left
             * unset, it reads as 0.
             */
            private int flowType;

            public String getRemark() {
                return remark;
            }

            public String getMoney() {
                return money;
            }

            public String getCreateTime() {
                return createTime;
            }

            public int getFlowType() {
                return flowType;
            }
        }

        public static class InBalanceFlowListBean {
            private String remark;
            private String money;
            private String createTime;

            public String getRemark() {
                return remark;
            }

            public String getMoney() {
                return money;
            }

            public String getCreateTime() {
                return createTime;
            }
        }

        public static class OutBalanceFlowListBean {
            private String remark;
            private String money;
            private String createTime;

            public String getRemark() {
                return remark;
            }

            public String getMoney() {
                return money;
            }

            public String getCreateTime() {
                return createTime;
            }
        }
    }
}
