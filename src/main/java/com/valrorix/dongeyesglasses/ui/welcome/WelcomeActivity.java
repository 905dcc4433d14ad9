/*
 * Shows the app version on the welcome layout and, one second later, opens login and finishes.
 */
package com.valrorix.dongeyesglasses.ui.welcome;

import android.content.Intent;
import android.os.Bundle;
import android.widget.TextView;

import androidx.annotation.LayoutRes;

import com.valrorix.dongeyesglasses.R;
import com.valrorix.dongeyesglasses.base.BaseActivity;
import com.valrorix.dongeyesglasses.ui.login.LoginActivity;

import io.reactivex.Single;
import io.reactivex.android.schedulers.AndroidSchedulers;

import java.util.concurrent.TimeUnit;

/**
 * 欢迎界面
 */
@Deprecated
public class WelcomeActivity extends BaseActivity {

    @Override
    protected void init(Bundle savedInstanceState) {
        ((TextView)findViewById(R.id.versionCodeTV)).setText(getVersion());
        // Single.timer emits on an RxJava background scheduler; observeOn moves the emission to
        // the main thread before starting an activity, and bindToLifecycle ties the subscription
        // to this activity.
        Single.timer(1, TimeUnit.SECONDS)
                .observeOn(AndroidSchedulers.mainThread())
                .compose(bindToLifecycle())
                .subscribe(l -> {
                    startActivity(new Intent(this, LoginActivity.class));
                    finish();
                });
    }

    /**
     * Returns "v" plus the package versionName, or an empty string if the lookup throws.
     */
    public String getVersion() {
        try {
            return "v" + getPackageManager().getPackageInfo(getPackageName(), 0).versionName;
        } catch (Exception ex) {
            ex.printStackTrace();
            return "";
        }
    }

    @Override
    protected @LayoutRes
    int getLayoutRes() {
        return R.layout.activity_welcome;
    }

}
