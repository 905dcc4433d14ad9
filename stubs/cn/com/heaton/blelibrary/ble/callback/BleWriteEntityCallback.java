// Replacement of the BLE library cn.com.heaton.blelibrary (callback; only what the app calls).
package cn.com.heaton.blelibrary.ble.callback;

public abstract class BleWriteEntityCallback<T> {
    public abstract void onWriteSuccess();

    public abstract void onWriteFailed();
}
