/*
 * Fifteen plain constants naming Bluetooth LE initialization, scan and connection states; no
 * fields or transition rules are attached.
 */
package com.valrorix.dongeyesglasses.model.enums

    enum class BleScanConnectStatus {
        InitSuccess,
        NonsupportBle,
        UnableBle,
        InitFailed,
        Scanning,
        ScanStart,
        ScanStop,
        ScanFailed,
        ConnectStart,
        ConnectCancel,
        ConnectError,
        ConnectTimeOut,
        ConnectSuccess,
        Connecting,
        Disconnected
    }
