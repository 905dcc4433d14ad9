package com.valrorix.dongeyesglasses;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.bluetooth.BluetoothAdapter;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.VideoView;

import com.valrorix.dongeyesglasses.constants.UrlConstants;
import com.valrorix.dongeyesglasses.ui.welcome.LauncherActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.OutputStream;
import java.time.Duration;
import java.util.ArrayList;
import java.util.List;

import server.GlassesServer;

/**
 * The start (README): the app's host. It starts the server stand-in on 127.0.0.1 (-Dserver.port, 0 = any), which
 * also serves the online-service page, runs the app from LauncherActivity on a phone with BLE, follows each
 * screen the app itself opens (no clicks of its own; the video plays to its end) and writes a PNG of each screen
 * under target/start/. It launches the app twice, as a person opening it a first and a second time.
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
@Config(qualifiers = "w360dp-h640dp-xhdpi")
public class AppHost {

    @Test
    public void start() throws Exception {
        GlassesServer server = TestServer.start(Integer.getInteger("server.port", 0));
        System.out.println("server stand-in on " + UrlConstants.BASE_URL);
        File out = new File("target/start");
        out.mkdirs();
        List<Activity> first = launch(out, "first-");
        List<Activity> again = launch(out, "again-");
        System.out.println("screens: " + names(first) + " then " + names(again) + ", PNGs in " + out.getAbsolutePath());
        server.stop();
    }

    /** The phone the app runs on: it has BLE, and Bluetooth is on. */
    public static void phone() {
        shadowOf(RuntimeEnvironment.getApplication().getPackageManager())
                .setSystemFeature(PackageManager.FEATURE_BLUETOOTH_LE, true);
        shadowOf(BluetoothAdapter.getDefaultAdapter()).setEnabled(true);
    }

    /** Starts LauncherActivity and follows each activity the app opens; a PNG of each under pngDir when given. */
    public static List<Activity> launch(File pngDir, String prefix) throws IOException {
        phone();
        List<Activity> screens = new ArrayList<>();
        Activity current = Robolectric.buildActivity(LauncherActivity.class).setup().get();
        while (current != null && screens.size() < 10) {
            screens.add(current);
            if (pngDir != null) {
                shot(current, new File(pngDir, prefix + screens.size() + "-" + current.getClass().getSimpleName() + ".png"));
            }
            current = follow(current);
        }
        return screens;
    }

    /** Lets the app run until it opens its next screen (up to 5 s), and starts that screen. */
    public static Activity follow(Activity current) {
        for (int ms = 0; ms < 5000; ms += 100) {
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
            if (ms == 1500) playVideoToEnd(current.getWindow().getDecorView());
            Intent next = opened();
            if (next != null) {
                try {
                    Class<? extends Activity> type = Class.forName(next.getComponent().getClassName()).asSubclass(Activity.class);
                    return Robolectric.buildActivity(type, next).setup().get();
                } catch (ClassNotFoundException e) {
                    throw new IllegalStateException(e);
                }
            }
        }
        return null;
    }

    /** The next screen of this app it started (others, e.g. the system's Bluetooth request, are passed over), or null. */
    public static Intent opened() {
        for (Intent i; (i = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity()) != null; ) {
            if (i.getComponent() != null && i.getComponent().getPackageName().equals(RuntimeEnvironment.getApplication().getPackageName())) return i;
        }
        return null;
    }

    /** The media player's part: a video that plays reaches its end. */
    private static void playVideoToEnd(View view) {
        if (view instanceof VideoView && shadowOf((VideoView) view).getOnCompletionListener() != null) {
            shadowOf((VideoView) view).getOnCompletionListener().onCompletion(null);
        } else if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) playVideoToEnd(((ViewGroup) view).getChildAt(i));
        }
    }

    public static void shot(Activity activity, File png) throws IOException {
        View root = activity.getWindow().getDecorView();
        Bitmap bitmap = Bitmap.createBitmap(Math.max(1, root.getWidth()), Math.max(1, root.getHeight()), Bitmap.Config.ARGB_8888);
        root.draw(new Canvas(bitmap));
        try (OutputStream out = new FileOutputStream(png)) {
            bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
        }
    }

    private static List<String> names(List<Activity> screens) {
        List<String> names = new ArrayList<>();
        for (Activity a : screens) names.add(a.getClass().getSimpleName());
        return names;
    }
}
