// Replacement of the BLE library cn.com.heaton.blelibrary (model; only what the app calls).
package cn.com.heaton.blelibrary.ble.model;

/** Builds every device the library hands to the app. */
public abstract class BleFactory<T extends BleDevice> {
    public abstract T create(String address, String name);
}
