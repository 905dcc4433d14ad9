package com.valrorix.dongeyesglasses;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.pm.PackageManager;
import android.view.View;

import androidx.viewpager.widget.ViewPager;

import com.valrorix.dongeyesglasses.ui.login.LoginActivity;
import com.valrorix.dongeyesglasses.ui.main.MainActivity2;
import com.valrorix.dongeyesglasses.ui.welcome.GuideActivity;
import com.valrorix.dongeyesglasses.ui.welcome.LauncherActivity;
import com.valrorix.dongeyesglasses.ui.welcome.VideoviewActivity;
import com.valrorix.dongeyesglasses.utils.ShareUtils;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

import java.util.ArrayList;
import java.util.List;

import server.GlassesServer;

/** The start through LauncherActivity: the guide on the first launch, then the intro video to login or to the main screen; nothing without BLE. */
@RunWith(RobolectricTestRunner.class)
public class StartTest {
    private GlassesServer server;

    @Before
    public void startServer() {
        server = TestServer.start();
    }

    @After
    public void stopServer() {
        server.stop();
    }

    /**
     * Classes in launch order, so a whole screen sequence can be compared with one assertEquals.
     */
    private static List<Class<?>> types(List<Activity> screens) {
        List<Class<?>> types = new ArrayList<>();
        for (Activity a : screens) types.add(a.getClass());
        return types;
    }

    @Test
    public void firstLaunchShowsTheGuideWhoseLastPageLeadsToLogin() throws Exception {
        // A null PNG directory and prefix mean no screenshots are taken. The list ends at the
        // guide because the guide opens nothing until tapped, so follow() gives up after its 5 s.
        List<Activity> screens = AppHost.launch(null, null);
        assertEquals(java.util.Arrays.asList(LauncherActivity.class, GuideActivity.class), types(screens));

        Activity guide = screens.get(1);
        ((ViewPager) guide.findViewById(R.id.mViewPager)).setCurrentItem(2);
        assertEquals(View.GONE, guide.findViewById(R.id.btn_back).getVisibility());
        guide.findViewById(R.id.btn_start).performClick();
        // follow() takes the started intent and builds the activity it names.
        assertTrue(AppHost.follow(guide) instanceof LoginActivity);
        assertTrue(guide.isFinishing());
    }

    @Test
    public void laterLaunchesPlayTheVideoThenOpenLoginOrTheMainScreenOfTheStoredUser() throws Exception {
        // With the first-launch flag off, the guide is skipped and the video comes next.
        ShareUtils.putBoolean("isFirst", false);
        assertEquals(java.util.Arrays.asList(LauncherActivity.class, VideoviewActivity.class, LoginActivity.class),
                types(AppHost.launch(null, null)));

        // A stored login id sends the video on to the main screen instead of login.
        ShareUtils.putLoginUserId("10001");
        List<Activity> screens = AppHost.launch(null, null);
        assertEquals(VideoviewActivity.class, screens.get(1).getClass());
        assertEquals(MainActivity2.class, screens.get(2).getClass());
    }

    @Test
    public void aPhoneWithoutBleGetsTheErrorAndNoNextScreen() {
        // The launcher is built directly rather than with AppHost.launch, because launch calls
        // phone() and would switch BLE back on.
        shadowOf(RuntimeEnvironment.getApplication().getPackageManager()).setSystemFeature(PackageManager.FEATURE_BLUETOOTH_LE, false);
        Activity launcher = Robolectric.buildActivity(LauncherActivity.class).setup().get();
        assertTrue(launcher.isFinishing());
        assertEquals(launcher.getString(R.string.text_not_support_ble_tips), ShadowToast.getTextOfLatestToast());
        // No screen is started, so follow() idles for its full 5 s and returns null.
        assertNull(AppHost.follow(launcher));
    }
}
