/*
 * Fetches the logged-in user's custom training program from the server and writes each entry to
 * the connected glasses, closing once the device answers. init first checks that a device is bound
 * and connected and otherwise shows an error and finishes. When a device is connected it registers
 * observers for Bluetooth replies, loading state, errors and the fetched program, and only then
 * starts the fetch through MoreSettingViewModel. The fetched list is turned into one Bluetooth
 * command per entry, and the device's reply to command 0x08 decides the success or failure toast
 * before the screen finishes.
 */
package com.valrorix.dongeyesglasses.ui.training

import android.os.Bundle
import android.view.WindowManager
import android.widget.ProgressBar
import androidx.lifecycle.Observer
import androidx.lifecycle.ViewModelProvider
import com.valrorix.dongeyesglasses.R
import com.valrorix.dongeyesglasses.base.BaseActivity
import com.valrorix.dongeyesglasses.model.entity.ErrorMessageBean
import com.valrorix.dongeyesglasses.model.entity.LoadingStatusBean
import com.valrorix.dongeyesglasses.model.entity.ble.BaseBleDataBean
import com.valrorix.dongeyesglasses.model.entity.ble.V1BleDataBean
import com.valrorix.dongeyesglasses.model.entity.response.CustomizedTrainingProgramBean
import com.valrorix.dongeyesglasses.model.enums.UiStatus
import com.valrorix.dongeyesglasses.utils.BluetoothUtil
import com.valrorix.dongeyesglasses.utils.ShareUtils
import com.valrorix.dongeyesglasses.viewmodel.MoreSettingViewModel

/**
 * 获取自定义的训练计划
 */
class CustomTrainingActivity : BaseActivity() {

    private val moreSettingViewModel: MoreSettingViewModel by lazy {
        ViewModelProvider(this).get(
            MoreSettingViewModel::class.java
        )
    }

    override fun getLayoutRes() = R.layout.activity_custom_training
    /**
     * Sizes the window full width but only as tall as its content.
     */
    override fun init(savedInstanceState: Bundle?) {
        window?.apply {

            this@CustomTrainingActivity.setTitle(getString(R.string.text_custom_training_title))
            setLayout(
                WindowManager.LayoutParams.MATCH_PARENT,
                WindowManager.LayoutParams.WRAP_CONTENT
            )
        }

        // The connection is read once here; if it drops later this screen does not re-check it.
        val bleRSSIDevice = BluetoothUtil.connectedDevice.value
        bleRSSIDevice?.apply {
            if (isConnected()) {
                // The observers are registered before the request at the end, so an early reply or
                // error is not missed; a reply already held from before the screen opened is not one.
                val held = BluetoothUtil.receivedDataLiveData.value
                BluetoothUtil.receivedDataLiveData.observe(this@CustomTrainingActivity,
                    object : Observer<BaseBleDataBean?> {
                        override fun onChanged(data: BaseBleDataBean?) {
                            // 0x08：自定义训练计划指令的回复
                            if (data is V1BleDataBean && data !== held) {
                                // Both a success and a failure reply finish the screen; replies
                                // with any other command type are ignored and leave it open.
                                if (data.commandType == 8.toByte() && data.isSuccess) {
                                    toastSuccess(getString(R.string.text_custom_training_success))
                                    finish()
                                } else if (data.commandType == 8.toByte() && !data.isSuccess) {
                                    toastError(getString(R.string.text_custom_training_failed))
                                    finish()
                                }
                            }

                        }
                    })

                moreSettingViewModel.loadingStatusLiveData
                    .observe(
                        this@CustomTrainingActivity, object : Observer<LoadingStatusBean?> {
                            override fun onChanged(data: LoadingStatusBean?) {
                                data?.apply {
                                    when (uiStatus) {
                                        UiStatus.Loading -> {
                                            // Loading swaps the window title to the fetching text
                                            // and starts the indeterminate animation on pb_update;
                                            // HideLoading stops it, and other statuses change
                                            // nothing.
                                            window?.apply {
                                                setTitle(getString(R.string.text_obtain_custom_training))
                                            }
                                            findViewById<ProgressBar>(R.id.pb_update)?.apply {
                                                isIndeterminate = true
                                            }
                                        }
                                        UiStatus.HideLoading -> {
                                            findViewById<ProgressBar>(R.id.pb_update)?.apply {
                                                isIndeterminate = false
                                            }
                                        }
                                        else -> {

                                        }
                                    }

                                }
                            }
                        }
                    )

                moreSettingViewModel.errorLiveData
                    .observe(this@CustomTrainingActivity, object : Observer<ErrorMessageBean?> {
                        override fun onChanged(data: ErrorMessageBean?) {
                            // Any error closes the screen, with a toast only when the error
                            // carries a message.
                            data?.apply {
                                message?.apply {
                                    toastError(message!!)
                                }
                                finish()
                            }
                        }
                    })

                moreSettingViewModel.customizedTrainingProgramBean
                    .observe(
                        this@CustomTrainingActivity,
                        object : Observer<List<CustomizedTrainingProgramBean.DataBean>> {
                            override fun onChanged(data: List<CustomizedTrainingProgramBean.DataBean>) {
                                // Sends one command per entry, in list order, to the device read
                                // above; an empty list sends nothing, so no reply arrives and the
                                // screen stays open.
                                for (index in 0 until data.size) {
                                    BluetoothUtil
                                        .setCustomizedTrainingProgramCMD(
                                            this@apply,
                                            data[index]
                                        )
                                }
                            }
                        }
                    )

                // Starts the fetch; its results reach this screen only through the observers
                // registered above.
                moreSettingViewModel.getCustomizedTrainingProgram(
                    ShareUtils.getLoginUserId(),
                )
            } else {
                toastError(getString(R.string.text_not_connected))
                finish()
            }
        } ?: run {
            toastError(getString(R.string.text_not_connected_bound_device))
            finish()
        }
    }

    /**
     * Only delegates to the base class; this screen adds nothing on reconnect.
     */
    override fun reConnect() {
        super.reConnect()
    }


}
