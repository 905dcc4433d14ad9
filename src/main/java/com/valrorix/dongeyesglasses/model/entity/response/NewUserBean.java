package com.valrorix.dongeyesglasses.model.entity.response;

/**
 * Reply to submitting a new program user (api/save/program/customer): code and msg only.
 */
public class NewUserBean extends BaseResponseBean<Object> {
}
