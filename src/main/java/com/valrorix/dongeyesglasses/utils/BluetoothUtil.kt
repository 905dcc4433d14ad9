/*
 * Wraps one BLE library instance that scans for, connects to and exchanges command frames with the
 * glasses, and reports every outcome through LiveData fields that observers read. Control runs
 * from startScan through the scan callback, then connect, whose onReady reads, enables
 * notifications and after one second publishes connectedDevice and ConnectSuccess. Command methods
 * build byte frames with GlassCMDUtil and send them through writeData, and notified bytes go to
 * AnalysisBleDataUtil, whose parsed beans arrive in receivedDataLiveData.
 * bleScanConnectStatusLiveData is always set with setValue, which LiveData allows only on the main
 * thread. The library instance is created lazily, and destroy swaps in a new holder so the next
 * call builds it again.
 */
package com.valrorix.dongeyesglasses.utils

import android.bluetooth.BluetoothGatt
import android.bluetooth.BluetoothGattCharacteristic
import android.bluetooth.le.ScanFilter
import android.content.Context
import android.os.Build
import androidx.lifecycle.MutableLiveData
import cn.com.heaton.blelibrary.ble.Ble
import cn.com.heaton.blelibrary.ble.callback.BleConnectCallback
import cn.com.heaton.blelibrary.ble.callback.BleMtuCallback
import cn.com.heaton.blelibrary.ble.callback.BleNotifyCallback
import cn.com.heaton.blelibrary.ble.callback.BleReadCallback
import cn.com.heaton.blelibrary.ble.callback.BleReadRssiCallback
import cn.com.heaton.blelibrary.ble.callback.BleScanCallback
import cn.com.heaton.blelibrary.ble.callback.BleWriteEntityCallback
import cn.com.heaton.blelibrary.ble.callback.wrapper.BleWrapperCallback
import cn.com.heaton.blelibrary.ble.model.BleDevice
import cn.com.heaton.blelibrary.ble.model.BleFactory
import cn.com.heaton.blelibrary.ble.model.EntityData
import com.valrorix.dongeyesglasses.GlassesApplication
import com.valrorix.dongeyesglasses.constants.Constants
import com.valrorix.dongeyesglasses.model.entity.ErrorMessageBean
import com.valrorix.dongeyesglasses.model.entity.LoadingStatusBean
import com.valrorix.dongeyesglasses.model.entity.ble.BaseBleDataBean
import com.valrorix.dongeyesglasses.model.entity.devices.BLERSSIDevice
import com.valrorix.dongeyesglasses.model.entity.response.CustomizedTrainingProgramBean
import com.valrorix.dongeyesglasses.model.entity.response.VerifyDeviceBean
import com.valrorix.dongeyesglasses.model.enums.BleScanConnectStatus
import com.valrorix.dongeyesglasses.model.enums.BleWriteStatus
import com.orhanobut.logger.Logger
import io.reactivex.Observable
import io.reactivex.android.schedulers.AndroidSchedulers
import io.reactivex.functions.Consumer
import java.util.UUID
import java.util.concurrent.TimeUnit

object BluetoothUtil {


    val loadingStatusLiveData by lazy { MutableLiveData<LoadingStatusBean>() }
    /**
     * Receives parser errors, posted from the notify callback's handler.
     */
    val errorLiveData by lazy { MutableLiveData<ErrorMessageBean>() }

    /**
     * Single channel for init, scan, connect and disconnect states. Every write uses setValue, so
     * each caller and callback that sets it must run on the main thread.
     */
    val bleScanConnectStatusLiveData by lazy { MutableLiveData<BleScanConnectStatus>() }
    /**
     * Goes to Start when a write is queued, then to Success or Failed from the write callback.
     * postValue is used, so writers may be on any thread, but values posted before the main thread
     * runs collapse into the last one.
     */
    val bleWriteStatusLiveData by lazy { MutableLiveData<BleWriteStatus>() }

    /**
     * Receives each named device as onLeScan reports it; filtering of repeats is left to the
     * ignore-repeat option set in newBle.
     */
    val scanDeviceLiveData by lazy { MutableLiveData<BLERSSIDevice>() }

    /**
     * Published only when a scan stops, as a copy of scanDevicesList taken at that moment.
     */
    val scanDevicesListLiveData by lazy { MutableLiveData<List<BLERSSIDevice>>() }

    /**
     * Cleared in onStart and appended in onLeScan. It stays private so observers only ever see
     * copies.
     */
    private val scanDevicesList by lazy { mutableListOf<BLERSSIDevice>() }

    /**
     * Set one second after onReady and cleared to null by the wrapper callback on any disconnect.
     */
    val connectedDevice by lazy { MutableLiveData<BLERSSIDevice?>() }

    val receivedDataLiveData by lazy { MutableLiveData<BaseBleDataBean>() }


    /**
     * Created on first use by any method below (again after destroy), and the lock ensures only one
     * instance is built. The init callback sets status with setValue, so that first use must happen
     * on the main thread.
     */
    private var bleHolder = lazy(LazyThreadSafetyMode.SYNCHRONIZED) { newBle() }
    /**
     * Reads bleHolder on every access so the holder swapped in by destroy takes effect; keeping
     * the instance in a val would keep the released one.
     */
    private val ble: Ble<BLERSSIDevice> get() = bleHolder.value

    /**
     * Sets a 10 s connect timeout, a 15 s scan period and up to 7 connections. It also fixes the
     * service and characteristic UUIDs that every later read, write and notify relies on. The init
     * result goes to bleScanConnectStatusLiveData.
     */
    private fun newBle(): Ble<BLERSSIDevice> {
        return Ble.options()
            .setLogBleEnable(true)//是否输出debug日志
            .setThrowBleException(true)//是否抛出蓝牙异常
            .setAutoConnect(false)//是否自动连接
            .setIgnoreRepeat(true)//设定扫描过程中是否过滤掉已扫描到的设备
            .setConnectTimeout(10 * 1000L)//连接超时时长
            .setMaxConnectNum(7)//最大连接数量
            .setScanPeriod(15 * 1000L)//扫描超时时长
            .setScanFilter(ScanFilter.Builder().build())//扫描过滤
            .setUuidService(UUID.fromString("6E400001-B5A3-F393-E0A9-E50E24DCCA9E"))//主服务的uuid
            .setUuidWriteCha(UUID.fromString("6E400002-B5A3-F393-E0A9-E50E24DCCA9E"))//可写特征的uuid
            .setUuidReadCha(UUID.fromString("6DDA1205-BF42-4A68-BDB4-D045EB14A4CC"))//可读特征的uuid
            .setUuidNotifyCha(UUID.fromString("6E400003-B5A3-F393-E0A9-E50E24DCCA9E"))//通知特征的uuid
            .setFactory(object : BleFactory<BLERSSIDevice>() {
                // Makes the library create BLERSSIDevice objects, so every callback below receives
                // that type.
                override fun create(address: String?, name: String?): BLERSSIDevice {
                    return BLERSSIDevice(address, name)
                }
            })
            .setBleWrapperCallback(object : BleWrapperCallback<BLERSSIDevice>() {
                override fun onConnectionChanged(device: BLERSSIDevice?) {
                    super.onConnectionChanged(device)

                    // Only disconnects are handled here, for any connection, including ones not
                    // ended through disconnect(). bleConnectCallback can also set Disconnected for
                    // the same event, so observers may get it twice.
                    if (device != null && device.isDisconnected) {
                        //连接断开了
                        connectedDevice.value = null
                        bleScanConnectStatusLiveData.value = BleScanConnectStatus.Disconnected
                    }
                }
            })
            .create(
                GlassesApplication.INSTANCE,
                object : Ble.InitCallback {
                    override fun success() {
                        Logger.d("BLE初始化成功")

                        bleScanConnectStatusLiveData.value = BleScanConnectStatus.InitSuccess
                    }

                    // failedCode is only logged; observers get InitFailed without the code.
                    override fun failed(failedCode: Int) {
                        Logger.d("BLE初始化失败：$failedCode")
                        bleScanConnectStatusLiveData.value = BleScanConnectStatus.InitFailed
                    }
                })
    }


    /**
     * 检测手机蓝牙是否支持
     *
     * @return 是否支持
     */
    fun checkBleSupport(): Boolean = ble.isSupportBle(GlassesApplication.INSTANCE)

    /**
     * 检测手机蓝牙是否开启
     *
     * @return 是否开启
     */
    fun checkBleEnable(): Boolean = ble.isBleEnable

    /**
     * 需要ACCESS_COARSE_LOCATION和ACCESS_FINE_LOCATION权限
     */
    fun startScan() {

        // The checks run in order: support, then enabled, then not already scanning. Example: with
        // Bluetooth off, only UnableBle is set and no scan starts. During a running scan, only
        // Scanning is set, so the list is not cleared and no new callback is registered.
        if (checkBleSupport()) {
            if (checkBleEnable()) {
                if (!ble.isScanning) {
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
     * No status is set here; ScanStop and the list snapshot come only from the scan callback's
     * onStop.
     */
    fun stopScan() {
        ble.stopScan()
    }


    /**
     * ConnectStart is always set first. For an already connected device the library connect is
     * skipped, so onReady does not run again, and connectedDevice, notifications and the saved
     * address stay as the earlier connection left them.
     */
    fun connect(bleRssiDevice: BLERSSIDevice) {
        //开始连接
        bleScanConnectStatusLiveData.value = BleScanConnectStatus.ConnectStart

        if (!bleRssiDevice.isConnected) {
            //还没连接
            ble.connect(bleRssiDevice, bleConnectCallback())
        } else {
            //已经连接
            bleScanConnectStatusLiveData.value = BleScanConnectStatus.ConnectSuccess

            //设置MTU,在连接成功后
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
                // The MTU of 131 is requested only in this already-connected branch; a fresh
                // connection does not request it here. The result is only logged by
                // bleMtuCallback.
                ble.setMTU(bleRssiDevice.bleAddress, 131, bleMtuCallback())
            } else {
                Logger.d("onMtuChanged:no-support-MTU")
            }
        }

    }

    /**
     * Connected and connecting devices are both handed to the library with a new connect callback.
     * A device already disconnected only gets Disconnected set, and any other state does nothing.
     */
    fun disconnect(bleRssiDevice: BLERSSIDevice) {
        if (bleRssiDevice.isConnected) {
            //已经连接
            ble.disconnect(bleRssiDevice, bleConnectCallback())
        } else if (bleRssiDevice.isConnecting) {
            //正在连接
            ble.disconnect(bleRssiDevice, bleConnectCallback())
        } else if (bleRssiDevice.isDisconnected) {
            //已经断开
            bleScanConnectStatusLiveData.value = BleScanConnectStatus.Disconnected
        }
    }

    /**
     * 只有当设备正在连接时才取消连接
     */
    fun cancelConnecting(bleRssiDevice: BLERSSIDevice) {
        // In any state other than connecting, nothing is called and no status is set.
        if (bleRssiDevice.isConnecting) {
            ble.cancelConnecting(bleRssiDevice)
        }
    }


    /**
     * 读取设备的信号强度（RSSI）
     *
     */
    fun readRSSI(bleRssiDevice: BLERSSIDevice) {
        // The result is only logged by bleReadRssiCallback, so callers cannot get the RSSI value
        // from this object.
        ble.readRssi(bleRssiDevice, bleReadRssiCallback())
    }

    /**
     * 马达控制
     */
    fun setMotorControl(
        bleRssiDevice: BLERSSIDevice,
        direction: Int,
        level: Int,
        duration: Int,
        reset: Int
    ) {
        // Each command method follows this pattern: if the device is not connected, the call is
        // dropped silently, with no Start or Failed set. Otherwise the arguments go unchanged to
        // GlassCMDUtil, which builds the frame, and writeData sends it.
        if (bleRssiDevice.isConnected) {
            Logger.d("马达控制")
            val data = GlassCMDUtil.getMotorControlCMD(direction, level, duration, reset)
            writeData(bleRssiDevice, data)
        }
    }

    /**
     * 设置VIP到期时间
     */
    fun setExpireDate(bleRssiDevice: BLERSSIDevice, expireDate: Int) {
        if (bleRssiDevice.isConnected) {
            Logger.d("设置VIP到期时间")
            val data = GlassCMDUtil.getExpireDateCMD(expireDate)
            writeData(bleRssiDevice, data)
        }
    }

    /**
     * 开关上报
     */
    fun setReportable(bleRssiDevice: BLERSSIDevice, type: Int) {
        if (bleRssiDevice.isConnected) {
            Logger.d("开启关闭上报")
            val data = GlassCMDUtil.getReportableCMD(type)
            writeData(bleRssiDevice, data)
        }
    }

    /**
     * 获取固件版本
     */
    fun getDeviceVersion(bleRssiDevice: BLERSSIDevice) {
        // Nothing is returned here; any data the glasses send back can only arrive through the
        // notify callback into receivedDataLiveData.
        if (bleRssiDevice.isConnected) {
            Logger.d("获取固件版本")
            val data = GlassCMDUtil.getDeviceVersionCMD()
            writeData(bleRssiDevice, data)
        }
    }

    /**
     * 获取电量
     */
    fun getBattery(bleRssiDevice: BLERSSIDevice) {
        if (bleRssiDevice.isConnected) {
            Logger.d("获取电量")
            val data = GlassCMDUtil.getBatteryCMD()
            writeData(bleRssiDevice, data)
        }
    }

    /**
     * 获取离线数据
     */
    fun getOfflineData(bleRssiDevice: BLERSSIDevice) {
        if (bleRssiDevice.isConnected) {
            Logger.d("获取离线数据")
            val data = GlassCMDUtil.getOfflineDataCMD()
            writeData(bleRssiDevice, data)
        }
    }

    /**
     * 干预功能
     */
    fun setIntervene(bleRssiDevice: BLERSSIDevice, type: Int) {
        if (bleRssiDevice.isConnected) {
            Logger.d("干预功能")
            val data = GlassCMDUtil.getInterveneCMD(type)
            writeData(bleRssiDevice, data)
        }
    }

    /**
     * 定制训练方案
     */
    fun setCustomizedTrainingProgramCMD(
        bleRssiDevice: BLERSSIDevice,
        dataBean: CustomizedTrainingProgramBean.DataBean
    ) {
        if (bleRssiDevice.isConnected) {
            Logger.d("定制训练方案")
            // The whole bean is converted by GlassCMDUtil, so the fields it needs are decided
            // there, not here.
            val data = GlassCMDUtil.getCustomizedTrainingProgramCMD(dataBean)
            writeData(bleRssiDevice, data)
        }
    }

    /**
     * 设置用户信息 && 验光数据更新
     */
    fun setUserInfo(bleRssiDevice: BLERSSIDevice, dataBean: VerifyDeviceBean.DataBean) {
        if (bleRssiDevice.isConnected) {
            Logger.d("设置用户信息 && 验光数据更新")
            val data = GlassCMDUtil.getUserInfoCMD(dataBean)
            writeData(bleRssiDevice, data)
        }
    }

    /**
     * 设置设备时间
     */
    fun setDeviceDateTime(bleRssiDevice: BLERSSIDevice) {
        if (bleRssiDevice.isConnected) {
            // Unlike the other commands, the frame is built before logging; the time it carries
            // comes from GlassCMDUtil, not from an argument.
            val data = GlassCMDUtil.getTimeSettingCMD()
            Logger.d("设置设备时间")
            writeData(bleRssiDevice, data)
        }
    }

    /**
     * 开启或关闭测试功能
     */
    fun enterTestModel(bleRssiDevice: BLERSSIDevice, type: Int) {
        if (bleRssiDevice.isConnected) {
            Logger.d("开启或关闭测试功能")
            val data = GlassCMDUtil.enterTestModelCMD(type)
            writeData(bleRssiDevice, data)
        }
    }

    /**
     * 恢复出厂设置或重启
     */
    fun restoreFactorySettingsOrRestart(bleRssiDevice: BLERSSIDevice, type: Int) {
        if (bleRssiDevice.isConnected) {
            Logger.d("恢复出厂设置或重启")
            val data = GlassCMDUtil.restoreFactorySettingsOrRestartCMD(type)
            writeData(bleRssiDevice, data)
        }
    }

    /**
     * 设置出厂测试状态
     */
    fun setFactoryTestStatus(bleRssiDevice: BLERSSIDevice, agingTest: Int, hardwareTest: Int) {
        if (bleRssiDevice.isConnected) {
            Logger.d("设置出厂测试状态")
            val data = GlassCMDUtil.setFactoryTestStatusCMD(agingTest, hardwareTest)
            writeData(bleRssiDevice, data)
        }
    }

    /**
     * 获取TOF感应数据
     */
    fun getTofRawData(bleRssiDevice: BLERSSIDevice, testType: Int) {
        if (bleRssiDevice.isConnected) {
            Logger.d("获取TOF感应数据")
            val data = GlassCMDUtil.getTofRawDataCMD(testType)
            writeData(bleRssiDevice, data)
        }
    }

    /**
     * 进入老化测试
     */
    fun enterAgingTest(bleRssiDevice: BLERSSIDevice, duration: Int) {
        if (bleRssiDevice.isConnected) {
            Logger.d("进入老化测试")
            val data = GlassCMDUtil.enterAgingTestCMD(duration)
            writeData(bleRssiDevice, data)
        }
    }

    /**
     * 获取老化测试结果
     */
    fun getAgingTestResults(bleRssiDevice: BLERSSIDevice) {
        if (bleRssiDevice.isConnected) {
            Logger.d("获取老化测试结果")
            val data = GlassCMDUtil.getAgingTestResultsCMD()
            writeData(bleRssiDevice, data)
        }
    }

    /**
     * 获取充电变化状态
     */
    fun getChargeChangeState(bleRssiDevice: BLERSSIDevice) {
        if (bleRssiDevice.isConnected) {
            Logger.d("获取充电变化状态")
            val data = GlassCMDUtil.getChargeChangeStateCMD()
            writeData(bleRssiDevice, data)
        }
    }

    /**
     * 获取光感距离感应数据
     */
    fun getLightSensingDistanceData(bleRssiDevice: BLERSSIDevice, type: Int) {
        if (bleRssiDevice.isConnected) {
            Logger.d("获取光感距离感应数据")
            val data = GlassCMDUtil.getLightSensingDistanceDataCMD(type)
            writeData(bleRssiDevice, data)
        }
    }

    /**
     * 设置定位信息
     */
    fun setSpecifyLocation(bleRssiDevice: BLERSSIDevice, requestSource: Int, scanNumber: Int) {
        if (bleRssiDevice.isConnected) {
            Logger.d("设置定位信息")
            val data = GlassCMDUtil.setSpecifyLocationCMD(requestSource, scanNumber)
            writeData(bleRssiDevice, data)
        }
    }

    /**
     * 设置三轴加速度测试持续时间
     */
    fun setThreeArixsSetting(bleRssiDevice: BLERSSIDevice, duration: Int) {
        if (bleRssiDevice.isConnected) {
            Logger.d("设置三轴加速度测试持续时间")
            val data = GlassCMDUtil.setThreeArixsSettingCMD(duration)
            writeData(bleRssiDevice, data)
        }
    }

    /**
     * 设置播放音乐
     */
    fun setMusicSettings(bleRssiDevice: BLERSSIDevice, volume: Int, song: Int) {
        if (bleRssiDevice.isConnected) {
            Logger.d("设置播放音乐")
            val data = GlassCMDUtil.setMusicSettingsCMD(volume, song)
            writeData(bleRssiDevice, data)
        }
    }

    /**
     * 写入数据
     */
    private fun writeData(bleRssiDevice: BLERSSIDevice, byteArray: ByteArray) {
        // Logs the frame, posts Start, then hands it to writeEntity with a 50 ms delay setting and
        // a new write callback per call. Example: if Start and Success are both posted before the
        // main thread runs, observers see only Success.
        Logger.d(byteArray)

        bleWriteStatusLiveData.postValue(BleWriteStatus.Start)
        ble.writeEntity(
            EntityData.Builder()
                .setAddress(bleRssiDevice.bleAddress)
                .setData(byteArray)
                .setDelay(50)
                .build(),
            bleWriteEntityCallback()
        )
    }

    /**
     * No status is posted here, so bleWriteStatusLiveData may stay at Start after a cancel.
     */
    fun cancelSendData() {
        ble.cancelWriteEntity()
    }

    /**
     * Reads the read characteristic set in newBle. The result is only logged by bleReadCallback,
     * so device data reaches the parser only through notifications.
     */
    fun readData(bleRssiDevice: BLERSSIDevice) {
        Logger.d("bleRssiDevice:${bleRssiDevice.bleAddress}isConnected:${bleRssiDevice.isConnected}")
        ble.read(bleRssiDevice, bleReadCallback())
    }

    private fun bleScanCallback(): BleScanCallback<BLERSSIDevice> {
        return object : BleScanCallback<BLERSSIDevice>() {

            override fun onLeScan(device: BLERSSIDevice?, rssi: Int, scanRecord: ByteArray?) {

                // Devices with a null or blank name are dropped, and rssi and scanRecord are
                // ignored. Example: a device advertising no name never appears in either the live
                // data or the list.
                if (device != null && !device.bleName.isNullOrBlank()) {
                    scanDeviceLiveData.setValue(device)
                    scanDevicesList.add(device)
                }
            }


            /**
             * Clearing here makes each scan publish only its own devices.
             */
            override fun onStart() {
                super.onStart()
                scanDevicesList.clear()
                bleScanConnectStatusLiveData.value = BleScanConnectStatus.ScanStart
            }

            /**
             * Status is set before the list, and toList copies it, so a later clear in onStart
             * does not change the published list.
             */
            override fun onStop() {
                super.onStop()
                bleScanConnectStatusLiveData.value = BleScanConnectStatus.ScanStop
                scanDevicesListLiveData.value = scanDevicesList.toList()
            }

            /**
             * The error code is only logged; observers get ScanFailed without it.
             */
            override fun onScanFailed(errorCode: Int) {
                super.onScanFailed(errorCode)
                Logger.d("错误代码：$errorCode")
                bleScanConnectStatusLiveData.value = BleScanConnectStatus.ScanFailed
            }

        }
    }

    private fun bleConnectCallback(): BleConnectCallback<BLERSSIDevice> {
        return object : BleConnectCallback<BLERSSIDevice>() {

            /**
             * A null device, or a state other than the three below, sets no status.
             */
            override fun onConnectionChanged(device: BLERSSIDevice?) {
                Logger.d("onConnectionChanged")

                when {
                    device != null && device.isConnected -> {
                        //已经连接
                        bleScanConnectStatusLiveData.value = BleScanConnectStatus.ConnectSuccess
                    }

                    device != null && device.isConnecting -> {
                        //正在连接
                        bleScanConnectStatusLiveData.value = BleScanConnectStatus.Connecting
                    }

                    device != null && device.isDisconnected -> {
                        //连接断开了
                        bleScanConnectStatusLiveData.value = BleScanConnectStatus.Disconnected
                    }
                }

            }

            /**
             * The steps run in this order: read, enable notify, then after one second publish the
             * device. ConnectSuccess can therefore arrive twice, first from onConnectionChanged
             * and again from the timer, and only the second comes after connectedDevice is set.
             */
            override fun onReady(device: BLERSSIDevice?) {
                super.onReady(device)

                Logger.d("onReady")

                if (device != null) {
                    Logger.d("it:${device.bleAddress}isConnected:${device.isConnected}")
                    readData(device)
                }

                // Notify is enabled even when device is null; only readData is guarded by the null
                // check.
                ble.enableNotify(device, true, bleNotifyCallback()) //开启通知
                // observeOn moves the work to the main thread, where setValue on connectedDevice
                // and the status is allowed. The subscription is not kept, so it runs once after
                // the second passes.
                Observable.timer(1000, TimeUnit.MILLISECONDS) // 延迟1秒
                    .observeOn(AndroidSchedulers.mainThread())
                    .subscribe(object : Consumer<Long> {
                        override fun accept(t: Long?) {
                            // The address is saved with commit, which writes before returning.
                            // With a null device putString stores null, which SharedPreferences
                            // treats as removing the key.
                            connectedDevice.value = device

                            //保存已连接的设备地址
                            GlassesApplication.INSTANCE.getSharedPreferences(Constants.TABLE_NAME, Context.MODE_PRIVATE)
                                .edit().putString(Constants.REGISTERED_MACADDRESS, device?.bleAddress).commit()

                            //完成连接动作
                            bleScanConnectStatusLiveData.value =
                                BleScanConnectStatus.ConnectSuccess
                        }
                    })

            }

            /**
             * Only logs; the characteristics used are the ones fixed in newBle, not read from gatt
             * here.
             */
            override fun onServicesDiscovered(device: BLERSSIDevice, gatt: BluetoothGatt?) {
                super.onServicesDiscovered(device, gatt)
                Logger.d("onServicesDiscovered:${device}")
            }


            /**
             * Sets ConnectCancel; nothing else, including connectedDevice, is changed here.
             */
            override fun onConnectCancel(device: BLERSSIDevice) {
                super.onConnectCancel(device)
                Logger.d("onConnectCancel")
                bleScanConnectStatusLiveData.value = BleScanConnectStatus.ConnectCancel
            }

            /**
             * errorCode is only logged; observers get ConnectError without it.
             */
            override fun onConnectException(device: BLERSSIDevice, errorCode: Int) {
                super.onConnectException(device, errorCode)
                Logger.d("onConnectException:$errorCode")
                bleScanConnectStatusLiveData.value = BleScanConnectStatus.ConnectError
            }

            /**
             * Timeout follows the 10 s set in newBle; observers get ConnectTimeOut.
             */
            override fun onConnectTimeOut(device: BLERSSIDevice) {
                super.onConnectTimeOut(device)
                Logger.d("onConnectTimeOut")
                bleScanConnectStatusLiveData.value = BleScanConnectStatus.ConnectTimeOut
            }
        }
    }

    /**
     * Each notified value is handed to AnalysisBleDataUtil.analysisData. The handler is installed
     * only while onDataReceived is null, so a handler set elsewhere is kept. Results use
     * postValue, so the parser may call back from any thread. Two packets parsed before the main
     * thread runs leave observers with only the last bean.
     */
    internal fun bleNotifyCallback(): BleNotifyCallback<BLERSSIDevice> {
        return object : BleNotifyCallback<BLERSSIDevice>() {
            override fun onChanged(
                device: BLERSSIDevice?,
                characteristic: BluetoothGattCharacteristic?
            ) {
                Logger.d("onChanged:device:$device,characteristic:$characteristic")


                // A null characteristic or null value is skipped without logging an error.
                characteristic?.value?.let {
                    AnalysisBleDataUtil.apply {
                        //首次收到数据时设置解析回调
                        if (onDataReceived == null) {
                            onDataReceived = object : AnalysisBleDataUtil.OnDataReceived {
                                override fun onReceived(data: BaseBleDataBean) {
                                    receivedDataLiveData.postValue(data)
                                }

                                override fun onError(throwable: Throwable) {
                                    errorLiveData.postValue(ErrorMessageBean(throwable = throwable))
                                }
                            }
                        }
                        analysisData(it)
                    }
                }
            }

            /**
             * Only logged; no status field reflects whether notifications were enabled.
             */
            override fun onNotifySuccess(device: BLERSSIDevice?) {
                super.onNotifySuccess(device)
                Logger.d("onNotifySuccess")
            }

            /**
             * Only logged; receivedDataLiveData simply stops changing.
             */
            override fun onNotifyCanceled(device: BLERSSIDevice?) {
                super.onNotifyCanceled(device)
                Logger.d("onNotifyCanceled")
            }
        }
    }

    private fun bleReadRssiCallback(): BleReadRssiCallback<BLERSSIDevice> {
        return object : BleReadRssiCallback<BLERSSIDevice>() {
            /**
             * The RSSI is only logged, not stored or published.
             */
            override fun onReadRssiSuccess(device: BLERSSIDevice, rssi: Int) {
                super.onReadRssiSuccess(device, rssi)
                Logger.d("onReadRssiSuccess:$rssi")
            }
        }
    }

    private fun bleMtuCallback(): BleMtuCallback<BLERSSIDevice> {
        return object : BleMtuCallback<BLERSSIDevice>() {
            /**
             * The status is not checked, so a failed MTU request is not reported to observers.
             */
            override fun onMtuChanged(device: BleDevice?, mtu: Int, status: Int) {
                super.onMtuChanged(device, mtu, status)
                Logger.d("onMtuChangedStatus:$status" + "onMtuChangedMtu:$mtu")
            }
        }
    }

    private fun bleWriteEntityCallback(): BleWriteEntityCallback<BLERSSIDevice> =
        object : BleWriteEntityCallback<BLERSSIDevice>() {

            // postValue is used because this callback's thread is not assumed to be the main one.
            override fun onWriteSuccess() {
                Logger.d("onWriteSuccess")
                bleWriteStatusLiveData.postValue(BleWriteStatus.Success)
            }

            // Observers get Failed without any reason, since none is passed here.
            override fun onWriteFailed() {
                Logger.d("onWriteFailed")
                bleWriteStatusLiveData.postValue(BleWriteStatus.Failed)
            }
        }

    private fun bleReadCallback(): BleReadCallback<BLERSSIDevice> =
        object : BleReadCallback<BLERSSIDevice>() {
            // The read value is only logged and is not passed to AnalysisBleDataUtil.
            override fun onReadSuccess(
                dedvice: BLERSSIDevice?,
                characteristic: BluetoothGattCharacteristic?
            ) {
                super.onReadSuccess(dedvice, characteristic)
                Logger.d("onReadSuccess:${characteristic}")
            }

            // failedCode is only logged; no status or error field is set.
            override fun onReadFailed(device: BLERSSIDevice?, failedCode: Int) {
                super.onReadFailed(device, failedCode)
                Logger.d("onReadFailed:$failedCode")
            }
        }


    /**
     * The parser is torn down first, then every connection is closed, then the library is
     * released. The next call in this object creates the library again.
     */
    fun destroy() {
        AnalysisBleDataUtil.destroy()

        // If ble was never used, this access first creates the library, which also fires its init
        // callback, and then releases it.
        ble.disconnectAll()
        ble.released()
        // A new lazy holder makes the next access to ble run newBle again, so InitSuccess or
        // InitFailed is set again then.
        bleHolder = lazy(LazyThreadSafetyMode.SYNCHRONIZED) { newBle() }

    }

}
