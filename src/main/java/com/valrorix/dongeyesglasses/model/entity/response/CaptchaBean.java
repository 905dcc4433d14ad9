package com.valrorix.dongeyesglasses.model.entity.response;

/**
 * Reply to the request for a registration code (api/customer/get/register/code): code and msg only.
 */
public class CaptchaBean extends BaseResponseBean<Object> {
}
