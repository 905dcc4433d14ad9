/*
 * Shows an online service web page in a WebView built in code and placed in a layout container,
 * with a progress bar that tracks loading. init requests storage and camera permissions, then
 * loads the service URL with the login phone number appended. It attaches a client that keeps
 * navigation inside this view and a chrome client that also handles file uploads. File picks and
 * camera captures come back through onActivityResult, which hands a URI, or null, to the chrome
 * client's pending upload callback and then clears that callback. The WebView follows the
 * fragment's resume and pause and is torn down in onDestroy.
 */
package com.valrorix.dongeyesglasses.ui.main;

import android.Manifest;
import android.app.Activity;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.database.Cursor;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.Bundle;
import android.util.Log;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.ValueCallback;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.LinearLayout;
import android.widget.ProgressBar;

import androidx.annotation.Nullable;
import androidx.appcompat.app.AlertDialog;
import androidx.core.app.ActivityCompat;
import androidx.core.content.ContextCompat;

import com.valrorix.dongeyesglasses.R;
import com.valrorix.dongeyesglasses.base.BaseFragment;
import com.valrorix.dongeyesglasses.constants.UrlConstants;
import com.valrorix.dongeyesglasses.ui.usercenter.MyWebChromeClient2;
import com.valrorix.dongeyesglasses.utils.ShareUtils;

public class ServiceFragment extends BaseFragment {
    public static final String TAG = "ServiceFragment";
    /**
     * Request code that ties requestPermissions to the matching branch of
     * onRequestPermissionsResult.
     */
    private final int REQUEST_CODE_PERMISSION = 33;
    private WebView serviceWebView = null;
    private MyWebChromeClient2 webChromeClient;
    private LinearLayout llWeb;
    private ProgressBar pbLoading;

    @Override
    protected int getLayoutRes() {
        return R.layout.fragment_service;
    }

    @Override
    protected void init(View rootView, Bundle savedInstanceState) {
        requestAllPermissions();
        llWeb = (LinearLayout) rootView.findViewById(R.id.ll_web);
        pbLoading = (ProgressBar) rootView.findViewById(R.id.pb_loading);
        // Built with the application context and added to the container by hand, which is why
        // onDestroy detaches it from its parent before destroying it.
        serviceWebView = new WebView(requireActivity().getApplicationContext());
        serviceWebView.setLayoutParams(new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT,
                LinearLayout.LayoutParams.MATCH_PARENT));
        llWeb.addView(serviceWebView);
        // The phone number is appended directly to the end of the base URL.
        serviceWebView.loadUrl(UrlConstants.AI_SERVICE_URL + ShareUtils.getLoginPhoneNumber());
        serviceWebView.setWebViewClient(new WebViewClient() {

            @Override
            public boolean shouldOverrideUrlLoading(WebView view, String url) {
                // Every link loads inside this same WebView; returning true tells the WebView the
                // host has handled it.
                view.loadUrl(url);
                return true;
            }

            @Override
            public void onPageStarted(WebView view, String url, Bitmap favicon) {
                if (pbLoading.getVisibility() != View.VISIBLE) {
                    pbLoading.setVisibility(View.VISIBLE);
                }
            }

            @Override
            public void onPageFinished(WebView view, String url) {
                if (pbLoading.getVisibility() != View.GONE) {
                    pbLoading.setVisibility(View.GONE);
                }
            }
        });
        webChromeClient = new MyWebChromeClient2(requireActivity()) {
            @Override
            public void onProgressChanged(WebView view, int newProgress) {
                super.onProgressChanged(view, newProgress);
                // Below 100 the bar shows the percentage. At 100 it is hidden, as in
                // onPageFinished, so the bar disappears on whichever signal comes first.
                if (newProgress < 100) {
                    if (pbLoading.getVisibility() != View.VISIBLE) {
                        pbLoading.setVisibility(View.VISIBLE);
                    }
                    pbLoading.setProgress(newProgress);
                } else {
                    if (pbLoading.getVisibility() != View.GONE) {
                        pbLoading.setVisibility(View.GONE);
                    }
                }
            }
        };
        serviceWebView.setWebChromeClient(webChromeClient);
        WebSettings webSettings = serviceWebView.getSettings();
        webSettings.setJavaScriptEnabled(true);
        webSettings.setDomStorageEnabled(true);
    }

    public static ServiceFragment newInstance(Bundle args) {
        ServiceFragment fragment = new ServiceFragment();
        fragment.setArguments(args);
        return fragment;
    }

    public ServiceFragment() {
    }

    @Override
    public void onResume() {
        super.onResume();
        serviceWebView.onResume();
    }

    public void requestAllPermissions() {
        // Asks only when write storage or camera is missing, but the request also includes read
        // storage. If both of those are granted, nothing is asked.
        if (ContextCompat
                .checkSelfPermission(requireActivity(), Manifest.permission.WRITE_EXTERNAL_STORAGE)
                != PackageManager.PERMISSION_GRANTED
                || ContextCompat.checkSelfPermission(requireActivity(),
                Manifest.permission.CAMERA) != PackageManager.PERMISSION_GRANTED) {
            requestPermissions(new String[]{
                            Manifest.permission.WRITE_EXTERNAL_STORAGE,
                            Manifest.permission.READ_EXTERNAL_STORAGE,
                            Manifest.permission.CAMERA},
                    REQUEST_CODE_PERMISSION);
        }
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions,
                                           int[] grantResults) {
        switch (requestCode) {
            case REQUEST_CODE_PERMISSION:
                boolean allGranted = true;
                // A single denied entry is enough to show the warning. An empty result array
                // leaves allGranted true, so no dialog appears.
                for (int res : grantResults) {
                    if (res != PackageManager.PERMISSION_GRANTED) {
                        allGranted = false;
                        break;
                    }
                }
                if (!allGranted) {
                    Log.i(TAG, "onRequestPermissionsResult denied");
                    showWaringDialog();
                }
                break;
            default:
                break;
        }
    }

    private void showWaringDialog() {
        // A one-button dialog whose button does nothing beyond closing it.
        new AlertDialog.Builder(requireActivity())
                .setTitle("警告！")
                .setMessage("请前往设置->应用->动视镜->权限中打开相关权限，否则功能无法正常运行！")
                .setPositiveButton("确定", new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {

                    }
                })
                .show();
    }

    @Override
    public void onPause() {
        super.onPause();
        serviceWebView.onPause();
    }

    @Override
    public void onDestroy() {
        if (serviceWebView != null) {
            // Loading a blank page and clearing history comes before detaching and destroying. The
            // field is then nulled, so this block runs only once.
            serviceWebView.loadDataWithBaseURL(null, "", "text/html", "utf-8", null);
            serviceWebView.clearHistory();
            ((ViewGroup) serviceWebView.getParent()).removeView(serviceWebView);
            serviceWebView.destroy();
            serviceWebView = null;
        }
        super.onDestroy();
    }

    public Uri getRealPathFromURI(Uri contentUri) {
        Cursor cursor = requireActivity().getContentResolver().query(contentUri, null, null, null,
                null);
        if (cursor == null) {
            return Uri.parse("file://" + contentUri.getPath());
        } else {
            cursor.moveToFirst();
            Uri uri = Uri.parse("file://" + cursor.getString(cursor.getColumnIndex("_data")));
            cursor.close();
            return uri;
        }
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, @Nullable Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        Log.d(TAG, "I get result");
        Uri uri;
        // 2: file chooser result, 1: camera result
        if (requestCode == 2 || requestCode == 1) {
            // For the chooser, missing data means the pick was cancelled. The pending callback
            // then gets null and is cleared, so the page can ask again. Otherwise the picked URI
            // is used, even if it is null.
            if (requestCode == 2) {
                if (data == null) {
                    if (webChromeClient.getUploadFiles() != null) {
                        webChromeClient.getUploadFiles().onReceiveValue(null);
                    }
                    webChromeClient.setUploadFiles(null);
                    return;
                }
                uri = data.getData();
            } else {
                // For the camera, the photo URI that the chrome client prepared is used only on
                // RESULT_OK.
                uri = resultCode == Activity.RESULT_OK ? webChromeClient.getTakePicUri() : null;
            }
            Log.d(TAG, "get Uri: " + uri);
            ValueCallback<Uri[]> mUploadCallbackAboveL = webChromeClient.getUploadFiles();
            // Delivers a one-element array or null, then clears the callback. For example, a
            // picked image arrives at the page as a one-element array.
            if (mUploadCallbackAboveL != null) {
                if (uri == null) {
                    mUploadCallbackAboveL.onReceiveValue(null);
                } else {
                    mUploadCallbackAboveL.onReceiveValue(new Uri[]{uri});
                }
                webChromeClient.setUploadFiles(null);
            }
        }
    }

}
