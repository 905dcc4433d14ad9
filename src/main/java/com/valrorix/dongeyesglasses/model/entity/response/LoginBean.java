package com.valrorix.dongeyesglasses.model.entity.response;

/**
 * Reply to a login: the user id in data (code 222 = profile not completed yet).
 */
public class LoginBean extends BaseResponseBean<String> {
}
