/*
 * Wraps one DataBean in BaseResponseBean. The DataBean holds only a downloadUrl string.
 */
package com.valrorix.dongeyesglasses.model.entity.response;

/**
 * The newest firmware (api/firmware/check).
 */
public class FirmwareVersionBean extends BaseResponseBean<FirmwareVersionBean.DataBean> {

    public static class DataBean {
        private String downloadUrl;
    }
}
