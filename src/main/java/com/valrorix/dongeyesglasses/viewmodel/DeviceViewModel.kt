/*
 * Checks a scanned device with the server before connecting to it over Bluetooth, and fetches
 * update info and then downloads the update file. Each request goes through
 * RxUtil.transformIOSingle and registers its Disposable with addJob. While it is pending, a
 * cancellable loading state is shown, and it is hidden when the request ends. Failures go to
 * errorLiveData. Results reach observers through LiveData: bleDeviceIDLiveData gets the id from
 * newCheckDevice, and updateFileLiveData gets the downloaded file.
 */
package com.valrorix.dongeyesglasses.viewmodel

import android.app.Application

import androidx.lifecycle.MutableLiveData

import com.valrorix.dongeyesglasses.base.BaseViewModel
import com.valrorix.dongeyesglasses.callback.OnCancelLoading
import com.valrorix.dongeyesglasses.constants.UrlConstants
import com.valrorix.dongeyesglasses.model.entity.ErrorMessageBean
import com.valrorix.dongeyesglasses.model.entity.LoadingStatusBean
import com.valrorix.dongeyesglasses.model.entity.devices.BLERSSIDevice
import com.valrorix.dongeyesglasses.model.enums.UiStatus
import com.valrorix.dongeyesglasses.model.repository.LoginAndRegisteredRepository
import com.valrorix.dongeyesglasses.model.repository.UpdateRepository
import com.valrorix.dongeyesglasses.utils.BluetoothUtil
import com.valrorix.dongeyesglasses.utils.RxUtil
import com.valrorix.dongeyesglasses.utils.removeMacAddressColon

import java.io.File

class DeviceViewModel(application: Application) : BaseViewModel(application) {

    /**
     * Both repositories are built lazily, so each is created only on the first call that uses it.
     */
    private val registeredRepository by lazy { LoginAndRegisteredRepository() }
    private val updateRepository by lazy { UpdateRepository() }
    // 注册 liveData
    val registeredLiveData by lazy { MutableLiveData<String>() }
    // 蓝牙ID LiveData
    val bleDeviceIDLiveData by lazy { MutableLiveData<String>() }
    // 更新文件 LiveData
    val updateFileLiveData by lazy { MutableLiveData<File>() }


    /**
     * 校验设备
     *
     * @param bleRssiDevice
     */
    fun checkDevice(bleRssiDevice: BLERSSIDevice) {
        registeredRepository.checkDevice(bleRssiDevice.bleAddress.removeMacAddressColon())
            .compose(RxUtil.transformIOSingle())
            .doOnSubscribe { disposable ->
                addJob(disposable)
                // The cancel callback passes this request's own disposable to removeJob, so
                // cancelling from the loading UI acts on this one job.
                loadingStatusLiveData.value =
                    LoadingStatusBean(UiStatus.Loading, "正在校验设备", object : OnCancelLoading {
                        override fun cancel() {
                            removeJob(disposable)
                        }
                    })
            }
            .doFinally {
                // doFinally runs after success, error or disposal, so the loading state is hidden
                // in every case.
                loadingStatusLiveData.value = LoadingStatusBean(UiStatus.HideLoading)
            }.subscribe({
                // Only a SUCCESS code starts the Bluetooth connection; any other code reports the
                // server's code and message instead.
                if (it != null && it.code == UrlConstants.SUCCESS) {
                    BluetoothUtil.connect(bleRssiDevice)
                } else {
                    errorLiveData.value = ErrorMessageBean(it.code, it.msg)
                }
            }, {
                // Network or parsing failures carry no code or message, only the Throwable.
                errorLiveData.value = ErrorMessageBean(null, null, it)
            })
    }

    /**
     * 新版本校验设备
     *
     * @param bleRssiDevice
     */
    fun newCheckDevice(bleRssiDevice: BLERSSIDevice) {
        registeredRepository.newCheckDevice(bleRssiDevice.bleAddress.removeMacAddressColon())
            .compose(RxUtil.transformIOSingle())
            .doOnSubscribe { disposable ->
                addJob(disposable)
                loadingStatusLiveData.value =
                    LoadingStatusBean(UiStatus.Loading, "正在校验设备", object : OnCancelLoading {
                        override fun cancel() {
                            removeJob(disposable)
                        }
                    })
            }
            .doFinally {
                loadingStatusLiveData.value = LoadingStatusBean(UiStatus.HideLoading)
            }.subscribe({
                if (it != null && it.code == UrlConstants.SUCCESS) {
                    // Unlike checkDevice, this path publishes the id returned in data before
                    // BluetoothUtil.connect is called.
                    bleDeviceIDLiveData.value = it.data
                    BluetoothUtil.connect(bleRssiDevice)
                } else {
                    errorLiveData.value = ErrorMessageBean(it.code, it.msg)
                }
            }, {
                errorLiveData.value = ErrorMessageBean(null, null, it)
            })
    }

    /**
     * 获得设备更新信息，先根据deviceVersion获得downloadUrl，然后下载文件
     *
     */
    fun checkDeviceUpdate(deviceVersion:String) {
        // Chains two requests: the info lookup, then the download of its downloadUrl. A
        // non-SUCCESS code or a missing URL throws, which skips the download and reaches the error
        // handler with that message.
        updateRepository.getDeviceUpdateInfo(deviceVersion).flatMap {
            if (it.code != UrlConstants.SUCCESS) throw Throwable(it.msg) else {
                val url = it.data?.downloadUrl ?: throw Throwable("当前暂无可用更新")
                updateRepository.downloadUpdate(url)
            }
        }.compose(RxUtil.transformIOSingle())
            .doOnSubscribe {
                addJob(it)
                loadingStatusLiveData.value =
                    LoadingStatusBean(UiStatus.Loading, "正在获取设备更新", object : OnCancelLoading {
                        override fun cancel() {
                            removeJob(it)
                        }
                    })
            }.doFinally {
                loadingStatusLiveData.value = LoadingStatusBean(UiStatus.HideLoading)
            }.subscribe({
                // A null file is ignored, so updateFileLiveData keeps its previous value.
                if (it != null) {
                    updateFileLiveData.value = it
                }
            }, {
                // Both the server failures thrown above and download errors arrive here, wrapped
                // without a code.
                errorLiveData.value = ErrorMessageBean(null,null,it)
            })
    }
}
