/*
 * Three constants marking a Bluetooth write as started, succeeded or failed.
 */
package com.valrorix.dongeyesglasses.model.enums

    enum class BleWriteStatus {
        Start, Success, Failed
    }
