/*
 * Drives the factory test tool end to end under Robolectric: each test builds the tool's screens,
 * clicks their buttons, then checks what the screens show, what the test server stores and which
 * command codes the GlassesStandIn glasses answered. A test usually first selects a pair of
 * glasses by feeding a generated QR code of their colon-free MAC to the capture flow, then opens a
 * test screen from a menu row. The app's timers run on real threads while the glasses follow the
 * main looper's clock, so every wait goes through run, which alternates advancing that looper with
 * short real sleeps. Opened screens are kept in order in screens so they can be torn down in
 * reverse.
 */
package com.valrorix.dongeyesglasses.jobs;

import static com.valrorix.dongeyesglasses.jobs.AccountJobsTest.click;
import static com.valrorix.dongeyesglasses.jobs.GlassesPhone.replies;
import static com.valrorix.dongeyesglasses.jobs.LoggedInUser.nextIntent;
import static com.valrorix.dongeyesglasses.jobs.LoggedInUser.permissions;
import static com.valrorix.dongeyesglasses.jobs.LoggedInUser.text;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;
import android.os.Looper;
import android.widget.ImageView;

import com.google.zxing.BinaryBitmap;
import com.google.zxing.MultiFormatReader;
import com.google.zxing.RGBLuminanceSource;
import com.google.zxing.common.HybridBinarizer;
import com.huawei.hms.hmsscankit.ScanKitActivity;
import com.valrorix.dongeyesglasses.AppHost;
import com.valrorix.dongeyesglasses.R;
import com.valrorix.dongeyesglasses.TestServer;
import com.valrorix.dongeyesglasses.ui.production.AgingActivity;
import com.valrorix.dongeyesglasses.ui.production.CalibrationActvity;
import com.valrorix.dongeyesglasses.ui.production.ChargingTestActivity;
import com.valrorix.dongeyesglasses.ui.production.FactoryTestActivity;
import com.valrorix.dongeyesglasses.ui.production.PerformanceActivity;
import com.valrorix.dongeyesglasses.ui.production.TestMenuActivity;
import com.valrorix.dongeyesglasses.utils.BluetoothUtil;
import com.valrorix.dongeyesglasses.utils.EncodingUtils;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.OutputStream;
import java.time.Duration;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.Map;
import java.util.function.Supplier;

import glasses.GlassesStandIn;
import server.GlassesServer;

/** The factory tool from its own launcher entry, against the glasses and the server stand-ins. */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class FactoryToolTest {
    /**
     * Started fresh in bench and stopped in clear, so results stored by one test never reach the
     * next; saved and the empty-store assertions read its store.testResults map.
     */
    private GlassesServer server;
    private GlassesStandIn glasses;
    /**
     * The glasses' MAC with its colons removed, for example 12:34:56:78:9A:BC becomes
     * 123456789ABC; this is the text put in the QR code, shown as the serial number, used as the
     * suffix of each report QR code and used as the prefix of server result keys.
     */
    private String mac;
    /**
     * Every screen opened by show, in opening order, so close can destroy them newest first.
     */
    private final List<ActivityController<?>> screens = new ArrayList<>();
    /** The commands the glasses answered as done, as the app received them. */
    private final List<Integer> answered = replies();

    /**
     * Order matters: the server is started before the glasses are reset, and the first glasses
     * after the reset become the pair under test for the whole method.
     */
    @Before
    public void bench() {
        server = TestServer.start();
        GlassesStandIn.reset();
        glasses = GlassesStandIn.all().get(0);
        mac = glasses.mac.replace(":", "");
        AppHost.phone();
    }

    @After
    public void clear() {
        // Screens are destroyed before GlassesPhone.bleEnds runs and the server stops, so no open
        // screen is left to react to either teardown.
        close();
        GlassesPhone.bleEnds();
        // Without clearing this property, a later test's scan would still find the previous test's
        // image path.
        System.clearProperty(ScanKitActivity.CAMERA_IMAGE);
        server.stop();
    }

    /** Closes the screens opened so far (the tool runs one menu at a time). */
    private void close() {
        // Each controller is walked through pause, stop and destroy, from the most recently opened
        // screen back to the first.
        for (int i = screens.size() - 1; i >= 0; i--) screens.get(i).pause().stop().destroy();
        screens.clear();
    }

    /** Lets the app, the glasses (main looper, its clock) and the app's timers (real threads) run until the condition holds. */
    private static void run(Supplier<Boolean> condition) {
        // There are at most 1500 rounds of 20 ms looper time each, which is 30 s of glasses time;
        // each round also sleeps 5 ms of real time so the app's own threads can progress.
        for (int i = 0; i < 1500 && !condition.get(); i++) {
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(20));
            try {
                Thread.sleep(5);
            } catch (InterruptedException e) {
                throw new AssertionError(e);
            }
        }
        // If the condition is still false once the rounds run out, the test fails here rather than
        // letting the loop end silently.
        assertTrue(condition.get());
    }

    private <T extends Activity> T show(Class<T> type, Intent intent) {
        // setup() takes the activity through create, start and resume, so its views exist before
        // any click.
        ActivityController<T> screen = Robolectric.buildActivity(type, intent).setup();
        screens.add(screen);
        return screen.get();
    }

    /** The camera sees a printed QR code holding this text (a PNG under target/, made with the app's EncodingUtils). */
    private static void cameraSees(String text) throws IOException {
        // The file name carries the text itself, for example target/camera/qr-123456789ABC.png, so
        // each different code gets its own file.
        File png = new File("target/camera/qr-" + text + ".png");
        png.getParentFile().mkdirs();
        try (OutputStream out = new FileOutputStream(png)) {
            // A 300 by 300 bitmap is drawn by the app's own encoder and written as PNG, which is
            // lossless, so the scan reads back exactly the text that was encoded.
            EncodingUtils.createQRCode(text, 300, 300, null).compress(Bitmap.CompressFormat.PNG, 100, out);
        }
        System.setProperty(ScanKitActivity.CAMERA_IMAGE, png.getAbsolutePath());
    }

    /** Capture: the permissions are granted and the camera's scan goes back to the menu. */
    private TestMenuActivity capture(String qrText) throws IOException {
        TestMenuActivity menu = show(TestMenuActivity.class, null);
        cameraSees(qrText);
        click(menu, R.id.captureBtn);
        // Both the permission list and its order are asserted: camera first, then external storage
        // read.
        assertEquals(Arrays.asList(Manifest.permission.CAMERA, Manifest.permission.READ_EXTERNAL_STORAGE), Arrays.asList(shadowOf(menu).getLastRequestedPermission().requestedPermissions));
        permissions(menu, PackageManager.PERMISSION_GRANTED);
        ShadowActivity.IntentForResult scan;
        // Other activities started for a result are skipped until the one aimed at ScanKitActivity
        // turns up.
        do {
            scan = shadowOf(menu).getNextStartedActivityForResult();
        } while (!scan.intent.getComponent().getClassName().equals(ScanKitActivity.class.getName()));
        ScanKitActivity camera = show(ScanKitActivity.class, scan.intent);
        // The scan screen's result code and intent are handed back to the menu the way Android
        // would deliver them on return, which is what triggers the menu's handling of the scanned
        // text.
        shadowOf(menu).receiveResult(scan.intent, shadowOf(camera).getResultCode(), shadowOf(camera).getResultIntent());
        return menu;
    }

    /** The glasses under test selected by their QR code and connected. */
    private TestMenuActivity select() throws IOException {
        TestMenuActivity menu = capture(mac);
        // A reply with code 0x41 in answered is the sign that selection finished; the firmware
        // label is checked only after that.
        run(() -> answered.contains(0x41));
        assertEquals("当前固件版本：" + glasses.firmwareVersion, text(menu, R.id.firmwareVersionTV));
        return menu;
    }

    private <T extends Activity> T open(TestMenuActivity menu, int row, Class<T> type) {
        click(menu, row);
        // The menu click alone starts nothing under Robolectric, so the screen is built from the
        // intent that nextIntent(type) returns for that screen class.
        return show(type, nextIntent(type));
    }

    /**
     * Reads back the report QR code a screen shows: the ImageView's bitmap is copied to an ARGB
     * pixel array of width times height, then decoded with ZXing; a missing or unreadable code
     * makes decode throw.
     */
    private static String qr(Activity screen) throws Exception {
        ImageView code = screen.findViewById(R.id.enCodeIV);
        Bitmap bitmap = ((BitmapDrawable) code.getDrawable()).getBitmap();
        int[] pixels = new int[bitmap.getWidth() * bitmap.getHeight()];
        bitmap.getPixels(pixels, 0, bitmap.getWidth(), 0, 0, bitmap.getWidth(), bitmap.getHeight());
        return new MultiFormatReader().decode(new BinaryBitmap(new HybridBinarizer(
                new RGBLuminanceSource(bitmap.getWidth(), bitmap.getHeight(), pixels)))).getText();
    }

    /**
     * Results are keyed as mac + ":" + testType, for example 123456789ABC:performance, and the
     * lookup waits until the server has that key.
     */
    private Map<String, String> saved(String testType) {
        run(() -> server.store.testResults.containsKey(mac + ":" + testType));
        return server.store.testResults.get(mac + ":" + testType);
    }

    private void measure(Activity screen, int button, int result, String shows) {
        click(screen, button);
        // Containment, not equality, is checked, because the result text can carry a verdict or
        // other text beyond the expected reading.
        run(() -> text(screen, result).contains(shows));
    }

    /** Every item of the performance or delivery screen, judged by the code; the operator's picks as given. */
    private void testEveryItem(Activity screen, boolean middle, boolean shake) {
        testAllButThreeAxis(screen, middle);
        click(screen, R.id.initializationBtn);
        // After the initialization button, the test waits for the prompt toast, then either shakes
        // the glasses or lets 10 s of glasses time pass with no shake.
        run(() -> ShadowToast.showedToast("请在10秒内摇动唤醒机器"));
        if (shake) glasses.shake();
        else shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(10));
        // The item is finished once its result no longer reads as untested, whether it passed or
        // failed; the caller asserts the verdict.
        run(() -> !text(screen, R.id.initializationTestResultTV).equals(screen.getString(R.string.text_no_test)));
    }

    private void testAllButThreeAxis(Activity screen, boolean middle) {
        // Counts the 0x22 replies before any click, so the middle-location wait below needs two
        // more than this, for example 3 before means waiting for 5.
        long located = answered.stream().filter(c -> c == 0x22).count();
        measure(screen, R.id.openTestStateBtn, R.id.testStateResultTV, screen.getString(R.string.text_test_state_on));
        // Expected readings follow the glasses' error offset: 150 + tofErrorMm and 500 +
        // tofErrorMm, for example an offset of 50 shows 200 and 550.
        measure(screen, R.id.fifteenTofTestBtn, R.id.fifteenTofTestResultTV, "当前值：" + (150 + glasses.tofErrorMm));
        measure(screen, R.id.fiftyTofTestBtn, R.id.fiftyTofTestResultTV, "当前值：" + (500 + glasses.tofErrorMm));
        // The light reading shows element 1 of the array before element 0.
        measure(screen, R.id.blackBoxLightTestBtn, R.id.blackBoxLightTestResultTV, "当前值：" + glasses.lightCovered[1] + "当前值：" + glasses.lightCovered[0]);
        measure(screen, R.id.noOcclusionLightTestBtn, R.id.noOcclusionLightTestResultTV, "当前值：" + glasses.lightOpen[1] + "当前值：" + glasses.lightOpen[0]);
        click(screen, R.id.testSpeakBtn);
        run(() -> ShadowToast.showedToast("已发送声音播放指令"));
        // The sound and right-location items are judged by the operator, so the pass radio button
        // is clicked after the command toast rather than after a measured value.
        click(screen, R.id.speakPassRBtn);
        click(screen, R.id.rightLocationBtn);
        run(() -> ShadowToast.showedToast("已发送定位指令"));
        click(screen, R.id.rightLocationPassRBtn);
        // Only the performance screen is run with the middle-location item; the delivery test
        // passes false.
        if (middle) {
            click(screen, R.id.middleLocationBtn);
            run(() -> answered.stream().filter(c -> c == 0x22).count() == located + 2);
            click(screen, R.id.middleLocationPassRBtn);
        }
    }

    @Test
    public void captureScansTheQrCodeConnectsToThoseGlassesAndShowsTheirFirmware() throws IOException {
        TestMenuActivity menu = select();
        assertEquals(mac, text(menu, R.id.snNumberTV));
        assertEquals(menu.getString(R.string.text_have_device), text(menu, R.id.bleStatusTV));
        // The connected device keeps the colon form of the address, while the serial number field
        // shows the colon-free form.
        assertEquals(glasses.mac, BluetoothUtil.INSTANCE.getConnectedDevice().getValue().getBleAddress());
        assertTrue(glasses.isConnected());
    }

    @Test
    public void performanceTestJudgesEveryItemSavesTheResultShowsItsQrCodeAndRestores() throws Exception {
        TestMenuActivity menu = select();
        PerformanceActivity screen = open(menu, R.id.performanceTR, PerformanceActivity.class);
        // A commit before any item is tested is refused with a toast and nothing is saved.
        click(screen, R.id.commitPerformanceTestResultBtn);
        assertEquals("请完成所有测试项后再获取报告", ShadowToast.getTextOfLatestToast());
        testEveryItem(screen, true, true);
        assertEquals(screen.getString(R.string.text_test_adopt), text(screen, R.id.initializationTestResultTV));
        click(screen, R.id.commitPerformanceTestResultBtn);

        Map<String, String> saved = saved("performance");
        assertEquals("150", saved.get("fifteenTofDistance"));
        assertEquals("P", saved.get("fiftyTofDistanceTestResult"));
        assertEquals("250", saved.get("inBlackBoxLightSenseDistance"));
        assertEquals("P", saved.get("threeArixsResult"));
        assertEquals("P", saved.get("locationPositiveSixHundred"));
        // The report QR code is the test name, one letter per judged item (eight here) and the MAC
        // after an ampersand.
        assertEquals("PerformanceTest:PPPPPPPP&" + mac, qr(screen));
        assertEquals(android.view.View.GONE, screen.findViewById(R.id.commitPerformanceTestResultBtn).getVisibility());
        // After a passing performance report, both 0x25 and 0x24 replies are awaited before the
        // test-state label is checked as closed.
        run(() -> answered.contains(0x25) && answered.contains(0x24));
        assertEquals(screen.getString(R.string.text_close_test_state), text(screen, R.id.testStateResultTV));

        // The next pair starts from no results: its three-axis item untested, the report is refused.
        PerformanceActivity next = open(menu, R.id.performanceTR, PerformanceActivity.class);
        // A newly opened screen keeps none of the earlier results, so testing everything except
        // the three-axis item still leaves the report refused.
        testAllButThreeAxis(next, true);
        click(next, R.id.commitPerformanceTestResultBtn);
        assertEquals("请完成所有测试项后再获取报告", ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void deliveryTestJudgesItsItemsSavesTheResultShowsItsQrCodeAndRestores() throws Exception {
        TestMenuActivity menu = select();
        FactoryTestActivity screen = open(menu, R.id.deliveryTR, FactoryTestActivity.class);
        testEveryItem(screen, false, true);
        click(screen, R.id.commitPerformanceTestResultBtn);
        Map<String, String> saved = saved("out");
        assertEquals("500", saved.get("fiftyTofDistance"));
        assertEquals("P", saved.get("locationNegativeThreeHundred"));
        // The delivery report has seven letters, one fewer than the performance report, since its
        // middle-location item was not run.
        assertEquals("FactoryTest:PPPPPPP&" + mac, qr(screen));
        run(() -> answered.contains(0x24));
        // Unlike the performance report, the delivery report leads to a 0x24 reply but never to
        // 0x25.
        assertFalse(answered.contains(0x25));

        FactoryTestActivity next = open(menu, R.id.deliveryTR, FactoryTestActivity.class);
        testAllButThreeAxis(next, false);
        click(next, R.id.commitPerformanceTestResultBtn);
        assertEquals("请完成所有测试项后再获取报告", ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void agingTestStartsGetsTheResultAfterTheRunAndCommits() throws Exception {
        AgingActivity screen = open(select(), R.id.agingTR, AgingActivity.class);
        measure(screen, R.id.openAgingTestBtn, R.id.agingTestStateResultTV, screen.getString(R.string.text_test_state_on));
        // Two hours of main-looper time pass, and the saved duration is 120, matching those
        // minutes.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMinutes(120));
        measure(screen, R.id.getAgingTestResultBtn, R.id.getAgingTestResultTV, screen.getString(R.string.text_test_adopt));
        click(screen, R.id.commitAgingTestResultBtn);
        Map<String, String> saved = saved("aging");
        assertEquals("120", saved.get("duration"));
        assertEquals(String.valueOf(glasses.pushForce), saved.get("thrustOnEmptyRatio"));
        assertEquals("P", saved.get("agingTestResult"));
        assertEquals("AgingTest:P&" + mac, qr(screen));
        run(() -> text(screen, R.id.agingTestStateResultTV).equals(screen.getString(R.string.text_close_test_state)));
    }

    @Test
    public void chargingTestCountsDownReadsTheChargeAndCommits() throws Exception {
        ChargingTestActivity screen = open(select(), R.id.chargingTestTR, ChargingTestActivity.class);
        measure(screen, R.id.openTestStateBtn, R.id.testStateResultTV, screen.getString(R.string.text_test_state_on));
        // Charging is switched on before the result is requested, which gives the saved charging
        // state and a passing verdict.
        glasses.charging = true;
        click(screen, R.id.getChargingTestResultBtn);
        // After 1.5 s of looper time the label still shows a countdown of one to five seconds, so
        // the reading has not come in yet.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(1500));
        assertTrue(text(screen, R.id.getChargingTestResultTV).matches("等待获取[1-5]秒"));
        run(() -> text(screen, R.id.getChargingTestResultTV).equals("当前电量：" + glasses.battery + ";" + screen.getString(R.string.text_test_adopt)));
        click(screen, R.id.commitChargingTestResultBtn);
        Map<String, String> saved = saved("charging");
        assertEquals(String.valueOf(glasses.battery), saved.get("battery"));
        // The saved voltage is expected to be 3400 + battery × 8, for example a battery of 50
        // gives 3800.
        assertEquals(String.valueOf(3400 + glasses.battery * 8), saved.get("voltage"));
        assertEquals("正在充电", saved.get("chargingState"));
        assertEquals("P", saved.get("chargingTestResult"));
        assertEquals("ChargingTest:P&" + mac, qr(screen));
        run(() -> text(screen, R.id.testStateResultTV).equals(screen.getString(R.string.text_close_test_state)));
    }

    @Test
    public void calibrationCountsDownPassesOnTheGlassesReplyAndCloses() throws Exception {
        CalibrationActvity screen = open(select(), R.id.calibrationTR, CalibrationActvity.class);
        measure(screen, R.id.openTestStateBtn, R.id.testStateResultTV, screen.getString(R.string.text_test_state_on));
        click(screen, R.id.tofCalibrationBtn);
        // The countdown starts at once from 60, or 59 if a tick has already run.
        assertTrue(text(screen, R.id.tofCalibrationResultTV).matches("正在校准(60|59)秒"));
        run(() -> text(screen, R.id.tofCalibrationResultTV).equals(screen.getString(R.string.text_test_adopt)));
        // Letting another 61 s pass checks that the end of the countdown does not overwrite the
        // pass that the glasses' reply already set.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(61));
        assertEquals(screen.getString(R.string.text_test_adopt), text(screen, R.id.tofCalibrationResultTV));
        measure(screen, R.id.closeTestStateBtn, R.id.testStateResultTV, screen.getString(R.string.text_close_test_state));
        // Calibration saves nothing to the server.
        assertTrue(server.store.testResults.isEmpty());
    }

    /** The code's limits: TOF 100-200 and 425-575, black box raw <= 10 and PS >= 245, open light raw >= 1024 and PS <= 10, no shake, a short run, no charge. */
    @Test
    public void readingsOutsideTheLimitsFailAndAFailedReportSetsNoFactoryStatus() throws Exception {
        TestMenuActivity menu = select();
        PerformanceActivity screen = open(menu, R.id.performanceTR, PerformanceActivity.class);
        // Each reading sits exactly on a limit: 150 + 50 = 200 and 500 + 50 = 550 for TOF, raw 10
        // with PS 245 in the black box, raw 1024 with PS 10 in the open, and all of them still
        // pass.
        glasses.tofErrorMm = 50;
        glasses.lightCovered = new int[]{245, 10};
        glasses.lightOpen = new int[]{10, 1024};
        // No shake is given, so the initialization item must fail.
        testEveryItem(screen, true, false);
        assertTrue(text(screen, R.id.fifteenTofTestResultTV).endsWith("当前值：200" + screen.getString(R.string.text_test_adopt)));
        assertTrue(text(screen, R.id.blackBoxLightTestResultTV).endsWith(screen.getString(R.string.text_test_adopt)));
        assertTrue(text(screen, R.id.noOcclusionLightTestResultTV).endsWith(screen.getString(R.string.text_test_adopt)));
        assertEquals(screen.getString(R.string.text_test_no), text(screen, R.id.initializationTestResultTV));
        glasses.tofErrorMm = 76;
        // One step past each limit fails: 150 + 76 = 226 and 500 + 76 = 576, and below it 150 − 51
        // = 99.
        measure(screen, R.id.fifteenTofTestBtn, R.id.fifteenTofTestResultTV, "当前值：226" + screen.getString(R.string.text_test_no));
        measure(screen, R.id.fiftyTofTestBtn, R.id.fiftyTofTestResultTV, "当前值：576" + screen.getString(R.string.text_test_no));
        glasses.tofErrorMm = -51;
        measure(screen, R.id.fifteenTofTestBtn, R.id.fifteenTofTestResultTV, "当前值：99" + screen.getString(R.string.text_test_no));
        // PS 244 in the black box and raw 1023 in the open are each just outside their limits.
        glasses.lightCovered = new int[]{244, 10};
        measure(screen, R.id.blackBoxLightTestBtn, R.id.blackBoxLightTestResultTV, screen.getString(R.string.text_test_no));
        glasses.lightOpen = new int[]{10, 1023};
        measure(screen, R.id.noOcclusionLightTestBtn, R.id.noOcclusionLightTestResultTV, screen.getString(R.string.text_test_no));
        click(screen, R.id.commitPerformanceTestResultBtn);
        assertEquals("PerformanceTest:FFFFPFPP&" + mac, qr(screen));
        // A report with failed items gets a 0x24 reply but no 0x25, as the delivery report did.
        run(() -> answered.contains(0x24));
        assertFalse(answered.contains(0x25));

        AgingActivity aging = open(menu, R.id.agingTR, AgingActivity.class);
        measure(aging, R.id.openAgingTestBtn, R.id.agingTestStateResultTV, aging.getString(R.string.text_test_state_on));
        // Only 60 minutes of looper time pass here, against 120 in the passing aging test, and the
        // result fails.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMinutes(60));
        measure(aging, R.id.getAgingTestResultBtn, R.id.getAgingTestResultTV, aging.getString(R.string.text_test_no));

        ChargingTestActivity charging = open(menu, R.id.chargingTestTR, ChargingTestActivity.class);
        // Test mode is never opened and charging stays off here; 6 s covers the whole countdown of
        // at most five seconds before the failed verdict is awaited.
        click(charging, R.id.getChargingTestResultBtn);
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(6));
        run(() -> text(charging, R.id.getChargingTestResultTV).endsWith(charging.getString(R.string.text_test_no)));
    }

    /** The refusals: commit before testing, close outside test mode, no device or a lost one, a QR code of glasses not there. */
    @Test
    public void refusals() throws Exception {
        // The menu opens with no capture, so no glasses are connected for any of the screens
        // below.
        TestMenuActivity menu = show(TestMenuActivity.class, null);
        PerformanceActivity performance = open(menu, R.id.performanceTR, PerformanceActivity.class);
        click(performance, R.id.openTestStateBtn);
        assertEquals(performance.getString(R.string.text_test_error_disconnect), ShadowToast.getTextOfLatestToast());
        click(performance, R.id.closeTestStateBtn);
        assertEquals("当前未进入测试状态", ShadowToast.getTextOfLatestToast());
        FactoryTestActivity delivery = open(menu, R.id.deliveryTR, FactoryTestActivity.class);
        click(delivery, R.id.commitPerformanceTestResultBtn);
        assertEquals("请完成所有测试项后再获取报告", ShadowToast.getTextOfLatestToast());
        AgingActivity aging = open(menu, R.id.agingTR, AgingActivity.class);
        click(aging, R.id.commitAgingTestResultBtn);
        assertEquals("请先获取测试结果后再获取报告", ShadowToast.getTextOfLatestToast());
        ChargingTestActivity charging = open(menu, R.id.chargingTestTR, ChargingTestActivity.class);
        click(charging, R.id.commitChargingTestResultBtn);
        assertEquals("请完成所有测试项后再获取报告", ShadowToast.getTextOfLatestToast());
        CalibrationActvity calibration = open(menu, R.id.calibrationTR, CalibrationActvity.class);
        click(calibration, R.id.closeTestStateBtn);
        assertEquals("当前未进入测试状态", ShadowToast.getTextOfLatestToast());
        // No refused commit stored anything.
        assertTrue(server.store.testResults.isEmpty());

        close();
        // The scanned MAC belongs to no glasses present, yet it is still shown as the serial
        // number.
        TestMenuActivity unknown = capture("C4F312A0FFFF");
        assertEquals("C4F312A0FFFF", text(unknown, R.id.snNumberTV));
        // Three retries 1 s apart after the first scan, then it stays "not connected".
        boolean fourth = false;
        // Each round advances 1 s of looper time and sleeps 50 ms of real time for the reconnect
        // threads, for at most 300 rounds; the loop ends early only after the fourth-attempt
        // status has been seen and the status has then become not connected.
        for (int i = 0; i < 300 && !(fourth && text(unknown, R.id.bleStatusTV).equals(unknown.getString(R.string.text_ble_no_connect))); i++) {
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
            Thread.sleep(50);
            fourth |= text(unknown, R.id.bleStatusTV).startsWith("第4次");
        }
        // Extra real and looper time passes before the final checks, so a late retry would show up
        // as a changed status.
        Thread.sleep(1500);
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
        assertTrue(fourth);
        assertEquals(unknown.getString(R.string.text_ble_no_connect), text(unknown, R.id.bleStatusTV));
        assertNull(BluetoothUtil.INSTANCE.getConnectedDevice().getValue());

        close();
        PerformanceActivity lost = open(select(), R.id.performanceTR, PerformanceActivity.class);
        measure(lost, R.id.openTestStateBtn, R.id.testStateResultTV, lost.getString(R.string.text_test_state_on));
        // Taking the glasses out of range after test mode was opened must produce the disconnect
        // toast; the following second of looper time lets the screen react before a measurement
        // button is tried.
        glasses.setInRange(false);
        run(() -> ShadowToast.showedToast("蓝牙连接已断开，请返回重连"));
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
        click(lost, R.id.fifteenTofTestBtn);
        assertEquals(lost.getString(R.string.text_test_error_disconnect), ShadowToast.getTextOfLatestToast());
    }
}
