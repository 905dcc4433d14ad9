/*
 * Main screen that shows one of four tab fragments in a shared container, chosen through a bottom
 * RadioGroup, and that controls the lifetime of SCVService. init starts the service if it is not
 * running, drops fragments restored from saved state, handles a possible exit request on the
 * launch intent, and checks the training tab, which builds the first fragment. Each tab switch
 * hides every fragment the manager holds, then shows the cached fragment or adds a new one under a
 * tag. The activity also handles double-back exit, an exit flag sent in a new intent, reconnect
 * refreshes of the visible fragment, and forwarding activity results to the service fragment.
 */
package com.valrorix.dongeyesglasses.ui.main;

import android.content.Intent;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.util.Log;
import android.view.KeyEvent;
import android.view.View;
import android.widget.RadioButton;
import android.widget.RadioGroup;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentTransaction;

import com.binioter.guideview.Component;
import com.binioter.guideview.Guide;
import com.binioter.guideview.GuideBuilder;
import com.valrorix.dongeyesglasses.GlassesApplication;
import com.valrorix.dongeyesglasses.R;
import com.valrorix.dongeyesglasses.base.BaseActivity;
import com.valrorix.dongeyesglasses.service.SCVService;
import com.valrorix.dongeyesglasses.utils.StoredDataUtil;
import com.valrorix.dongeyesglasses.view.widget.component.SimpleComponent;
import com.orhanobut.logger.Logger;

import java.util.List;

public class MainActivity2 extends BaseActivity implements RadioGroup.OnCheckedChangeListener {
    private RadioGroup rgMainNav;
    private RadioButton onlineServiceRB;
    private TrainingFragment trainingFragment;
    private GuideFragment guideFragment;
    private UserFragment userFragment;
    private ServiceFragment serviceFragment;
    /**
     * True for 2000 ms after the first back press; a second press inside that window exits.
     */
    private boolean mIsExit;
    /**
     * Set to ServiceFragment's tag once the service tab is chosen and not reset afterwards.
     * onActivityResult forwards results only while it holds that tag.
     */
    private String curTAG = "";
    /**
     * Kept so onDestroy can stop the same service that init started.
     */
    private Intent scvIntent;


    @Override
    protected void onNewIntent(Intent intent) {
        super.onNewIntent(intent);
        Log.e(this.toString(), "----------------------------------onNewIntent---------------------------------");
        boolean isExit = getIntent().getBooleanExtra("isExit", false);
        // The new intent replaces the stored one, so later getIntent calls see its extras.
        setIntent(intent);
        isExit = getIntent().getBooleanExtra("isExit", false);
        handleExitIntent(intent);
    }


    /**
     * Closes the app when the intent carries the "isExit" flag.
     *
     * @param intent
     */
    private void handleExitIntent(Intent intent) {
        // A null intent or a missing extra means no exit. With the flag set, the activity finishes
        // and then the process is ended with System.exit.
        if (intent != null) {
            boolean isExit = intent.getBooleanExtra("isExit", false);
            Log.e("dealIntent", "isExit = " + isExit);
            if (isExit) {
                finish();
                System.exit(0);
            }
        }
    }

    @Override
    protected int getLayoutRes() {
        return R.layout.activity_main2;
    }

    @Override
    protected void init(Bundle savedInstanceState) {
        if (scvIntent == null) {
            scvIntent = new Intent(this, SCVService.class);
        }
        // Starts the service only when its companion reports it is not alive. From Android O on,
        // startForegroundService is used, which obliges the service to call startForeground soon
        // after it starts.
        if (!SCVService.Companion.isAlive()) {
            if (android.os.Build.VERSION.SDK_INT >= android.os.Build.VERSION_CODES.O) {
                startForegroundService(scvIntent);
            } else {
                startService(scvIntent);
            }
        }

        // After recreation the fragment manager has restored the old fragments while the cached
        // fields are empty. The restored fragments are therefore removed, and the tabs build fresh
        // ones.
        if (savedInstanceState != null) {
            removeAllFragments();
        }
        // Runs the exit check on the launching intent as well, since onNewIntent only fires on its
        // own for later intents.
        onNewIntent(getIntent());
        rgMainNav = (RadioGroup) findViewById(R.id.rg_main_nav);
        // The listener is attached before check, so checking the training tab at once adds and
        // shows the training fragment.
        rgMainNav.setOnCheckedChangeListener(this);
        rgMainNav.check(R.id.rb_main_training);
        onlineServiceRB = (RadioButton) findViewById(R.id.rb_main_online_service);

        // Without the service flag the online service tab is hidden. With the flag, the guide
        // overlay is shown only while the stored update flag is true. It is posted so that it runs
        // after the button has been laid out and has a position to highlight.
        if (GlassesApplication.isCustormService) {
            if (StoredDataUtil.getThis().getBooleanServiceUpdate()) {
                onlineServiceRB.post(new Runnable() {
                    @Override
                    public void run() {
                        showGuideView();
                    }
                });
            }
        } else {
            onlineServiceRB.setVisibility(View.GONE);
        }
    }

    public void showGuideView() {
        GuideBuilder builder = new GuideBuilder();
        builder.setTargetView(onlineServiceRB).setAlpha(150).setHighTargetGraphStyle(Component.CIRCLE)
                .setHighTargetPadding(-30);
        builder.setOnVisibilityChangedListener(new GuideBuilder.OnVisibilityChangedListener() {
            @Override
            public void onShown() {

            }

            @Override
            public void onDismiss() {
                // Clearing the stored flag on dismiss keeps the guide from appearing on later
                // launches.
                StoredDataUtil.getThis().setBooleanServiceUpdate(false);

            }
        });
        builder.addComponent(new SimpleComponent(1));
        Guide guide = builder.createGuide();
        guide.setShouldCheckLocInWindow(false);
        guide.show(this);
    }

    @Override
    public void onCheckedChanged(RadioGroup radioGroup, int i) {
        // One transaction per switch: every fragment is hidden first, then the chosen one is shown
        // if cached, or created and added with a tag. For example, tapping guide twice creates
        // GuideFragment on the first tap and only shows it on the second.
        FragmentTransaction transaction = getSupportFragmentManager().beginTransaction();
        switch (i) {
            case R.id.rb_main_training:
                hideAllFragments(transaction);
                if (trainingFragment != null) {
                    transaction.show(trainingFragment);
                } else {
                    trainingFragment = TrainingFragment.newInstance(null);
                    transaction.add(R.id.fl_main_fragment_container, trainingFragment, "TrainingFragment");
                }
                // commitAllowingStateLoss lets the switch commit even after state has been saved,
                // at the cost of that change not being restored.
                transaction.commitAllowingStateLoss();
                setStatusBarColor(android.R.color.white);
                break;
            case R.id.rb_main_guide:
                hideAllFragments(transaction);
                if (guideFragment != null) {
                    transaction.show(guideFragment);
                } else {
                    guideFragment = GuideFragment.newInstance(null);
                    transaction.add(R.id.fl_main_fragment_container, guideFragment, "GuideFragment");
                }
                transaction.commitAllowingStateLoss();
                setStatusBarColor(android.R.color.white);
                break;
            case R.id.rb_main_online_service:
                hideAllFragments(transaction);
                if (serviceFragment != null) {
                    transaction.show(serviceFragment);
                } else {
                    serviceFragment = ServiceFragment.newInstance(null);
                    transaction.add(R.id.fl_main_fragment_container, serviceFragment, ServiceFragment.TAG);
                }
                curTAG = ServiceFragment.TAG;
                transaction.commitAllowingStateLoss();
                setStatusBarColor(android.R.color.white);
                break;
            case R.id.rb_main_user_center:
                hideAllFragments(transaction);
                if (userFragment != null) {
                    transaction.show(userFragment);
                } else {
                    userFragment = UserFragment.newInstance(null);
                    transaction.add(R.id.fl_main_fragment_container, userFragment, "UserFragment");
                }
                transaction.commitAllowingStateLoss();
                // The user tab sets its own status bar colour; every other tab uses white.
                setThisStatusBarColor();
                break;


            default:
                break;
        }
    }


    private void hideAllFragments(FragmentTransaction transaction) {
        // Hides everything the manager holds, so only the fragment shown afterwards in the same
        // transaction is visible.
        List<Fragment> fragmentList = getSupportFragmentManager().getFragments();
        for (Fragment fragment : fragmentList) {
            transaction.hide(fragment);
        }
    }

    private void removeAllFragments() {
        FragmentTransaction transaction = getSupportFragmentManager().beginTransaction();
        List<Fragment> fragmentList = getSupportFragmentManager().getFragments();
        for (Fragment fragment : fragmentList) {
            transaction.remove(fragment);
        }
        transaction.commitAllowingStateLoss();
        // Clearing these caches makes onCheckedChanged create new instances instead of showing
        // fragments that were removed.
        trainingFragment = null;
        guideFragment = null;
        userFragment = null;
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        if (keyCode == KeyEvent.KEYCODE_BACK) {//按了返回键
            // The first back press only shows a tip and opens a 2000 ms window. A second press
            // inside that window tells the application to exit, finishes the activity and ends the
            // process. Returning true consumes the key in both cases, so the default back handling
            // never runs.
            if (mIsExit) {
                ((GlassesApplication) getApplicationContext()).exitApp();
                finish();
                System.exit(0);
            } else {
                toast(getString(R.string.text_exit_tips));
                mIsExit = true;
                new Handler().postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        mIsExit = false;
                    }
                }, 2000);
            }
            return true;
        }
        return super.onKeyDown(keyCode, event);
    }


    @Override
    protected void onDestroy() {
        // Stops the service started in init, but only if it is still alive.
        if (scvIntent != null && SCVService.Companion.isAlive()) {
            Logger.d("Actvity: scvIntent isAlive");
            stopService(scvIntent);
        }
        super.onDestroy();
    }


    @Override
    protected void reConnect() {
        super.reConnect();
        // Only the training and user tabs refresh on reconnect. The checked tab's fragment field
        // is set by then, because checking a tab creates its fragment.
        switch (rgMainNav.getCheckedRadioButtonId()) {
            case R.id.rb_main_training:
                Logger.d("rb_main_training");
                trainingFragment.callInterface();
                break;
            case R.id.rb_main_user_center:
                Logger.d("rb_main_user_center");
                userFragment.callInterface();
                break;
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Results go to the fragment found by tag in the manager, which reaches the service
        // fragment's upload handling.
        if (curTAG.equals(ServiceFragment.TAG)) {
            getSupportFragmentManager().findFragmentByTag(curTAG).onActivityResult(requestCode, resultCode, data);

        }
    }


}
