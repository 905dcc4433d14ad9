/*
 * Runs a firmware update for the connected glasses over Bluetooth with the Nordic DFU library.
 * Setup checks for a connected device, asks for storage permissions, then requests the device's
 * version. A successful version reply goes to the view model's update check, and the file it emits
 * starts the DFU service. DFU callbacks then drive the title and progress bar and close the
 * screen. The progress listener is registered only between onResume and onPause, and a running DFU
 * is aborted when the activity is destroyed.
 */
package com.valrorix.dongeyesglasses.ui.training

import android.Manifest
import android.app.NotificationManager
import android.content.Context
import android.net.Uri
import android.os.Bundle
import android.view.WindowManager
import com.valrorix.dongeyesglasses.R
import com.valrorix.dongeyesglasses.base.BaseActivity
import com.valrorix.dongeyesglasses.model.entity.ErrorMessageBean
import com.valrorix.dongeyesglasses.model.entity.ble.V1BleDataBean
import com.valrorix.dongeyesglasses.model.enums.UiStatus
import com.valrorix.dongeyesglasses.service.DfuService
import com.valrorix.dongeyesglasses.ui.main.TrainingFragment
import com.valrorix.dongeyesglasses.utils.BluetoothUtil
import com.valrorix.dongeyesglasses.utils.GlassCMDUtil
import com.valrorix.dongeyesglasses.viewmodel.DeviceViewModel
import com.orhanobut.logger.Logger
import com.tbruyelle.rxpermissions2.RxPermissions
import io.reactivex.android.schedulers.AndroidSchedulers
import java.util.concurrent.TimeUnit
import androidx.lifecycle.ViewModelProvider
import no.nordicsemi.android.dfu.DfuProgressListener
import no.nordicsemi.android.dfu.DfuServiceController
import no.nordicsemi.android.dfu.DfuServiceInitiator
import no.nordicsemi.android.dfu.DfuServiceListenerHelper

class  UpdateZipActivity : BaseActivity(), DfuProgressListener {
    override fun getLayoutRes() = R.layout.activity_update_zip


    /**
     * Stays null until a file arrives and the service starts, so the abort in onDestroy does
     * nothing when no update began.
     */
    private var dfuServiceController: DfuServiceController? = null
    /**
     * Rebuilt on every updateFileLiveData emission, so it always targets the device captured in
     * init.
     */
    private lateinit var starter: DfuServiceInitiator
    private val deviceViewModel: DeviceViewModel by lazy {
        ViewModelProvider(this).get(DeviceViewModel::class.java)
    }



    /**
     * All observers are attached before the version request goes out, so the reply and the later
     * file emission find their handlers in place.
     */
    override fun init(savedInstanceState: Bundle?) {
        window?.also {
            title = getString(R.string.text_update_zip_title)
            it.setLayout(WindowManager.LayoutParams.MATCH_PARENT, WindowManager.LayoutParams.WRAP_CONTENT)
        }

        btn_update_cancel?.setOnClickListener { finish() }

        // A null device or one that is not connected closes the screen with an error toast before
        // anything is observed or requested.
        val connectedDevice = BluetoothUtil.connectedDevice.value
        if (connectedDevice != null) {
            if (!connectedDevice.isConnected) {
                toastError(getString(R.string.text_not_connected))
                finish()
                return
            }
            // Only Loading and HideLoading change the bar, toggling indeterminate mode; other
            // statuses are ignored.
            deviceViewModel.loadingStatusLiveData.observe(this) {
                when (it?.uiStatus) {
                    UiStatus.Loading -> {
                        window?.setTitle(getString(R.string.text_obtain_zip_data))
                        pb_update?.isIndeterminate = true
                    }
                    UiStatus.HideLoading -> {
                        pb_update?.isIndeterminate = false
                    }
                    else -> {

                    }
                }
            }
            // Any view model error ends the screen after a toast of the throwable's message, which
            // may be null.
            deviceViewModel.errorLiveData.observe(this) {
                it?.run {
                    toastError(this.throwable?.message)
                    finish()
                }
            }
            // Each emitted file starts a DFU for the connected device's address, with bonding
            // dropped and a packet receipt notification every 10 packets.
            deviceViewModel.updateFileLiveData.observe(this) { file ->
                starter = DfuServiceInitiator(connectedDevice.bleAddress)
                        .setDeviceName(connectedDevice.bleName)
                        .setKeepBond(false)
                        .setPacketsReceiptNotificationsEnabled(true)
                        .setPacketsReceiptNotificationsValue(10)
                        .setUnsafeExperimentalButtonlessServiceInSecureDfuEnabled(true)
                        .setZip(Uri.fromFile(file))

                dfuServiceController = starter.start(this, DfuService::class.java)

                // The notification channel exists only on API 26 and above, and here it is created
                // after start has been called.
                if (android.os.Build.VERSION.SDK_INT >= android.os.Build.VERSION_CODES.O) {
                    // Create the notification channel used by the DFU service
                    DfuServiceInitiator.createDfuNotificationChannel(this)
                }
            }
            // Only replies that arrive after the screen opened count, not the one already held.
            val held = BluetoothUtil.receivedDataLiveData.value
            // Comparing by reference with the held value skips the reply LiveData redelivers to a
            // new observer, while fresh replies pass even if equal in content.
            BluetoothUtil.receivedDataLiveData.observe(this) {
                if (it is V1BleDataBean && it !== held) {
                    when (it.commandType) {
                        // firmware version response
                        65.toByte() -> {
                            // Failed replies are dropped silently, so no update check runs and the
                            // screen waits.
                            if (it.isSuccess) {
                                deviceViewModel.checkDeviceUpdate(GlassCMDUtil.convertToDeviceVersion(it.dataField))
                                Logger.d("GlassCMDUtil.convertToDeviceVersion(it.dataField):${GlassCMDUtil.convertToDeviceVersion(it.dataField)}")
                            }
                        }
                        else -> {

                        }
                    }
                }
            }
            // Bluetooth errors are shown but, unlike view model errors, do not close the screen.
            BluetoothUtil.errorLiveData.observe(this) {
                it?.also(::showError)
            }
            // The version request is sent only if both storage permissions are granted; refusing
            // either one closes the screen.
            RxPermissions(this).request(Manifest.permission.WRITE_EXTERNAL_STORAGE, Manifest.permission.READ_EXTERNAL_STORAGE).subscribe {
                if (it) {
                    BluetoothUtil.getDeviceVersion(connectedDevice)
                } else {
                    toastError(getString(R.string.text_refuse_storage_permissions))
                    finish()
                }
            }
        } else {
            toastError(getString(R.string.text_not_connected_bound_device))
            finish()
        }
    }


    /**
     * Paired with the unregister in onPause, so progress events that arrive while the screen is
     * paused are not handled here.
     */
    override fun onResume() {
        super.onResume()
        DfuServiceListenerHelper.registerProgressListener(this, this)
    }

    override fun onPause() {
        DfuServiceListenerHelper.unregisterProgressListener(this, this)
        super.onPause()
    }

    /**
     * Aborting here leads the service to report onDfuAborted if a transfer is still running.
     */
    override fun onDestroy() {
        dfuServiceController?.abort()
        super.onDestroy()
    }


    /**
     * Only the cancel button and the DFU outcome callbacks can close this screen.
     */
    override fun onBackPressed() {
        // back press is ignored on this screen
    }

    /**
     * The timer's result is handled on the main thread, and onClose runs only after the DFU
     * notification is cancelled, so callers finish after the notification is cleared.
     */
    private fun hideNotification(onClose: (() -> Unit)? = null) {
        // wait 200ms before clearing the notification
        io.reactivex.Observable.timer(200, TimeUnit.MILLISECONDS)
                .compose(this.bindToLifecycle())
                .observeOn(AndroidSchedulers.mainThread()).subscribe {
                    // clear the DFU notification
                    val notificationManager = getSystemService(Context.NOTIFICATION_SERVICE) as NotificationManager
                    notificationManager.cancel(DfuService.NOTIFICATION_ID)
                    onClose?.invoke()
                }
    }

    override fun onDeviceConnecting(deviceAddress: String) {

    }

    override fun onDeviceConnected(deviceAddress: String) {

    }

    override fun onDfuProcessStarting(deviceAddress: String) {
        window?.also {
            it.setTitle(getString(R.string.text_update_zip_data_in_progress))
        }
    }

    override fun onDfuProcessStarted(deviceAddress: String) {

    }

    override fun onEnablingDfuMode(deviceAddress: String) {

    }

    /**
     * Only the percent is used; speeds and part counts are ignored.
     */
    override fun onProgressChanged(deviceAddress: String, percent: Int, speed: Float, avgSpeed: Float, currentPart: Int, partsTotal: Int) {
        pb_update?.progress = percent
    }

    override fun onFirmwareValidating(deviceAddress: String) {

    }

    override fun onDeviceDisconnecting(deviceAddress: String?) {

    }

    /**
     * Any disconnect reported by the DFU library closes the screen with the not-connected error.
     */
    override fun onDeviceDisconnected(deviceAddress: String) {
        toastError(getString(R.string.text_not_connected))
        finish()
    }

    /**
     * The bar is forced to 100 even if the last progress event was lower, and
     * TrainingFragment.isSetting is reset before the delayed finish.
     */
    override fun onDfuCompleted(deviceAddress: String) {
        window?.also {
            it.setTitle(getString(R.string.text_update_zip_success_title))
        }
        pb_update?.progress = 100
        pb_update.isIndeterminate = false
        TrainingFragment.isSetting = false
        toastSuccess(getString(R.string.text_update_zip_success))
        hideNotification { finish() }
    }

    /**
     * Covers the abort sent from onDestroy as well as any other abort; the screen closes after the
     * notification delay.
     */
    override fun onDfuAborted(deviceAddress: String) {
        toastInfo(getString(R.string.text_update_zip_cancel))
        hideNotification { finish() }
    }

    /**
     * The notification is cleared without closing the screen; the error type and message are
     * joined, e.g. type 2 with message "x" gives "errorType:2,x".
     */
    override fun onError(deviceAddress: String, error: Int, errorType: Int, message: String?) {
        hideNotification()
        showError(ErrorMessageBean(error, "errorType:$errorType,$message"))
    }

    /**
     * Adds nothing beyond the base class behaviour.
     */
    override fun reConnect() {
        super.reConnect()
    }
}

/**
 * Both properties call findViewById on every access instead of caching, and they return null when
 * the id is not in the current layout.
 */
private val UpdateZipActivity.btn_update_cancel get() = findViewById<android.view.View>(R.id.btn_update_cancel)
private val UpdateZipActivity.pb_update get() = findViewById<android.widget.ProgressBar>(R.id.pb_update)
