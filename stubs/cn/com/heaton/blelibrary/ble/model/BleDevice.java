// Replacement of the BLE library cn.com.heaton.blelibrary (model; only what the app calls).
package cn.com.heaton.blelibrary.ble.model;

public class BleDevice {
    public static final int DISCONNECT = 0, CONNECTING = 1, CONNECTED = 2;

    private final String bleAddress;
    private final String bleName;
    private int connectionState = DISCONNECT;

    protected BleDevice(String address, String name) {
        this.bleAddress = address;
        this.bleName = name;
    }

    public String getBleAddress() {
        return bleAddress;
    }

    public String getBleName() {
        return bleName;
    }

    public boolean isConnected() {
        return connectionState == CONNECTED;
    }

    public boolean isConnecting() {
        return connectionState == CONNECTING;
    }

    public boolean isDisconnected() {
        return connectionState == DISCONNECT;
    }

    /** Set by the library only. */
    public void setConnectionState(int connectionState) {
        this.connectionState = connectionState;
    }

    @Override
    public String toString() {
        return "BleDevice{" + bleAddress + ", " + bleName + ", state=" + connectionState + "}";
    }
}
