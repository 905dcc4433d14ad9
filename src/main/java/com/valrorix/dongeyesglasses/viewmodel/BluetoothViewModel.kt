/*
 * Wraps a BLE library instance in an Android ViewModel and reports scan, connect and data-sync
 * progress to the UI through LiveData. Scanning fills a private device list that is cleared when a
 * scan starts and published when it stops. Connecting first checks the device address through the
 * registration repository and connects only when the response code equals UrlConstants.SUCCESS.
 * Once the library reports the device ready, the chain runs on its own: notifications are enabled,
 * RSSI is read, and a successful reading triggers a characteristic read and then a fixed byte
 * write whose outcome lands in bleWriteStatusLiveData. Each private callback factory returns a new
 * object per call, and onCleared disconnects and releases the library.
 */
package com.valrorix.dongeyesglasses.viewmodel

import android.app.Application
import android.bluetooth.BluetoothGatt
import android.bluetooth.BluetoothGattCharacteristic
import android.bluetooth.le.ScanFilter
import androidx.lifecycle.MutableLiveData
import cn.com.heaton.blelibrary.ble.Ble
import cn.com.heaton.blelibrary.ble.callback.BleConnectCallback
import cn.com.heaton.blelibrary.ble.callback.BleNotifyCallback
import cn.com.heaton.blelibrary.ble.callback.BleReadCallback
import cn.com.heaton.blelibrary.ble.callback.BleReadRssiCallback
import cn.com.heaton.blelibrary.ble.callback.BleScanCallback
import cn.com.heaton.blelibrary.ble.callback.BleWriteEntityCallback
import cn.com.heaton.blelibrary.ble.callback.wrapper.BleWrapperCallback
import cn.com.heaton.blelibrary.ble.model.BleFactory
import cn.com.heaton.blelibrary.ble.model.EntityData
import com.valrorix.dongeyesglasses.base.BaseViewModel
import com.valrorix.dongeyesglasses.callback.OnCancelLoading
import com.valrorix.dongeyesglasses.constants.UrlConstants
import com.valrorix.dongeyesglasses.model.entity.ErrorMessageBean
import com.valrorix.dongeyesglasses.model.entity.LoadingStatusBean
import com.valrorix.dongeyesglasses.model.entity.devices.BLERSSIDevice
import com.valrorix.dongeyesglasses.model.enums.BleScanConnectStatus
import com.valrorix.dongeyesglasses.model.enums.BleWriteStatus
import com.valrorix.dongeyesglasses.model.enums.UiStatus
import com.valrorix.dongeyesglasses.model.repository.LoginAndRegisteredRepository
import com.valrorix.dongeyesglasses.utils.BluetoothUtil
import com.valrorix.dongeyesglasses.utils.RxUtil
import com.orhanobut.logger.Logger
import java.util.UUID
import org.joda.time.DateTime

@Deprecated("暂时弃用")
class BluetoothViewModel(application: Application) : BaseViewModel(application) {

    //仓库
    private val registeredRepository: LoginAndRegisteredRepository by lazy { LoginAndRegisteredRepository() }

    //定义数据
    val bleScanConnectStatusLiveData by lazy { MutableLiveData<BleScanConnectStatus>() }

    //蓝牙数据同步的一些状态
    val bleWriteStatusLiveData by lazy { MutableLiveData<BleWriteStatus>() }

    //扫描到的设备
    val scanDeviceLiveData by lazy { MutableLiveData<BLERSSIDevice>() }

    //扫描到的设备集合
    val scanDevicesListLiveData by lazy { MutableLiveData<List<BLERSSIDevice>>() }

    //设备集合
    private val scanDevicesList: ArrayList<BLERSSIDevice> by lazy { arrayListOf() }


    //蓝牙对象
    private val ble: Ble<BLERSSIDevice> by lazy(LazyThreadSafetyMode.SYNCHRONIZED) {
        // Runs once, on the first access of ble from any method here, and the SYNCHRONIZED lazy
        // guards concurrent first access. create() then reports through the InitCallback below,
        // which sets InitSuccess or InitFailed. With a 15000 ms scan period a scan ends on its own
        // after 15 seconds and reaches onStop. A connection attempt that takes longer than 10000
        // ms ends in onConnectTimeOut.
        Ble.options()
            .setLogBleEnable(true) //设置是否输出打印蓝牙日志
            .setThrowBleException(true) //设置是否抛出蓝牙异常
            .setAutoConnect(false) //设置是否自动连接
            .setIgnoreRepeat(true) //设置是否过滤扫描到的设备(已扫描到的不会再次扫描)
            .setConnectTimeout(10000L) //设置连接超时时长
            .setMaxConnectNum(7) //最大连接数量
            .setScanPeriod(15000L) //设置扫描时长
            .setScanFilter(ScanFilter.Builder().build())
            .setUuidService(UUID.fromString("6E400001-B5A3-F393-E0A9-E50E24DCCA9E"))
            .setUuidWriteCha(UUID.fromString("6E400002-B5A3-F393-E0A9-E50E24DCCA9E"))
            .setUuidReadCha(UUID.fromString("6DDA1205-BF42-4A68-BDB4-D045EB14A4CC"))
            .setUuidNotifyCha(UUID.fromString("6E400003-B5A3-F393-E0A9-E50E24DCCA9E"))
            .setFactory(object : BleFactory<BLERSSIDevice>() {
                // The library builds its device objects through this factory, which is why every
                // callback below receives a BLERSSIDevice.
                override fun create(address: String, name: String): BLERSSIDevice {
                    return BLERSSIDevice(address, name)
                }
            })
            .setBleWrapperCallback(object : BleWrapperCallback<BLERSSIDevice>() {})
            .create(getApplication<Application>(), object : Ble.InitCallback {
                override fun success() {
                    Logger.d("BLE初始化成功")
                    // LiveData.setValue must be called on the main thread, so this line and the
                    // other .value assignments in the library callbacks depend on where the
                    // library delivers them.
                    bleScanConnectStatusLiveData.value = BleScanConnectStatus.InitSuccess
                }

                override fun failed(failedCode: Int) {
                    Logger.d("BLE初始化失败：$failedCode")
                    bleScanConnectStatusLiveData.value = BleScanConnectStatus.InitFailed
                }
            })
    }

    /**
     * 检查此设备是否支持蓝牙
     */
    fun checkBleSupport(): Boolean {
        // startScan calls this first, so a first scan attempt initializes ble if nothing else has
        // touched it.
        return ble.isSupportBle(getApplication<Application>())
    }

    /**
     * 检查此设备的蓝牙是否打开
     */
    fun checkBleEnable(): Boolean {
        return ble.isBleEnable
    }

    /**
     * 开始扫描外围设备
     * 扫描时长由配置的扫描时长限制
     */
    fun startScan() {
        // The checks run in order: supported, enabled, not already scanning. Each failed check
        // sets its own status and stops. A scan that is already running is reported as Scanning
        // instead of starting a second one, so the earlier scan callback keeps receiving results.
        if (checkBleSupport()) {
            if (checkBleEnable()) {
                if (!ble.isScanning) {
                    // A new callback object is made for each scan, and its onStart clears the
                    // shared device list.
                    ble.startScan(bleScanCallback())
                } else {
                    bleScanConnectStatusLiveData.value = BleScanConnectStatus.Scanning
                }
            } else {
                bleScanConnectStatusLiveData.value = BleScanConnectStatus.UnableBle
            }
        } else {
            bleScanConnectStatusLiveData.value = BleScanConnectStatus.NonsupportBle
        }
    }

    /**
     * 停止扫描
     * 如果上次执行了扫描，则需要在合适的时机将扫描停止
     */
    fun stopScan() {
        ble.stopScan()
    }

    /**
     * 连接蓝牙设备
     * 先校验设备，校验通过后进行连接
     */
    fun connect(bleRssiDevice: BLERSSIDevice) {
        // Connecting always goes through the server check first; connectDevice is reached only
        // from the success branch of checkDevice.
        checkDevice(bleRssiDevice)
    }

    /**
     * 取消正在连接的设备
     */
    fun cancelConnecting(bleRssiDevice: BLERSSIDevice) {
        // Only an attempt still in progress is cancelled; for a connected or idle device this call
        // does nothing.
        if (bleRssiDevice.isConnecting()) ble.cancelConnecting(bleRssiDevice)
    }

    /**
     * 读取蓝牙的RSSI信息
     * BLE写数据流程：检查是否连接，未连接则进行连接，连接成后读取RSSI，RSSI监听到成功后，开始发送数据
     */
    fun readRSSI(bleRssiDevice: BLERSSIDevice) {
        // Normally reached from onReady. A successful reading starts readData and
        // setDeviceDateTime through bleReadRssiCallback, so calling this by hand also triggers the
        // write.
        ble.readRssi(bleRssiDevice, bleReadRssiCallback())
    }

    /**
     * 设置固件日期，星期和时间
     */
    fun setDeviceDateTime(bleRssiDevice: BLERSSIDevice) {
        val year = DateTime.now().toString("yyyy")
        val firmwareYear =
            year.substring(year.length - 2, year.length)
        // The payload is the fixed byte array below, sent to the device at bleAddress. Bytes above
        // 0x7F need toByte() because Kotlin's Byte is signed.
        val builder = EntityData.Builder()
            .setAddress(bleRssiDevice.bleAddress)
            .setData(
                byteArrayOf(
                    0x55,
                    0x01,
                    0x00,
                    0x0A,
                    0xD2.toByte(),
                    0x01,
                    0x02,
                    0x00,
                    0x01,
                    0x00,
                    0x05,
                    0x08,
                    0xF0.toByte(),
                    0x72,
                    0x01,
                    0x5F
                )
            )
            .setDelay(50)
        val data = builder.build()
        Logger.d(data.data)
        // Start is posted before the write is queued so that observers see it ahead of Success or
        // Failed. All three use postValue, so values posted before the main thread runs are merged
        // and only the last one is delivered.
        bleWriteStatusLiveData.postValue(BleWriteStatus.Start)
        ble.writeEntity(data, bleWriteEntityCallback())
        Logger.d("aaaaaaaaa")
    }

    /**
     * 停止写入数据
     * 在合适的时机将当前数据同步停止
     */
    fun cancelSandData() {
        // Cancels through the same library instance that runs writeEntity, so it targets the write
        // started by setDeviceDateTime.
        ble.cancelWriteEntity()
    }

    /**
     * 读取数据
     * 需要确保设备已经连接
     */
    fun readData(bleRssiDevice: BLERSSIDevice) {
        // The result reaches only bleReadCallback, which logs it and publishes nothing.
        ble.read(bleRssiDevice, bleReadCallback())
    }

    /**
     * 连接蓝牙设备
     * 已连接时直接通知连接成功
     */
    private fun connectDevice(bleRssiDevice: BLERSSIDevice) {
        // ConnectStart is always set first. An already connected device then gets ConnectSuccess
        // without calling ble.connect, so onReady and the notify, RSSI and write sequence it
        // starts are not triggered from here.
        bleScanConnectStatusLiveData.value = BleScanConnectStatus.ConnectStart
        if (!bleRssiDevice.isConnected) {
            ble.connect(bleRssiDevice, bleConnectCallback())
        } else {
            bleScanConnectStatusLiveData.value = BleScanConnectStatus.ConnectSuccess
        }
    }

    /**
     * 校验设备，校验通过后进行连接
     * @param bleRssiDevice 设备
     */
    fun checkDevice(bleRssiDevice: BLERSSIDevice) {
        // The disposable of the repository Single is registered with addJob on subscribe. The
        // cancel hook of the loading indicator hands the same disposable to removeJob.
        registeredRepository.checkDevice(bleRssiDevice.bleAddress)
            .compose(RxUtil.transformIOSingle())
            .doOnSubscribe {
                addJob(it)

                loadingStatusLiveData.value =
                    LoadingStatusBean(
                        UiStatus.Loading,
                        "正在校验设备",
                        object : OnCancelLoading {
                            override fun cancel() {
                                removeJob(it)
                            }
                        })
            }
            .doFinally {
                // doFinally runs after success, error or disposal, so the loading indicator is
                // hidden on each of those outcomes.
                loadingStatusLiveData.value = LoadingStatusBean(UiStatus.HideLoading)
            }
            .subscribe({
                // Only a response whose code equals UrlConstants.SUCCESS leads to connectDevice.
                // Any other code becomes an ErrorMessageBean carrying the response's code and msg,
                // and a thrown error is wrapped as its throwable.
                if (it != null && it.code == UrlConstants.SUCCESS) {
                    connectDevice(bleRssiDevice)
                } else {
                    errorLiveData.value = ErrorMessageBean(it.code, it.msg)
                }
            }, {
                errorLiveData.value = ErrorMessageBean(throwable = it)
            })
    }

    /**
     * 扫描设备回调
     */
    private fun bleScanCallback(): BleScanCallback<BLERSSIDevice> {
        return object : BleScanCallback<BLERSSIDevice>() {
            override fun onLeScan(												//扫描到设备时回调
                device: BLERSSIDevice?, rssi: Int, scanRecord: ByteArray?
            ) {
                // Null devices and devices with a null or blank name are dropped. Each kept device
                // is pushed to scanDeviceLiveData at once and appended to the list. The list does
                // not remove duplicates itself and relies on setIgnoreRepeat(true).
                if (device != null && !device.bleName.isNullOrBlank()) {
                    scanDeviceLiveData.value = device
                    scanDevicesList.add(device)
                }
            }

            override fun onStart() {
                super.onStart()
                // Clearing here keeps results from an earlier scan out of the list published at
                // stop.
                scanDevicesList.clear()
                bleScanConnectStatusLiveData.value = BleScanConnectStatus.ScanStart
            }

            override fun onStop() { //停止扫描回调
                super.onStop()
                bleScanConnectStatusLiveData.value = BleScanConnectStatus.ScanStop
                // The whole list gathered since onStart is published once, right after ScanStop.
                // For example, three named devices found during the 15 second period arrive
                // together here.
                scanDevicesListLiveData.value = scanDevicesList
            }

            override fun onScanFailed(errorCode: Int) { //扫描失败回调
                super.onScanFailed(errorCode)
                Logger.d("错误代码：$errorCode")
                bleScanConnectStatusLiveData.value = BleScanConnectStatus.ScanFailed
            }
        }
    }

    /**
     * 连接状态的实时回调
     */
    private fun bleConnectCallback(): BleConnectCallback<BLERSSIDevice> {
        return object : BleConnectCallback<BLERSSIDevice>() {
            override fun onConnectionChanged(device: BLERSSIDevice?) {	//连接状态改变监听
                Logger.d("onConnectionChanged")
                // States are checked in the order connected, connecting, disconnected. A null
                // device, or one in none of these states, leaves the status unchanged.
                if (device != null && device.isConnected) {
                    bleScanConnectStatusLiveData.value = BleScanConnectStatus.ConnectSuccess
                } else if (device != null && device.isConnecting) {
                    bleScanConnectStatusLiveData.value = BleScanConnectStatus.Connecting
                } else if (device != null && device.isDisconnected) {
                    bleScanConnectStatusLiveData.value = BleScanConnectStatus.Disconnected
                }
            }

            override fun onReady(device: BLERSSIDevice?) { //当设备可用时,一般通过此方法去打开通知等
                super.onReady(device)
                Logger.d("onReady")
                // This may repeat the ConnectSuccess already set by onConnectionChanged.
                // enableNotify is called before readRSSI, so notifications are requested before a
                // successful RSSI reading starts the read and the write.
                bleScanConnectStatusLiveData.value = BleScanConnectStatus.ConnectSuccess
                ble.enableNotify(device, true, bleNotifyCallback())
                device?.let { readRSSI(it) }
            }

            override fun onServicesDiscovered(
                device: BLERSSIDevice?,
                gatt: BluetoothGatt?
            ) {	//获取到services时回调
                super.onServicesDiscovered(device, gatt)
                Logger.d("onServicesDiscovered:$device")
            }

            override fun onConnectCancel(device: BLERSSIDevice?) { //取消连接时回调
                super.onConnectCancel(device)
                Logger.d("onConnectCancel")
                bleScanConnectStatusLiveData.value = BleScanConnectStatus.ConnectCancel
            }

            override fun onConnectException(device: BLERSSIDevice?, errorCode: Int) { //连接异常时回调
                super.onConnectException(device, errorCode)
                Logger.d("onConnectException:$errorCode")
                bleScanConnectStatusLiveData.value = BleScanConnectStatus.ConnectError
            }

            override fun onConnectTimeOut(device: BLERSSIDevice?) {	//连接超时时回调
                super.onConnectTimeOut(device)
                Logger.d("onConnectTimeOut")
                bleScanConnectStatusLiveData.value = BleScanConnectStatus.ConnectTimeOut
            }
        }
    }

    /**
     * 通知的实时回调函数
     */
    private fun bleNotifyCallback(): BleNotifyCallback<BLERSSIDevice> {
        return object : BleNotifyCallback<BLERSSIDevice>() {
            override fun onChanged(
                device: BLERSSIDevice?,
                characteristic: BluetoothGattCharacteristic?
            ) {	//通知数据回调
                // Notification payloads are only logged; nothing is published to LiveData.
                Logger.d("onChanged:device:$device,characteristic:$characteristic")
            }

            override fun onNotifySuccess(device: BLERSSIDevice?) {	//开启通知成功回调
                super.onNotifySuccess(device)
                Logger.d("onNotifySuccess")
            }

            override fun onNotifyCanceled(device: BLERSSIDevice?) { //关闭通知回调
                super.onNotifyCanceled(device)
                Logger.d("onNotifyCanceled")
            }
        }
    }

    /**
     * 读取RSSI回调
     */
    private fun bleReadRssiCallback(): BleReadRssiCallback<BLERSSIDevice> {
        return object : BleReadRssiCallback<BLERSSIDevice>() {
            override fun onReadRssiSuccess(device: BLERSSIDevice?, rssi: Int) { //读取rssi成功回调
                super.onReadRssiSuccess(device, rssi)
                Logger.d("onReadRssiSuccess:$rssi")
                // The rssi value is only logged and changes nothing. Any successful reading with a
                // non-null device starts readData and then setDeviceDateTime immediately, without
                // waiting for onReadSuccess.
                device?.let {
                    //先读取数据，再设置设备日期
                    readData(device)
                    setDeviceDateTime(device)
                }

            }
        }
    }

    /**
     * 数据同步的回调事件
     */
    private fun bleWriteEntityCallback(): BleWriteEntityCallback<BLERSSIDevice> {
        return object : BleWriteEntityCallback<BLERSSIDevice>() {
            override fun onWriteSuccess() { //写实体成功回调
                Logger.d("onWriteSuccess")
                // These write results use postValue, unlike the scan and connect callbacks, so
                // they can be delivered from any thread.
                bleWriteStatusLiveData.postValue(BleWriteStatus.Success)
            }

            override fun onWriteFailed() { //写失败回调
                Logger.d("onWriteFailed")
                bleWriteStatusLiveData.postValue(BleWriteStatus.Failed)
            }
        }
    }

    /**
     * 读取设备数据的回调函数
     */
    private fun bleReadCallback(): BleReadCallback<BLERSSIDevice> {
        return object : BleReadCallback<BLERSSIDevice>() {
            override fun onReadSuccess(
                dedvice: BLERSSIDevice?,
                characteristic: BluetoothGattCharacteristic?
            ) {	//读该uuid数据成功回调
                super.onReadSuccess(dedvice, characteristic)
                Logger.d("onReadSuccess:$characteristic")
            }

            override fun onReadFailed(device: BLERSSIDevice?, failedCode: Int) { //读失败回调
                super.onReadFailed(device, failedCode)
                Logger.d("onReadFailed:$failedCode")
            }
        }
    }

    override fun onCleared() {
        // Connections are dropped before the library is released, and both steps happen before
        // super.onCleared().
        ble.disconnectAll()
        ble.released()
        super.onCleared()
    }

}
