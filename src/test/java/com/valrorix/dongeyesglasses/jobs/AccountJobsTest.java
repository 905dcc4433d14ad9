package com.valrorix.dongeyesglasses.jobs;

import static com.valrorix.dongeyesglasses.TestServer.await;
import static com.valrorix.dongeyesglasses.TestServer.until;
import static com.valrorix.dongeyesglasses.jobs.LoggedInUser.find;
import static com.valrorix.dongeyesglasses.jobs.LoggedInUser.text;
import static com.valrorix.dongeyesglasses.jobs.LoggedInUser.withText;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.app.AlertDialog;
import android.app.Dialog;
import android.content.Intent;
import android.text.Spanned;
import android.text.style.ClickableSpan;
import android.view.View;
import android.webkit.WebView;
import android.widget.NumberPicker;
import android.widget.TextView;

import androidx.fragment.app.Fragment;

import com.valrorix.dongeyesglasses.AppHost;
import com.valrorix.dongeyesglasses.R;
import com.valrorix.dongeyesglasses.TestServer;
import com.valrorix.dongeyesglasses.ui.login.LoginActivity;
import com.valrorix.dongeyesglasses.ui.login.NewCompleteMaterialActivity;
import com.valrorix.dongeyesglasses.ui.login.RegisteredActivity;
import com.valrorix.dongeyesglasses.ui.login.ResetPasswordActivity;
import com.valrorix.dongeyesglasses.ui.main.MainActivity2;
import com.valrorix.dongeyesglasses.ui.main.WebViewActivity;
import com.valrorix.dongeyesglasses.ui.welcome.GuideActivity;
import com.valrorix.dongeyesglasses.ui.welcome.LauncherActivity;
import com.valrorix.dongeyesglasses.utils.ShareUtils;
import com.valrorix.dongeyesglasses.viewmodel.LoginAndRegisteredViewModel;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.time.Duration;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import server.GlassesServer;
import server.Store;

/** The account jobs (register, complete the profile, log in, reset the password, log out) from the app's start. */
@RunWith(RobolectricTestRunner.class)
public class AccountJobsTest {
    /**
     * Used both as the typed number and as the key for finding its SMS code in the server log.
     */
    static final String PHONE = "13800138000";
    /**
     * Static so the static helpers can read the current test's server. startServer() replaces it
     * before each test, so every test starts with an empty store.
     */
    static GlassesServer server;

    @Before
    public void startServer() {
        server = TestServer.start();
    }

    @After
    public void stopServer() {
        server.stop();
    }

    @Test
    public void registerWithTheSmsCaptchaOpensTheProfileForm() {
        // Opens the login screen, clicks the register link and takes the activity that link opens.
        RegisteredActivity register = (RegisteredActivity) next(click(loginScreen(), R.id.registeredTV));
        TextView agreement = register.findViewById(R.id.agreementTV);
        List<String> pages = new ArrayList<>();
        // Each clickable span in the agreement text starts WebViewActivity with the page address
        // in the "urlTypes" extra. The loop clicks each span, builds that activity from the intent
        // and checks that its WebView loaded exactly that address.
        for (ClickableSpan link : ((Spanned) agreement.getText()).getSpans(0, agreement.length(), ClickableSpan.class)) {
            link.onClick(agreement);
            Intent page = shadowOf(register).getNextStartedActivity();
            assertEquals(WebViewActivity.class.getName(), page.getComponent().getClassName());
            pages.add(page.getStringExtra("urlTypes"));
            WebView web = Robolectric.buildActivity(WebViewActivity.class, page).setup().get().findViewById(R.id.wv_content);
            assertEquals(page.getStringExtra("urlTypes"), shadowOf(web).getLastLoadedUrl());
        }
        // The three links, in their order in the text.
        assertEquals(Arrays.asList("file:///android_asset/registration_agreement.html", "file:///android_asset/applicable_crowd_guide.html",
                "file:///android_asset/privacy_policy.html"), pages);

        type(register, R.id.phoneNumberET, PHONE);
        click(register, R.id.sendCaptchaTV);
        // The code reaches the server log only after the request has been answered off the main
        // thread, so the test waits for the success toast before reading it.
        until(() -> string(R.string.text_send_captcha_success).equals(ShadowToast.getTextOfLatestToast()));
        type(register, R.id.passwordET, "secret1");
        type(register, R.id.confirmPasswordET, "secret1");
        // captcha() returns the last six characters of the newest log line for this phone.
        type(register, R.id.captchaET, TestServer.captcha(server, PHONE));
        click(register, R.id.agreementCB);
        // With every field valid and the agreement box ticked, registering leads straight to the
        // profile form.
        Activity form = next(click(register, R.id.registeredBtn));

        assertTrue(form instanceof NewCompleteMaterialActivity);
        // The store started empty, so the only user is the one just registered.
        Store.User user = server.store.users.values().iterator().next();
        assertEquals(PHONE, user.phone);
        assertEquals(user.userId, ShareUtils.getRegidteredUserId());
        assertTrue(register.isFinishing());
    }

    @Test
    public void loginAnswered222CompletesTheProfileAndGoesBackToLogin() {
        // Registered through the view model with the profile left incomplete, so this login leads
        // to the profile form rather than the main screen.
        String userId = registered(PHONE, "secret1");
        Activity form = login(loginScreen(), PHONE, "secret1");
        assertTrue(form instanceof NewCompleteMaterialActivity);
        assertEquals(userId, ShareUtils.getRegidteredUserId());

        type(form, R.id.nickNameET, "小明");
        type(form, R.id.realNameET, "王小明");
        click(form, R.id.femaleRB);
        click(form, R.id.birthdayTV);
        Dialog picker = ShadowDialog.getLatestDialog();
        // The date picker adds its year wheel first, so the first NumberPicker found in the dialog
        // is the year.
        NumberPicker year = find(picker.getWindow().getDecorView(), NumberPicker.class, new ArrayList<>()).get(0);
        year.setValue(2012);
        // setValue() does not notify listeners, so the change listener is called by hand to make
        // the picker rebuild its selection before confirm.
        shadowOf(year).getOnValueChangeListener().onValueChange(year, 0, 2012);
        withText(picker.getWindow().getDecorView(), string(R.string.widgets_confirm)).performClick();
        click(form, R.id.areaTV);
        // The area chooser is a popup window. Confirming its current choice without scrolling
        // stores its default region, which is checked below.
        withText(shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow().getContentView(), string(R.string.widgets_confirm)).performClick();
        type(form, R.id.emailET, "xm@example.com");
        assertTrue(next(click(form, R.id.submitBtn)) instanceof LoginActivity);

        Store.User user = server.store.users.get(userId);
        assertTrue(user.profileComplete);
        assertEquals("王小明", user.realName);
        // The server stores the same text the form shows.
        assertEquals(text(form, R.id.birthdayTV), user.birthday);
        // Only the year wheel was moved; month and day stay as the picker opened them, so only the
        // year is checked.
        assertTrue(user.birthday.startsWith("2012-"));
        // Female was chosen, and the server stores it as 0.
        assertEquals(0, user.sex);
        assertEquals("江苏省南京市雨花台区", user.province + user.city + user.county);
        assertEquals("xm@example.com", user.email);
    }

    @Test
    public void loginOpensTheMainScreenWithTheUserStored() {
        // complete() fills in the profile, so this login skips the form.
        String userId = complete(registered(PHONE, "secret1"));
        Activity main = login(loginScreen(), PHONE, "secret1");
        assertTrue(main instanceof MainActivity2);
        assertEquals(userId, ShareUtils.getLoginUserId());
        assertEquals(PHONE, ShareUtils.getLoginPhoneNumber());
    }

    @Test
    public void resetPasswordThenOnlyTheNewPasswordLogsIn() throws InterruptedException {
        complete(registered(PHONE, "secret1"));
        LoginActivity login = loginScreen();
        type(login, R.id.phoneNumberET, PHONE);
        // The phone typed on the login screen is carried over to the reset screen.
        ResetPasswordActivity reset = (ResetPasswordActivity) next(click(login, R.id.resetPasswordTV));
        assertEquals(PHONE, text(reset, R.id.phoneNumberET));
        click(reset, R.id.sendResetCaptchaTV);
        until(() -> string(R.string.text_send_captcha_success).equals(ShadowToast.getTextOfLatestToast()));
        type(reset, R.id.captchaET, TestServer.captcha(server, PHONE));
        type(reset, R.id.passwordET, "better2");
        type(reset, R.id.confirmPasswordET, "better2");
        click(reset, R.id.submitBtn);
        // The reset screen finishes on success, and the success toast is then the latest one.
        until(reset::isFinishing);
        assertEquals(string(R.string.text_reset_password_success), ShadowToast.getTextOfLatestToast());

        // The old password is now refused with the server's error toast, and the login screen
        // stays open.
        type(login, R.id.passwordET, "secret1");
        click(login, R.id.loginBtn);
        until(() -> "账号或密码错误".equals(ShadowToast.getTextOfLatestToast()));
        assertFalse(login.isFinishing());
        Thread.sleep(1100); // the login button takes one tap a second
        type(login, R.id.passwordET, "better2");
        assertTrue(next(click(login, R.id.loginBtn)) instanceof MainActivity2);
    }

    @Test
    public void switchUserGoesBackToLoginWithTheIdsCleared() {
        complete(registered(PHONE, "secret1"));
        MainActivity2 main = mainScreen(PHONE, "secret1");
        // The confirm dialog is read before the looper idles: the app-update prompt may open after it then.
        userCenter(main).getView().findViewById(R.id.changeUserTV).performClick();
        AlertDialog confirm = (AlertDialog) ShadowDialog.getLatestDialog();
        confirm.getButton(AlertDialog.BUTTON_POSITIVE).performClick();
        // Runs the work the confirm posted, so the finish and the start of the next activity have
        // happened before the checks.
        shadowOf(android.os.Looper.getMainLooper()).idle();
        assertTrue(main.isFinishing());
        assertTrue(next(main) instanceof LoginActivity);
        // Switching user leaves empty strings, not nulls, in the stored ids and device address.
        assertEquals("", ShareUtils.getLoginUserId());
        assertEquals("", ShareUtils.getRegidteredUserId());
        assertEquals("", ShareUtils.getLoginMacAddress());
    }

    @Test
    public void theInputChecksAndAWrongCaptchaStopOnTheirScreen() {
        LoginActivity login = loginScreen();
        // Empty fields are refused before any request is sent.
        assertToast(string(R.string.text_tips_need_complete), click(login, R.id.loginBtn));

        RegisteredActivity register = (RegisteredActivity) next(click(login, R.id.registeredTV));
        // The register button starts out disabled.
        assertFalse(register.findViewById(R.id.registeredBtn).isEnabled());
        type(register, R.id.phoneNumberET, "12345678901");
        assertToast(string(R.string.text_tips_error_number), click(register, R.id.sendCaptchaTV));
        type(register, R.id.passwordET, "abc");
        type(register, R.id.confirmPasswordET, "abc");
        type(register, R.id.captchaET, "123456");
        // With both a bad number and a short password, the number toast wins, which shows the
        // phone check runs first. Each later line fixes one field to reach the next check.
        assertToast(string(R.string.text_tips_error_number), click(register, R.id.registeredBtn));
        type(register, R.id.phoneNumberET, PHONE);
        assertToast(string(R.string.text_tips_password_length), click(register, R.id.registeredBtn));
        type(register, R.id.passwordET, "secret1");
        type(register, R.id.confirmPasswordET, "secret2");
        assertToast(string(R.string.text_tips_password_error), click(register, R.id.registeredBtn));
        type(register, R.id.confirmPasswordET, "secret1");
        click(register, R.id.sendCaptchaTV);
        until(() -> string(R.string.text_send_captcha_success).equals(ShadowToast.getTextOfLatestToast()));
        String code = TestServer.captcha(server, PHONE);
        // Picks a six-digit code that is certain to differ from the real one, whatever the server
        // sent.
        type(register, R.id.captchaET, code.equals("000000") ? "111111" : "000000");
        click(register, R.id.agreementCB);
        click(register, R.id.registeredBtn);
        until(() -> "验证码错误或已过期".equals(ShadowToast.getTextOfLatestToast()));
        assertFalse(register.isFinishing());
        // The refused code created no account.
        assertTrue(server.store.users.isEmpty());

        ResetPasswordActivity reset = (ResetPasswordActivity) next(click(login, R.id.resetPasswordTV));
        // The login screen's number field was empty here, so no number is carried over.
        assertEquals("", text(reset, R.id.phoneNumberET));
        assertToast(string(R.string.text_tips_need_complete), click(reset, R.id.submitBtn));
        type(reset, R.id.phoneNumberET, PHONE);
        // The count taken before the send request lets the check below prove that exactly one
        // toast was shown.
        int toasts = ShadowToast.shownToastCount();
        click(reset, R.id.sendResetCaptchaTV);
        until(() -> "该手机号未注册".equals(ShadowToast.getTextOfLatestToast()));
        assertEquals("the refusal alone, no 'sent'", toasts + 1, ShadowToast.shownToastCount());
        type(reset, R.id.passwordET, "secret1");
        type(reset, R.id.confirmPasswordET, "secret2");
        // A three-digit code is refused as a bad code before the passwords are compared. With six
        // digits, the password mismatch is reported next.
        type(reset, R.id.captchaET, "123");
        assertToast(string(R.string.text_tips_captch_error), click(reset, R.id.submitBtn));
        type(reset, R.id.captchaET, "123456");
        assertToast(string(R.string.text_tips_password_error), click(reset, R.id.submitBtn));

        // Built without an intent. With only a nickname filled in, the form lists the missing
        // fields.
        NewCompleteMaterialActivity form = Robolectric.buildActivity(NewCompleteMaterialActivity.class).setup().get();
        type(form, R.id.nickNameET, "小明");
        assertToast("请完成：真实姓名、生日、地区、的填写。", click(form, R.id.submitBtn));
    }

    // ---- the app from its start, and the user's hands ----

    /** Launches the app (first launch: the guide, skipped) and returns the login screen it opens. */
    static LoginActivity loginScreen() {
        // BLE is switched on and the location permissions are granted before the launcher runs.
        AppHost.phone();
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.ACCESS_FINE_LOCATION,
                Manifest.permission.ACCESS_COARSE_LOCATION);
        // The cast below expects a first launch: the launcher opens the guide, and the guide's
        // back control leads to login.
        Activity screen = AppHost.follow(Robolectric.buildActivity(LauncherActivity.class).setup().get());
        if (screen instanceof GuideActivity) screen = next(click(screen, R.id.btn_back));
        return (LoginActivity) screen;
    }

    /** Types the phone and password on the login screen and returns the screen the app opens. */
    static Activity login(LoginActivity login, String phone, String password) {
        type(login, R.id.phoneNumberET, phone);
        type(login, R.id.passwordET, password);
        // Returns whatever the app opens, the profile form or the main screen, depending on the
        // account's state.
        return next(click(login, R.id.loginBtn));
    }

    /** A user with a complete profile logs in from the app's start. */
    static MainActivity2 mainScreen(String phone, String password) {
        return (MainActivity2) login(loginScreen(), phone, password);
    }

    /** The user centre tab of the main screen. */
    static Fragment userCenter(MainActivity2 main) {
        click(main, R.id.rb_main_user_center);
        // The tab's fragment may be added after the click's idle, so the test waits until the
        // fragment manager has it.
        until(() -> main.getSupportFragmentManager().findFragmentByTag("UserFragment") != null);
        return main.getSupportFragmentManager().findFragmentByTag("UserFragment");
    }

    /** A registered user (the app's own account calls), profile not yet complete; returns the user id. */
    static String registered(String phone, String password) {
        // Calls the app's view model directly and skips the screens. Each await() spins the looper
        // until that LiveData holds a value, and 200 is the success code asserted.
        LoginAndRegisteredViewModel account = new LoginAndRegisteredViewModel(RuntimeEnvironment.getApplication());
        account.captcha(phone);
        assertEquals(200, (int) await(account.registerCaptchaStateCode));
        account.newRegistered(phone, password, TestServer.captcha(server, phone));
        assertEquals(200, (int) await(account.registeredStateCode));
        return await(account.userID);
    }

    static String complete(String userId) {
        LoginAndRegisteredViewModel account = new LoginAndRegisteredViewModel(RuntimeEnvironment.getApplication());
        // Fixed profile data; the server's answer must be 200.
        account.newCompleteMaterial(userId, "小明", "王小明", "2012-05-01", "1", "", "江苏省", "南京市", "雨花台区");
        assertEquals(200, (int) await(account.completeMaterialStateCode));
        return userId;
    }

    /** Waits (the app's requests answer on io threads) for the next screen the app opens, and starts it. */
    static Activity next(Activity current) {
        // Waits up to 500 rounds, each 100 ms of looper time plus 10 ms of real time, for a
        // started activity. peek leaves the intent queued for follow(), which takes it and builds
        // the screen.
        for (int i = 0; i < 500 && shadowOf(RuntimeEnvironment.getApplication()).peekNextStartedActivity() == null; i++) {
            shadowOf(android.os.Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
            sleep(10);
        }
        Activity next = AppHost.follow(current);
        // The latest toast goes into the failure message to show what the app reported instead of
        // opening a screen.
        assertNotNull("no next screen after " + current.getClass().getSimpleName() + ", toast: " + ShadowToast.getTextOfLatestToast(), next);
        return next;
    }

    static void sleep(long ms) {
        try {
            Thread.sleep(ms);
        } catch (InterruptedException e) {
            throw new AssertionError(e);
        }
    }

    static Activity click(Activity activity, int id) {
        // Returns the activity so a click can feed straight into next() or assertToast().
        click(activity.getWindow().getDecorView(), id);
        return activity;
    }

    static void click(View root, int id) {
        root.findViewById(id).performClick();
        // Idling runs the work the click posted to the main thread.
        shadowOf(android.os.Looper.getMainLooper()).idle();
    }

    /**
     * Sets the text directly, without focus or key events.
     */
    static void type(Activity activity, int id, String text) {
        ((TextView) activity.findViewById(id)).setText(text);
    }

    static String string(int id) {
        return RuntimeEnvironment.getApplication().getString(id);
    }

    /**
     * The click passed as afterClick runs before this method's body, because Java evaluates
     * arguments first, so the toast read here is the one that click produced.
     */
    static void assertToast(String expected, Activity afterClick) {
        assertEquals(expected, ShadowToast.getTextOfLatestToast());
    }
}
