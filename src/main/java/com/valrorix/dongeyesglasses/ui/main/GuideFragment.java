/*
 * Shows the operation guide in a WebView inside the guide tab: the layout supplies the view, init
 * turns on JavaScript and DOM storage and loads the guide URL, and the view follows the fragment's
 * resume, pause and destroy.
 */
package com.valrorix.dongeyesglasses.ui.main;

import android.os.Bundle;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;

import com.valrorix.dongeyesglasses.R;
import com.valrorix.dongeyesglasses.base.BaseFragment;
import com.valrorix.dongeyesglasses.constants.UrlConstants;

/**
 * The guide tab: the operation guide page from the app's assets in a WebView.
 */
public class GuideFragment extends BaseFragment {
    /**
     * Set in init and nulled in onDestroy; onResume and onPause use it without a check, so they
     * rely on init having run.
     */
    private WebView guideWebView = null;

    @Override
    protected int getLayoutRes() {
        return R.layout.fragment_guide;
    }

    @Override
    protected void init(View rootView, Bundle savedInstanceState) {
        guideWebView = rootView.findViewById(R.id.wv_guide);
        WebSettings webSettings = guideWebView.getSettings();
        webSettings.setJavaScriptEnabled(true);
        webSettings.setDomStorageEnabled(true);
        // A plain WebViewClient keeps links from the guide inside this view.
        guideWebView.setWebViewClient(new WebViewClient());
        guideWebView.loadUrl(UrlConstants.OPERATION_GUIDE_URL);
    }

    public static GuideFragment newInstance(Bundle args) {
        GuideFragment fragment = new GuideFragment();
        fragment.setArguments(args);
        return fragment;
    }

    public GuideFragment() {
    }

    @Override
    public void onResume() {
        super.onResume();
        // Resuming and pausing the WebView with the fragment restarts and stops its page scripts
        // and timers while the tab is hidden.
        guideWebView.onResume();
    }

    @Override
    public void onPause() {
        super.onPause();
        guideWebView.onPause();
    }

    @Override
    public void onDestroy() {
        if (guideWebView != null) {
            ((ViewGroup) guideWebView.getParent()).removeView(guideWebView);
            // Detached from its parent first so the view tree no longer refers to a destroyed
            // WebView.
            guideWebView.destroy();
            guideWebView = null;
        }
        super.onDestroy();
    }
}
