/*
 * Carries one request that updates a patient's vision record: a user id plus six vision readings
 * as strings, split into Pre and Glasses values for the od, os and ou suffixes.
 * TrainingRepository.updateVision fills every field through the setters and hands the object to
 * the API, so a field whose setter is never called stays null.
 */
package com.valrorix.dongeyesglasses.model.entity.request;

/**
 * 用于 更新患者视力信息的请求体
 */
public class UpdateVisionRequestBody {

    /**
     * No field is validated or parsed here, so a value such as an empty string passes through
     * unchanged.
     */
    private String userId;
    private String odPreVision;
    private String osPreVision;
    private String ouPreVision;
    /**
     * These are named Glasses here, whereas ReviewRecordBean and completeMaterial use Correct for
     * their second vision triple.
     */
    private String odGlassesVision;
    private String osGlassesVision;
    private String ouGlassesVision;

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

    public String getOdGlassesVision() {
        return odGlassesVision;
    }

    public void setOdGlassesVision(String odGlassesVision) {
        this.odGlassesVision = odGlassesVision;
    }

    public String getOsGlassesVision() {
        return osGlassesVision;
    }

    public void setOsGlassesVision(String osGlassesVision) {
        this.osGlassesVision = osGlassesVision;
    }

    public String getOuGlassesVision() {
        return ouGlassesVision;
    }

    public void setOuGlassesVision(String ouGlassesVision) {
        this.ouGlassesVision = ouGlassesVision;
    }

    public String getUserId() {
        return userId;
    }

    public void setUserId(String userId) {
        this.userId = userId;
    }

    public void CompleteMaterialRequestBody() {

    }
}
