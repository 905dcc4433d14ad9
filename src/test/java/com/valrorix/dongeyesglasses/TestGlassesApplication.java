package com.valrorix.dongeyesglasses;

import android.app.Activity;
import android.app.Instrumentation;
import android.os.Bundle;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;

import com.valrorix.dongeyesglasses.ui.main.TrainingFragment;
import com.valrorix.dongeyesglasses.utils.BluetoothUtil;
import com.valrorix.dongeyesglasses.utils.GlassCMDUtil;
import com.valrorix.dongeyesglasses.utils.RetrofitClient;
import com.valrorix.dongeyesglasses.utils.ShareUtils;
import com.valrorix.dongeyesglasses.utils.StoredDataUtil;

import androidx.lifecycle.Lifecycle;
import androidx.lifecycle.LifecycleOwner;

import androidx.test.platform.app.InstrumentationRegistry;

import java.util.ArrayList;
import java.util.List;

/**
 * The app's own application for the tests (robolectric.properties), so that each test is a new process:
 * the statics that hold the previous test's application are pointed at this one, and the activities a test
 * created are destroyed at its end; each screen gets the phone's status bar (Robolectric calls onTerminate() after every test, which a device never
 * does, and GlassesApplication ends the process there).
 */
public class TestGlassesApplication extends GlassesApplication {
    private final List<Activity> created = new ArrayList<>();

    @Override
    public void onCreate() {
        INSTANCE = this;
        ShareUtils.mContext = this;
        GlassCMDUtil.mContext = this;
        RetrofitClient.retrofit = null;
        try {
            java.lang.reflect.Field instance = StoredDataUtil.class.getDeclaredField("instance");
            instance.setAccessible(true);
            instance.set(null, null);
        } catch (ReflectiveOperationException e) {
            throw new IllegalStateException(e);
        }
        super.onCreate();
        newBleState();
        registerActivityLifecycleCallbacks(new ActivityLifecycleCallbacks() {
            public void onActivityCreated(Activity a, Bundle b) { created.add(a); }
            public void onActivityPostCreated(Activity a, Bundle b) {
                // The phone's status bar background, a strip across the top that BaseActivity recolours; Robolectric's window has none.
                View statusBar = new View(a);
                statusBar.setId(android.R.id.statusBarBackground);
                ((ViewGroup) a.getWindow().getDecorView()).addView(statusBar, new FrameLayout.LayoutParams(
                        ViewGroup.LayoutParams.MATCH_PARENT, Math.round(24 * a.getResources().getDisplayMetrics().density), Gravity.TOP));
            }
            public void onActivityStarted(Activity a) { }
            public void onActivityResumed(Activity a) { }
            public void onActivityPaused(Activity a) { }
            public void onActivityStopped(Activity a) { }
            public void onActivitySaveInstanceState(Activity a, Bundle b) { }
            public void onActivityDestroyed(Activity a) { }
        });
    }

    /**
     * The BLE layer is a singleton: as in a new process, no scan or connection status, connected device or reply
     * held (a sync service would upload a held record again), and the training tab has not synced.
     */
    public static void newBleState() {
        BluetoothUtil.INSTANCE.getBleScanConnectStatusLiveData().setValue(null);
        BluetoothUtil.INSTANCE.getReceivedDataLiveData().setValue(null);
        BluetoothUtil.INSTANCE.getConnectedDevice().setValue(null);
        TrainingFragment.isSetting = true;
    }

    @Override
    public void onTerminate() {
        closeAll();
    }

    /** Closes the app's screens as the system does: paused, stopped and destroyed. */
    public void closeAll() {
        for (Activity a : created) {
            if (!a.isDestroyed()) {
                Instrumentation i = InstrumentationRegistry.getInstrumentation();
                Lifecycle.State state = a instanceof LifecycleOwner
                        ? ((LifecycleOwner) a).getLifecycle().getCurrentState() : Lifecycle.State.RESUMED;
                if (state.isAtLeast(Lifecycle.State.RESUMED)) i.callActivityOnPause(a);
                if (state.isAtLeast(Lifecycle.State.STARTED)) i.callActivityOnStop(a);
                i.callActivityOnDestroy(a);
            }
        }
        created.clear();
    }
}
