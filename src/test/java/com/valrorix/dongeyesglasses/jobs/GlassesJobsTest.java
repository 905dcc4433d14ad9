package com.valrorix.dongeyesglasses.jobs;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.bluetooth.BluetoothAdapter;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Looper;
import android.view.MotionEvent;
import android.view.View;
import android.widget.GridView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.valrorix.dongeyesglasses.R;
import com.valrorix.dongeyesglasses.ui.login.DevicesActivity;
import com.valrorix.dongeyesglasses.ui.main.MainActivity2;
import com.valrorix.dongeyesglasses.ui.training.CustomTrainingActivity;
import com.valrorix.dongeyesglasses.ui.training.MoreSettingActivity;
import com.valrorix.dongeyesglasses.ui.training.UpdateOptometryDataActivity;
import com.valrorix.dongeyesglasses.ui.usercenter.FirstBindCompleteMaterialActivity;
import com.valrorix.dongeyesglasses.ui.usercenter.MyDeviceActivity;
import com.valrorix.dongeyesglasses.view.adapter.DevicesAdapter;
import com.valrorix.dongeyesglasses.view.widget.WheelView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;

import java.time.Duration;
import java.util.Collections;
import java.util.List;

import glasses.GlassesStandIn;

/** The glasses jobs over the BLE stand-in, from the app's start as a logged-in user. */
@RunWith(RobolectricTestRunner.class)
public class GlassesJobsTest extends GlassesPhone {

    /** Opens a screen of the more-settings grid of the training tab. */
    private Activity moreSetting(MainActivity2 main, int position) {
        click(main, R.id.moreIV);
        MoreSettingActivity more = (MoreSettingActivity) next();
        GridView grid = more.findViewById(R.id.moreSettingGridView);
        // The same number goes in as position and as id; the next() after it returns the screen
        // that grid entry opened, which callers check by type (0 opens the optometry update, 1
        // custom training).
        grid.performItemClick(null, position, position);
        return next();
    }

    /** Turns a wheel picker of the form to the value and confirms it. */
    private static void pick(Activity form, int field, String value) {
        click(form, field);
        Dialog[] dialog = new Dialog[1];
        // The wheel dialog shows only after the click's work runs, so this polls until the latest
        // dialog is showing and already holds its wheel.
        until(() -> (dialog[0] = ShadowDialog.getLatestDialog()) != null && dialog[0].isShowing() && dialog[0].findViewById(R.id.wheel_view) != null);
        WheelView wheel = dialog[0].findViewById(R.id.wheel_view);
        LinearLayout items = (LinearLayout) wheel.getChildAt(0);
        int index = 0;
        while (!((TextView) items.getChildAt(index + 2)).getText().toString().equals(value)) index++;
        // Offset is index times the height of one row, taken from child 0, so index 3 with
        // 40-pixel rows scrolls to 120.
        wheel.scrollTo(0, index * items.getChildAt(0).getHeight());
        // An up event ends the gesture as a lifted finger would, and the 100 ms of main-looper
        // time after it lets the wheel react before the dialog is confirmed.
        wheel.onTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_UP, 0, 0, 0));
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
        ((android.app.AlertDialog) dialog[0]).getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        // The form field showing the value proves the confirm reached the form, not just the
        // dialog.
        assertEquals(value, text(form, field));
    }

    /** Taps the scanned glasses with this address in the device list and confirms. */
    private static void choose(DevicesActivity devices, String mac) {
        RecyclerView list = devices.findViewById(R.id.rv_devices);
        DevicesAdapter adapter = (DevicesAdapter) list.getAdapter();
        // A one-slot array lets the lambda set the result; -1 means no match yet.
        int[] position = {-1};
        until(() -> {
            // Scan results arrive while this polls, so each pass walks the whole list again.
            for (int i = 0; i < adapter.getData().size(); i++) if (adapter.getData().get(i).getBleAddress().equals(mac)) position[0] = i;
            // A found row is not enough: its view holder must also be laid out, or there is no
            // itemView to click.
            return position[0] >= 0 && list.findViewHolderForAdapterPosition(position[0]) != null;
        });
        list.findViewHolderForAdapterPosition(position[0]).itemView.performClick();
        // In this app's confirm dialogs the negative button is the one that goes ahead, as in the
        // other dialogs these tests press.
        dialog(devices.getString(R.string.text_confirm_connecting_devices), DialogInterface.BUTTON_NEGATIVE);
    }

    @Test
    public void trainingTabConnectsTheBoundGlassesAndSyncsThem() {
        bound(MAC);
        MainActivity2 main = synced();
        assertEquals(MAC, connected().getBleAddress());
        assertEquals("设备已连接", text(main, R.id.bleSearchTV));
        // The firmware version the glasses gave reached the server, which holds a newer one: the update hint shows.
        until(() -> main.findViewById(R.id.updateDeviceLayout).getVisibility() == View.VISIBLE);
        assertEquals("1.0.0", server.store.devices.get("C4F312A0B1D2").firmwareVersion);
        // Tapping reconnect while connected only toasts and starts nothing.
        click(main, R.id.bleBtn);
        toast("设备已连接");
    }

    @Test
    public void bindTheGlassesWithTheFirstBindOptometryDataThenUnbind() {
        // Nothing is bound yet, so the My device button leads to the first-bind form.
        MainActivity2 main = start();
        MyDeviceActivity myDevice = myDevice(main);
        click(myDevice, R.id.unbindOrBindBtn);
        dialog("首次绑定需完善验光信息，请根据自身情况选择。", DialogInterface.BUTTON_NEGATIVE);
        Activity form = next();
        assertTrue(form instanceof FirstBindCompleteMaterialActivity);
        for (int field : new int[]{R.id.nakedLeftTV, R.id.nakedRightTV, R.id.nakedDoubleTV}) pick(form, field, "4.8");
        for (int field : new int[]{R.id.correctionLeftTV, R.id.correctionRightTV, R.id.correctionDoubleTV}) pick(form, field, "5.0");
        pick(form, R.id.ballLeftTV, "-1.25");
        pick(form, R.id.ballRightTV, "-1.5");
        click(form, R.id.submitBtn);
        DevicesActivity devices = (DevicesActivity) next();
        // The right-eye sphere picked on the form is stored on the server as the first-bind
        // record.
        assertEquals("-1.5", user.optometry.get(0).fields.get("odBallscope"));
        assertEquals("3", user.optometry.get(0).fields.get("refractiveStatus"));

        choose(devices, MAC);
        // The device list finishes after the confirm, bringing My device back.
        back();
        assertEquals(user.userId, server.store.devices.get("C4F312A0B1D2").boundUserId);
        until(() -> connected() != null && connected().getBleAddress().equals(MAC));
        until(() -> text(myDevice, R.id.versionCodeTV).equals("V 1.0.0"));
        // Rows 2 and 3 show the address without its colons.
        assertEquals("MAC地址 C4F312A0B1D2", row(myDevice, 2));
        assertEquals("序列号 C4F312A0B1D2", row(myDevice, 3));

        click(myDevice, R.id.unbindOrBindBtn);
        dialog("即将解除设备绑定。如您确认，请点击下方“确认”按钮。", DialogInterface.BUTTON_NEGATIVE);
        toast("解绑成功");
        assertNull(server.store.devices.get("C4F312A0B1D2").boundUserId);
        // Unbinding both drops the link and turns the button back to its bind text.
        until(() -> connected() == null && text(myDevice, R.id.unbindOrBindBtn).equals(myDevice.getString(R.string.text_bind_device)));
    }

    @Test
    public void restartTheGlasses() {
        bound(MAC);
        MainActivity2 main = synced();
        click(main, R.id.restartBtn);
        dialog("重启设备会导致未上传的数据丢失以及蓝牙断开。如您确认，请点击下方“确认重启”按钮。", DialogInterface.BUTTON_NEGATIVE);
        toast("重启指令已发送");
        // The glasses restart: their link drops.
        until(() -> connected() == null);
    }

    @Test
    public void doubleTapOnCalibrationIntervenesAndTheServerCountsIt() throws InterruptedException {
        bound(MAC);
        MainActivity2 main = synced();
        click(main, R.id.calibrationBtn);
        // Advancing the main-looper clock by 400 ms lets the single tap's wait run out, so the
        // hint toast shows.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(400));
        toast("双击校准按钮进行校准");
        // A real-time pause, since the app's own threads follow the real clock; the two clicks
        // after it, with no idling between, make the double tap.
        Thread.sleep(350);
        main.findViewById(R.id.calibrationBtn).performClick();
        main.findViewById(R.id.calibrationBtn).performClick();
        toast("干预成功");
        until(() -> user.interventions.size() == 1);
    }

    @Test
    public void updateTheOptometryDataOnTheGlasses() {
        bound(MAC);
        MainActivity2 main = synced();
        // Recording starts only now, so replies from the sync before it are not counted.
        List<Integer> replies = replies();
        for (int time = 1; time <= 2; time++) {
            assertTrue(moreSetting(main, 0) instanceof UpdateOptometryDataActivity);
            toast("验光数据更新成功");
            // Counts add up across rounds: after round 2 there must be exactly two of these
            // replies.
            assertEquals("each update reaches the glasses before its toast", time, Collections.frequency(replies, 0x03));
            back();
        }
    }

    @Test
    public void customTrainingPlanGoesToTheGlasses() {
        bound(MAC);
        MainActivity2 main = synced();
        List<Integer> replies = replies();
        // The plan is one reply per entry of the server's training program.
        int steps = server.store.content.getAsJsonArray("trainingProgram").size();
        for (int time = 1; time <= 2; time++) {
            Activity custom = moreSetting(main, 1);
            assertTrue(custom instanceof CustomTrainingActivity);
            toast("定制训练设置成功");
            // At the toast at least one reply of this round must be in; with 4 steps, round 2
            // needs more than 4 now and exactly 8 after the wait.
            assertTrue("each plan reaches the glasses before its toast", Collections.frequency(replies, 0x08) > (time - 1) * steps);
            int all = time * steps;
            until(() -> Collections.frequency(replies, 0x08) == all);
            back();
            // Its bar stopped spinning when the plan had come.
            assertFalse(((ProgressBar) custom.findViewById(R.id.pb_update)).isIndeterminate());
        }
    }

    @Test
    public void storedTrainingRecordsAreUploadedAndTodaysDataReloads() {
        bound(MAC);
        // Seconds since the epoch; the two records are one and two minutes old, so both fall on
        // today.
        long now = System.currentTimeMillis() / 1000;
        GlassesStandIn.find(MAC).records.get(0).time = now - 120;
        GlassesStandIn.find(MAC).records.get(1).time = now - 60;
        MainActivity2 main = start();
        // Must come after start(): started() takes the intent the main screen sent, and the
        // service is built from it.
        service();
        until(() -> user.reports.size() == 2);
        // After both reports uploaded, the tab reloads today's use time.
        until(() -> text(main, R.id.useTimeDataTV).equals("2min"));
    }

    @Test
    public void glassesTheServerDoesNotKnowAreNeitherConnectedNorBound() {
        optometry();
        // Deleting the other glasses' record means the server knows no glasses but the user's
        // unbound pair.
        server.store.devices.remove("C4F312A0B1D3");
        MainActivity2 main = start();
        // No glasses bound yet: the reconnect button says so and asks the server again, which answers why.
        click(main, R.id.bleBtn);
        // Two toasts in this order: the failed lookup, then the reason.
        toast("获取用户信息失败，请稍后重试");
        toast("未绑定设备");
        MyDeviceActivity myDevice = myDevice(main);
        click(myDevice, R.id.unbindOrBindBtn);
        DevicesActivity devices = (DevicesActivity) next();
        choose(devices, OTHER_MAC);
        // Tapping the other glasses asks the server, which refuses them.
        dialog("设备未登记，请联系客服", DialogInterface.BUTTON_NEGATIVE);
        assertNull(connected());
        assertFalse(GlassesStandIn.find(OTHER_MAC).isConnected());
        assertNull(server.store.devices.get("C4F312A0B1D2").boundUserId);
    }

    @Test
    public void wrongGlassesConnectedAreDroppedAndTheBoundOnesFound() {
        bound(OTHER_MAC);
        MainActivity2 main = start();
        // The wrong glasses connected and synced; 65% is their battery, unlike the 80% synced()
        // waits for.
        until(() -> text(main, R.id.remainingBatteryTV).equals("剩余：65%"));
        // The binding moved to the other glasses (customer service); My device shows them.
        server.store.devices.get("C4F312A0B1D3").boundUserId = null;
        server.store.devices.get("C4F312A0B1D2").boundUserId = user.userId;
        MyDeviceActivity myDevice = myDevice(main);
        until(() -> text(myDevice, R.id.versionCodeTV).equals("V 1.0.0"));
        // onBackPressed finishes My device, and back() returns to the main screen.
        myDevice.onBackPressed();
        back();
        click(main, R.id.rb_main_training);
        click(main, R.id.restartBtn);
        // With the wrong pair connected, restart reports no device and drops them.
        toast("未连接到设备");
        until(() -> connected() == null && !GlassesStandIn.find(OTHER_MAC).isConnected());
        click(main, R.id.bleBtn);
        // Reconnect then finds the newly bound glasses by address.
        until(() -> connected() != null && connected().getBleAddress().equals(MAC));
        assertEquals("设备已连接", text(main, R.id.bleSearchTV));
    }

    @Test
    public void glassesOutOfRangeThenBluetoothOff() {
        bound(MAC);
        MainActivity2 main = synced();
        GlassesStandIn.find(MAC).setInRange(false);
        // Going out of range drops the link without any app action.
        until(() -> connected() == null);
        click(main, R.id.restartBtn);
        toast("未连接到设备");
        // Custom training (grid entry 1) refuses without a connection and closes.
        moreSetting(main, 1);
        toast("未连接已绑定的设备");
        back();
        // top() is now the More settings screen, which is closed as well.
        top().onBackPressed();
        back();
        // The training tab looks for the glasses again a few times, then gives up.
        until(() -> text(main, R.id.bleSearchTV).equals(main.getString(R.string.text_rewire_ble)));

        shadowOf(BluetoothAdapter.getDefaultAdapter()).setEnabled(false);
        click(main, R.id.bleBtn);
        // The first click only shows that Bluetooth is off.
        until(() -> text(main, R.id.bleSearchTV).equals(main.getString(R.string.text_bluetooth_not_on)));
        click(main, R.id.bleBtn);
        // The second click asks the system to turn Bluetooth on.
        Intent request = shadowOf(main).getNextStartedActivity();
        assertEquals(BluetoothAdapter.ACTION_REQUEST_ENABLE, request.getAction());
        // The user turns Bluetooth on, and the glasses are back in range.
        shadowOf(BluetoothAdapter.getDefaultAdapter()).setEnabled(true);
        GlassesStandIn.find(MAC).setInRange(true);
        // An OK result on that request starts the search again, this time with the glasses in
        // range.
        shadowOf(main).receiveResult(request, Activity.RESULT_OK, null);
        until(() -> connected() != null && text(main, R.id.bleSearchTV).equals("设备已连接"));
    }
}
