package com.valrorix.dongeyesglasses.jobs;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.net.Uri;
import android.view.View;
import android.widget.ListView;

import com.valrorix.dongeyesglasses.AppHost;
import com.valrorix.dongeyesglasses.R;
import com.valrorix.dongeyesglasses.service.DfuService;
import com.valrorix.dongeyesglasses.ui.main.MainActivity2;
import com.valrorix.dongeyesglasses.ui.training.UpdateZipActivity;
import com.valrorix.dongeyesglasses.ui.usercenter.MyDeviceActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.io.File;
import java.io.IOException;
import java.util.zip.ZipFile;

import glasses.GlassesStandIn;
import no.nordicsemi.android.dfu.DfuBaseService;

/** The firmware update from My device to the start of Nordic's DFU with the zip downloaded from the server. */
@RunWith(RobolectricTestRunner.class)
public class FirmwareUpdateTest extends GlassesPhone {

    private static void tapFirmwareRow(MyDeviceActivity myDevice) {
        ((ListView) myDevice.findViewById(R.id.myDeviceLV)).performItemClick(null, 0, 0);
    }

    @Test
    public void newVersionRowDownloadsTheZipAndStartsTheDfuOnTheGlasses() throws IOException {
        bound(MAC);
        MainActivity2 main = synced();
        // The training tab's sync ends with the glasses' version: the update hint shows.
        until(() -> main.findViewById(R.id.updateDeviceLayout).getVisibility() == View.VISIBLE);
        MyDeviceActivity myDevice = myDevice(main);
        assertEquals("固件升级 有新版本可用", row(myDevice, 0));
        tapFirmwareRow(myDevice);
        assertTrue(next() instanceof UpdateZipActivity);
        Intent[] dfu = new Intent[1];
        until(() -> (dfu[0] = started(DfuService.class)) != null);
        assertEquals(MAC, dfu[0].getStringExtra(DfuBaseService.EXTRA_DEVICE_ADDRESS));
        File zip = new File(((Uri) dfu[0].getParcelableExtra(DfuBaseService.EXTRA_FILE_URI)).getPath());
        assertEquals(new File(RuntimeEnvironment.getApplication().getExternalFilesDir(null), "Download/update.zip"), zip);
        try (ZipFile file = new ZipFile(zip)) {
            assertNotNull(file.getEntry("manifest.json"));
            assertNotNull(file.getEntry("ZDV-Glasses_1.0.1.bin"));
        }
        // One check, one download, one DFU start: the version reply held from before the screen opened does not count.
        long settled = System.nanoTime() + 3_000_000_000L;
        until(() -> System.nanoTime() > settled);
        assertNull(started(DfuService.class));
    }

    @Test
    public void notConnectedThenNoUpdate() {
        // The glasses got the newest firmware elsewhere and are out of range; the server still holds their old version.
        bound(MAC);
        GlassesStandIn glasses = GlassesStandIn.find(MAC);
        glasses.firmwareVersion = "1.0.1";
        glasses.setInRange(false);
        MainActivity2 main = start();
        MyDeviceActivity myDevice = myDevice(main);
        assertEquals("固件升级 有新版本可用", row(myDevice, 0));
        tapFirmwareRow(myDevice);
        assertTrue(next() instanceof UpdateZipActivity);
        toast("未连接已绑定的设备");
        back();

        // Back on the training tab with the glasses in range: connected and synced, their version reaches the server.
        myDevice.onBackPressed();
        back();
        click(main, R.id.rb_main_training);
        glasses.setInRange(true);
        click(main, R.id.bleBtn);
        until(() -> "1.0.1".equals(server.store.devices.get("C4F312A0B1D2").firmwareVersion));
        MyDeviceActivity again = myDevice(main);
        assertEquals("固件升级 当前已是最新版本", row(again, 0));
        tapFirmwareRow(again);
        assertNull(AppHost.opened());
        // The update screen's own check: the server has nothing newer for these glasses.
        open(UpdateZipActivity.class, null);
        toast("当前暂无可用更新");
        back();
        assertNull(started(DfuService.class));
    }
}
