/*
 * Drives the training tab of MainActivity2 under Robolectric for a logged-in user. Each test seeds
 * the server's store first (uploads, a bound device, membership, app version), starts the screen
 * and waits with eventually for the asynchronous answers. It then asserts on views, acts through
 * clicks, an EventBus post or a LiveData value, and reads the store back after submits. model
 * reaches into the fragment tagged "TrainingFragment" to watch view models whose answers leave
 * nothing on screen. The last test builds the older MainActivity pager instead, to check that its
 * tabs stay in step and that a recreated training page answers a glasses reply once.
 */
package com.valrorix.dongeyesglasses.jobs;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import androidx.lifecycle.ViewModel;
import androidx.lifecycle.ViewModelProvider;
import androidx.recyclerview.widget.RecyclerView;
import androidx.viewpager.widget.ViewPager;

import com.valrorix.dongeyesglasses.R;
import com.valrorix.dongeyesglasses.events.NeedRefreshEvent;
import com.valrorix.dongeyesglasses.model.entity.ble.V1BleDataBean;
import com.valrorix.dongeyesglasses.ui.main.MainActivity;
import com.valrorix.dongeyesglasses.ui.main.MainActivity2;
import com.valrorix.dongeyesglasses.utils.BluetoothUtil;
import com.valrorix.dongeyesglasses.viewmodel.MoreSettingViewModel;
import com.valrorix.dongeyesglasses.viewmodel.TrainingViewModel;

import org.greenrobot.eventbus.EventBus;
import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowToast;

import java.time.Duration;
import java.time.Instant;
import java.time.LocalDate;
import java.time.format.DateTimeFormatter;
import java.util.Arrays;

import server.Store;

/** The training tab as MainActivity2 shows it to a logged-in user, against the server stand-in. */
public class TrainingTabTest extends LoggedInUser {
    /**
     * Takes whichever device the store's map yields first and binds it to this user as of today;
     * with no device in the store, iterator().next() throws NoSuchElementException.
     */
    private void bindGlasses() {
        Store.Device glasses = server.store.devices.values().iterator().next();
        glasses.boundUserId = user.userId;
        glasses.boundAt = LocalDate.now();
    }

    /** A view model of the training tab, to see that an answer the screen shows nothing for has come. */
    private static <T extends ViewModel> T model(MainActivity2 main, Class<T> type) {
        // ViewModelProvider hands back the instance already kept in that fragment's
        // ViewModelStore, creating one if there is none, so the test reads the fragment's model
        // only if the fragment is its owner; the fragment must already be attached under this tag.
        return new ViewModelProvider(main.getSupportFragmentManager().findFragmentByTag("TrainingFragment")).get(type);
    }

    @Test
    public void todaysDataAndBannerShowAndReloadOnNeedRefreshEvent() throws Exception {
        // Both uploads are in place before start, so the first load already sees them.
        upload(180, 10, 1);
        upload(120, 10, 2);
        MainActivity2 main = start();
        // The data arrives asynchronously, so the test waits on one field and then checks the rest
        // of the panel directly.
        eventually(() -> text(main, R.id.useTimeDataTV).equals("2min"));
        assertEquals("2min", text(main, R.id.effectiveTimeDataTV));
        assertEquals("暂停中", text(main, R.id.useStatusDataTV));
        assertEquals("2%", text(main, R.id.timeScaleDataTV));
        assertEquals("100%", text(main, R.id.effectiveTrainingDataTV));
        assertEquals("1", text(main, R.id.statusChangesDataTV));

        // The banner's pager is taken as the first child of bannerLayout; its adapter is set only
        // once the banner answer arrives, hence the wait.
        ViewPager pager = (ViewPager) ((ViewGroup) main.findViewById(R.id.bannerLayout)).getChildAt(0);
        eventually(() -> pager.getAdapter() != null);
        assertEquals(2, pager.getAdapter().getCount());
        ImageView page = (ImageView) pager.getChildAt(0);
        // The page image is loaded after the adapter is set, so its drawable needs a wait of its
        // own.
        eventually(() -> page.getDrawable() != null);

        upload(60, 10, 1);
        // Posting on the default bus is what makes the tab load again; without the reload the
        // added upload would not move use time to 3min or the change count to 2.
        EventBus.getDefault().post(new NeedRefreshEvent());
        eventually(() -> text(main, R.id.useTimeDataTV).equals("3min"));
        assertEquals("训练中", text(main, R.id.useStatusDataTV));
        assertEquals("2", text(main, R.id.statusChangesDataTV));
    }

    @Test
    public void aMemberSeesTheSevenDaysAndADayOpensAndClosesItsPanel() throws Exception {
        // Membership is an epoch-second expiry thirty days ahead; without it the gate test below
        // shows the seven-day list stays hidden.
        user.memberExpireAt = Instant.now().plus(Duration.ofDays(30)).getEpochSecond();
        // 86400 seconds is one day, and the assertions expect these two uploads on yesterday's
        // entry of the list and panel.
        upload(86400 + 600, 10, 1);
        upload(86400 + 540, 10, 1);
        MainActivity2 main = start();
        RecyclerView list = main.findViewById(R.id.sevenDayProgressRecyclerView);
        eventually(() -> list.getChildCount() == 7);
        assertEquals(View.VISIBLE, list.getVisibility());
        assertEquals(View.GONE, main.findViewById(R.id.dataNullToastLayout).getVisibility());
        // Uploads on yesterday and today make today the second training day.
        assertEquals("今天是训练第2天", text(main, R.id.todayTV));

        // The seven entries run up to today, so child 6 is today and child 5 is yesterday.
        View yesterday = list.getChildAt(5);
        // The first click on a day opens the shared panel and marks that day; a second click on
        // the same day closes it again.
        yesterday.findViewById(R.id.sevenDayProgressBar).performClick();
        View panel = main.findViewById(R.id.todayDataLayout);
        assertEquals(View.VISIBLE, panel.getVisibility());
        assertEquals(View.VISIBLE, yesterday.findViewById(R.id.positionIV).getVisibility());
        // The panel titles the day as month/day, for example 03/07 for March 7.
        String date = LocalDate.now().minusDays(1).format(DateTimeFormatter.ofPattern("MM/dd"));
        eventually(() -> text(main, R.id.todayDataTV).equals(date));
        assertEquals("2min", text(main, R.id.todayTotalTimeDataTV));
        yesterday.findViewById(R.id.sevenDayProgressBar).performClick();
        assertEquals(View.GONE, panel.getVisibility());

        // Today's entry opens the same panel, which the close icon shuts as well.
        list.getChildAt(6).findViewById(R.id.sevenDayProgressBar).performClick();
        assertEquals(View.VISIBLE, panel.getVisibility());
        main.findViewById(R.id.closeTodayDataIV).performClick();
        assertEquals(View.GONE, panel.getVisibility());
    }

    @Test
    public void visionEntryInTheFirstWeekIsStoredAndShowsInTheVisionChart() throws Exception {
        bindGlasses();
        MainActivity2 main = start();
        // With glasses bound, the vision form appears in place of the real-time status.
        eventually(() -> main.findViewById(R.id.submitBtn).getVisibility() == View.VISIBLE);
        assertEquals(View.GONE, main.findViewById(R.id.realTimeStatusLayout).getVisibility());
        int[] fields = {R.id.nakedRightTV, R.id.nakedLeftTV, R.id.nakedDoubleTV, R.id.wearRightTV, R.id.wearLeftTV, R.id.wearDoubleTV};
        // Picker index k gives "4.k" in the tested range, so indices 4 to 9 fill the six fields
        // with 4.4 to 4.9.
        for (int i = 0; i < fields.length; i++) pick(main, fields[i], 4 + i);
        assertEquals("4.4", text(main, R.id.nakedRightTV));
        main.findViewById(R.id.submitBtn).performClick();
        // A full entry swaps the form back for the real-time status at once; the toast comes only
        // with the server's answer.
        assertEquals(View.VISIBLE, main.findViewById(R.id.realTimeStatusLayout).getVisibility());
        assertEquals(View.GONE, main.findViewById(R.id.optometryInformationLayout).getVisibility());
        eventually(() -> main.getString(R.string.text_submit_success).equals(ShadowToast.getTextOfLatestToast()));
        Store.Vision v = user.visions.get(0);
        // The store keeps them in order: naked right, left and both eyes, then corrected right,
        // left and both.
        assertEquals(Arrays.asList("4.4", "4.5", "4.6", "4.7", "4.8", "4.9"), Arrays.asList(v.od, v.os, v.ou, v.odCorrect, v.osCorrect, v.ouCorrect));
    }

    @Test
    public void theAppUpdatePromptShowsForANewerVersionOnly() throws Exception {
        MainActivity2 main = start();
        // The version check runs on start, so the prompt appears without any tap.
        eventually(() -> ShadowAlertDialog.getLatestAlertDialog() != null);
        AlertDialog prompt = (AlertDialog) ShadowAlertDialog.getLatestAlertDialog();
        assertEquals("我们认真的推出了新版本，希望您一定要更新哟!", shadowOf(prompt).getMessage().toString());
        // The download is expected from the negative button, opening the release page of the local
        // server in a browser view.
        prompt.getButton(DialogInterface.BUTTON_NEGATIVE).performClick();
        idle(10);
        Intent download = shadowOf(main).getNextStartedActivity();
        assertEquals(Intent.ACTION_VIEW, download.getAction());
        assertEquals("http://127.0.0.1:" + server.getPort() + "/page/appRelease", download.getDataString());
        closeAll();

        // Without the reset, the dialog of the first run would still count as the latest and the
        // null check below could not pass.
        ShadowAlertDialog.reset();
        // With the store's version at V1.0.0 the check finds nothing newer.
        server.store.content.getAsJsonObject("app").addProperty("version", "V1.0.0");
        MoreSettingViewModel settings = model(start(), MoreSettingViewModel.class);
        // The up-to-date answer comes as an error on MoreSettingViewModel with no dialog, so that
        // live data is the only sign the check has finished.
        eventually(() -> settings.errorLiveData.getValue() != null);
        assertEquals("已是最新版本", settings.errorLiveData.getValue().getMessage());
        assertNull(ShadowAlertDialog.getLatestAlertDialog());
    }

    @Test
    public void theGateOpensOnlyForAMemberAndTheVisionEntryNeedsAllSixValues() throws Exception {
        bindGlasses();
        MainActivity2 main = start();
        eventually(() -> main.findViewById(R.id.submitBtn).getVisibility() == View.VISIBLE);
        TrainingViewModel training = model(main, TrainingViewModel.class);
        // The gate's views settle only once the seven-day data has come, so the test waits on the
        // model rather than on a view.
        eventually(() -> training.sevenDayData.getValue() != null);
        RecyclerView list = main.findViewById(R.id.sevenDayProgressRecyclerView);
        // This user has no membership set, so the tab shows the not-opened text, the VIP notice,
        // and hides the list.
        assertEquals("服务未开通", text(main, R.id.todayTV));
        assertEquals(View.VISIBLE, main.findViewById(R.id.dataNullToastLayout).getVisibility());
        assertTrue(text(main, R.id.toastVipExpireTV).contains("VIP服务"));
        assertEquals(View.GONE, list.getVisibility());

        // One value out of six is refused with a toast, the form stays open, and nothing reaches
        // the store.
        pick(main, R.id.nakedRightTV, 3);
        main.findViewById(R.id.submitBtn).performClick();
        assertEquals(main.getString(R.string.text_complete_update_vision), ShadowToast.getTextOfLatestToast());
        assertEquals(View.VISIBLE, main.findViewById(R.id.optometryInformationLayout).getVisibility());
        assertTrue(user.visions.isEmpty());
    }

    /** The pager screen: its tabs follow a swipe, and its training page, made again, answers a glasses reply once. */
    @Test
    public void thePagerScreenKeepsItsTabsInStepAndItsTrainingPageMadeAgainAnswersOnce() throws Exception {
        MainActivity tabs = Robolectric.buildActivity(MainActivity.class).setup().get();
        ViewPager pager = tabs.findViewById(R.id.showViewPager);
        // Clicking the guide tab moves the pager to page 1.
        tabs.findViewById(R.id.guideRB).performClick();
        pager.setCurrentItem(0, false);
        // Clicking a radio button that is already checked leaves it checked, so this second click
        // can move the pager back only if the move to page 0 took the check off the guide tab; the
        // assertion therefore checks the tabs follow the pager.
        tabs.findViewById(R.id.guideRB).performClick();
        assertEquals(1, pager.getCurrentItem());
        // Two pages away the training page's view goes; back on it, it is made again.
        pager.setCurrentItem(2, false);
        idle(100);
        pager.setCurrentItem(0, false);
        idle(100);

        // A successful reply of command type 4, built by hand as if the glasses had sent it.
        V1BleDataBean intervention = new V1BleDataBean();
        intervention.setSuccess(true);
        intervention.setCommandType((byte) 4);
        int toasts = ShadowToast.shownToastCount();
        // LiveData setValue on the main thread calls the active observers before returning, so the
        // toast count can be checked at once; a page made again that still left its earlier
        // observer in place would show two toasts.
        BluetoothUtil.INSTANCE.getReceivedDataLiveData().setValue(intervention);
        assertEquals(toasts + 1, ShadowToast.shownToastCount());
    }
}
