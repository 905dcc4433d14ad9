/*
 * Holds the optometry values for a re-examination submission, which UserCenterApi.setReviewData
 * posts as JSON with an explicit UTF-8 content type. It has the same sixteen String fields as
 * FirstBindAddOptometryDataRequestBody. These cover userId, adjustRange, addRange, axial,
 * ballscope and columnscope for each of od and os, refractiveStatus, and pre and corrected vision
 * for od, os and ou. Each field has a plain getter and setter with no conversion.
 */
package com.valrorix.dongeyesglasses.model.entity.request;

public class ReviewDataRequestBody {

    //    复验提交的验光数据请求
    private String userId;
    /**
     * adjustRange and addRange are stored exactly as given, with no numeric parse or range check.
     */
    private String adjustRange;
    private String addRange;
    private String odAxial;
    private String odBallscope;
    private String odColumnscope;
    private String osAxial;
    private String osBallscope;
    private String osColumnscope;
    private String refractiveStatus;

    /**
     * The six vision strings start as null, and any left unset stays null in the object handed to
     * setReviewData.
     */
    private String odPreVision;
    private String odCorrectVision;
    private String osPreVision;
    private String osCorrectVision;
    private String ouPreVision;
    private String ouCorrectVision;

    public String getAddRange() {
        return addRange;
    }

    public void setAddRange(String addRange) {
        this.addRange = addRange;
    }

    public String getAdjustRange() {
        return adjustRange;
    }

    public void setAdjustRange(String adjustRange) {
        this.adjustRange = adjustRange;
    }

    public String getOdAxial() {
        return odAxial;
    }

    public void setOdAxial(String odAxial) {
        this.odAxial = odAxial;
    }

    public String getOdBallscope() {
        return odBallscope;
    }

    public void setOdBallscope(String odBallscope) {
        this.odBallscope = odBallscope;
    }

    public String getOdColumnscope() {
        return odColumnscope;
    }

    public void setOdColumnscope(String odColumnscope) {
        this.odColumnscope = odColumnscope;
    }

    public String getOsAxial() {
        return osAxial;
    }

    public void setOsAxial(String osAxial) {
        this.osAxial = osAxial;
    }

    public String getOsBallscope() {
        return osBallscope;
    }

    public void setOsBallscope(String osBallscope) {
        this.osBallscope = osBallscope;
    }

    public String getOsColumnscope() {
        return osColumnscope;
    }

    public void setOsColumnscope(String osColumnscope) {
        this.osColumnscope = osColumnscope;
    }

    public String getRefractiveStatus() {
        return refractiveStatus;
    }

    public void setRefractiveStatus(String refractiveStatus) {
        this.refractiveStatus = refractiveStatus;
    }

    public String getUserId() {
        return userId;
    }

    public void setUserId(String userId) {
        this.userId = userId;
    }

    /**
     * The vision getters come before their setters, with osPreVision and ouPreVision placed last;
     * the order has no effect on behavior.
     */
    public String getOdPreVision() {
        return odPreVision;
    }

    public String getOdCorrectVision() {
        return odCorrectVision;
    }

    public String getOsCorrectVision() {
        return osCorrectVision;
    }

    public String getOuCorrectVision() {
        return ouCorrectVision;
    }



    public void setOdPreVision(String odPreVision) {
        this.odPreVision = odPreVision;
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

}
