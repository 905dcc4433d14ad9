package com.valrorix.dongeyesglasses.model.entity.response;

/**
 * Reply to submitting feedback (api/save/opinion): code and msg only.
 */
public class SubmitFeedbackBean extends BaseResponseBean<Object> {
}
