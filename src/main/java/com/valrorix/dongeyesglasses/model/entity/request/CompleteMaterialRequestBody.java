package com.valrorix.dongeyesglasses.model.entity.request;

/**
 * JSON body for completeMaterial: the profile and optometry data after registering. All values are Strings.
 */
public class CompleteMaterialRequestBody {

    private String userId;
    private String nickName;
    private String realName;
    private String birthday;
    private String sex;
    private String email;
    private String province;
    private String city;
    private String county;
    private String odPreVision;
    private String osPreVision;
    private String ouPreVision;
    private String odCorrectVision;
    private String osCorrectVision;
    private String ouCorrectVision;
    private String refractiveStatus;
    private String odBallscope;
    private String osBallscope;
    private String odColumnscope;
    private String osColumnscope;
    private String odAxial;
    private String osAxial;
    private String addRange;

    public String getUserId() {
        return userId;
    }

    public void setUserId(String userId) {
        this.userId = userId;
    }

    public String getNickName() {
        return nickName;
    }

    public void setNickName(String nickName) {
        this.nickName = nickName;
    }

    public String getRealName() {
        return realName;
    }

    public void setRealName(String realName) {
        this.realName = realName;
    }

    public String getBirthday() {
        return birthday;
    }

    public void setBirthday(String birthday) {
        this.birthday = birthday;
    }

    public String getSex() {
        return sex;
    }

    public void setSex(String sex) {
        this.sex = sex;
    }

    public String getEmail() {
        return email;
    }

    public void setEmail(String email) {
        this.email = email;
    }

    public String getProvince() {
        return province;
    }

    public void setProvince(String province) {
        this.province = province;
    }

    public String getCity() {
        return city;
    }

    public void setCity(String city) {
        this.city = city;
    }

    public String getCounty() {
        return county;
    }

    public void setCounty(String county) {
        this.county = county;
    }

    public String getOdPreVision() {
        return odPreVision;
    }

    public void setOdPreVision(String odPreVision) {
        this.odPreVision = odPreVision;
    }

    public String getOsPreVision() {
        return osPreVision;
    }

    public void setOsPreVision(String osPreVision) {
        this.osPreVision = osPreVision;
    }

    public String getOuPreVision() {
        return ouPreVision;
    }

    public void setOuPreVision(String ouPreVision) {
        this.ouPreVision = ouPreVision;
    }

    public String getOdCorrectVision() {
        return odCorrectVision;
    }

    public void setOdCorrectVision(String odCorrectVision) {
        this.odCorrectVision = odCorrectVision;
    }

    public String getOsCorrectVision() {
        return osCorrectVision;
    }

    public void setOsCorrectVision(String osCorrectVision) {
        this.osCorrectVision = osCorrectVision;
    }

    public String getOuCorrectVision() {
        return ouCorrectVision;
    }

    public void setOuCorrectVision(String ouCorrectVision) {
        this.ouCorrectVision = ouCorrectVision;
    }

    public String getRefractiveStatus() {
        return refractiveStatus;
    }

    public void setRefractiveStatus(String refractiveStatus) {
        this.refractiveStatus = refractiveStatus;
    }

    public String getOdBallscope() {
        return odBallscope;
    }

    public void setOdBallscope(String odBallscope) {
        this.odBallscope = odBallscope;
    }

    public String getOsBallscope() {
        return osBallscope;
    }

    public void setOsBallscope(String osBallscope) {
        this.osBallscope = osBallscope;
    }

    public String getOdColumnscope() {
        return odColumnscope;
    }

    public void setOdColumnscope(String odColumnscope) {
        this.odColumnscope = odColumnscope;
    }

    public String getOsColumnscope() {
        return osColumnscope;
    }

    public void setOsColumnscope(String osColumnscope) {
        this.osColumnscope = osColumnscope;
    }

    public String getOdAxial() {
        return odAxial;
    }

    public void setOdAxial(String odAxial) {
        this.odAxial = odAxial;
    }

    public String getOsAxial() {
        return osAxial;
    }

    public void setOsAxial(String osAxial) {
        this.osAxial = osAxial;
    }

    public String getAddRange() {
        return addRange;
    }

    public void setAddRange(String addRange) {
        this.addRange = addRange;
    }
}
