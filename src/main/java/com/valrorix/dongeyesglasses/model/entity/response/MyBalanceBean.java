/*
 * Wraps one DataBean in BaseResponseBean. Its money value is a String, so parse it before doing
 * arithmetic.
 */
package com.valrorix.dongeyesglasses.model.entity.response;

/**
 * The user's balance (api/balance).
 */
public class MyBalanceBean extends BaseResponseBean<MyBalanceBean.DataBean> {

    public static class DataBean {
        private String money;

        public String getMoney() {
            return money;
        }
    }
}
