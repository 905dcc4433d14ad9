/*
 * Runs as a foreground service that listens for data frames from the connected glasses over
 * Bluetooth and uploads each one as a report. Frames from BluetoothUtil.receivedDataLiveData are
 * filtered in onCreate and pushed into dataSubject, whose single subscription calls uploadData for
 * every frame. A successful upload posts a NeedRefreshEvent on the default EventBus. onCreate sets
 * up the subject subscription, the notification channel and the foreground notification before it
 * starts observing, and onDestroy tears these down and clears isAlive.
 */
package com.valrorix.dongeyesglasses.service

import android.app.Notification
import android.app.NotificationChannel
import android.app.NotificationManager
import android.content.Context
import android.content.Intent
import android.graphics.BitmapFactory
import android.os.Build
import android.os.IBinder
import androidx.core.app.NotificationCompat
import androidx.lifecycle.Observer
import com.valrorix.dongeyesglasses.R
import com.valrorix.dongeyesglasses.base.BaseService
import com.valrorix.dongeyesglasses.constants.UrlConstants
import com.valrorix.dongeyesglasses.events.NeedRefreshEvent
import com.valrorix.dongeyesglasses.model.entity.ble.BaseBleDataBean
import com.valrorix.dongeyesglasses.model.entity.ble.V1BleDataBean
import com.valrorix.dongeyesglasses.model.repository.UpdateRepository
import com.valrorix.dongeyesglasses.utils.BluetoothUtil
import com.valrorix.dongeyesglasses.utils.GlassCMDUtil
import com.valrorix.dongeyesglasses.utils.RxUtil
import com.orhanobut.logger.Logger
import io.reactivex.BackpressureStrategy
import io.reactivex.disposables.Disposable
import io.reactivex.subjects.PublishSubject
import io.reactivex.subjects.Subject
import org.greenrobot.eventbus.EventBus

class SCVService : BaseService() {

    /**
     * Assigning a new subscription disposes the one held before, so at most one upload pipeline is
     * live; assigning null just disposes the current one.
     */
    private var dataDisposable: Disposable? = null
        set(value) {
            field?.dispose()
            field = value
        }
    private val updateRepository: UpdateRepository by lazy {
        UpdateRepository()
    }
    private val dataSubject: Subject<ByteArray> by lazy {
        PublishSubject.create()
    }

    companion object {
        const val NOTIFICATION_CHANNEL_ID: String = "com.valrorix.dongeyesglasses"
        const val NOTIFICATION_ID = 100
        /**
         * Process-wide flag set true in onCreate and false at the end of onDestroy.
         */
        var isAlive = false
    }

    /**
     * Returning null means clients cannot bind; the service is only started.
     */
    override fun onBind(intent: Intent?): IBinder? {
        return null
    }

    override fun onCreate() {
        super.onCreate()

        isAlive = true

        // toSerialized makes onNext calls from different threads arrive one at a time, and the
        // BUFFER strategy queues bursts of frames instead of dropping them; an error ends this
        // subscription, so later frames are not uploaded until the service is created again.
        dataDisposable = dataSubject.toSerialized().toFlowable(BackpressureStrategy.BUFFER).subscribe({
            it?.apply {
                Logger.d("Service Create")
                uploadData(this)
            }
        }, {
            Logger.e(it, "设备数据获取错误")
        })

        //Android 8.0以上，需要显示通知栏
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {

            // On Android 8.0 and later, the notification below only shows once a channel with
            // NOTIFICATION_CHANNEL_ID exists. IMPORTANCE_LOW keeps it silent.
            val channel = NotificationChannel(
                NOTIFICATION_CHANNEL_ID,
                resources.getString(R.string.app_name),
                NotificationManager.IMPORTANCE_LOW
            )
            channel.enableLights(true)

            channel.lockscreenVisibility = Notification.VISIBILITY_PRIVATE  //锁屏显示设置

            val manager = getSystemService(Context.NOTIFICATION_SERVICE) as NotificationManager
            manager.createNotificationChannel(channel)

        }

        // The channel ID is passed on all versions; below Android 8.0 NotificationCompat ignores
        // it. The notification is ongoing and not auto-cancelled, so the user cannot swipe it away
        // while the service runs.
        val notification = NotificationCompat.Builder(
            this,
            NOTIFICATION_CHANNEL_ID
        )
            .setOngoing(true)
            .setShowWhen(false)
            .setAutoCancel(false)
            .setSmallIcon(R.mipmap.ic_launcher)
            .setLargeIcon(
                BitmapFactory.decodeResource(
                    resources,
                    R.mipmap.ic_launcher
                )
            )
            .setContentTitle(resources.getString(R.string.app_name))
            .setContentTitle("设备数据同步服务")
            .setCategory(NotificationCompat.CATEGORY_SERVICE)
            .build()

        // Moves the service into the foreground with that notification under NOTIFICATION_ID.
        startForeground(NOTIFICATION_ID, notification)

        // Observing with the service as lifecycle owner removes the observer automatically when
        // the service is destroyed.
        BluetoothUtil.receivedDataLiveData.observe(this, object :
            Observer<BaseBleDataBean> {
            override fun onChanged(data: BaseBleDataBean?) {
                if (data is V1BleDataBean) {
                    // 设备上报的数据指令（0x80 / 0x43）
                    if (data.commandType == 128.toByte() || data.commandType == 67.toByte()) {

                        data.dataField?.let {
                            // Only data fields of exactly 13 bytes are forwarded; report frames of
                            // any other length, or with a null data field, are dropped silently.
                            if (it.size == 13) {
                                dataSubject.onNext(data.dataField)
                            }
                        }
                    }
                }
            }
        })

    }

    private fun uploadData(data: ByteArray) {
        Logger.d("uploadData(data: ByteArray)")
        // Converts the raw frame with GlassCMDUtil before sending it; the request's disposable is
        // added to compositeDisposable as soon as it is subscribed.
        updateRepository.setReportData(GlassCMDUtil.convertToReportData(data)).compose(RxUtil.transformIOSingle()).doOnSubscribe {
            compositeDisposable.add(it)
        }.subscribe({
            // A null response and a response whose code differs from UrlConstants.SUCCESS are both
            // only logged, so no refresh event is posted for them.
            if (it != null && it.code == UrlConstants.SUCCESS) {
                EventBus.getDefault().post(NeedRefreshEvent())
            } else {
                Logger.d("上传数据出错：$it")
            }
        }, {
            Logger.e(it, "上传数据报错", null)
        })
    }

    override fun onDestroy() {
        // Stops the frame pipeline before the service goes away, then removes the foreground
        // notification.
        dataDisposable?.dispose()
        stopForeground(true)
        super.onDestroy()
        isAlive = false
    }

}
