/*
 * Holds the recharge history reply as a list of orders, each with an order number, a content text
 * and a pay time, all kept as plain strings with no parsing and read only through getters.
 */
package com.valrorix.dongeyesglasses.model.entity.response;

import java.util.List;

/**
 * The user's recharge orders (api/alipay/charge/record).
 */
public class RechargeRecordBean extends BaseResponseBean<List<RechargeRecordBean.DataBean>> {

    public static class DataBean {
        private String orderNum;
        private String orderContent;
        private String payTime;

        public String getOrderNum() {
            return orderNum;
        }

        public String getOrderContent() {
            return orderContent;
        }

        public String getPayTime() {
            return payTime;
        }
    }
}
