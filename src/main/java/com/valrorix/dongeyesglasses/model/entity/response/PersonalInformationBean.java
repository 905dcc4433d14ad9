package com.valrorix.dongeyesglasses.model.entity.response;

/**
 * Reply to changing the profile (api/update/customer/info/): code and msg only.
 */
public class PersonalInformationBean extends BaseResponseBean<Object> {
}
