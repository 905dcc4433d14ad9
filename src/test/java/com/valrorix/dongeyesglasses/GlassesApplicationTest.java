/*
 * Tests the launch bookkeeping and crash handling that the application sets up. relaunch() stands
 * in for a new process by clearing StoredDataUtil's static instance and marking an app open again.
 * The first test chains three such launches over the same preferences to walk through the first,
 * repeat and update modes. The second test checks that the default uncaught-exception handler
 * chain still reaches the earlier handler after onCreate().
 */
package com.valrorix.dongeyesglasses;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.content.Context;
import android.content.SharedPreferences;

import com.valrorix.dongeyesglasses.utils.StoredDataUtil;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.lang.reflect.Field;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

/** What GlassesApplication sets up at start: the one-time hints come back with each new version; crashes end the app. */
@RunWith(RobolectricTestRunner.class)
public class GlassesApplicationTest {

    /** A new process: the application marks the launch again. */
    public static StoredDataUtil relaunch() throws Exception {
        // The static singleton is private, so reflection clears it. Without this, getThis() would
        // return the previous launch's object and markOpenApp() would run on it again.
        Field instance = StoredDataUtil.class.getDeclaredField("instance");
        instance.setAccessible(true);
        instance.set(null, null);
        StoredDataUtil.getThis().markOpenApp();
        return StoredDataUtil.getThis();
    }

    @Test
    public void firstLaunchOfAVersionShowsTheHintsAndALaunchAgainKeepsThemDismissed() throws Exception {
        assertTrue(GlassesApplication.INSTANCE == RuntimeEnvironment.getApplication());
        SharedPreferences prefs = RuntimeEnvironment.getApplication()
                .getSharedPreferences("MyPREFERENCES", Context.MODE_PRIVATE);
        // Empty preferences make the next launch the first one ever.
        prefs.edit().clear().commit();
        StoredDataUtil first = relaunch();
        assertTrue(first.isFirstOpen());
        // The first launch stores the current version under "lastVersion", which later launches
        // are compared against.
        assertEquals("1.0.0", prefs.getString("lastVersion", null));
        assertTrue(first.getBooleanServiceUpdate());
        // Dismissing the hints here lets the next launch show whether that choice survives a
        // same-version relaunch.
        first.setBooleanServiceUpdate(false);

        StoredDataUtil again = relaunch();
        assertEquals(StoredDataUtil.LMODE_AGAIN, again.getLaunchMode());
        assertFalse(again.getBooleanServiceUpdate());

        // An older stored version makes the next launch an update, which turns the hint flag back
        // on in the preferences.
        prefs.edit().putString("lastVersion", "0.9.0").commit();
        StoredDataUtil updated = relaunch();
        assertEquals(StoredDataUtil.LMODE_UPDATE, updated.getLaunchMode());
        assertTrue(prefs.getBoolean("booleanServiceUpdate", false));
    }

    /** A new process: the platform's crash handler is there before the application starts, and still gets an uncaught error. */
    @Test
    public void anUncaughtErrorOnAWorkerThreadStillReachesThePlatformsHandler() throws Exception {
        Thread.UncaughtExceptionHandler before = Thread.getDefaultUncaughtExceptionHandler();
        List<Throwable> platform = new ArrayList<>();
        try {
            // The recording handler is installed before onCreate(), so whatever handler the
            // application sets must pass the error on for the list to be filled.
            Thread.setDefaultUncaughtExceptionHandler((t, e) -> platform.add(e));
            RuntimeEnvironment.getApplication().onCreate();
            IllegalStateException error = new IllegalStateException("worker");
            Thread worker = new Thread(() -> {
                throw error;
            });
            worker.start();
            // join() returns only after the worker ends, and the uncaught handler runs on the
            // worker before that, so the list is complete here.
            worker.join();
            assertEquals(Collections.singletonList(error), platform);
        } finally {
            // Restores the original handler so later tests in the same JVM see it.
            Thread.setDefaultUncaughtExceptionHandler(before);
        }
    }
}
