package com.valrorix.dongeyesglasses.model.entity.response;

/**
 * Reply to the request for a password reset code: code and msg only.
 */
public class ResetPasswordCaptchaBean extends BaseResponseBean<Object> {
}
