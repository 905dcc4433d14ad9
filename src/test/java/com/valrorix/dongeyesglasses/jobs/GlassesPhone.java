package com.valrorix.dongeyesglasses.jobs;

import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.app.AlertDialog;
import android.app.Dialog;
import android.content.ComponentName;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.os.Looper;
import android.view.View;
import android.widget.GridView;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.VideoView;

import androidx.lifecycle.Lifecycle.State;
import androidx.lifecycle.Observer;
import androidx.lifecycle.ViewModelProvider;

import com.valrorix.dongeyesglasses.AppHost;
import com.valrorix.dongeyesglasses.R;
import com.valrorix.dongeyesglasses.TestGlassesApplication;
import com.valrorix.dongeyesglasses.model.entity.ble.BaseBleDataBean;
import com.valrorix.dongeyesglasses.model.entity.ble.V1BleDataBean;
import com.valrorix.dongeyesglasses.model.entity.devices.BLERSSIDevice;
import com.valrorix.dongeyesglasses.service.SCVService;
import com.valrorix.dongeyesglasses.ui.main.MainActivity2;
import com.valrorix.dongeyesglasses.ui.usercenter.MyDeviceActivity;
import com.valrorix.dongeyesglasses.ui.welcome.LauncherActivity;
import com.valrorix.dongeyesglasses.utils.BluetoothUtil;
import com.valrorix.dongeyesglasses.viewmodel.UserCenterViewModel;

import org.junit.After;
import org.junit.Before;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.android.controller.ServiceController;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.time.Duration;
import java.time.LocalDate;
import java.util.ArrayDeque;
import java.util.ArrayList;
import java.util.Deque;
import java.util.IdentityHashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.function.Supplier;

import glasses.GlassesStandIn;
import server.Store;

/**
 * A phone with the app, a logged-in user on the server stand-in and the glasses stand-ins in range. Screens are
 * kept as the system keeps them: the one on top is resumed, one under a dialog-like screen paused, others stopped.
 */
abstract class GlassesPhone extends LoggedInUser {
    static final String MAC = "C4:F3:12:A0:B1:D2", OTHER_MAC = "C4:F3:12:A0:B1:D3";
    private final Deque<ActivityController<? extends Activity>> screens = new ArrayDeque<>();
    private final Map<ActivityController<? extends Activity>, State> states = new IdentityHashMap<>();
    private ServiceController<SCVService> service;
    /** The observers replies() added, which bleEnds() removes. */
    private static final List<Observer<BaseBleDataBean>> recorders = new ArrayList<>();

    @Before
    public void loggedIn() {
        GlassesStandIn.reset();
        BluetoothUtil.INSTANCE.destroy();
        AppHost.phone();
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.ACCESS_COARSE_LOCATION,
                Manifest.permission.ACCESS_FINE_LOCATION, Manifest.permission.READ_EXTERNAL_STORAGE, Manifest.permission.WRITE_EXTERNAL_STORAGE);
        user.birthday = "2012-05-01";
        user.sex = 1;
    }

    /** The process ends: screens and service go, the connection drops, static state is as at a new start. */
    @After
    public void close() {
        for (ActivityController<? extends Activity> c : screens) move(c, State.CREATED).destroy();
        if (service != null) service.destroy();
        bleEnds();
    }

    /** The BLE side of a process's end: the connection drops, replies() stops recording, and the singleton is as at a new start. */
    static void bleEnds() {
        BluetoothUtil.INSTANCE.destroy();
        for (Observer<BaseBleDataBean> recorder : recorders) BluetoothUtil.INSTANCE.getReceivedDataLiveData().removeObserver(recorder);
        recorders.clear();
        TestGlassesApplication.newBleState();
    }

    /** The user's glasses on the server, with the optometry data of a first bind. */
    void bound(String mac) {
        Store.Device device = server.store.devices.get(mac.replace(":", ""));
        device.boundUserId = user.userId;
        device.boundAt = LocalDate.now();
        optometry();
    }

    /** Optometry data of a first bind on the server (myopia, -1.50). */
    void optometry() {
        Store.Optometry optometry = new Store.Optometry();
        optometry.kind = "firstBind";
        optometry.date = LocalDate.now();
        optometry.fields.put("refractiveStatus", "3");
        optometry.fields.put("odBallscope", "-1.5");
        optometry.fields.put("osBallscope", "-1.25");
        user.optometry.add(optometry);
    }

    /** The app from its launcher (the intro video plays to its end) to the main screen. */
    protected MainActivity2 start() {
        open(LauncherActivity.class, null);
        Activity video = next();
        shadowOf((VideoView) video.findViewById(R.id.activity_video_view)).getOnCompletionListener().onCompletion(null);
        MainActivity2 main = (MainActivity2) next();
        return main;
    }

    /** The training tab found the bound glasses, connected and synced (the battery came back). */
    MainActivity2 synced() {
        MainActivity2 main = start();
        until(() -> text(main, R.id.remainingBatteryTV).equals("剩余：80%"));
        return main;
    }

    /** User centre, then My device once the server answered. */
    MyDeviceActivity myDevice(MainActivity2 main) {
        click(main, R.id.rb_main_user_center);
        ((GridView) main.findViewById(R.id.userGridView)).performItemClick(null, 10, 10);
        MyDeviceActivity myDevice = (MyDeviceActivity) next();
        until(() -> new ViewModelProvider(myDevice).get(UserCenterViewModel.class).myDeviceDataBean.getValue() != null);
        return myDevice;
    }

    /** The text a row of the My device list shows (title, then its value). */
    static String row(Activity myDevice, int position) {
        ListView list = myDevice.findViewById(R.id.myDeviceLV);
        View row = list.getAdapter().getView(position, null, list);
        return ((TextView) row.findViewById(R.id.titleTV)).getText() + " " + ((TextView) row.findViewById(R.id.updateTextTV)).getText();
    }

    /** The main screen started the data sync service: the system creates it. */
    void service() {
        service = Robolectric.buildService(SCVService.class, started(SCVService.class)).create().startCommand(0, 1);
    }

    /** The next service of this class the app started, or null. */
    static Intent started(Class<?> service) {
        for (Intent i; (i = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedService()) != null; ) {
            if (i.getComponent().getClassName().equals(service.getName())) return i;
        }
        return null;
    }

    /** Waits until the app starts its next screen and shows it. */
    Activity next() {
        Intent[] next = new Intent[1];
        until(() -> (next[0] = AppHost.opened()) != null);
        try {
            return open(Class.forName(next[0].getComponent().getClassName()).asSubclass(Activity.class), next[0]);
        } catch (ClassNotFoundException e) {
            throw new AssertionError(e);
        }
    }

    <T extends Activity> T open(Class<T> type, Intent intent) {
        arrange(floating(type));
        ActivityController<T> controller = Robolectric.buildActivity(type, intent).setup();
        screens.push(controller);
        return controller.get();
    }

    /** The commands of the glasses' success replies the app receives from now on, until bleEnds(). */
    static List<Integer> replies() {
        List<Integer> replies = new ArrayList<>();
        Observer<BaseBleDataBean> recorder = data -> {
            if (data instanceof V1BleDataBean && ((V1BleDataBean) data).isSuccess()) replies.add(((V1BleDataBean) data).getCommandType() & 0xFF);
        };
        recorders.add(recorder);
        BluetoothUtil.INSTANCE.getReceivedDataLiveData().observeForever(recorder);
        return replies;
    }

    static BLERSSIDevice connected() {
        return BluetoothUtil.INSTANCE.getConnectedDevice().getValue();
    }

    Activity top() {
        return screens.peek().get();
    }

    /** The top screen finishes; the one under it comes back. */
    void back() {
        until(top()::isFinishing);
        arrange(null);
    }

    /** Drops finished screens and sets the others' states under a new top screen (null: no new one). */
    private void arrange(Boolean newTopFloating) {
        for (Iterator<ActivityController<? extends Activity>> it = screens.iterator(); it.hasNext(); ) {
            ActivityController<? extends Activity> c = it.next();
            if (c.get().isFinishing()) {
                move(c, State.CREATED).destroy();
                it.remove();
            }
        }
        boolean top = newTopFloating == null, visible = top || newTopFloating;
        for (ActivityController<? extends Activity> c : screens) {
            move(c, top ? State.RESUMED : visible ? State.STARTED : State.CREATED);
            visible &= floating(c.get().getClass());
            top = false;
        }
    }

    private ActivityController<? extends Activity> move(ActivityController<? extends Activity> c, State want) {
        State now = states.getOrDefault(c, State.RESUMED);
        if (now == State.RESUMED && want != State.RESUMED) c.pause();
        if (now.isAtLeast(State.STARTED) && want == State.CREATED) c.stop();
        if (now == State.CREATED && want.isAtLeast(State.STARTED)) c.restart();
        if (want == State.RESUMED && now != State.RESUMED) c.resume();
        states.put(c, want);
        return c;
    }

    private static boolean floating(Class<? extends Activity> type) {
        try {
            return RuntimeEnvironment.getApplication().getPackageManager().getActivityInfo(
                    new ComponentName(RuntimeEnvironment.getApplication(), type), 0).getThemeResource() == R.style.AppTheme_Dialog;
        } catch (PackageManager.NameNotFoundException e) {
            throw new AssertionError(e);
        }
    }

    /** Lets the phone run (main looper with its clock, and the app's own threads) until the condition holds. */
    static void until(Supplier<Boolean> condition) {
        // The app's clock goes no faster than the real one, which its own threads (Rx timers) follow, as on a phone.
        for (long start = System.nanoTime(), last = start; System.nanoTime() - start < 90_000_000_000L; ) {
            if (condition.get()) return;
            try {
                Thread.sleep(4);
            } catch (InterruptedException e) {
                throw new AssertionError(e);
            }
            long now = System.nanoTime();
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofNanos(Math.min(now - last, 20_000_000L)));
            last = now;
        }
        throw new AssertionError("not reached");
    }

    /** Waits until the app shows this toast (since the last click). */
    static void toast(String text) {
        until(() -> ShadowToast.showedToast(text));
    }

    static void click(Activity activity, int id) {
        ShadowToast.reset();
        activity.findViewById(id).performClick();
        shadowOf(Looper.getMainLooper()).idle();
    }

    /** Waits for the dialog whose message holds this text and presses one of its buttons. */
    static void dialog(String message, int button) {
        AlertDialog[] found = new AlertDialog[1];
        until(() -> {
            for (Dialog d : ShadowDialog.getShownDialogs()) {
                if (d.isShowing() && d instanceof AlertDialog && String.valueOf(shadowOf((AlertDialog) d).getMessage()).contains(message)) found[0] = (AlertDialog) d;
            }
            return found[0] != null;
        });
        ShadowToast.reset();
        found[0].getButton(button).performClick();
        shadowOf(Looper.getMainLooper()).idle();
    }
}
