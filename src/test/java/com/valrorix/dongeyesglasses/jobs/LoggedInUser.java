package com.valrorix.dongeyesglasses.jobs;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.os.Looper;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.valrorix.dongeyesglasses.AppHost;
import com.valrorix.dongeyesglasses.R;
import com.valrorix.dongeyesglasses.TestGlassesApplication;
import com.valrorix.dongeyesglasses.TestServer;
import com.valrorix.dongeyesglasses.model.repository.UpdateRepository;
import com.valrorix.dongeyesglasses.ui.main.MainActivity2;
import com.valrorix.dongeyesglasses.utils.GlassCMDUtil;
import com.valrorix.dongeyesglasses.utils.ShareUtils;
import com.valrorix.dongeyesglasses.view.widget.WheelView;

import org.junit.After;
import org.junit.Before;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowAlertDialog;

import java.time.Duration;
import java.util.List;
import java.util.function.Supplier;

import server.GlassesServer;
import server.Store;

/** A user the server stand-in knows, logged in on the phone; the app started from LauncherActivity; the user's uploads and picks, and the job tests' shared hands. */
@RunWith(RobolectricTestRunner.class)
public abstract class LoggedInUser {
    protected GlassesServer server;
    protected Store.User user;

    @Before
    public void startServer() {
        server = TestServer.start();
        user = new Store.User();
        user.userId = "10001";
        user.phone = "13800138000";
        user.nickName = "小明";
        user.profileComplete = true;
        server.store.users.put(user.userId, user);
        ShareUtils.putBoolean("isFirst", false);
        ShareUtils.putLoginUserId(user.userId);
    }

    @After
    public void stopServer() {
        server.stop();
    }

    /** Closes the app's screens as the system does (the app is then started again within the test). */
    protected void closeAll() {
        ((TestGlassesApplication) RuntimeEnvironment.getApplication()).closeAll();
    }

    /** A report the glasses took secondsAgo, uploaded through the app's own upload path. */
    protected static void upload(long secondsAgo, int moveNumber, int operCode) {
        int t = (int) (System.currentTimeMillis() / 1000 - secondsAgo);
        byte[] record = {0x6A, (byte) 0xFF, 0x02, (byte) 0xFE, (byte) moveNumber, 0x03, 0x2C, 0x01, (byte) operCode,
                (byte) t, (byte) (t >> 8), (byte) (t >> 16), (byte) (t >> 24)};
        assertEquals(200, new UpdateRepository().setReportData(GlassCMDUtil.convertToReportData(record)).blockingGet().getCode());
    }

    /** The app from its start to the main screen, with the training tab's first answers in. */
    protected MainActivity2 start() throws Exception {
        List<Activity> screens = AppHost.launch(null, null);
        MainActivity2 main = (MainActivity2) screens.get(screens.size() - 1);
        idle(500);
        return main;
    }

    /** The app from its start, on the user centre tab. */
    protected MainActivity2 userCentre() throws Exception {
        MainActivity2 main = start();
        main.findViewById(R.id.rb_main_user_center).performClick();
        idle(100);
        return main;
    }

    /** Lets the app run until the condition holds (io threads answer meanwhile); fails if it never does. */
    protected static void eventually(Supplier<Boolean> condition) {
        TestServer.until(condition);
        assertTrue(condition.get());
    }

    protected static String text(Activity a, int id) {
        return ((TextView) a.findViewById(id)).getText().toString();
    }

    protected static void idle(long ms) {
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(ms));
    }

    protected static void touch(View view, int action, float x, float y, long time) {
        view.dispatchTouchEvent(MotionEvent.obtain(time, time, action, x, y, 0));
    }

    protected static <T extends View> List<T> find(View root, Class<T> type, List<T> found) {
        if (type.isInstance(root)) found.add(type.cast(root));
        if (root instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) root).getChildCount(); i++) find(((ViewGroup) root).getChildAt(i), type, found);
        }
        return found;
    }

    protected static View withText(View root, String text) {
        if (root instanceof TextView && text.contentEquals(((TextView) root).getText())) return root;
        if (root instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) root).getChildCount(); i++) {
                View found = withText(((ViewGroup) root).getChildAt(i), text);
                if (found != null) return found;
            }
        }
        return null;
    }

    /** The next activity the app started of this class (others are passed over). */
    protected static Intent nextIntent(Class<?> type) {
        shadowOf(Looper.getMainLooper()).idle();
        Intent next;
        do {
            next = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
        } while (next != null && (next.getComponent() == null || !next.getComponent().getClassName().equals(type.getName())));
        assertNotNull("no " + type.getSimpleName() + " started", next);
        return next;
    }

    /** The user answers the screen's last permission request. */
    protected static void permissions(Activity activity, int result) {
        ShadowActivity.PermissionsRequest asked = shadowOf(activity).getLastRequestedPermission();
        int[] results = new int[asked.requestedPermissions.length];
        java.util.Arrays.fill(results, result);
        if (result == PackageManager.PERMISSION_GRANTED) shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(asked.requestedPermissions);
        activity.onRequestPermissionsResult(asked.requestCode, asked.requestedPermissions, results);
        shadowOf(Looper.getMainLooper()).idle();
    }

    /** Opens the wheel of a field, turns it to the index-th value, lets go and confirms. */
    protected static void pick(Activity a, int id, int index) {
        a.findViewById(id).performClick();
        AlertDialog dialog = (AlertDialog) ShadowAlertDialog.getLatestAlertDialog();
        WheelView wheel = dialog.findViewById(R.id.wheel_view);
        idle(10);
        wheel.scrollTo(0, index * ((ViewGroup) wheel.getChildAt(0)).getChildAt(0).getHeight());
        long now = SystemClock.uptimeMillis();
        wheel.onTouchEvent(MotionEvent.obtain(now, now, MotionEvent.ACTION_UP, 0, 0, 0));
        idle(200);
        dialog.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        idle(10);
    }
}
