package com.valrorix.dongeyesglasses.model.entity.response;

/**
 * Reply to the first optometry data (api/v2/add/optometry): code and msg only.
 */
public class FirstBindOptometryDataBean extends BaseResponseBean<Object> {
}
