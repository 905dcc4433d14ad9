/*
 * BleDevice subclass that only forwards address and name to the library constructor.
 */
package com.valrorix.dongeyesglasses.model.entity.devices;

import cn.com.heaton.blelibrary.ble.model.BleDevice;

public class BLERSSIDevice extends BleDevice {

    public BLERSSIDevice(String address, String name) {
        super(address, name);
    }
}
