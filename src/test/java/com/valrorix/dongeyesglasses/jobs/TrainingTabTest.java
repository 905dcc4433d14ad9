package com.valrorix.dongeyesglasses.jobs;

import static com.valrorix.dongeyesglasses.TestServer.until;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Application;
import android.app.Instrumentation;
import android.graphics.Insets;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.os.Looper;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowInsets;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;
import androidx.test.platform.app.InstrumentationRegistry;
import androidx.viewpager.widget.ViewPager;

import com.github.mikephil.charting.charts.LineChart;
import com.valrorix.dongeyesglasses.AppHost;
import com.valrorix.dongeyesglasses.R;
import com.valrorix.dongeyesglasses.TestServer;
import com.valrorix.dongeyesglasses.events.NeedRefreshEvent;
import com.valrorix.dongeyesglasses.model.repository.UpdateRepository;
import com.valrorix.dongeyesglasses.ui.main.MainActivity2;
import com.valrorix.dongeyesglasses.ui.usercenter.ChartForVisionActivity;
import com.valrorix.dongeyesglasses.utils.GlassCMDUtil;
import com.valrorix.dongeyesglasses.utils.ShareUtils;
import com.valrorix.dongeyesglasses.view.widget.WheelView;

import org.greenrobot.eventbus.EventBus;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowToast;

import java.time.Duration;
import java.time.Instant;
import java.time.LocalDate;
import java.time.format.DateTimeFormatter;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import server.GlassesServer;
import server.Store;

/** Issue 8: the training tab as MainActivity2 shows it to a logged-in user, against the server stand-in. */
@RunWith(RobolectricTestRunner.class)
public class TrainingTabTest {
    private final List<Activity> created = new ArrayList<>();
    private GlassesServer server;
    private Store.User user;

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
        RuntimeEnvironment.getApplication().registerActivityLifecycleCallbacks(new Application.ActivityLifecycleCallbacks() {
            public void onActivityCreated(Activity a, Bundle b) { created.add(a); }
            public void onActivityStarted(Activity a) { }
            public void onActivityResumed(Activity a) { }
            public void onActivityPaused(Activity a) { }
            public void onActivityStopped(Activity a) { }
            public void onActivitySaveInstanceState(Activity a, Bundle b) { }
            public void onActivityDestroyed(Activity a) { }
        });
    }

    /** Ends the screens as the system does, so the app's observers of its BLE singleton go with them. */
    @After
    public void stopServer() {
        closeAll();
        server.stop();
    }

    private void closeAll() {
        Instrumentation in = InstrumentationRegistry.getInstrumentation();
        for (Activity a : created) {
            if (!a.isDestroyed()) in.callActivityOnDestroy(a);
        }
        created.clear();
    }

    /** A report the glasses took secondsAgo, uploaded through the app's own upload path. */
    private static void upload(long secondsAgo, int operCode) {
        int t = (int) (System.currentTimeMillis() / 1000 - secondsAgo);
        byte[] record = {0x6A, (byte) 0xFF, 0x02, (byte) 0xFE, 0x0A, 0x03, 0x2C, 0x01, (byte) operCode,
                (byte) t, (byte) (t >> 8), (byte) (t >> 16), (byte) (t >> 24)};
        assertEquals(200, new UpdateRepository().setReportData(GlassCMDUtil.convertToReportData(record)).blockingGet().getCode());
    }

    private void bindGlasses() {
        Store.Device glasses = server.store.devices.values().iterator().next();
        glasses.boundUserId = user.userId;
        glasses.boundAt = LocalDate.now();
    }

    /** The app from its start to the main screen, with the training tab's first answers in. */
    private static MainActivity2 start() throws Exception {
        List<Activity> screens = AppHost.launch(null, null);
        MainActivity2 main = (MainActivity2) screens.get(screens.size() - 1);
        idle(500);
        return main;
    }

    private static String text(Activity a, int id) {
        return ((TextView) a.findViewById(id)).getText().toString();
    }

    private static void idle(long ms) {
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(ms));
    }

    /** The phone's status bar, whose background view MainActivity2 paints for the user centre tab. */
    private static void statusBar(Activity a) {
        a.getWindow().getDecorView().dispatchApplyWindowInsets(new WindowInsets.Builder()
                .setInsets(WindowInsets.Type.statusBars(), Insets.of(0, 24, 0, 0))
                .setInsetsIgnoringVisibility(WindowInsets.Type.statusBars(), Insets.of(0, 24, 0, 0)).build());
    }

    /** Opens the wheel of a vision field, turns it to the index-th value, lets go and confirms. */
    private static void pick(Activity a, int id, int index) {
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

    @Test
    public void todaysDataAndBannerShowAndReloadOnNeedRefreshEvent() throws Exception {
        upload(180, 1);
        upload(120, 2);
        MainActivity2 main = start();
        until(() -> text(main, R.id.useTimeDataTV).equals("2min"));
        assertEquals("2min", text(main, R.id.effectiveTimeDataTV));
        assertEquals("暂停中", text(main, R.id.useStatusDataTV));
        assertEquals("2%", text(main, R.id.timeScaleDataTV));
        assertEquals("100%", text(main, R.id.effectiveTrainingDataTV));
        assertEquals("1", text(main, R.id.statusChangesDataTV));

        ViewPager pager = (ViewPager) ((ViewGroup) main.findViewById(R.id.bannerLayout)).getChildAt(0);
        until(() -> pager.getAdapter() != null);
        assertEquals(2, pager.getAdapter().getCount());
        ImageView page = (ImageView) pager.getChildAt(0);
        until(() -> page.getDrawable() != null);
        assertNotNull(page.getDrawable());

        upload(60, 1);
        EventBus.getDefault().post(new NeedRefreshEvent());
        until(() -> text(main, R.id.useTimeDataTV).equals("3min"));
        assertEquals("训练中", text(main, R.id.useStatusDataTV));
        assertEquals("2", text(main, R.id.statusChangesDataTV));
    }

    @Test
    public void aMemberSeesTheSevenDaysAndADayOpensAndClosesItsPanel() throws Exception {
        user.memberExpireAt = Instant.now().plus(Duration.ofDays(30)).getEpochSecond();
        upload(86400 + 600, 1);
        upload(86400 + 540, 1);
        MainActivity2 main = start();
        RecyclerView list = main.findViewById(R.id.sevenDayProgressRecyclerView);
        until(() -> list.getChildCount() == 7);
        assertEquals(View.VISIBLE, list.getVisibility());
        assertEquals(View.GONE, main.findViewById(R.id.dataNullToastLayout).getVisibility());
        assertTrue(text(main, R.id.todayTV).contains("2"));

        View yesterday = list.getChildAt(5);
        yesterday.findViewById(R.id.sevenDayProgressBar).performClick();
        View panel = main.findViewById(R.id.todayDataLayout);
        assertEquals(View.VISIBLE, panel.getVisibility());
        assertEquals(View.VISIBLE, yesterday.findViewById(R.id.positionIV).getVisibility());
        String date = LocalDate.now().minusDays(1).format(DateTimeFormatter.ofPattern("MM/dd"));
        until(() -> text(main, R.id.todayDataTV).equals(date));
        assertEquals("2min", text(main, R.id.todayTotalTimeDataTV));
        yesterday.findViewById(R.id.sevenDayProgressBar).performClick();
        assertEquals(View.GONE, panel.getVisibility());

        list.getChildAt(6).findViewById(R.id.sevenDayProgressBar).performClick();
        assertEquals(View.VISIBLE, panel.getVisibility());
        main.findViewById(R.id.closeTodayDataIV).performClick();
        assertEquals(View.GONE, panel.getVisibility());
    }

    @Test
    public void visionEntryInTheFirstWeekIsStoredAndShowsInTheVisionChart() throws Exception {
        bindGlasses();
        MainActivity2 main = start();
        until(() -> main.findViewById(R.id.submitBtn).getVisibility() == View.VISIBLE);
        assertEquals(View.GONE, main.findViewById(R.id.realTimeStatusLayout).getVisibility());
        int[] fields = {R.id.nakedRightTV, R.id.nakedLeftTV, R.id.nakedDoubleTV, R.id.wearRightTV, R.id.wearLeftTV, R.id.wearDoubleTV};
        for (int i = 0; i < fields.length; i++) pick(main, fields[i], 4 + i);
        assertEquals("4.4", text(main, R.id.nakedRightTV));
        main.findViewById(R.id.submitBtn).performClick();
        assertEquals(View.VISIBLE, main.findViewById(R.id.realTimeStatusLayout).getVisibility());
        assertEquals(View.GONE, main.findViewById(R.id.optometryInformationLayout).getVisibility());
        until(() -> main.getString(R.string.text_submit_success).equals(ShadowToast.getTextOfLatestToast()));
        Store.Vision v = user.visions.get(0);
        assertEquals(Arrays.asList("4.4", "4.5", "4.6", "4.7", "4.8", "4.9"), Arrays.asList(v.od, v.os, v.ou, v.odCorrect, v.osCorrect, v.ouCorrect));

        statusBar(main);
        main.findViewById(R.id.rb_main_user_center).performClick();
        idle(100);
        GridView grid = main.findViewById(R.id.userGridView);
        grid.performItemClick(grid.getChildAt(4), 4, 4);
        Activity chart = AppHost.follow(main);
        assertTrue(chart instanceof ChartForVisionActivity);
        LineChart lines = chart.findViewById(R.id.lineChart);
        until(() -> lines.getData() != null);
        assertEquals(3, lines.getData().getDataSetCount());
        assertEquals(4.5f, lines.getData().getDataSetByIndex(0).getValues().get(0).getY(), 0.001f);
    }

    @Test
    public void theAppUpdatePromptShowsForANewerVersionOnly() throws Exception {
        MainActivity2 main = start();
        AlertDialog prompt = (AlertDialog) ShadowAlertDialog.getLatestAlertDialog();
        assertNotNull(prompt);
        assertEquals("我们认真的推出了新版本，希望您一定要更新哟!", shadowOf(prompt).getMessage().toString());
        prompt.getButton(DialogInterface.BUTTON_NEGATIVE).performClick();
        idle(10);
        Intent download = shadowOf(main).getNextStartedActivity();
        assertEquals(Intent.ACTION_VIEW, download.getAction());
        assertEquals("http://127.0.0.1:" + server.getPort() + "/page/appRelease", download.getDataString());
        closeAll();

        ShadowAlertDialog.reset();
        server.store.content.getAsJsonObject("app").addProperty("version", "V1.0.0");
        start();
        assertNull(ShadowAlertDialog.getLatestAlertDialog());
    }

    @Test
    public void theGateOpensOnlyForAMemberAndTheVisionEntryNeedsAllSixValues() throws Exception {
        bindGlasses();
        MainActivity2 main = start();
        until(() -> main.findViewById(R.id.submitBtn).getVisibility() == View.VISIBLE);
        RecyclerView list = main.findViewById(R.id.sevenDayProgressRecyclerView);
        assertEquals("服务未开通", text(main, R.id.todayTV));
        assertEquals(View.VISIBLE, main.findViewById(R.id.dataNullToastLayout).getVisibility());
        assertTrue(text(main, R.id.toastVipExpireTV).contains("VIP服务"));
        assertEquals(View.GONE, list.getVisibility());

        user.memberExpireAt = Instant.now().plus(Duration.ofDays(30)).getEpochSecond();
        pick(main, R.id.nakedRightTV, 3);
        main.findViewById(R.id.submitBtn).performClick();
        assertEquals(main.getString(R.string.text_complete_update_vision), ShadowToast.getTextOfLatestToast());
        assertEquals(View.VISIBLE, main.findViewById(R.id.optometryInformationLayout).getVisibility());
        assertTrue(user.visions.isEmpty());

        closeAll();
        MainActivity2 again = start();
        RecyclerView days = again.findViewById(R.id.sevenDayProgressRecyclerView);
        until(() -> days.getVisibility() == View.VISIBLE);
        assertEquals(View.GONE, again.findViewById(R.id.dataNullToastLayout).getVisibility());
    }
}
