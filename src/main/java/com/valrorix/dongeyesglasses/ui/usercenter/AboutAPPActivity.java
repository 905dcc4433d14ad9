/*
 * Shows the app version, a list of app entries, and tappable links to the registration agreement
 * and privacy policy. init displays the local version and sets a placeholder adapter with update
 * flag 0, then sends the version string to the user-center view model. When the app data arrives,
 * the observer rebuilds the adapter with the server's update flag and only then attaches the click
 * handler, so list taps before the response do nothing. The web entries and both agreement spans
 * open WebViewActivity with a URL under "urlTypes" and a title under "title".
 */
package com.valrorix.dongeyesglasses.ui.usercenter;

import android.content.Intent;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.net.Uri;
import android.os.Bundle;
import android.text.Spannable;
import android.text.SpannableString;
import android.text.TextPaint;
import android.text.method.LinkMovementMethod;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.lifecycle.ViewModelProvider;

import com.valrorix.dongeyesglasses.R;
import com.valrorix.dongeyesglasses.base.BaseActivity;
import com.valrorix.dongeyesglasses.constants.UrlConstants;
import com.valrorix.dongeyesglasses.ui.main.WebViewActivity;
import com.valrorix.dongeyesglasses.view.adapter.APPAndDeviceAdapter;
import com.valrorix.dongeyesglasses.view.widget.CustomClickSpan;
import com.valrorix.dongeyesglasses.viewmodel.UserCenterViewModel;

public class AboutAPPActivity extends BaseActivity {

    private ImageView appIconIV = null;
    private TextView versionCodeTV = null, agreementTV = null;
    private ListView aboutAPPLV = null;
    private APPAndDeviceAdapter appAdapter = null;
    /**
     * Type argument passed to both adapter constructions in this class.
     */
    private final int appType = 1;
    private UserCenterViewModel userCenterViewModel = null;
    @Override
    protected int getLayoutRes() {
        return R.layout.activity_about_app;
    }

    @Override
    protected boolean enableToolbar() {
        return true;
    }

    @Override
    protected void init(Bundle savedInstanceState) {
        setStatusBarColor(R.color.colorWhite);
        // Three empty slots handed to each adapter; nothing in this class fills them.
        String[] latestVersionList = new String[3];
        setToolbarTitle(getString(R.string.text_about_app));
        versionCodeTV = findViewById(R.id.versionCodeTV);
        agreementTV = findViewById(R.id.agreementTV);
        setUpAgreementLinks();
        aboutAPPLV = findViewById(R.id.aboutAPPLV);
        versionCodeTV.setText(getVersion());
        appIconIV = findViewById(R.id.appIconIV);
        appIconIV.setImageDrawable(getDrawable(R.mipmap.image_app_new_logo));
        // Built with update flag 0 so the list shows before the server reply; this adapter has no
        // click listener yet.
        appAdapter = new APPAndDeviceAdapter(this, getResources().getStringArray(R.array.about_app_list), latestVersionList, appType, 0);
        aboutAPPLV.setAdapter(appAdapter);
        userCenterViewModel = new ViewModelProvider(this).get(UserCenterViewModel.class);
        userCenterViewModel.myAPPDataBean.observe(this, aboutAPPDataBean -> {
            if(aboutAPPDataBean != null) {
                // A fresh adapter replaces the current one each time data arrives, carrying the
                // server's update flag.
                appAdapter = new APPAndDeviceAdapter(this, getResources().getStringArray(R.array.about_app_list), latestVersionList, appType, aboutAPPDataBean.getBooleanUpdate());
                aboutAPPLV.setAdapter(appAdapter);
                aboutAPPLV.setOnItemClickListener(new AdapterView.OnItemClickListener() {
                    @Override
                    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                        switch (position) {
                            case 0:
                                // Only a flag of exactly 1 opens the download link in an external
                                // viewer; any other value shows the already-latest-version toast.
                                if(aboutAPPDataBean.getBooleanUpdate()==1){
                                    Uri uri = Uri.parse(aboutAPPDataBean.getDownloadUrl());
                                    Intent intent = new Intent(Intent.ACTION_VIEW, uri);
                                    startActivity(intent);
                                }else{
                                    toastInfo("当前已是最新版本");
                                }
                                break;
                            // Positions 1 to 3 differ only in which server URL and title string
                            // they pass to WebViewActivity.
                            case 1:
                                Intent intent1 = new Intent(AboutAPPActivity.this, WebViewActivity.class);
                                Bundle bundle1 = new Bundle();
                                bundle1.putString("urlTypes", aboutAPPDataBean.getAppFunctionUrl());
                                bundle1.putString("title", getString(R.string.text_function_introduction));
                                intent1.putExtras(bundle1);
                                startActivity(intent1);
                                break;
                            case 2:
                                Intent intent2 = new Intent(AboutAPPActivity.this, WebViewActivity.class);
                                Bundle bundle2 = new Bundle();
                                bundle2.putString("urlTypes", aboutAPPDataBean.getOfficeSite());
                                bundle2.putString("title", getString(R.string.text_official_website));
                                intent2.putExtras(bundle2);
                                startActivity(intent2);
                                break;
                            case 3:
                                Intent intent3 = new Intent(AboutAPPActivity.this, WebViewActivity.class);
                                Bundle bundle3 = new Bundle();
                                bundle3.putString("urlTypes", aboutAPPDataBean.getPrivacyGuide());
                                bundle3.putString("title", getString(R.string.text_privacy_guide));
                                intent3.putExtras(bundle3);
                                startActivity(intent3);
                                break;
                        }
                    }
                });
            }
        });
        // Sent last, after the observer is registered, so the reply reaches it; the argument is
        // the same label shown in versionCodeTV.
        userCenterViewModel.getMyAPPInformation(getVersion());
    }

    /**
     * Prefixes versionName with "V"; if the package lookup throws, the stack trace is printed and
     * the empty starting value is returned.
     */
    public String getVersion() {
        String version = "";
        PackageManager packageManager = this.getPackageManager();
        try {
            PackageInfo packageInfo = packageManager.getPackageInfo(getPackageName(), 0);
            version = "V"+packageInfo.versionName;
        } catch (Exception e) {
            e.printStackTrace();
        }
        return version;
    }

    /**
     * 设置注册协议和隐私政策链接
     */
    public void setUpAgreementLinks() {
        // Each label gets its own SpannableString so that one span can cover it whole before the
        // two are joined.
        SpannableString agreementString = new SpannableString("注册协议");
        SpannableString policyString = new SpannableString("隐私政策");
        //设置下划线文字
        CustomClickSpan agreementSpan = new CustomClickSpan() {
            @Override
            public void onClick(@NonNull View view) {
                // The URL goes under the "urlTypes" key, the same key the list entries use.
                Intent intent = new Intent(AboutAPPActivity.this, WebViewActivity.class);
                Bundle bundle = new Bundle();
                bundle.putString("urlTypes", UrlConstants.REGISTRATION_AGREEMENT_URL);
                bundle.putString("title", getString(R.string.text_registration_agreements));
                intent.putExtras(bundle);
                startActivity(intent);
            }

            @Override
            public void updateDrawState(@NonNull TextPaint ds) {
                ds.setUnderlineText(true);
            }
        };
        CustomClickSpan privacySpan = new CustomClickSpan() {
            @Override
            public void onClick(@NonNull View view) {
                Intent intent = new Intent(AboutAPPActivity.this, WebViewActivity.class);
                Bundle bundle = new Bundle();
                bundle.putString("urlTypes",UrlConstants.PRIVACY_POLICY_URL);
                bundle.putString("title",getString(R.string.text_privacy_policy));
                intent.putExtras(bundle);
                startActivity(intent);
            }

            @Override
            public void updateDrawState(@NonNull TextPaint ds) {
                ds.setUnderlineText(true);
            }
        };
        // End index 4 is the length of each four-character label, so the span covers the whole
        // word; a label of another length needs its own end index.
        agreementString.setSpan(agreementSpan, 0, 4, Spannable.SPAN_INCLUSIVE_EXCLUSIVE);
        policyString.setSpan(privacySpan, 0, 4, Spannable.SPAN_INCLUSIVE_EXCLUSIVE);
        agreementTV.setText(agreementString);
        // append adds to the existing text, so the agreement span survives and the separator stays
        // plain.
        agreementTV.append(" | ");
        agreementTV.append(policyString);
        // LinkMovementMethod is what routes taps on the text to the spans' onClick handlers.
        agreementTV.setMovementMethod(LinkMovementMethod.getInstance());
        // Sets the color for the whole text, including both links, since the spans do not set one.
        agreementTV.setTextColor(getResources().getColor(R.color.colorTrainingSpacer));
    }
}
