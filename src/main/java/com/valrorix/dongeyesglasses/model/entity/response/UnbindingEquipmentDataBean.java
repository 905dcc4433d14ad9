package com.valrorix.dongeyesglasses.model.entity.response;

/**
 * Reply to unbinding the device (api/v2/unbind/device): code and msg only.
 */
public class UnbindingEquipmentDataBean extends BaseResponseBean<Object> {
}
