package com.valrorix.dongeyesglasses.model.entity.request;

/**
 * JSON body for newUser: a new program user. All values are Strings.
 */
public class NewUserRequestBody {

    private String age;
    private String phoneNumber;
    private String realName;

    public void setAge(String age) {
        this.age = age;
    }

    public void setPhoneNumber(String phoneNumber) {
        this.phoneNumber = phoneNumber;
    }

    public void setRealName(String realName) {
        this.realName = realName;
    }
}
