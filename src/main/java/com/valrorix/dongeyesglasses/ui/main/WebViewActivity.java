/*
 * Displays one page in a WebView under a toolbar titled from the intent extras. init reads the URL
 * and title, enables JavaScript and DOM storage, keeps followed links in the same view, and drives
 * a progress bar from both the page client and the chrome client before loading the URL.
 */
package com.valrorix.dongeyesglasses.ui.main;

import android.graphics.Bitmap;
import android.os.Bundle;
import android.view.View;
import android.webkit.WebChromeClient;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.ProgressBar;

import com.valrorix.dongeyesglasses.R;
import com.valrorix.dongeyesglasses.base.BaseActivity;

/**
 * Shows one web page, a local asset page or a server URL, passed as "urlTypes" with the toolbar
 * text as "title". Links open inside the page.
 */
public class WebViewActivity extends BaseActivity {
    private ProgressBar pbLoading;

    @Override
    protected int getLayoutRes() {
        return R.layout.activity_web_view;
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
        // getExtras() returns null when the intent carries no extras, so callers must pass a
        // bundle with both keys.
        Bundle bundle = getIntent().getExtras();
        String url = bundle.getString("urlTypes");
        setToolbarTitle(bundle.getString("title"));
        pbLoading = findViewById(R.id.pb_loading);
        WebView webView = findViewById(R.id.wv_content);
        WebSettings webSettings = webView.getSettings();
        webSettings.setJavaScriptEnabled(true);
        webSettings.setDomStorageEnabled(true);
        webView.setWebViewClient(new WebViewClient() {
            @Override
            public boolean shouldOverrideUrlLoading(WebView view, String url) {
                // Loading the link here and returning true keeps navigation inside this view
                // instead of handing it to another app.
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
        webView.setWebChromeClient(new WebChromeClient() {
            @Override
            public void onProgressChanged(WebView view, int newProgress) {
                pbLoading.setProgress(newProgress);
                // Progress hides the bar at 100 too, so it disappears even if onPageFinished comes
                // late; for example 40 shows it and 100 hides it.
                pbLoading.setVisibility(newProgress < 100 ? View.VISIBLE : View.GONE);
            }
        });
        webView.loadUrl(url);
    }
}
