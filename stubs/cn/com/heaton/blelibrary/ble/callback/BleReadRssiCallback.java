// Replacement of the BLE library cn.com.heaton.blelibrary (callback; only what the app calls).
package cn.com.heaton.blelibrary.ble.callback;

public abstract class BleReadRssiCallback<T> {
    public void onReadRssiSuccess(T device, int rssi) {
    }
}
