package com.valrorix.dongeyesglasses.model.entity.response;

/**
 * Reply to submitting the user's profile: code and msg only.
 */
public class CompleteMaterialBean extends BaseResponseBean<Object> {
}
