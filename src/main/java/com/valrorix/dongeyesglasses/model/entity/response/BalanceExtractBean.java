package com.valrorix.dongeyesglasses.model.entity.response;

/**
 * Reply to a withdrawal request (api/balance/extract): code and msg only.
 */
public class BalanceExtractBean extends BaseResponseBean<Object> {
}
