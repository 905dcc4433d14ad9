/*
 * Gathers the shared values for the app's device link layer: link and connection type codes,
 * observer event keys, protocol command codes, and byte codes for command headers. Most members
 * are compile-time constants. Three statics, dpiScale, cmdInterval and isCalibrationState, are
 * public and mutable, so a change made by any caller is seen by every other caller. getValueByDpi
 * reads dpiScale on each call, and getLinkTypeValidity decides which link types the app accepts.
 */
package com.valrorix.dongeyesglasses.constants;

import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;

public class BLEConstant {
    /**
     * Fields in an annotation type are implicitly public static final, so OTA_FILE_PATH is read as
     * BLEConstant.Constance.OTA_FILE_PATH; SOURCE retention drops only the annotation from class
     * files, and the string constant is still inlined where it is used.
     */
    @Retention(RetentionPolicy.SOURCE)
    public @interface Constance {
        String OTA_FILE_PATH = "new_ota.bin";
    }

    public static final String BROADCAST_USB_PLUG_PERMISSION = "com.blesdk.broad.usb.permission";

    //Link mode,
    public static final int LINK_TYPE_USB = 0;
    /**
     * Link type codes and connection type codes number the same transports differently (BLE is 2
     * here but 3 as a connection type), so the two families must not be mixed.
     */
    public static final int LINK_TYPE_BLUETOOTH = 1;
    public static final int LINK_TYPE_BLE = 2;
    public static final int LINK_TYPE_BLE_USB = 3;
    public static final int LINK_TYPE_ISENSOR = 4;
    public static final int CONNECTION_TYPE_USB = 0;
    public static final int CONNECTION_TYPE_SERIAL_PORT = 1;
    public static final int CONNECTION_TYPE_BLUETOOTH = 2;
    public static final int CONNECTION_TYPE_BLE = 3;

    /**
     * Like Constance, an interface field is implicitly public static final, so the key is read as
     * BLEConstant.SP.OTA_FILE_EXIST.
     */
    public interface SP {
        String OTA_FILE_EXIST = "ota_file_exist";
    }

    // OBSERVER EVENT KEY //
    public static final int Event_OBSERVER_GETDATA = 0x01;
    /**
     * Event keys run from 0x00 to 0x17 with no gaps and no repeats, even though 0x00 is declared
     * after 0x01; a new key must not reuse a value.
     */
    public static final int Event_OBSERVER_SENSORCHANGER = 0x00;
    public static final int Event_OBSERVER_LASTDATA = 0x02;
    public static final int Event_OBSERVER_CCDDATA = 0x03;

    public static final int Event_OBSERVER_SOUNDDATA = 0x04;
    public static final int Event_OBSERVER_DEVICE_PLUG_OUT = 0x05;
    public static final int Event_OBSERVER_DEVICE_PLUG_IN = 0x06;
    public static final int Event_OBSERVER_DEVICE_INFO = 0x07;
    public static final int Event_OBSERVER_CREATE_OFFLINE_STATE = 0x08;
    public static final int Event_OBSERVER_OFFLINE_EXP = 0x09;
    public static final int Event_OBSERVER_DELETE_OFFLINE_STATE = 0x0A;
    public static final int Event_OBSERVER_OFFLINE_DATA = 0x0B;
    public static final int Event_OBSERVER_OFFLINE_DATA_STATE = 0x0C;
    public static final int Event_OBSERVER_HARDWARE_TEST = 0x0D;
    public static final int Event_OBSERVER_RSSI_VALUE = 0x0E;
    public static final int Event_OBSERVER_CONNECT_PARAM = 0x0F;
    public static final int Event_OBSERVER_COLORIMETER_TEST = 0x10;
    public static final int Event_OBSERVER_CLEAR_ION_STATE = 0x11;
    public static final int Event_OBSERVER_DROP_STATE = 0x12;
    public static final int Event_OBSERVER_DEMARCATED_ION_LIST = 0x13;
    public static final int Event_OBSERVER_REQ_BLUETOOTH_NAME = 0x14;

    //监控事件模板
    public static final int Event_OBSERVER_LASTDATA_SPY = 0x15;
    /**
     * These keys continue the same sequence at 0x15 to 0x17, so they share one value space with
     * the events above.
     */
    public static final int Event_OBSERVER_LASTDATA_SPY_UPDATEDATA = 0x16;
    public static final int Event_OBSERVER_VOLUME_LEVEL_SPY = 0x17;

    /**
     * Command codes run 0 to 7, skip 8 and 9, then continue from 0x0a to 0x2f. They overlap
     * numerically with the event keys, so an int alone does not tell which family it belongs to.
     */
    public static final int CMD_CT_REQ_CONN = 0;
    public static final int CMD_CT_REQ_SENSORINFO = 1;
    public static final int CMD_CT_SET_FREQ = 2;
    public static final int CMD_CT_REQ_DATE = 3;
    public static final int CMD_CT_STOP = 4;
    public static final int CMD_CT_REQ_LASTDATA = 5;
    public static final int CMD_CT_SET_CALIBRATION = 6;
    public static final int CMD_CT_REQ_BLUETOOTH_NAME = 7;
    public static final int CMD_CT_REQ_DEVICEINFO = 0x0a;
    public static final int CMD_CT_WRITE_TIME = 0x0b;
    public static final int CMD_CT_CREATE_DEFAULT_OFFLINE_EXP = 0x0c;
    public static final int CMD_CT_CREATE_TIMING_EXP = 0x0d;
    public static final int CMD_CT_COMPLETED_OFFLINE_EXP_LIST = 0x0e;
    public static final int CMD_CT_OFFLINE_EXP_DATA = 0x0f;
    public static final int CMD_CT_DISCONNECT = 0x10;
    public static final int CMD_CT_SEARCH_DEVICE = 0x11;
    public static final int CMD_CT_POWER_OFF = 0x12;
    public static final int CMD_CT_RESTORE_FACTORY_SETTINGS = 0x13;
    public static final int CMD_CT_SET_BLUETOOTH_NAME = 0x14;
    public static final int CMD_CT_REQ_DEFAULT_OFFLINE_EXP = 0x15;
    public static final int CMD_CT_REQ_TIMING_EXP = 0x16;
    public static final int CMD_CT_DELETE_OFFLINE_EXP = 0x17;
    public static final int CMD_CT_DELETE_ALL_OFFLINE_EXP = 0x18;
    public static final int CMD_CT_SWITCH_SENSOR = 0x19;
    public static final int CMD_CT_HARDWARE_LIGHT_TEST = 0x1a;
    public static final int CMD_CT_HARDWARE_USB_TEST = 0x1b;
    public static final int CMD_CT_CUSTOM_CMD = 0x1c;
    public static final int CMD_CT_CONNECT_PARAMETER = 0x1d;
    public static final int CMD_CT_AGING_TEST = 0x1e;
    public static final int CMD_CT_SWITCH_COLORIMETER_COLORID = 0x1f;
    public static final int CMD_CT_SWITCH_COLORIMETER_UNIT = 0x20;
    public static final int CMD_CT_OFFLINE_COLORIMETER_COLORID = 0x21;
    public static final int CMD_CT_COLORIMETER_HARDWARE = 0x22;
    public static final int CMD_CT_SWITCH_ION = 0x23;
    public static final int CMD_CT_SWITCH_DROP_STATE = 0x24;
    public static final int CMD_CT_ION_DEMARCATE_LIST = 0x25;
    public static final int CMD_CT_CLEAR_ION_SENSORINFO = 0x26;
    public static final int CMD_CT_TIMED_SINGLE_COLLECT = 0x27;
    public static final int CMD_CT_SINGLE_COLLECT = 0x28;
    public static final int CMD_CT_REQ_DATE_SPHY = 0x29;
    public static final int CMD_CT_STOP_SPHY = 0x2a;
    public static final int CMD_CT_VOLUME_LEVEL = 0x2b;

    public static final int CMD_CT_OPEN_VOLUME = 0x2c;
    public static final int CMD_CT_CLOSE_VOLUME = 0x2d;
    public static final int CMD_CT_INCREASE_VOLUME = 0x2e;
    public static final int CMD_CT_DECREASE_VOLUME = 0x2f;


    public static final int MAX_CHANNEL_NUM = 19;
    public static final int MAX_AD_NUMBER = 3;
    /**
     * Defaults to 1, so getValueByDpi returns its input unchanged until some caller sets a scale.
     */
    public static float dpiScale = 1f;
    public static final String sdkVersion = "20200624";

    /**
     * Public and non-final with a default of 100, so any class can change it for all readers.
     */
    public static int cmdInterval = 100;


    @Retention(RetentionPolicy.SOURCE)
    public @interface Command {
        /**
         * Each byte cast is widened back to int, and all these codes are below 0x80, so they stay
         * positive; for example 0x42 stays 66.
         */
        int BT_MUSIC_TYPE = (byte) 0x42;//'B'
        int GT_MUSIC_TYPE = (byte) 0x47;//'G'
        int TF_MUSIC_TYPE = (byte) 0x54;//'T'

        int BLE_CAR_COMMAND = (byte) 'C';
        int BLE_MUSIC_COMMAND = (byte) 'M';
        int BLE_ORDER_COMMAND = (byte) 'O';

    }

    public static int getValueByDpi(int oldNum) {
        // Multiplies and then truncates toward zero: a scale of 1.5 and an input of 7 give 10.5,
        // which becomes 10, and an input of -7 gives -10.
        return (int) (dpiScale * oldNum);
    }

    /**
     * 该软件支持的链接方式，后期只扩充链接方式可在这里完善
     */
    public static boolean getLinkTypeValidity(int linkType) {
        // Only LINK_TYPE_BLE (2) passes. USB (0), BLUETOOTH (1), BLE_USB (3), ISENSOR (4) and any
        // other int return false.
        switch (linkType) {
            case LINK_TYPE_BLE://目前只支持蓝牙
                return true;
            default:
                return false;
        }
    }

    /**
     * A global flag that starts false; it is shared by every caller, with no access control.
     */
    public static boolean isCalibrationState = false;

}
