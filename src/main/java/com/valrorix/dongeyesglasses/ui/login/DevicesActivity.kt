/*
 * Scans for Bluetooth LE devices, lists them, connects to the one the user picks and then binds it
 * to the logged-in user through the server. init first disconnects any connected device, then sets
 * up the toolbar, list and pull-to-refresh, subscribes to LiveData from DeviceViewModel,
 * UserCenterViewModel and BluetoothUtil, and finally starts a scan. Scan results are appended to
 * the list. Tapping an item and confirming stops the scan, drops any current connection and passes
 * the item to newCheckDevice. A ConnectSuccess status reads the device ID from DeviceViewModel and
 * calls bindDevice, and a successful bind response closes the screen.
 */
package com.valrorix.dongeyesglasses.ui.login

import android.app.AlertDialog
import android.bluetooth.BluetoothAdapter
import android.content.DialogInterface
import android.content.Intent
import android.os.Bundle
import android.view.MenuItem
import android.view.View
import android.widget.TextView

import androidx.lifecycle.Observer
import androidx.lifecycle.ViewModelProvider
import androidx.recyclerview.widget.DefaultItemAnimator
import androidx.recyclerview.widget.DividerItemDecoration
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout

import com.chad.library.adapter.base.BaseQuickAdapter
import com.valrorix.dongeyesglasses.R
import com.valrorix.dongeyesglasses.base.BaseActivity
import com.valrorix.dongeyesglasses.constants.UrlConstants
import com.valrorix.dongeyesglasses.model.enums.BleScanConnectStatus
import com.valrorix.dongeyesglasses.model.enums.BleWriteStatus
import com.valrorix.dongeyesglasses.model.enums.UiStatus
import com.valrorix.dongeyesglasses.utils.BluetoothUtil
import com.valrorix.dongeyesglasses.utils.emptyViewMode
import com.valrorix.dongeyesglasses.utils.getRealAdapter
import com.valrorix.dongeyesglasses.utils.ShareUtils
import com.valrorix.dongeyesglasses.view.adapter.DevicesAdapter
import com.valrorix.dongeyesglasses.viewmodel.DeviceViewModel
import com.valrorix.dongeyesglasses.viewmodel.UserCenterViewModel
import com.orhanobut.logger.Logger

class DevicesActivity : BaseActivity() {

    /**
     * Activity-scoped view model created on first access; it supplies the loading and error
     * streams and the device ID that is read on ConnectSuccess.
     */
    internal val deviceViewModel:DeviceViewModel by lazy {
        ViewModelProvider(this).get(DeviceViewModel::class.java)
    }


    /**
     * Created on first access; it performs the bind request, and its response decides whether the
     * screen closes.
     */
    private val userCenterViewModel: UserCenterViewModel by lazy {
        ViewModelProvider(this).get(UserCenterViewModel::class.java)
    }
    override fun enableToolbar(): Boolean = true

    override fun getLayoutRes(): Int = R.layout.activity_devices

    override fun getStatusBarColorRes(): Int = android.R.color.white

    /**
     * Every observer below is tied to this activity's lifecycle, so each emission updates the UI
     * only while the screen is active.
     */
    override fun init(savedInstanceState: Bundle?) {
        //断开之前已连接的设备

        if (BluetoothUtil.connectedDevice.value!=null) {
            Logger.d("Macaddress1:${BluetoothUtil.connectedDevice.value}")

            // The null check just above guards the !!, but the value is read a second time here
            // rather than captured once.
            BluetoothUtil.disconnect(BluetoothUtil.connectedDevice.value!!)
        }

        //设置Toolbar
        toolbar?.apply {
            setToolbarTitle(resources.getString(R.string.text_search_device))
            inflateMenu(R.menu.menu_devices)
            // Returns true for every menu item, so clicks on ids other than refresh are consumed
            // without any action.
            setOnMenuItemClickListener(object : androidx.appcompat.widget.Toolbar.OnMenuItemClickListener{

                override fun onMenuItemClick(item: MenuItem?): Boolean {

                    when (item?.itemId) {
                        R.id.action_refresh -> {
                            startScan()
                        }
                    }
                    return true
                }
            })
        }

        //扫描到设备列表
        rv_devices?.apply {
            this.layoutManager = LinearLayoutManager(this@DevicesActivity)
            this.itemAnimator = DefaultItemAnimator()
            this.addItemDecoration(
                DividerItemDecoration(
                    this@DevicesActivity,
                    DividerItemDecoration.VERTICAL
                )
            )
            // The list starts empty, so the empty view with the no-device text shows until the
            // first scan result is added.
            val adapter = DevicesAdapter(mutableListOf())
            adapter.setEmptyView(TextView(this@DevicesActivity).emptyViewMode(getString(R.string.text_no_device)))
            adapter.openLoadAnimation(BaseQuickAdapter.SLIDEIN_RIGHT)
            adapter.onItemClickListener = object : BaseQuickAdapter.OnItemClickListener {
                override fun onItemClick(quickAdapter: BaseQuickAdapter<*, *>?, v: View?, position: Int) {
                    //点击到某个设备时,弹出连接或取消连接对话框
                    val item = adapter.getItem(position)
                    if (item != null) {
                        AlertDialog.Builder(this@DevicesActivity).create().apply {
                            setTitle(getString(R.string.text_connecting_devices))
                            setMessage(getString(R.string.text_confirm_connecting_devices))
                            // The back key cannot dismiss the dialog, so the user must choose one
                            // of its two buttons.
                            setCancelable(false)
                            // The positive slot carries the cancel label and only dismisses the
                            // dialog.
                            setButton(AlertDialog.BUTTON_POSITIVE, getString(R.string.text_cancel_button), object : DialogInterface.OnClickListener{
                                override fun onClick(dialog: DialogInterface?, which: Int) {
                                    dialog?.dismiss()
                                }
                            })
                            // The negative slot carries the commit label and starts the connect
                            // sequence.
                            setButton(AlertDialog.BUTTON_NEGATIVE, getString(R.string.text_commit_button), object: DialogInterface.OnClickListener{

                                override fun onClick(dialog: DialogInterface?, which: Int) {
                                    // The order is stop scanning, drop any current connection,
                                    // then hand the tapped item to the view model. Connection
                                    // progress reported by BluetoothUtil is handled by the status
                                    // observer below.
                                    BluetoothUtil.stopScan()
                                    //需要先断开连接
                                    if (BluetoothUtil.connectedDevice.value!=null) {
                                        Logger.d("Macaddress3 :${BluetoothUtil.connectedDevice.value}")
                                        BluetoothUtil.disconnect(BluetoothUtil.connectedDevice.value!!)
                                    }

                                    deviceViewModel.newCheckDevice(item)
                                }
                            })
                            show()
                        }
                    }
                }
            }
            // Attaches the adapter to this RecyclerView so that getRealAdapter can return it later
            // for clearing and adding data.
            adapter.bindToRecyclerView(this)
        }

        //下拉刷新控件
        srl_devices?.apply {
            this.setColorSchemeResources(R.color.colorAccent)
            this.setOnRefreshListener(object : SwipeRefreshLayout.OnRefreshListener{
                override fun onRefresh() {
                    startScan()
                }
            })
        }

        deviceViewModel.loadingStatusLiveData.observe(this, Observer {
            it?.apply {
                when (uiStatus) {
                    UiStatus.Loading -> {
                        showLoading(message, onCancelLoading)
                    }
                    UiStatus.HideLoading -> {
                        hideLoading()
                    }
                }
            }
        })
        deviceViewModel.errorLiveData.observe(this, Observer {
            it?.apply {
                showError(it)
            }
        })

        //用户中心-绑定设备返回数据
        userCenterViewModel.bindDeviceDataBean.observe(this, Observer {
            // On success the screen finishes; on any other code it shows the server message and
            // stays open, leaving the device connected.
            if (it.code == UrlConstants.SUCCESS) {
                toastSuccess(it.msg)
                finish()
            } else {
                toastError(it.msg)
            }
        })

        // BluetoothUtil's loading state drives the same loading dialog as the view model's, so
        // whichever stream emits last decides what is shown.
        BluetoothUtil.loadingStatusLiveData.observe(this, Observer {
            it?.apply {
                when (uiStatus) {
                    UiStatus.Loading -> showLoading(message, onCancelLoading)
                    UiStatus.HideLoading -> hideLoading()
                }
            }
        })

        BluetoothUtil.errorLiveData.observe(this, Observer {
            it?.apply {
                showError(it)
            }
        })

        BluetoothUtil.bleScanConnectStatusLiveData.observe(this, Observer {
            when(it) {

                BleScanConnectStatus.NonsupportBle -> toastWarning(getString(R.string.text_not_support_bluetooth))
                // The spinner is cleared because no scan will run. The system enable-Bluetooth
                // prompt uses request code 1, which onActivityResult checks before rescanning.
                BleScanConnectStatus.UnableBle -> {
                    srl_devices?.apply {
                        this.isRefreshing = false
                    }
                    //隐式意图,启动系统打开蓝牙
                    startActivityForResult(Intent(BluetoothAdapter.ACTION_REQUEST_ENABLE), 1)
                }
                BleScanConnectStatus.InitFailed -> toastError(getString(R.string.text_initialization_failed))
                // The spinner is set here so that a scan started from the toolbar or on open also
                // shows it, not only a pull-down.
                BleScanConnectStatus.ScanStart -> {
                    toastInfo(getString(R.string.text_start_scanning))
                    srl_devices?.apply {
                        setRefreshing(true)
                    }
                }
                BleScanConnectStatus.Scanning -> toastInfo(getString(R.string.text_scanning_in_progress))
                BleScanConnectStatus.ScanStop -> {
                    toastInfo(getString(R.string.text_stop_scanning))
                    srl_devices?.apply {
                        setRefreshing(false)
                    }
                }
                BleScanConnectStatus.ScanFailed -> {
                    toastError(getString(R.string.text_scanning_failed))
                    srl_devices?.apply {
                        setRefreshing(false)
                    }
                }
                BleScanConnectStatus.ConnectStart -> {
                    toastInfo(getString(R.string.text_start_connecting))
                    // The cancel callback is null, so this loading dialog closes only when a later
                    // connect status calls hideLoading.
                    showLoading(getString(R.string.text_connecting_in_progress), null)
                }
                BleScanConnectStatus.ConnectCancel -> {
                    toastWarning(getString(R.string.text_stop_connecting))
                    hideLoading()
                }
                BleScanConnectStatus.ConnectError -> {
                    toastError(getString(R.string.text_connecting_failed))
                    hideLoading()
                }
                BleScanConnectStatus.ConnectTimeOut -> {
                    toastError(getString(R.string.text_connecting_overtime))
                    hideLoading()
                }
                BleScanConnectStatus.ConnectSuccess -> {
                    toastSuccess(getString(R.string.text_connecting_success))
                    hideLoading()
                    // Binding needs the ID held by the view model. If it is null or empty, no bind
                    // request is sent and the screen stays open after connecting.
                    val bleDeviceID = deviceViewModel.bleDeviceIDLiveData.value //从viewmodel中获取bleDeviceID

                    if (bleDeviceID!=null && bleDeviceID!="") {
                        //调用设备绑定接口
                        userCenterViewModel.bindDevice(
                            ShareUtils.getLoginUserId(),
                            bleDeviceID
                        )
                    }

                }
                // This branch only shows a toast; it does not hide the loading dialog or stop the
                // spinner.
                BleScanConnectStatus.Disconnected -> {
                    toastError(getString(R.string.text_not_connected))

                }
                else -> {}

            }
        })

        //扫描到设备列表项数据
        BluetoothUtil.scanDeviceLiveData.observe(this, Observer {
            // Each emission is appended as it arrives, with no duplicate filtering here. Because
            // startScan clears the list first, it holds only results from the latest scan.
            it?.apply {

                rv_devices?.apply {
                    getRealAdapter<DevicesAdapter?>()?.apply {
                        addData(it)
                    }
                }
            }
        })


        // Data-send states only produce toasts on this screen; the list and dialogs are not
        // affected.
        BluetoothUtil.bleWriteStatusLiveData.observe(this, Observer {
            it?.apply {
                when (it) {

                    BleWriteStatus.Start -> toastInfo(getString(R.string.text_start_sending_data))
                    BleWriteStatus.Success -> toastSuccess(getString(R.string.text_data_sent_successfully))
                    BleWriteStatus.Failed -> toastError(getString(R.string.text_data_sent_failed))
                }
            }

        })
        //打开页面就开始扫描
        startScan()
    }

    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        super.onActivityResult(requestCode, resultCode, data)
        // The else branch also runs for any request code other than 1, so an unrelated result
        // still shows the Bluetooth-not-on toast.
        if (requestCode == 1 && resultCode == RESULT_OK) {
            startScan()
        } else {
            toast(getString(R.string.text_bluetooth_not_on))
        }
    }

    /**
     * 开始扫描蓝牙设备
     */
    private fun startScan() {

        // Called on open, from the toolbar, from pull-to-refresh and after Bluetooth is enabled.
        // The list is cleared first so that entries from an earlier scan do not remain.
        rv_devices?.getRealAdapter<DevicesAdapter?>()?.clear()
        BluetoothUtil.startScan()
    }


}

/**
 * These properties call findViewById on every access, and callers use safe calls so a missing view
 * is skipped instead of failing.
 */
private val DevicesActivity.rv_devices get() = findViewById<androidx.recyclerview.widget.RecyclerView>(R.id.rv_devices)
private val DevicesActivity.srl_devices get() = findViewById<SwipeRefreshLayout>(R.id.srl_devices)
