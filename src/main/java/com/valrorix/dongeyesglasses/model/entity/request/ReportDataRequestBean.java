/*
 * Holds one report's values as strings, from moveSpeed and the rangeLow and rangeUp pair through
 * diopter and operCode to collectTime and visionDistance. Each has a plain getter and setter with
 * no checks. The nested ParamsBean is empty.
 */
package com.valrorix.dongeyesglasses.model.entity.request;

public class ReportDataRequestBean {

    private String moveSpeed;
    /**
     * rangeLow and rangeUp are separate strings, and nothing here compares them.
     */
    private String rangeLow;
    private String rangeUp;
    private String moveNumber;
    private String userId;
    private String diopter;
    private String operCode;
    /**
     * collectTime is kept as text, so its format is whatever the caller writes.
     */
    private String collectTime;
    private String visionDistance;

    public String getCollectTime() {
        return collectTime;
    }

    public void setCollectTime(String collectTime) {
        this.collectTime = collectTime;
    }

    public String getMoveNumber() {
        return moveNumber;
    }

    public void setMoveNumber(String moveNumber) {
        this.moveNumber = moveNumber;
    }

    public String getMoveSpeed() {
        return moveSpeed;
    }

    public void setMoveSpeed(String moveSpeed) {
        this.moveSpeed = moveSpeed;
    }

    public String getDiopter() {
        return diopter;
    }

    public void setDiopter(String diopter) {
        this.diopter = diopter;
    }

    public String getOperCode() {
        return operCode;
    }

    public void setOperCode(String operCode) {
        this.operCode = operCode;
    }

    public String getRangeLow() {
        return rangeLow;
    }

    public void setRangeLow(String rangeLow) {
        this.rangeLow = rangeLow;
    }

    public String getRangeUp() {
        return rangeUp;
    }

    public void setRangeUp(String rangeUp) {
        this.rangeUp = rangeUp;
    }

    public String getUserId() {
        return userId;
    }

    public void setUserId(String userId) {
        this.userId = userId;
    }

    public String getVisionDistance() {
        return visionDistance;
    }

    public void setVisionDistance(String visionDistance) {
        this.visionDistance = visionDistance;
    }

    /**
     * Static nested class with no members, so it can be created without an outer
     * ReportDataRequestBean instance.
     */
    public static class ParamsBean {

    }
}
