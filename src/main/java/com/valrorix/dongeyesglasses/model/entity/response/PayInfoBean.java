package com.valrorix.dongeyesglasses.model.entity.response;

/**
 * The Alipay order string in data (api/alipay/pay).
 */
public class PayInfoBean extends BaseResponseBean<String> {
}
