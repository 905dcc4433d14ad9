// Replacement of the BLE library cn.com.heaton.blelibrary (callback; only what the app calls).
package cn.com.heaton.blelibrary.ble.callback;

import cn.com.heaton.blelibrary.ble.model.BleDevice;

public abstract class BleMtuCallback<T> {
    public void onMtuChanged(BleDevice device, int mtu, int status) {
    }
}
