/*
 * Hosts the customer service web page with a progress bar and photo or file upload. init asks for
 * storage and camera permissions, builds the WebView on the application context, adds it to the
 * layout, and wires a page client that keeps links inside plus a MyWebChromeClient2 that also
 * reports loading progress. The chrome client launches the camera or picker; onActivityResult
 * turns the result into a Uri array for the page's pending callback and then clears it, so the
 * page can ask again.
 */
package com.valrorix.dongeyesglasses.ui.usercenter;

import android.Manifest;
import android.app.Activity;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.Bundle;
import android.view.View;
import android.webkit.ValueCallback;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.LinearLayout;
import android.widget.ProgressBar;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.appcompat.app.AlertDialog;
import androidx.core.app.ActivityCompat;
import androidx.core.content.ContextCompat;

import com.valrorix.dongeyesglasses.R;
import com.valrorix.dongeyesglasses.base.BaseActivity;
import com.valrorix.dongeyesglasses.constants.UrlConstants;
import com.valrorix.dongeyesglasses.utils.ShareUtils;

/**
 * The online customer service page as a screen of its own: the same AI service page as the
 * service tab, for the logged-in phone number, with photo and file upload.
 */
public class OnlineCustomerServiceActivity extends BaseActivity {
    /**
     * Matches only the result of the request made in requestAllPermissions.
     */
    private final int REQUEST_CODE_PERMISSION = 33;
    private WebView serviceWebView = null;
    private MyWebChromeClient2 webChromeClient;
    private ProgressBar pbLoading;

    @Override
    protected int getLayoutRes() {
        return R.layout.activity_online_customer_service;
    }

    @Override
    protected int getStatusBarColorRes() {
        return R.color.colorWhite;
    }

    @Override
    protected boolean enableToolbar() {
        return true;
    }

    @Override
    protected void init(Bundle savedInstanceState) {
        setToolbarTitle(getString(R.string.text_online_customer_service));
        requestAllPermissions();
        LinearLayout llWeb = findViewById(R.id.ll_web);
        pbLoading = findViewById(R.id.pb_loading);
        // Built on the application context, as the service tab does, so the page does not hold
        // this activity.
        serviceWebView = new WebView(getApplicationContext());
        serviceWebView.setLayoutParams(new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT,
                LinearLayout.LayoutParams.MATCH_PARENT));
        // Added in code because it is created here rather than inflated from the layout.
        llWeb.addView(serviceWebView);
        serviceWebView.setWebViewClient(new WebViewClient() {
            @Override
            public boolean shouldOverrideUrlLoading(WebView view, String url) {
                view.loadUrl(url);
                return true;
            }

            @Override
            public void onPageStarted(WebView view, String url, Bitmap favicon) {
                pbLoading.setVisibility(View.VISIBLE);
            }

            @Override
            public void onPageFinished(WebView view, String url) {
                pbLoading.setVisibility(View.GONE);
            }
        });
        // The anonymous subclass keeps the upload handling and adds progress; the field is kept so
        // onActivityResult can read its pending callback and photo Uri.
        webChromeClient = new MyWebChromeClient2(this) {
            @Override
            public void onProgressChanged(WebView view, int newProgress) {
                super.onProgressChanged(view, newProgress);
                pbLoading.setProgress(newProgress);
                pbLoading.setVisibility(newProgress < 100 ? View.VISIBLE : View.GONE);
            }
        };
        serviceWebView.setWebChromeClient(webChromeClient);
        WebSettings webSettings = serviceWebView.getSettings();
        webSettings.setJavaScriptEnabled(true);
        webSettings.setDomStorageEnabled(true);
        // The phone number is joined straight onto the base URL, with no separator or encoding
        // added here.
        serviceWebView.loadUrl(UrlConstants.AI_SERVICE_URL + ShareUtils.getLoginPhoneNumber());
    }

    private void requestAllPermissions() {
        // READ_EXTERNAL_STORAGE is not checked, but it is requested with the others whenever
        // storage write or camera is missing.
        if (ContextCompat.checkSelfPermission(this, Manifest.permission.WRITE_EXTERNAL_STORAGE) != PackageManager.PERMISSION_GRANTED
                || ContextCompat.checkSelfPermission(this, Manifest.permission.CAMERA) != PackageManager.PERMISSION_GRANTED) {
            ActivityCompat.requestPermissions(this, new String[]{
                            Manifest.permission.WRITE_EXTERNAL_STORAGE,
                            Manifest.permission.READ_EXTERNAL_STORAGE,
                            Manifest.permission.CAMERA},
                    REQUEST_CODE_PERMISSION);
        }
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, @NonNull String[] permissions, @NonNull int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        if (requestCode != REQUEST_CODE_PERMISSION) {
            return;
        }
        // The first denied permission shows the warning once and stops; with all granted, or an
        // empty result array, nothing is shown.
        for (int res : grantResults) {
            if (res != PackageManager.PERMISSION_GRANTED) {
                new AlertDialog.Builder(this)
                        .setTitle(getString(R.string.text_permission_warning_title))
                        .setMessage(getString(R.string.text_permission_warning_message))
                        .setPositiveButton(getString(R.string.text_commit_button), null)
                        .show();
                return;
            }
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, @Nullable Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // 2: file chooser result, 1: camera result
        if (requestCode != 1 && requestCode != 2) {
            return;
        }
        // Null means no file: the page's chooser then gets null and closes without a selection.
        Uri uri = null;
        if (requestCode == 2) {
            // For the picker the result code is not checked; only whether data carries a Uri
            // decides what is passed.
            if (data != null) {
                uri = data.getData();
            }
        } else if (resultCode == Activity.RESULT_OK) {
            // The camera wrote the photo to the Uri chosen before launch, so that Uri is the
            // result; a cancelled capture leaves uri null.
            uri = webChromeClient.getTakePicUri();
        }
        ValueCallback<Uri[]> uploadFiles = webChromeClient.getUploadFiles();
        // Null when the chooser was already answered or cancelled, so a late result is dropped.
        if (uploadFiles != null) {
            uploadFiles.onReceiveValue(uri == null ? null : new Uri[]{uri});
            // Cleared so the next onShowFileChooser does not send null to a callback already
            // answered here.
            webChromeClient.setUploadFiles(null);
        }
    }

    @Override
    protected void onResume() {
        super.onResume();
        serviceWebView.onResume();
    }

    @Override
    protected void onPause() {
        super.onPause();
        serviceWebView.onPause();
    }
}
