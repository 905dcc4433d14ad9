package com.valrorix.dongeyesglasses.model.entity.response;

/**
 * Reply to binding a device to the user (api/v2/bind/device): code and msg only.
 */
public class BindDeviceDataBean extends BaseResponseBean<Object> {
}
