package com.valrorix.dongeyesglasses.model.entity.response;

/**
 * Whether the glasses' firmware has an update (1) or not (0), in data.
 */
public class DevicesVersionBean extends BaseResponseBean<Integer> {
}
