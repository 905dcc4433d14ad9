package com.valrorix.dongeyesglasses.model.entity.response;

/**
 * Reply to uploading the avatar (api/update/customer/avatar): code and msg only.
 */
public class PersonalAvatarBean extends BaseResponseBean<Object> {
}
