/*
 * Carries the nine profile values of a newCompleteMaterial request as Strings. Each is written
 * only through its setter, with no check, so unset fields stay null and later calls overwrite
 * earlier ones.
 */
package com.valrorix.dongeyesglasses.model.entity.request;

/**
 * JSON body for newCompleteMaterial: the profile after registering. All values are Strings.
 */
public class NewCompleteMaterialRequestBody {

    /**
     * The same nine fields, in the same order, open CompleteMaterialRequestBody. This body leaves
     * out that class's optometry values.
     */
    private String userId;
    private String nickName;
    private String realName;
    private String birthday;
    private String sex;
    private String email;
    private String province;
    private String city;
    private String county;

    public void setUserId(String userId) {
        this.userId = userId;
    }

    public void setNickName(String nickName) {
        this.nickName = nickName;
    }

    public void setRealName(String realName) {
        this.realName = realName;
    }

    public void setBirthday(String birthday) {
        this.birthday = birthday;
    }

    public void setSex(String sex) {
        this.sex = sex;
    }

    public void setEmail(String email) {
        this.email = email;
    }

    public void setProvince(String province) {
        this.province = province;
    }

    public void setCity(String city) {
        this.city = city;
    }

    public void setCounty(String county) {
        this.county = county;
    }
}
