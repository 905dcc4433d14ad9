package com.valrorix.dongeyesglasses.model.entity.response;

/**
 * Reply to submitting review optometry data (api/add/review/data): code and msg only.
 */
public class ReviewDataBean extends BaseResponseBean<Object> {
}
