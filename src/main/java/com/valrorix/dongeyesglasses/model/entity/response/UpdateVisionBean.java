package com.valrorix.dongeyesglasses.model.entity.response;

/**
 * Reply to submitting the current vision (api/save/vision): code and msg only.
 */
public class UpdateVisionBean extends BaseResponseBean<Object> {
}
