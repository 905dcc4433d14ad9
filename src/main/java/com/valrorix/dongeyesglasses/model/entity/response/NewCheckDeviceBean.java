package com.valrorix.dongeyesglasses.model.entity.response;

/**
 * Reply to checking a device (api/v2/device/check): the device id in data.
 */
public class NewCheckDeviceBean extends BaseResponseBean<String> {
}
