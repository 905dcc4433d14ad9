package com.valrorix.dongeyesglasses.model.entity.response;

/**
 * The user's device (api/v2/about/device/info); serialNumber is the MAC without colons.
 */
public class MyDeviceDataBean extends BaseResponseBean<MyDeviceDataBean.DataBean> {

    public static class DataBean {
        private int booleanExistOptometryInfo;
        private int booleanBindDevice;
        private String deviceId;
        private String macAddress;
        private String serialNumber;
        private String firmwareVersion;
        private int booleanFirmwareUpdate;
        private String deviceFirmwareFunctionUrl;

        public int getBooleanExistOptometryInfo() {
            return booleanExistOptometryInfo;
        }

        public void setBooleanExistOptometryInfo(int booleanExistOptometryInfo) {
            this.booleanExistOptometryInfo = booleanExistOptometryInfo;
        }

        public int getBooleanBindDevice() {
            return booleanBindDevice;
        }

        public void setBooleanBindDevice(int booleanBindDevice) {
            this.booleanBindDevice = booleanBindDevice;
        }

        public String getDeviceId() {
            return deviceId;
        }

        public void setDeviceId(String deviceId) {
            this.deviceId = deviceId;
        }

        public String getMacAddress() {
            return macAddress;
        }

        public void setMacAddress(String macAddress) {
            this.macAddress = macAddress;
        }

        public String getSerialNumber() {
            return serialNumber;
        }

        public void setSerialNumber(String serialNumber) {
            this.serialNumber = serialNumber;
        }

        public String getFirmwareVersion() {
            return firmwareVersion;
        }

        public void setFirmwareVersion(String firmwareVersion) {
            this.firmwareVersion = firmwareVersion;
        }

        public int getBooleanFirmwareUpdate() {
            return booleanFirmwareUpdate;
        }

        public void setBooleanFirmwareUpdate(int booleanFirmwareUpdate) {
            this.booleanFirmwareUpdate = booleanFirmwareUpdate;
        }

        public String getDeviceFirmwareFunctionUrl() {
            return deviceFirmwareFunctionUrl;
        }

        public void setDeviceFirmwareFunctionUrl(String deviceFirmwareFunctionUrl) {
            this.deviceFirmwareFunctionUrl = deviceFirmwareFunctionUrl;
        }
    }
}
