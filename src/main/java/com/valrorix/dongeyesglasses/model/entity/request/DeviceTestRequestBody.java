/*
 * Carries one device test report entirely as strings. It covers TOF distance checks at 15 cm and
 * 50 cm, and light-sense strength and distance inside a black box and unshielded. It also holds a
 * sound check, position readings at negative 300 and positive 400 and 600, duration, empty-load
 * ratio and aging results, three-axis readings, battery and charging data, testType and
 * macAddress. Because every field is a String, numbers and pass or fail results pass through as
 * text with no parsing or range checks. Fields start as null and are filled one by one through the
 * setters, and nothing ties a result field to its measured value.
 */
package com.valrorix.dongeyesglasses.model.entity.request;

public class DeviceTestRequestBody {
    //15cm TOF测距
    private String fifteenTofDistance;
    /**
     * Each TOF check keeps its result apart from the distance reading, so a caller must set both;
     * the 50 cm check below follows the same pairing.
     */
    private String fifteenTofDistanceTestResult;

    //50cm TOF测距
    private String fiftyTofDistance;
    private String fiftyTofDistanceTestResult;

    //黑盒子遮挡光感测距
    private String inBlackBoxLightSenseStrength;
    /**
     * The black-box light check splits into strength, distance and its own result, three strings
     * that are set independently.
     */
    private String inBlackBoxLightSenseDistance;
    private String inBlackBoxLightSenseTestResult;

    //无遮挡光感测距
    private String noShelterLightSenseStrength;
    /**
     * The unshielded light check uses the same three-field layout as the black-box one, so a
     * report can carry both cases side by side.
     */
    private String noShelterLightSenseDistance;
    private String noShelterLightSenseTestResult;

    //播放声音
    private String playSound;

    //负方向300度
    private String locationNegativeThreeHundred;
    //持续时长
    private String duration;
    //空载占空比
    private String thrustOnEmptyRatio;
    //老化测试(空载电流)
    private String agingTestResult;
    //正方向400度
    private String locationPositiveFourHundred;
    //正方向600度
    private String locationPositiveSixHundred;

    //三轴测试
    private String threeArixsResult;
    /**
     * Each axis reading is a single string, so a reading with several values has to be packed into
     * that text by the caller.
     */
    private String xArixsData;
    private String yArixsData;
    private String zArixsData;

    //充电信息
    private String battery;
    /**
     * chargingState and voltage are free text like battery, with no unit attached here.
     */
    private String chargingState;
    private String voltage;
    /**
     * getTestType reads testType, which is declared further down; Java lets a method use a field
     * declared later in the same class.
     */
    public String getTestType() {
        return testType;
    }

    public void setTestType(String testType) {
        this.testType = testType;
    }

    //充电口接触结果
    private String chargingTestResult;
    private String testType;
    private String macAddress;

    public String getMacAddress() {
        return macAddress;
    }

    public void setMacAddress(String macAddress) {
        this.macAddress = macAddress;
    }

    public String getFifteenTofDistance() {
        return fifteenTofDistance;
    }

    public void setFifteenTofDistance(String fifteenTofDistance) {
        this.fifteenTofDistance = fifteenTofDistance;
    }

    public String getFifteenTofDistanceTestResult() {
        return fifteenTofDistanceTestResult;
    }

    public void setFifteenTofDistanceTestResult(String fifteenTofDistanceTestResult) {
        this.fifteenTofDistanceTestResult = fifteenTofDistanceTestResult;
    }

    public String getFiftyTofDistance() {
        return fiftyTofDistance;
    }

    public void setFiftyTofDistance(String fiftyTofDistance) {
        this.fiftyTofDistance = fiftyTofDistance;
    }

    public String getFiftyTofDistanceTestResult() {
        return fiftyTofDistanceTestResult;
    }

    public void setFiftyTofDistanceTestResult(String fiftyTofDistanceTestResult) {
        this.fiftyTofDistanceTestResult = fiftyTofDistanceTestResult;
    }

    public String getInBlackBoxLightSenseStrength() {
        return inBlackBoxLightSenseStrength;
    }

    public void setInBlackBoxLightSenseStrength(String inBlackBoxLightSenseStrength) {
        this.inBlackBoxLightSenseStrength = inBlackBoxLightSenseStrength;
    }

    public String getInBlackBoxLightSenseDistance() {
        return inBlackBoxLightSenseDistance;
    }

    public void setInBlackBoxLightSenseDistance(String inBlackBoxLightSenseDistance) {
        this.inBlackBoxLightSenseDistance = inBlackBoxLightSenseDistance;
    }

    public String getInBlackBoxLightSenseTestResult() {
        return inBlackBoxLightSenseTestResult;
    }

    public void setInBlackBoxLightSenseTestResult(String inBlackBoxLightSenseTestResult) {
        this.inBlackBoxLightSenseTestResult = inBlackBoxLightSenseTestResult;
    }

    public String getNoShelterLightSenseStrength() {
        return noShelterLightSenseStrength;
    }

    public void setNoShelterLightSenseStrength(String noShelterLightSenseStrength) {
        this.noShelterLightSenseStrength = noShelterLightSenseStrength;
    }

    public String getNoShelterLightSenseDistance() {
        return noShelterLightSenseDistance;
    }

    public void setNoShelterLightSenseDistance(String noShelterLightSenseDistance) {
        this.noShelterLightSenseDistance = noShelterLightSenseDistance;
    }

    public String getNoShelterLightSenseTestResult() {
        return noShelterLightSenseTestResult;
    }

    public void setNoShelterLightSenseTestResult(String noShelterLightSenseTestResult) {
        this.noShelterLightSenseTestResult = noShelterLightSenseTestResult;
    }

    public String getPlaySound() {
        return playSound;
    }

    public void setPlaySound(String playSound) {
        this.playSound = playSound;
    }

    public String getLocationNegativeThreeHundred() {
        return locationNegativeThreeHundred;
    }

    public void setLocationNegativeThreeHundred(String locationNegativeThreeHundred) {
        this.locationNegativeThreeHundred = locationNegativeThreeHundred;
    }

    public String getDuration() {
        return duration;
    }

    public void setDuration(String duration) {
        this.duration = duration;
    }

    public String getThrustOnEmptyRatio() {
        return thrustOnEmptyRatio;
    }

    public void setThrustOnEmptyRatio(String thrustOnEmptyRatio) {
        this.thrustOnEmptyRatio = thrustOnEmptyRatio;
    }

    public String getAgingTestResult() {
        return agingTestResult;
    }

    public void setAgingTestResult(String agingTestResult) {
        this.agingTestResult = agingTestResult;
    }

    public String getLocationPositiveFourHundred() {
        return locationPositiveFourHundred;
    }

    public void setLocationPositiveFourHundred(String locationPositiveFourHundred) {
        this.locationPositiveFourHundred = locationPositiveFourHundred;
    }

    public String getLocationPositiveSixHundred() {
        return locationPositiveSixHundred;
    }

    public void setLocationPositiveSixHundred(String locationPositiveSixHundred) {
        this.locationPositiveSixHundred = locationPositiveSixHundred;
    }

    public String getxArixsData() {
        return xArixsData;
    }

    public void setxArixsData(String xArixsData) {
        this.xArixsData = xArixsData;
    }

    public String getyArixsData() {
        return yArixsData;
    }

    public void setyArixsData(String yArixsData) {
        this.yArixsData = yArixsData;
    }

    public String getzArixsData() {
        return zArixsData;
    }

    public void setzArixsData(String zArixsData) {
        this.zArixsData = zArixsData;
    }

    public String getThreeArixsResult() {
        return threeArixsResult;
    }

    public void setThreeArixsResult(String threeArixsResult) {
        this.threeArixsResult = threeArixsResult;
    }

    public String getBattery() {
        return battery;
    }

    public void setBattery(String battery) {
        this.battery = battery;
    }

    public String getChargingState() {
        return chargingState;
    }

    public void setChargingState(String chargingState) {
        this.chargingState = chargingState;
    }

    /**
     * Because it declares a void return type, this is an ordinary method that does nothing, not a
     * constructor. The class still gets Java's default no-argument constructor.
     */
    public void DeviceTestRequestBody() {

    }

    /**
     * voltage has no range or unit check; whatever string is set is returned as is.
     */
    public String getVoltage() {
        return voltage;
    }

    public void setVoltage(String voltage) {
        this.voltage = voltage;
    }

    /**
     * The charging-port contact result is free text like the other result fields, with no fixed
     * set of values enforced here.
     */
    public String getChargingTestResult() {
        return chargingTestResult;
    }

    public void setChargingTestResult(String chargingTestResult) {
        this.chargingTestResult = chargingTestResult;
    }
}
