package com.valrorix.dongeyesglasses.model.entity.response;

/**
 * Reply to registering (the user id in data) or to resetting the password.
 */
public class RegisteredBean extends BaseResponseBean<String> {
}
