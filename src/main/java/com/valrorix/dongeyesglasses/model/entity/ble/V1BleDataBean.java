/*
 * Plain mutable holder for one BLE message's values, from success and isAFK flags through the
 * commandType byte to the raw dataField bytes. It does no parsing or checks, so each field holds
 * exactly what a caller last set.
 */
package com.valrorix.dongeyesglasses.model.entity.ble;

public class V1BleDataBean extends BaseBleDataBean {
    private boolean success;

    private boolean isAFK;
    private String version;

    /**
     * dataLength and dataFieldLength are separate fields, and nothing here keeps them consistent
     * with each other or with dataField's actual length.
     */
    private int dataLength;
    private int totalCheck;

    //帧数
    private int packageCount;

    //指令
    private byte commandType;
    //数据域长度
    private int dataFieldLength;
    //数据
    private byte[] dataField;

    public boolean isSuccess() {
        return success;
    }

    public void setSuccess(boolean success) {
        this.success = success;
    }

    public boolean isAFK() {
        return isAFK;
    }

    public void setAFK(boolean AFK) {
        isAFK = AFK;
    }


    public String getVersion() {
        return version;
    }

    public void setVersion(String version) {
        this.version = version;
    }

    public int getDataLength() {
        return dataLength;
    }

    public void setDataLength(int dataLength) {
        this.dataLength = dataLength;
    }

    public int getTotalCheck() {
        return totalCheck;
    }

    public void setTotalCheck(int totalCheck) {
        this.totalCheck = totalCheck;
    }

    public int getPackageCount() {
        return packageCount;
    }

    public void setPackageCount(int packageCount) {
        this.packageCount = packageCount;
    }

    public byte getCommandType() {
        return commandType;
    }

    public void setCommandType(byte commandType) {
        this.commandType = commandType;
    }

    public int getDataFieldLength() {
        return dataFieldLength;
    }

    public void setDataFieldLength(int dataFieldLength) {
        this.dataFieldLength = dataFieldLength;
    }

    /**
     * Returns the stored array itself, not a copy, so a caller that changes its bytes changes this
     * bean.
     */
    public byte[] getDataField() {
        return dataField;
    }

    /**
     * Keeps the caller's array reference without checking its length.
     */
    public void setDataField(byte[] dataField) {
        this.dataField = dataField;
    }
}
