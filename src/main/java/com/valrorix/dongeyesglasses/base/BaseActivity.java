/*
 * Base activity for the app's screens: onCreate sets the status bar color, registers the activity
 * with GlassesApplication, sets up a layout, calls the subclass init hook, and then starts
 * listening for network changes until onDestroy unregisters both. Subclasses supply getLayoutRes
 * and init and may override enableToolbar, getStatusBarColorRes, noConnect and reConnect. It also
 * offers a reusable loading dialog, an error dialog built from an ErrorMessageBean, toast helpers
 * that use the application context, and a way to hide the soft keyboard.
 */
package com.valrorix.dongeyesglasses.base;

import android.app.AlertDialog;
import android.app.Dialog;
import android.app.ProgressDialog;
import android.content.Context;
import android.net.ConnectivityManager;
import android.net.LinkProperties;
import android.net.Network;
import android.net.NetworkCapabilities;
import android.net.NetworkRequest;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.Window;
import android.view.inputmethod.InputMethodManager;
import android.widget.TextView;

import androidx.appcompat.widget.Toolbar;

import com.valrorix.dongeyesglasses.GlassesApplication;
import com.valrorix.dongeyesglasses.R;
import com.valrorix.dongeyesglasses.callback.OnCancelLoading;
import com.valrorix.dongeyesglasses.model.entity.ErrorMessageBean;
import com.orhanobut.logger.Logger;
import com.trello.rxlifecycle3.components.support.RxAppCompatActivity;

import es.dmoral.toasty.Toasty;

public abstract class BaseActivity extends RxAppCompatActivity {

    protected Context mContext;
    /**
     * Created lazily by showLoading and reused on later calls; onDestroy dismisses it and drops
     * the reference.
     */
    private ProgressDialog progressDialog;
    private Toolbar toolbar;

    /**
     * Both are kept so onDestroy can unregister the exact callback instance that onCreate
     * registered.
     */
    private ConnectivityManager mConnectivityManager;
    private ConnectivityManager.NetworkCallback mNetworkCallback;

    /**
     * Subclasses override this to change the color that onCreate applies before any layout is set.
     */
    protected int getStatusBarColorRes(){
        return   R.color.colorAccent;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setStatusBarColor(getStatusBarColorRes());
        mContext = this;
        // The cast needs GlassesApplication to be the app's application class; with any other
        // class it throws ClassCastException here.
        GlassesApplication mApplication = ((GlassesApplication) getApplicationContext());
        mApplication.addActivity(this);
        // With a toolbar, activity_base is set first and the subclass layout is inflated into its
        // ll_root container, so initToolbar can then find tb_top_container; without one the
        // subclass layout is the whole content, toolbar stays null and the setToolbar helpers do
        // nothing.
        if (enableToolbar()) {
            setContentView(R.layout.activity_base);
            LayoutInflater inflater = LayoutInflater.from(this);
            inflater.inflate(getLayoutRes(), findViewById(R.id.ll_root));
            initToolbar();
        }else {
            setContentView(getLayoutRes());
        }
        // init runs once the content view exists so subclasses can look up views; the network
        // callback is registered afterwards, so it cannot fire before init has run.
        init(savedInstanceState);
        mNetworkCallback = new NetworkCallbackImpl();
        NetworkRequest request = new NetworkRequest.Builder().build();
        mConnectivityManager = (ConnectivityManager) getSystemService(Context.CONNECTIVITY_SERVICE);
        mConnectivityManager.registerNetworkCallback(request, mNetworkCallback);
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Dismissed before the reference is dropped so the dialog is not left attached to a window
        // that is going away.
        hideLoading();
        progressDialog = null;
        mConnectivityManager.unregisterNetworkCallback(mNetworkCallback);
        GlassesApplication mApplication = ((GlassesApplication) getApplicationContext());
        mApplication.removeActivity(this);
    }

    @Override
    public void finish() {
        super.finish();
    }

    /**
     * Setting SYSTEM_UI_FLAG_VISIBLE clears any earlier system UI flags before coloring; resId
     * must name a color resource, not a raw color value.
     */
    protected void setStatusBarColor(int resId) {
        Window window = getWindow();
        if (window != null) {
            View decorViewGroup = window.getDecorView();
            decorViewGroup.setSystemUiVisibility(View.SYSTEM_UI_FLAG_VISIBLE);
            window.setStatusBarColor(getResources().getColor(resId));
        }
    }

    protected abstract int getLayoutRes();

    protected abstract void init(Bundle savedInstanceState);

    /**
     * 在setContentView后调用，修改statusBar颜色
     */
    protected void setThisStatusBarColor() {
        // The listener removes itself after the first layout pass, so the background swap happens
        // once, after the decor view and its status bar view have been laid out.
        getWindow().getDecorView().addOnLayoutChangeListener(new View.OnLayoutChangeListener() {
            @Override
            public void onLayoutChange(View v, int left, int top, int right, int bottom, int oldLeft, int oldTop, int oldRight, int oldBottom) {
                initStatusBar();
                // ！！！注意移除监听
                getWindow().getDecorView().removeOnLayoutChangeListener(this);
            }
        });
    }

    /**
     * 将系统状态栏背景替换为 bg_user_center
     */
    private void initStatusBar() {
        int resourceId = getResources()
                .getIdentifier("statusBarBackground", "id", "android");
        getWindow().findViewById(resourceId).setBackgroundResource(R.drawable.bg_user_center);
    }

    protected boolean enableToolbar() {
        return false;
    }

    private void initToolbar() {
        toolbar = findViewById(R.id.tb_top_container);
        if (toolbar != null) {
            // Routing the arrow through onBackPressed means any subclass override of back handling
            // also applies to the toolbar.
            toolbar.setNavigationOnClickListener(view -> {
                onBackPressed();
            });
        }
    }

    /**
     * These title and feedback helpers look up their view on each call and do nothing when there
     * is no toolbar or no such view.
     */
    protected void setToolbarTitle(String title) {
        if (toolbar != null) {
            TextView textView = toolbar.findViewById(R.id.tv_top_title);
            if (textView != null) {
                textView.setText(title);
            }
        }
    }

    protected void setToolbarFeedback(int visibility) {
        if (toolbar != null) {
            TextView textView = toolbar.findViewById(R.id.tv_top_feedback);
            if (textView != null) {
                textView.setVisibility(visibility);
            }
        }
    }
    protected void setToolbarFeedback(int visibility, View.OnClickListener listener,String text) {
        if (toolbar != null) {
            TextView textView = toolbar.findViewById(R.id.tv_top_feedback);
            if (textView != null) {
                textView.setText(text);
                textView.setVisibility(visibility);
                textView.setOnClickListener(listener);
            }
        }
    }

    protected Toolbar getToolbar() {
        return toolbar;
    }

    /**
     * A null message falls back to now_loading. Back and outside touches never dismiss it; apart
     * from hideLoading, only the cancel button does, running the callback and then hiding.
     * Example: a call with a callback shows the button; a later call with null hides it, but the
     * earlier listener is still set on it.
     */
    protected void showLoading(String message, OnCancelLoading onCancelLoading) {
        if (progressDialog == null) {
            progressDialog = new ProgressDialog(this);
        }
        if (progressDialog.isShowing()) {
            progressDialog.dismiss();
        }
        progressDialog.setMessage(message == null ? getResources().getString(R.string.now_loading) : message);
        progressDialog.setCancelable(false);
        progressDialog.setCanceledOnTouchOutside(false);
        if (onCancelLoading != null) {
            progressDialog.setButton(Dialog.BUTTON_NEGATIVE, getString(R.string.text_cancel_button),
                    (dialog, which) -> {
                        onCancelLoading.cancel();
                        hideLoading();
                    });
        }
        // show() comes before getButton because the dialog builds its button views when it is
        // first shown.
        progressDialog.show();
        // The dialog is reused: its cancel button shows only while a callback is given.
        progressDialog.getButton(Dialog.BUTTON_NEGATIVE).setVisibility(onCancelLoading != null ? View.VISIBLE : View.GONE);
    }

    protected void hideLoading() {
        if (progressDialog != null && progressDialog.isShowing()) {
            progressDialog.dismiss();
        }
    }

    /**
     * Appends only the non-null parts, in the order code, message, throwable: a code of 5 and
     * message m with no throwable give text_error_code + 5 + text_error_tips + m. All three null
     * give an empty message. The shown dialog is returned so callers can dismiss it.
     */
    protected Dialog showError(ErrorMessageBean errorMessageBean) {
        String msg = "";
        if (errorMessageBean.getCode() != null) {
            msg += getString(R.string.text_error_code) + errorMessageBean.getCode();
        }
        if (errorMessageBean.getMessage() != null) {
            msg += getString(R.string.text_error_tips) + errorMessageBean.getMessage();
        }
        if (errorMessageBean.getThrowable() != null) {
            msg += getString(R.string.text_abnormal_information) + errorMessageBean.getThrowable();
        }
        return new AlertDialog.Builder(this)
                .setTitle(getString(R.string.text_error_message))
                .setMessage(msg)
                .setNegativeButton(getString(R.string.text_fine), null)
                .show();
    }

    protected void toast(String message) {
        Toasty.normal(GlassesApplication.INSTANCE, message).show();
    }

    public void toastInfo(String message) {
        Toasty.info(GlassesApplication.INSTANCE, message).show();
    }

    protected void toastSuccess(String message) {
        Toasty.success(GlassesApplication.INSTANCE, message).show();
    }

    protected void toastWarning(String message) {
        Toasty.warning(GlassesApplication.INSTANCE, message).show();
    }

    public void toastError(String message) {
        Toasty.error(GlassesApplication.INSTANCE, message).show();
    }

    /**
     * Nothing happens unless some view has focus, since its window token is needed;
     * HIDE_NOT_ALWAYS leaves the keyboard up if the user opened it explicitly.
     */
    protected void closeKeyboard() {
        InputMethodManager inputMethodManager = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
        if (inputMethodManager != null) {
            if (inputMethodManager.isActive()) {
                View view = getCurrentFocus();
                if (view != null) {
                    inputMethodManager.hideSoftInputFromWindow(view.getWindowToken(), InputMethodManager.HIDE_NOT_ALWAYS);
                }
            }
        }
    }

    /**
     * Losing a network shows an error toast and then calls noConnect; onUnavailable only toasts
     * and logs; every capability change goes to checkNetworkCapabilities; the other events only
     * log.
     */
    private class NetworkCallbackImpl extends ConnectivityManager.NetworkCallback {
        @Override
        public void onAvailable(Network network) {
            super.onAvailable(network);
            Logger.d("NetworkCallbackImpl:onAvailable");
        }

        @Override
        public void onUnavailable() {
            super.onUnavailable();
            BaseActivity.this.toastError(getString(R.string.text_network_anomaly));
            Logger.d("NetworkCallbackImpl:onUnavailable");
        }

        @Override
        public void onLosing(Network network, int maxMsToLive) {
            super.onLosing(network, maxMsToLive);
            Logger.d("NetworkCallbackImpl:onLosing");
        }

        @Override
        public void onLost(Network network) {
            super.onLost(network);
            BaseActivity.this.toastError(getString(R.string.text_no_network_connection));
            Logger.d("NetworkCallbackImpl:onLost");
            BaseActivity.this.noConnect();
        }

        @Override
        public void onCapabilitiesChanged(Network network, NetworkCapabilities networkCapabilities) {
            super.onCapabilitiesChanged(network, networkCapabilities);
            BaseActivity.this.checkNetworkCapabilities(networkCapabilities);

        }

        @Override
        public void onLinkPropertiesChanged(Network network, LinkProperties linkProperties) {
            super.onLinkPropertiesChanged(network, linkProperties);
        }
    }

    /**
     * 子类重写
     */
    protected void noConnect(){

    }

    /**
     * 检查网络状态
     */
    private void checkNetworkCapabilities(NetworkCapabilities networkCapabilities) {
        // Only networks with the INTERNET capability go further. The transport test only chooses
        // the log line (ethernet is logged as mobile), and reConnect runs for every such update,
        // including repeat updates for the same network.
        if (networkCapabilities == null) return;
        if (networkCapabilities.hasCapability(NetworkCapabilities.NET_CAPABILITY_INTERNET)) {
            if (networkCapabilities.hasTransport(NetworkCapabilities.TRANSPORT_WIFI) || networkCapabilities.hasTransport(NetworkCapabilities.TRANSPORT_WIFI_AWARE)) {
                Logger.d("checkNetworkCapabilities:WIFI network");
            } else if (networkCapabilities.hasTransport(NetworkCapabilities.TRANSPORT_CELLULAR) || networkCapabilities.hasTransport(NetworkCapabilities.TRANSPORT_ETHERNET)) {
                Logger.d("checkNetworkCapabilities:mobile network");
            } else {
                Logger.d("checkNetworkCapabilities:unknown network");
            }
            reConnect();
        }
    }

    /**
     * 重连
     */
    protected void reConnect() {
        // The default only logs; subclasses override it to resume work once a network with
        // internet is reported.
        Logger.d("reConnect()");
    }
}
