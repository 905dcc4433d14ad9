/*
 * Drives the help centre, FAQ, feedback, contact, about, online-service and guide screens under
 * Robolectric for the user that LoggedInUser puts on the server, and checks what each screen
 * loads, shows and starts. Most steps click a list or grid cell, then take the activity the app
 * queued from Robolectric's started-activity queue and build it with open, so each step depends on
 * the click before it having queued an intent. The main looper is idled after clicks so posted
 * work and started activities are visible before the asserts. Server replies are awaited with
 * TestServer.until.
 */
package com.valrorix.dongeyesglasses.jobs;

import static com.valrorix.dongeyesglasses.TestServer.until;
import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.net.Uri;
import android.os.Looper;
import android.provider.MediaStore;
import android.text.Spanned;
import android.text.style.ClickableSpan;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.ValueCallback;
import android.webkit.WebChromeClient;
import android.webkit.WebView;
import android.widget.AdapterView;
import android.widget.EditText;
import android.widget.TextView;

import androidx.appcompat.app.AlertDialog;

import com.valrorix.dongeyesglasses.GlassesApplicationTest;
import com.valrorix.dongeyesglasses.R;
import com.valrorix.dongeyesglasses.constants.UrlConstants;
import com.valrorix.dongeyesglasses.ui.main.GuideFragment;
import com.valrorix.dongeyesglasses.ui.main.MainActivity2;
import com.valrorix.dongeyesglasses.ui.main.ServiceFragment;
import com.valrorix.dongeyesglasses.ui.main.WebViewActivity;
import com.valrorix.dongeyesglasses.ui.usercenter.AboutAPPActivity;
import com.valrorix.dongeyesglasses.ui.usercenter.ContactActivity;
import com.valrorix.dongeyesglasses.ui.usercenter.FeedbackActivity;
import com.valrorix.dongeyesglasses.ui.usercenter.FeedbackDetailsActivity;
import com.valrorix.dongeyesglasses.ui.usercenter.HelpCenterActivity;
import com.valrorix.dongeyesglasses.ui.usercenter.OnlineCustomerServiceActivity;
import com.valrorix.dongeyesglasses.ui.usercenter.ProblemDetailsActivity;
import com.valrorix.dongeyesglasses.ui.usercenter.SubmitFeedbackActivity;
import com.valrorix.dongeyesglasses.ui.usercenter.TroubleshootActivity;
import com.valrorix.dongeyesglasses.utils.ShareUtils;
import com.valrorix.dongeyesglasses.view.widget.customdialog.CommonDialog;

import org.junit.Before;
import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowEnvironment;
import org.robolectric.shadows.ShadowToast;

/** Help centre, FAQ, feedback, contact, about the app, the online-service and guide tabs. */
public class HelpAndInfoTest extends LoggedInUser {

    @Before
    public void loggedIn() {
        // The online-service page URL asserted later ends with loginUser= and this phone, so the
        // phone is stored before any screen starts.
        ShareUtils.putLoginPhoneNumber(user.phone);
    }

    /** A new process: the old one's screens are gone, and StoredDataUtil reads the stored flags (as TestGlassesApplication at each test). */
    private void newProcess() throws Exception {
        // The screens of the earlier run are closed before the relaunch, so the next start begins
        // with no open activities.
        closeAll();
        GlassesApplicationTest.relaunch();
    }

    /** The next activity the app started, which must be of this class, started. */
    private <T extends Activity> T open(Class<T> type) {
        // nextIntent(type) skips queued intents of other classes and fails if none of this class
        // was started; setup then takes the new instance through create, start and resume.
        return Robolectric.buildActivity(type, nextIntent(type)).setup().get();
    }

    /** Forgets the activities started so far (the Bluetooth and permission requests of the screens). */
    private static void drain() {
        while (nextIntent() != null) ;
    }

    /**
     * Idling first lets activities started from posted work reach the queue; the result is null
     * once the queue is empty, which ends drain's loop.
     */
    private static Intent nextIntent() {
        shadowOf(Looper.getMainLooper()).idle();
        return shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
    }

    /**
     * userCentre starts the whole app again on each call, so every use begins from a fresh main
     * screen; cell 8 is the help centre and cell 9 the about screen in the tests below.
     */
    private <T extends Activity> T fromUserCentre(int cell, Class<T> type) throws Exception {
        click(userCentre().findViewById(R.id.userGridView), cell);
        return open(type);
    }

    /**
     * Help-list rows as the first test shows them: 0 the guide page, 1 the FAQ, 2 feedback, 3
     * contact.
     */
    private <T extends Activity> T fromHelp(int row, Class<T> type) throws Exception {
        HelpCenterActivity help = fromUserCentre(8, HelpCenterActivity.class);
        click(help.findViewById(R.id.mListView), row);
        return open(type);
    }

    /**
     * The item view passed is null and the position doubles as the id; the idle runs whatever the
     * click listener posted.
     */
    private static void click(View list, int position) {
        ((AdapterView<?>) list).performItemClick(null, position, position);
        shadowOf(Looper.getMainLooper()).idle();
    }

    /**
     * The last URL given to loadUrl on this WebView, or null if none was loaded.
     */
    private static String loadedUrl(WebView web) {
        return shadowOf(web).getLastLoadedUrl();
    }

    /** Typing at the cursor, as the keyboard does. */
    private static void type(EditText field, String text) {
        // Unlike one setText, each single-character insert fires the text watchers once, and the
        // next character still lands at the cursor if a watcher has cut the text.
        for (char c : text.toCharArray()) {
            field.getText().insert(field.getSelectionEnd(), String.valueOf(c));
        }
    }

    private static String repeat(String s, int n) {
        StringBuilder b = new StringBuilder();
        for (int i = 0; i < n; i++) b.append(s);
        return b.toString();
    }

    /**
     * Accepts images in single-open mode; the tests pass true to get the camera intent and false
     * to get the choice dialog.
     */
    private static WebChromeClient.FileChooserParams chooser(boolean capture) {
        return new WebChromeClient.FileChooserParams() {
            public int getMode() { return MODE_OPEN; }
            public String[] getAcceptTypes() { return new String[]{"image/*"}; }
            public boolean isCaptureEnabled() { return capture; }
            public CharSequence getTitle() { return null; }
            public String getFilenameHint() { return null; }
            public Intent createIntent() { return new Intent(Intent.ACTION_GET_CONTENT).setType("image/*"); }
        };
    }

    @Test
    public void helpCentreRowsOpenTheirScreensAndTheServiceBarDialsOrOpensTheOnlineService() throws Exception {
        HelpCenterActivity help = fromUserCentre(8, HelpCenterActivity.class);
        // Row 0 opens a WebViewActivity on the applicable-guide URL rather than a screen of its
        // own.
        click(help.findViewById(R.id.mListView), 0);
        WebViewActivity guide = open(WebViewActivity.class);
        assertEquals(UrlConstants.APPLICABLE_GUIDE_URL, loadedUrl(guide.findViewById(R.id.wv_content)));
        Class<?>[] rows = {TroubleshootActivity.class, FeedbackActivity.class, ContactActivity.class};
        // Rows 1 to 3 map to rows[row - 1]; only the started intent's class is checked, and these
        // screens are not built.
        for (int row = 1; row <= 3; row++) {
            click(help.findViewById(R.id.mListView), row);
            nextIntent(rows[row - 1]);
        }

        help.findViewById(R.id.contactCustomerServiceRL).performClick();
        Dialog bar = ShadowDialog.getLatestDialog();
        // The phone button asks for CALL_PHONE before dialing; a denial gives a toast and no call,
        // and the grant then starts ACTION_CALL.
        bar.findViewById(R.id.dialog_tel).performClick();
        assertArrayEquals(new String[]{Manifest.permission.CALL_PHONE}, shadowOf(help).getLastRequestedPermission().requestedPermissions);
        permissions(help, PackageManager.PERMISSION_DENIED);
        assertEquals("你禁止了拨打电话的权限", ShadowToast.getTextOfLatestToast());
        permissions(help, PackageManager.PERMISSION_GRANTED);
        Intent call = nextIntent();
        assertEquals(Intent.ACTION_CALL, call.getAction());
        assertEquals("tel:4000000000", call.getDataString());
        // With the permission now held, a second tap dials at once without asking again.
        bar.findViewById(R.id.dialog_tel).performClick();
        assertEquals("tel:4000000000", nextIntent().getDataString());

        // The online button closes the bar dialog before starting the online-service screen.
        bar.findViewById(R.id.dialog_online).performClick();
        assertFalse(bar.isShowing());
        nextIntent(OnlineCustomerServiceActivity.class);
    }

    @Test
    public void faqListsTheServersQuestionsAndOpensOneWithItsAnswer() throws Exception {
        TroubleshootActivity faq = fromHelp(1, TroubleshootActivity.class);
        AdapterView<?> list = faq.findViewById(R.id.troubleshootListView);
        // The list fills only after the server answers; 4 is the number of FAQ entries the server
        // store holds.
        until(() -> list.getAdapter().getCount() == 4);
        click(list, 1);
        ProblemDetailsActivity details = open(ProblemDetailsActivity.class);
        String question = server.store.content.getAsJsonArray("faq").get(1).getAsJsonObject().get("question").getAsString();
        String answer = server.store.content.getAsJsonArray("faq").get(1).getAsJsonObject().get("answer").getAsString();
        // endsWith leaves room for a label shown before the server's text.
        assertTrue(text(details, R.id.questionTV).endsWith(question));
        assertTrue(text(details, R.id.answerTV).endsWith(answer));
    }

    @Test
    public void feedbackIsSubmittedListedOnReturnAndShowsTheAnswerOnceAnswered() throws Exception {
        HelpCenterActivity help = fromUserCentre(8, HelpCenterActivity.class);
        click(help.findViewById(R.id.mListView), 2);
        ActivityController<FeedbackActivity> listing = Robolectric.buildActivity(FeedbackActivity.class, nextIntent(FeedbackActivity.class)).setup();
        AdapterView<?> list = listing.get().findViewById(R.id.feedbackListView);
        until(() -> list.getAdapter() != null);
        // The warning text shows while the user has no feedback yet.
        assertEquals(View.VISIBLE, listing.get().findViewById(R.id.warningTV).getVisibility());

        listing.get().findViewById(R.id.tv_top_feedback).performClick();
        SubmitFeedbackActivity submit = open(SubmitFeedbackActivity.class);
        String opinion = "镜腿有点紧，希望增加大号尺寸";
        type(submit.findViewById(R.id.et_feedback), opinion);
        // The counter shows the typed length, here that of the opinion string.
        assertEquals(String.valueOf(opinion.length()), text(submit, R.id.currentNumberTV));
        submit.findViewById(R.id.submitBtn).performClick();
        // Success is awaited by the confirmation dialog appearing, after which the toast and the
        // server-side record are checked.
        until(() -> ShadowDialog.getLatestDialog() instanceof CommonDialog);
        assertTrue(ShadowToast.showedToast(submit.getString(R.string.text_submit_success)));
        assertEquals(opinion, user.feedback.get(0).opinion);
        Dialog done = ShadowDialog.getLatestDialog();
        withText(done.getWindow().getDecorView(), submit.getString(R.string.widgets_confirm)).performClick();
        assertTrue(submit.isFinishing());

        // Pausing and resuming the listing reloads it, which is how the new feedback shows up
        // without a new screen.
        listing.pause().resume();
        until(() -> list.getAdapter().getCount() == 1);
        click(list, 0);
        FeedbackDetailsActivity unanswered = open(FeedbackDetailsActivity.class);
        assertTrue(text(unanswered, R.id.questionTV).endsWith(opinion));
        // The answer section stays hidden while the feedback has no reply.
        assertEquals(View.GONE, unanswered.findViewById(R.id.ll_answer).getVisibility());

        user.feedback.get(0).status = 1;
        user.feedback.get(0).replyContent = "已为您登记，大号镜腿下月上架。";
        // The count stays 1 after the reply is added, so the reload is detected by the adapter
        // object being replaced instead.
        Object before = list.getAdapter();
        listing.pause().resume();
        until(() -> list.getAdapter() != before);
        click(list, 0);
        FeedbackDetailsActivity answered = open(FeedbackDetailsActivity.class);
        assertEquals(View.VISIBLE, answered.findViewById(R.id.ll_answer).getVisibility());
        assertTrue(text(answered, R.id.answerTV).endsWith("大号镜腿下月上架。"));
    }

    /** The feedback's length rules: 5 to 200 characters, the counter red from 190, input over 200 cut with a warning. */
    @Test
    public void feedbackLengthRules() throws Exception {
        FeedbackActivity listing = fromHelp(2, FeedbackActivity.class);
        listing.findViewById(R.id.tv_top_feedback).performClick();
        SubmitFeedbackActivity submit = open(SubmitFeedbackActivity.class);
        EditText text = submit.findViewById(R.id.et_feedback);
        TextView counter = submit.findViewById(R.id.currentNumberTV);
        View button = submit.findViewById(R.id.submitBtn);
        // Worked through: the button starts disabled, 4 characters keep it so, the 5th enables it;
        // 184 more make 189 with the counter in the divider colour, the 190th turns it to the
        // error colour, and 11 more would make 201, so the text is cut to 200 with the word-limit
        // toast.
        assertFalse(button.isEnabled());
        type(text, "1234");
        assertFalse(button.isEnabled());
        type(text, "5");
        assertTrue(button.isEnabled());
        type(text, repeat("眼", 184));
        assertEquals("189", counter.getText().toString());
        assertEquals(submit.getResources().getColor(R.color.colorTableDivider), counter.getCurrentTextColor());
        type(text, "镜");
        assertEquals(submit.getResources().getColor(R.color.errorColor), counter.getCurrentTextColor());
        type(text, repeat("好", 11));
        assertEquals(200, text.length());
        assertTrue(ShadowToast.showedToast(submit.getString(R.string.text_submit_feedback_word_limit)));
        assertTrue(button.isEnabled());
        // setText also fires the watchers, so dropping to one character disables the button again.
        text.setText("短");
        assertFalse(button.isEnabled());
    }

    @Test
    public void contactShowsTheServersRowsAndDialsOrBrowses() throws Exception {
        ContactActivity contact = fromHelp(3, ContactActivity.class);
        AdapterView<?> list = contact.findViewById(R.id.contactListView);
        // Four contact rows come from the server; row 0 dials with ACTION_DIAL, which needs no
        // permission, and row 3 opens the site in a browser.
        until(() -> list.getAdapter().getCount() == 4);
        click(list, 0);
        Intent dial = nextIntent();
        assertEquals(Intent.ACTION_DIAL, dial.getAction());
        assertEquals("tel:4000000000", dial.getDataString());
        click(list, 3);
        Intent browse = nextIntent();
        assertEquals(Intent.ACTION_VIEW, browse.getAction());
        assertEquals("https://www.zdv-glasses.local", browse.getDataString());
        // Clears anything else queued so the next assertNull proves that row 1 starts nothing.
        drain();
        click(list, 1);
        assertNull(nextIntent());
    }

    @Test
    public void aboutShowsTheVersionTheUpdateAndThePages() throws Exception {
        AboutAPPActivity about = fromUserCentre(9, AboutAPPActivity.class);
        assertEquals("V1.0.0", text(about, R.id.versionCodeTV));
        AdapterView<?> rows = about.findViewById(R.id.aboutAPPLV);
        // The rows only get a click listener after the version check, so the test waits for it
        // before clicking.
        until(() -> rows.getOnItemClickListener() != null);
        click(rows, 0);
        // While the server's version differs from the shown V1.0.0, row 0 sends the user to the
        // release page in a browser.
        Intent download = nextIntent();
        assertEquals(Intent.ACTION_VIEW, download.getAction());
        assertEquals(UrlConstants.BASE_URL + "page/appRelease", download.getDataString());
        String[] pages = {"appFunction", "officeSite", "privacyGuide"};
        // Rows 1 to 3 open WebViewActivity on page/ plus pages[row - 1].
        for (int row = 1; row <= 3; row++) {
            click(rows, row);
            assertEquals(UrlConstants.BASE_URL + "page/" + pages[row - 1], loadedUrl(open(WebViewActivity.class).findViewById(R.id.wv_content)));
        }
        TextView links = about.findViewById(R.id.agreementTV);
        // The agreement text carries two clickable spans: the first opens the registration
        // agreement, the second the privacy policy.
        ClickableSpan[] spans = ((Spanned) links.getText()).getSpans(0, links.length(), ClickableSpan.class);
        spans[0].onClick(links);
        assertEquals(UrlConstants.REGISTRATION_AGREEMENT_URL, loadedUrl(open(WebViewActivity.class).findViewById(R.id.wv_content)));
        spans[1].onClick(links);
        assertEquals(UrlConstants.PRIVACY_POLICY_URL, loadedUrl(open(WebViewActivity.class).findViewById(R.id.wv_content)));

        // With the server's version equal to the shown one, row 0 toasts that the app is up to
        // date and starts nothing.
        server.store.content.getAsJsonObject("app").addProperty("version", "V1.0.0");
        AboutAPPActivity latest = Robolectric.buildActivity(AboutAPPActivity.class).setup().get();
        AdapterView<?> latestRows = latest.findViewById(R.id.aboutAPPLV);
        until(() -> latestRows.getOnItemClickListener() != null);
        // Drops whatever the new screen queued while starting, so assertNull sees only what the
        // click started.
        drain();
        click(latestRows, 0);
        assertEquals("当前已是最新版本", ShadowToast.getTextOfLatestToast());
        assertNull(nextIntent());
    }

    /** The online-service tab and the screen from help; uploads from the album and the camera; the warning when refused. */
    @Test
    public void onlineServiceLoadsThePageForThePhoneUploadsFilesAndWarnsWhenPermissionsAreRefused() throws Exception {
        MainActivity2 main = start();
        main.findViewById(R.id.rb_main_online_service).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        ServiceFragment tab = (ServiceFragment) main.getSupportFragmentManager().findFragmentByTag(ServiceFragment.TAG);
        // The WebView is added into ll_web at run time, so it is reached as that layout's first
        // child.
        WebView page = (WebView) ((ViewGroup) tab.getView().findViewById(R.id.ll_web)).getChildAt(0);
        assertEquals(UrlConstants.BASE_URL + "page/service?loginUser=" + user.phone, loadedUrl(page));
        // Denying the requested permissions brings up the warning dialog that points the user to
        // the settings.
        permissions(main, PackageManager.PERMISSION_DENIED);
        // The warning by its title: the app-update prompt may have opened after it.
        Dialog warning = ShadowDialog.getShownDialogs().stream().filter(d -> withText(d.getWindow().getDecorView(), "警告！") != null).findFirst().get();
        assertTrue(warning.isShowing());
        assertNotNull(withText(warning.getWindow().getDecorView(), "请前往设置->应用->动视镜->权限中打开相关权限，否则功能无法正常运行！"));

        Uri[][] sent = new Uri[1][];
        ValueCallback<Uri[]> upload = value -> sent[0] = value;
        shadowOf(page).getWebChromeClient().onShowFileChooser(page, upload, chooser(false));
        ((AlertDialog) ShadowDialog.getLatestDialog()).getListView().performItemClick(null, 1, 1);
        Intent album = nextIntent();
        assertEquals(Intent.ACTION_GET_CONTENT, album.getAction());
        Uri picked = Uri.parse("content://media/external/images/media/7");
        // An OK result with data hands the callback a one-element array holding the picked Uri.
        shadowOf(main).receiveResult(album, Activity.RESULT_OK, new Intent().setData(picked));
        assertArrayEquals(new Uri[]{picked}, sent[0]);
        shadowOf(main).receiveResult(album, Activity.RESULT_CANCELED, null);
        // As on a phone, the app's external files lie on the external storage (FileProvider's external-path).
        ShadowEnvironment.setExternalStorageDirectory(main.getExternalFilesDir(null).getParentFile().getParentFile().getParentFile().toPath());
        drain();
        shadowOf(page).getWebChromeClient().onShowFileChooser(page, upload, chooser(true));
        shadowOf(main).receiveResult(nextIntent(), Activity.RESULT_CANCELED, null);
        // After the cancelled capture sent[0] is null, so the page is told that no file was
        // picked.
        assertNull(sent[0]);

        main.findViewById(R.id.rb_main_user_center).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        // The same main screen switches to the user-centre tab, and cell 8 opens the help centre.
        click(main.findViewById(R.id.userGridView), 8);
        HelpCenterActivity help = open(HelpCenterActivity.class);
        help.findViewById(R.id.contactCustomerServiceRL).performClick();
        ShadowDialog.getLatestDialog().findViewById(R.id.dialog_online).performClick();
        OnlineCustomerServiceActivity online = open(OnlineCustomerServiceActivity.class);
        WebView onlinePage = (WebView) ((ViewGroup) online.findViewById(R.id.ll_web)).getChildAt(0);
        assertEquals(UrlConstants.BASE_URL + "page/service?loginUser=" + user.phone, loadedUrl(onlinePage));
        // Granted permissions make the chooser with capture on go straight to the camera.
        permissions(online, PackageManager.PERMISSION_GRANTED);
        // Cleared so the next assert proves the value came from the camera result.
        sent[0] = null;
        drain();
        shadowOf(onlinePage).getWebChromeClient().onShowFileChooser(onlinePage, upload, chooser(true));
        Intent camera = nextIntent();
        assertEquals(MediaStore.ACTION_IMAGE_CAPTURE, camera.getAction());
        Uri photo = camera.getParcelableExtra(MediaStore.EXTRA_OUTPUT);
        // The camera returns no data; the callback gets the Uri the app itself put in
        // EXTRA_OUTPUT.
        shadowOf(online).receiveResult(camera, Activity.RESULT_OK, null);
        assertArrayEquals(new Uri[]{photo}, sent[0]);
    }

    /** The guide tab's page, and the spotlight over the service tab once. */
    @Test
    public void guideTabShowsTheOperationGuideAndTheServiceSpotlightShowsOnce() throws Exception {
        MainActivity2 main = start();
        shadowOf(Looper.getMainLooper()).idle();
        // On first start a spotlight tip over the service tab is drawn; its parent is the mask
        // that takes the touch.
        View tip = withText(main.getWindow().getDecorView(), main.getString(R.string.widgets_guide_service));
        assertNotNull(tip);
        View mask = (View) tip.getParent();
        // A down and up at (10, 10) on the mask dismisses the tip.
        touch(mask, MotionEvent.ACTION_DOWN, 10, 10, 0);
        touch(mask, MotionEvent.ACTION_UP, 10, 10, 0);
        assertNull(withText(main.getWindow().getDecorView(), main.getString(R.string.widgets_guide_service)));

        main.findViewById(R.id.rb_main_guide).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        GuideFragment guide = (GuideFragment) main.getSupportFragmentManager().findFragmentByTag("GuideFragment");
        // The guide tab's WebView loads the operation-guide URL.
        assertEquals(UrlConstants.OPERATION_GUIDE_URL, loadedUrl(guide.getView().findViewById(R.id.wv_guide)));

        newProcess();
        MainActivity2 again = start();
        // One second gives the tip time to appear if it were going to.
        idle(1000);
        assertNull(withText(again.getWindow().getDecorView(), again.getString(R.string.widgets_guide_service)));
        // The stored flag, read with true as its default, is false, so the tip stays off in the
        // new process.
        assertFalse(RuntimeEnvironment.getApplication().getSharedPreferences("MyPREFERENCES", Context.MODE_PRIVATE)
                .getBoolean("booleanServiceUpdate", true));
    }
}
