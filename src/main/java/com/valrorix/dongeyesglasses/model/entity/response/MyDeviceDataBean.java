/*
 * Wraps one DataBean describing the device in BaseResponseBean. Its fields, read only through
 * getters, mix int flags with identifier, address, version and link strings.
 */
package com.valrorix.dongeyesglasses.model.entity.response;

/**
 * The user's device (api/v2/about/device/info); serialNumber is the MAC without colons.
 */
public class MyDeviceDataBean extends BaseResponseBean<MyDeviceDataBean.DataBean> {

    public static class DataBean {
        /**
         * The three boolean-prefixed fields are ints, not booleans, so compare them against a
         * number. An unset one reads as 0.
         */
        private int booleanExistOptometryInfo;
        private int booleanBindDevice;
        private String deviceId;
        /**
         * macAddress and serialNumber are kept as separate fields, and each getter returns its
         * value exactly as stored.
         */
        private String macAddress;
        private String serialNumber;
        private String firmwareVersion;
        private int booleanFirmwareUpdate;
        private String deviceFirmwareFunctionUrl;

        public int getBooleanExistOptometryInfo() {
            return booleanExistOptometryInfo;
        }

        public int getBooleanBindDevice() {
            return booleanBindDevice;
        }

        public String getDeviceId() {
            return deviceId;
        }

        public String getMacAddress() {
            return macAddress;
        }

        public String getSerialNumber() {
            return serialNumber;
        }

        public String getFirmwareVersion() {
            return firmwareVersion;
        }

        public int getBooleanFirmwareUpdate() {
            return booleanFirmwareUpdate;
        }

        public String getDeviceFirmwareFunctionUrl() {
            return deviceFirmwareFunctionUrl;
        }
    }
}
