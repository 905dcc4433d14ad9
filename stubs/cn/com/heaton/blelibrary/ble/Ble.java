// Replacement of the BLE library cn.com.heaton.blelibrary (Ble): its radio is the glasses stand-ins in range (stubs/glasses).
package cn.com.heaton.blelibrary.ble;

import android.bluetooth.BluetoothAdapter;
import android.bluetooth.BluetoothGatt;
import android.bluetooth.BluetoothGattCharacteristic;
import android.bluetooth.BluetoothManager;
import android.bluetooth.le.ScanFilter;
import android.content.Context;
import android.content.pm.PackageManager;
import android.os.Handler;
import android.os.Looper;
import android.os.SystemClock;

import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.Map;
import java.util.UUID;

import cn.com.heaton.blelibrary.ble.callback.BleConnectCallback;
import cn.com.heaton.blelibrary.ble.callback.BleMtuCallback;
import cn.com.heaton.blelibrary.ble.callback.BleNotifyCallback;
import cn.com.heaton.blelibrary.ble.callback.BleReadCallback;
import cn.com.heaton.blelibrary.ble.callback.BleReadRssiCallback;
import cn.com.heaton.blelibrary.ble.callback.BleScanCallback;
import cn.com.heaton.blelibrary.ble.callback.BleWriteEntityCallback;
import cn.com.heaton.blelibrary.ble.callback.wrapper.BleWrapperCallback;
import cn.com.heaton.blelibrary.ble.model.BleDevice;
import cn.com.heaton.blelibrary.ble.model.BleFactory;
import cn.com.heaton.blelibrary.ble.model.EntityData;
import glasses.GlassesStandIn;

/**
 * Every callback runs on the main thread. GATT operations of a connection (read, notify, writes, RSSI,
 * MTU) and the notifications it receives share one queue: each runs after the previous one, never two
 * in the same main-loop message.
 */
@SuppressWarnings({"unchecked", "rawtypes"})
public class Ble<T extends BleDevice> {
    public static final int NOT_SUPPORTED = 1, BLUETOOTH_OFF = 2, TOO_MANY_CONNECTIONS = 3, NOT_CONNECTED = 4;
    private static final int PACKET = 20;
    private static final long CONNECT_MS = 300, OPERATION_MS = 20, SCAN_INTERVAL_MS = 100;

    public interface InitCallback {
        void success();

        void failed(int failedCode);
    }

    public static Options options() {
        return new Options();
    }

    public static class Options {
        /**
         * None of these four flags is read anywhere in this stub, so they change nothing; in the
         * library they switch logging, exceptions on errors, automatic reconnection and skipping
         * repeated scan results.
         */
        boolean logBleEnable, throwBleException, autoConnect, ignoreRepeat;
        long connectTimeout = 10000, scanPeriod = 10000;
        int maxConnectNum = 7;
        /**
         * The scan filter is never applied here, so startScan reports every unconnected glasses in
         * range, whereas the library hands the filter to Android's scanner.
         */
        ScanFilter scanFilter;
        UUID uuidService, uuidWriteCha, uuidReadCha, uuidNotifyCha;
        BleFactory factory;
        BleWrapperCallback wrapperCallback;

        public Options setLogBleEnable(boolean enable) { logBleEnable = enable; return this; }

        public Options setThrowBleException(boolean enable) { throwBleException = enable; return this; }

        public Options setAutoConnect(boolean enable) { autoConnect = enable; return this; }

        public Options setIgnoreRepeat(boolean enable) { ignoreRepeat = enable; return this; }

        public Options setConnectTimeout(long millis) { connectTimeout = millis; return this; }

        public Options setMaxConnectNum(int number) { maxConnectNum = number; return this; }

        public Options setScanPeriod(long millis) { scanPeriod = millis; return this; }

        public Options setScanFilter(ScanFilter filter) { scanFilter = filter; return this; }

        public Options setUuidService(UUID uuid) { uuidService = uuid; return this; }

        public Options setUuidWriteCha(UUID uuid) { uuidWriteCha = uuid; return this; }

        public Options setUuidReadCha(UUID uuid) { uuidReadCha = uuid; return this; }

        public Options setUuidNotifyCha(UUID uuid) { uuidNotifyCha = uuid; return this; }

        public Options setFactory(BleFactory factory) { this.factory = factory; return this; }

        public Options setBleWrapperCallback(BleWrapperCallback callback) { wrapperCallback = callback; return this; }

        public <T extends BleDevice> Ble<T> create(Context context, InitCallback callback) {
            return new Ble<>(this, context.getApplicationContext(), callback);
        }
    }

    /** A connecting or connected device, seen from the phone. */
    private class Link implements GlassesStandIn.Link {
        final T device;
        final GlassesStandIn glasses;
        final BleConnectCallback<T> connectCallback;
        BleNotifyCallback<T> notifyCallback;
        long airFree;

        Link(T device, BleConnectCallback<T> callback) {
            this.device = device;
            this.glasses = GlassesStandIn.find(device.getBleAddress());
            this.connectCallback = callback;
        }

        boolean alive() {
            return links.get(device.getBleAddress()) == this && device.isConnected();
        }

        @Override
        public void notify(byte[] value) {
            air(this, this, OPERATION_MS, () -> {
                if (alive() && notifyCallback != null) notifyCallback.onChanged(device, characteristic(options.uuidNotifyCha, value));
            });
        }

        @Override
        public void dropped() {
            air(this, this, 0, () -> {
                if (alive()) lost(this, connectCallback);
            });
        }
    }

    private final Options options;
    private final Context context;
    private final Handler handler = new Handler(Looper.getMainLooper());
    private final Map<String, T> devices = new HashMap<>();
    private final Map<String, Link> links = new HashMap<>();
    private final Object scanToken = new Object(), writeToken = new Object();
    private BleScanCallback<T> scanCallback;

    private Ble(Options options, Context context, InitCallback callback) {
        this.options = options;
        this.context = context;
        boolean supported = isSupportBle(context);
        handler.post(() -> {
            if (supported) callback.success();
            else callback.failed(NOT_SUPPORTED);
        });
    }

    public boolean isSupportBle(Context context) {
        return context.getPackageManager().hasSystemFeature(PackageManager.FEATURE_BLUETOOTH_LE) && adapter(context) != null;
    }

    public boolean isBleEnable() {
        BluetoothAdapter adapter = adapter(context);
        return adapter != null && adapter.isEnabled();
    }

    private static BluetoothAdapter adapter(Context context) {
        BluetoothManager manager = (BluetoothManager) context.getSystemService(Context.BLUETOOTH_SERVICE);
        return manager == null ? null : manager.getAdapter();
    }

    public boolean isScanning() {
        return scanCallback != null;
    }

    /** Each glasses in range that is not connected is reported once, then onStop after the scan period. */
    public void startScan(BleScanCallback<T> callback) {
        if (scanCallback != null) return;
        if (!isBleEnable()) {
            handler.post(() -> callback.onScanFailed(BLUETOOTH_OFF));
            return;
        }
        scanCallback = callback;
        handler.post(callback::onStart);
        long now = SystemClock.uptimeMillis(), at = now;
        for (GlassesStandIn glasses : GlassesStandIn.all()) {
            handler.postAtTime(() -> {
                if (glasses.inRange && !glasses.isConnected()) {
                    callback.onLeScan(device(glasses.mac, glasses.name), glasses.rssi, glasses.advertising());
                }
            }, scanToken, at += SCAN_INTERVAL_MS);
        }
        handler.postAtTime(this::stopScan, scanToken, now + options.scanPeriod);
    }

    public void stopScan() {
        BleScanCallback<T> callback = scanCallback;
        if (callback == null) return;
        scanCallback = null;
        handler.removeCallbacksAndMessages(scanToken);
        handler.post(callback::onStop);
    }

    private T device(String address, String name) {
        T device = devices.get(address);
        if (device == null) devices.put(address, device = (T) options.factory.create(address, name));
        return device;
    }

    /** CONNECTING now; CONNECTED, services discovered and ready once the glasses accept, else a timeout. */
    public void connect(T device, BleConnectCallback<T> callback) {
        String address = device.getBleAddress();
        if (links.containsKey(address)) return;
        if (!isBleEnable() || links.size() >= options.maxConnectNum) {
            int code = isBleEnable() ? TOO_MANY_CONNECTIONS : BLUETOOTH_OFF;
            handler.post(() -> callback.onConnectException(device, code));
            return;
        }
        devices.put(address, device);
        Link link = new Link(device, callback);
        links.put(address, link);
        change(device, callback, BleDevice.CONNECTING);
        long now = SystemClock.uptimeMillis();
        handler.postAtTime(() -> {
            if (link.glasses == null || !link.glasses.connect(link)) return;
            link.airFree = SystemClock.uptimeMillis();
            change(device, callback, BleDevice.CONNECTED);
            handler.post(() -> {
                // The gatt argument is always null here; the library passes the connection's
                // BluetoothGatt.
                callback.onServicesDiscovered(device, null);
                callback.onReady(device);
            });
        }, link, now + CONNECT_MS);
        handler.postAtTime(() -> {
            if (!device.isConnecting()) return;
            lost(link, callback);
            handler.post(() -> callback.onConnectTimeOut(device));
        }, link, now + options.connectTimeout);
    }

    public void cancelConnecting(T device) {
        Link link = links.get(device.getBleAddress());
        if (link == null || !device.isConnecting()) return;
        lost(link, link.connectCallback);
        handler.post(() -> link.connectCallback.onConnectCancel(device));
    }

    public void disconnect(T device, BleConnectCallback<T> callback) {
        Link link = links.get(device.getBleAddress());
        if (link != null) lost(link, callback);
    }

    public void disconnectAll() {
        for (Link link : new ArrayList<>(links.values())) lost(link, link.connectCallback);
    }

    public void released() {
        handler.removeCallbacksAndMessages(scanToken);
        handler.removeCallbacksAndMessages(writeToken);
        scanCallback = null;
        disconnectAll();
    }

    private void lost(Link link, BleConnectCallback<T> callback) {
        links.remove(link.device.getBleAddress());
        handler.removeCallbacksAndMessages(link);
        if (link.glasses != null) link.glasses.disconnect(link);
        change(link.device, callback, BleDevice.DISCONNECT);
    }

    private void change(T device, BleConnectCallback<T> callback, int state) {
        device.setConnectionState(state);
        handler.post(() -> {
            if (callback != null) callback.onConnectionChanged(device);
            if (options.wrapperCallback != null) options.wrapperCallback.onConnectionChanged(device);
        });
    }

    /** Queues op on the connection: it runs when the previous one is done and keeps the link busy for millis. */
    private void air(Link link, Object token, long millis, Runnable op) {
        long at = Math.max(SystemClock.uptimeMillis(), link.airFree);
        link.airFree = at + millis;
        handler.postAtTime(op, token, at);
    }

    private Link connected(String address) {
        Link link = links.get(address);
        return link != null && link.alive() ? link : null;
    }

    private static BluetoothGattCharacteristic characteristic(UUID uuid, byte[] value) {
        BluetoothGattCharacteristic characteristic = new BluetoothGattCharacteristic(uuid,
                BluetoothGattCharacteristic.PROPERTY_READ | BluetoothGattCharacteristic.PROPERTY_NOTIFY,
                BluetoothGattCharacteristic.PERMISSION_READ);
        characteristic.setValue(value);
        return characteristic;
    }

    /** Splits the data into 20-byte packets, delay ms apart; the glasses get each packet as written. */
    public void writeEntity(EntityData entityData, BleWriteEntityCallback<T> callback) {
        Link link = connected(entityData.getAddress());
        byte[] data = entityData.getData();
        if (link == null || data == null || data.length == 0) {
            handler.post(callback::onWriteFailed);
            return;
        }
        for (int offset = 0; offset < data.length; offset += PACKET) {
            byte[] packet = Arrays.copyOfRange(data, offset, Math.min(data.length, offset + PACKET));
            boolean last = offset + PACKET >= data.length;
            air(link, writeToken, Math.max(entityData.getDelay(), OPERATION_MS), () -> {
                if (!link.alive()) {
                    if (last) callback.onWriteFailed();
                    return;
                }
                link.glasses.write(packet);
                if (last) callback.onWriteSuccess();
            });
        }
    }

    public void cancelWriteEntity() {
        handler.removeCallbacksAndMessages(writeToken);
    }

    /** The read characteristic of the glasses holds their serial number. */
    public void read(T device, BleReadCallback<T> callback) {
        Link link = connected(device.getBleAddress());
        if (link == null) {
            handler.post(() -> callback.onReadFailed(device, NOT_CONNECTED));
            return;
        }
        air(link, link, OPERATION_MS, () -> {
            // The value read is always the glasses' serial number in ASCII, built locally, instead
            // of a GATT read of the device as in the library.
            if (link.alive()) callback.onReadSuccess(device,
                    characteristic(options.uuidReadCha, link.glasses.serialNumber.getBytes(StandardCharsets.US_ASCII)));
        });
    }

    public void enableNotify(T device, boolean enable, BleNotifyCallback<T> callback) {
        Link link = device == null ? null : connected(device.getBleAddress());
        if (link == null) return;
        air(link, link, OPERATION_MS, () -> {
            if (!link.alive()) return;
            link.notifyCallback = enable ? callback : null;
            if (enable) callback.onNotifySuccess(device);
            else callback.onNotifyCanceled(device);
        });
    }

    public void readRssi(T device, BleReadRssiCallback<T> callback) {
        Link link = connected(device.getBleAddress());
        if (link != null) air(link, link, OPERATION_MS, () -> {
            if (link.alive()) callback.onReadRssiSuccess(device, link.glasses.rssi);
        });
    }

    public boolean setMTU(String address, int mtu, BleMtuCallback<T> callback) {
        Link link = connected(address);
        if (link == null) return false;
        air(link, link, OPERATION_MS, () -> {
            // The result is always GATT_SUCCESS, with the request capped at GlassesStandIn.MAX_MTU
            // and no exchange with a device; the library reports the MTU and status that Android's
            // onMtuChanged gives.
            if (link.alive()) callback.onMtuChanged(link.device, Math.min(mtu, GlassesStandIn.MAX_MTU), BluetoothGatt.GATT_SUCCESS);
        });
        return true;
    }
}
