// Replacement of the BLE library cn.com.heaton.blelibrary (callback; only what the app calls).
package cn.com.heaton.blelibrary.ble.callback.wrapper;

/** Told of every connection state change of every device, whoever started it. */
public abstract class BleWrapperCallback<T> {
    public void onConnectionChanged(T device) {
    }
}
