/*
 * Holds the values of one completeMaterial request as private String fields. Each field is written
 * only through its own setter. The class declares no getter and no constructor of its own, so a
 * field that is never set stays null. The first nine fields match NewCompleteMaterialRequestBody
 * field for field, and the rest add the optometry values.
 */
package com.valrorix.dongeyesglasses.model.entity.request;

/**
 * JSON body for completeMaterial: the profile and optometry data after registering. All values are Strings.
 */
public class CompleteMaterialRequestBody {

    /**
     * Each setter stores its argument unchanged, with no check. Null, empty or non-numeric text is
     * kept as given, and a second call overwrites the first.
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
    /**
     * odPreVision through ouCorrectVision are the same six names that ChartForVisionBean.DataBean
     * returns as doubles. Here they are Strings, so the caller chooses the text form of each
     * number before setting it.
     */
    private String odPreVision;
    private String osPreVision;
    private String ouPreVision;
    private String odCorrectVision;
    private String osCorrectVision;
    private String ouCorrectVision;
    private String refractiveStatus;
    /**
     * The od and os pairs from here down are set by separate calls, and nothing ties the two
     * values of a pair together or requires both to be set.
     */
    private String odBallscope;
    private String osBallscope;
    private String odColumnscope;
    private String osColumnscope;
    private String odAxial;
    private String osAxial;
    /**
     * addRange is the last field, and its setter closes the class. Like every other value here, it
     * is stored as given.
     */
    private String addRange;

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

    public void setOdPreVision(String odPreVision) {
        this.odPreVision = odPreVision;
    }

    public void setOsPreVision(String osPreVision) {
        this.osPreVision = osPreVision;
    }

    public void setOuPreVision(String ouPreVision) {
        this.ouPreVision = ouPreVision;
    }

    public void setOdCorrectVision(String odCorrectVision) {
        this.odCorrectVision = odCorrectVision;
    }

    public void setOsCorrectVision(String osCorrectVision) {
        this.osCorrectVision = osCorrectVision;
    }

    public void setOuCorrectVision(String ouCorrectVision) {
        this.ouCorrectVision = ouCorrectVision;
    }

    public void setRefractiveStatus(String refractiveStatus) {
        this.refractiveStatus = refractiveStatus;
    }

    public void setOdBallscope(String odBallscope) {
        this.odBallscope = odBallscope;
    }

    public void setOsBallscope(String osBallscope) {
        this.osBallscope = osBallscope;
    }

    public void setOdColumnscope(String odColumnscope) {
        this.odColumnscope = odColumnscope;
    }

    public void setOsColumnscope(String osColumnscope) {
        this.osColumnscope = osColumnscope;
    }

    public void setOdAxial(String odAxial) {
        this.odAxial = odAxial;
    }

    public void setOsAxial(String osAxial) {
        this.osAxial = osAxial;
    }

    public void setAddRange(String addRange) {
        this.addRange = addRange;
    }
}
