/*
 * Drives the Device tab's firmware row end to end. Each test stores what an earlier run left
 * (battery, firmware version, platform), launches the app and opens the tab. The first tap on the
 * row fetches the server's package info, stores it under FIRMWARE_INFO_SERVICE and starts a sync.
 * A later tap compares versions and opens the update screen chosen by the stored platform: -1
 * gives FirmwareUpgradeActivity, 6 gives OtaActivity, 7 gives RtkOtaActivity and 8 gives
 * JieliOtaActivity. The watch is played either by FakeWatch or, for the GATT-flashing screens, by
 * a hand-built service on the Bluetooth shadows.
 */
package com.belvinor.www.fireboltt.ota;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.app.AlertDialog;
import android.bluetooth.BluetoothAdapter;
import android.bluetooth.BluetoothDevice;
import android.bluetooth.BluetoothGatt;
import android.bluetooth.BluetoothGattCharacteristic;
import android.bluetooth.BluetoothGattDescriptor;
import android.bluetooth.BluetoothGattService;
import android.bluetooth.BluetoothProfile;
import android.content.Context;
import android.content.DialogInterface;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.belvinor.www.fireboltt.AppStart;
import com.belvinor.www.fireboltt.R;
import com.belvinor.www.fireboltt.connection.FakeWatch;
import com.belvinor.www.fireboltt.mvp.view.activity.FirmwareUpgradeActivity;
import com.belvinor.www.fireboltt.mvp.view.activity.MainActivity;
import com.belvinor.www.fireboltt.mvp.view.service.DfuService;
import com.belvinor.www.fireboltt.ota.jieli.JieliOtaActivity;
import com.belvinor.www.fireboltt.util.DateUtils;
import com.belvinor.www.fireboltt.util.SpUtils;

import org.junit.AfterClass;
import org.junit.Before;
import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.io.IOException;
import java.nio.ByteBuffer;
import java.nio.ByteOrder;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Date;
import java.util.List;
import java.util.UUID;
import java.util.zip.CRC32;

import server.ApiServer;

/**
 * The firmware row of the Device tab, the server stand-in's package and the
 * update screens, the watch played through the Bluetooth shadows and the DFU/Jieli stand-ins.
 */
@RunWith(RobolectricTestRunner.class)
public class FirmwareJobsTest {
    /**
     * The address stored as the bound watch, and the address under which the shadow adapter hands
     * out the device the screens link to.
     */
    private static final String MAC = "C0:11:22:33:44:55";
    /**
     * Shared by every test: it is started once before the class and stopped after it, so each test
     * sees the same package files.
     */
    private static ApiServer server;
    private AppStart start;
    private MainActivity main;

    @BeforeClass
    public static void startServer() throws IOException {
        server = ApiServer.startForApp();
    }

    @AfterClass
    public static void stopServer() {
        server.stop();
    }

    /**
     * Each test gets a fresh AppStart. The values below stand for what an earlier run stored, and
     * they must be in place before launch() reads them.
     */
    @Before
    public void setUp() {
        start = new AppStart();
        SpUtils.put(start.app, "init_privacy_policy", true);
        SpUtils.put(start.app, "init_user_info", true);
        // Stores today's date, in the format DateUtils uses, under MANAGE_OVERLAY_TIME.
        SpUtils.put(start.app, "MANAGE_OVERLAY_TIME", DateUtils.formatDate(new Date()));
        // What the watch reported when it was last connected.
        SpUtils.put(start.app, "battery", 50);
        // Version 1.0.0 is below the server's 1100 (shown as "v1.1.0"), so by default the second
        // tap offers an update.
        SpUtils.putToFile(start.app, "FIRMWARE_INFO", "FIRMWARE_VERSION", "1.0.0");
    }

    /** The app started, its Device tab open. */
    private void deviceTab(int platform) {
        // Stored before launch, because the row reads it to pick which update screen to open.
        SpUtils.put(start.app, "FIRMWARE_PLATFORM", platform);
        start.launch();
        // After 2 s of idling, the top screen is assumed to be the main screen.
        main = (MainActivity) start.idle(2000);
        ((ViewGroup) main.findViewById(R.id.tabLayout)).getChildAt(2).performClick();
        start.idle(0);
    }

    /**
     * Returns the screen on top after the tap has been handled. This is main itself when the tap
     * only shows a toast.
     */
    private Activity tapRow() {
        main.findViewById(R.id.device_firmware_version_layout).performClick();
        return start.idle(0);
    }

    /** First tap: the server's answer is fetched and kept; it starts a sync, here ended by its timeout. */
    private String serverAnswer() {
        tapRow();
        // The fetch runs off the main thread, so the test waits until a non-empty answer has been
        // stored.
        FakeWatch.idleUntil(() -> !"".equals(SpUtils.getFromFile(start.app, "FIRMWARE_INFO", "FIRMWARE_INFO_SERVICE", "")));
        // Sixty seconds let the sync that the answer started run into its timeout. Without this
        // wait, the next tap would only get the "syncing, wait" toast.
        start.idle(60_000);
        return (String) SpUtils.getFromFile(start.app, "FIRMWARE_INFO", "FIRMWARE_INFO_SERVICE", "");
    }

    /** The next tap compares the versions and opens the platform's screen. */
    private Activity rowToScreen() {
        serverAnswer();
        return tapRow();
    }

    /** Each text the view shows from now on. */
    private static List<String> shownTexts(Activity activity, int id) {
        // Records each text set after the listener is added, including progress texts that later
        // texts overwrite. It must be registered before the action whose texts are wanted.
        List<String> shown = new ArrayList<>();
        ((TextView) activity.findViewById(id)).addTextChangedListener(new TextWatcher() {
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
            }

            public void onTextChanged(CharSequence s, int start, int before, int count) {
            }

            public void afterTextChanged(Editable s) {
                shown.add(s.toString());
            }
        });
        return shown;
    }

    private static String text(Activity activity, int id) {
        return ((TextView) activity.findViewById(id)).getText().toString();
    }

    @Test
    public void rowAsksTheServerThenComparesVersions() {
        deviceTab(-1);
        // The first tap only fetches the server's answer, so main stays on top.
        assertEquals(main, tapRow());
        FakeWatch.idleUntil(() -> main.findViewById(R.id.device_firmware_version_new).getVisibility() == View.VISIBLE);
        // The stored answer carries the server's version as the number 1100.
        assertTrue(((String) SpUtils.getFromFile(start.app, "FIRMWARE_INFO", "FIRMWARE_INFO_SERVICE", "")).contains("\"version\":1100"));
        // The answer started a sync: no upgrade meanwhile.
        assertEquals(main, tapRow());
        assertEquals(main.getString(R.string.is_syn_data_wait), ShadowToast.getTextOfLatestToast());
        start.idle(60_000);
        // Setting the stored version equal to the server's makes the row report the latest version
        // instead of opening a screen.
        SpUtils.putToFile(start.app, "FIRMWARE_INFO", "FIRMWARE_VERSION", "1.1.0");
        assertEquals(main, tapRow());
        assertEquals(main.getString(R.string.string_firmware_is_last_version), ShadowToast.getTextOfLatestToast());
        SpUtils.putToFile(start.app, "FIRMWARE_INFO", "FIRMWARE_VERSION", "1.0.0");
        Activity screen = tapRow();
        assertTrue(screen instanceof FirmwareUpgradeActivity);
        // The message is built from the stored version "1.0.0" and the server's "v1.1.0".
        assertTrue(text(screen, R.id.firmware_upgrade_version)
                .startsWith(screen.getString(R.string.string_firmware_upgrade_message, "1.0.0", "v1.1.0")));
    }

    @Test
    public void rowRefusesLowBatteryUnknownVersionAndNoNetwork() {
        // The checks run one at a time: 19 is refused, and 20 passes the battery check, so the
        // next toast comes from the empty version alone.
        SpUtils.put(start.app, "battery", 19);
        deviceTab(-1);
        tapRow();
        assertEquals(main.getString(R.string.string_low_battery_to_upgrade_firmware), ShadowToast.getTextOfLatestToast());
        SpUtils.put(start.app, "battery", 20);
        SpUtils.putToFile(start.app, "FIRMWARE_INFO", "FIRMWARE_VERSION", "");
        tapRow();
        assertEquals(main.getString(R.string.string_firmware_version_error), ShadowToast.getTextOfLatestToast());
        SpUtils.putToFile(start.app, "FIRMWARE_INFO", "FIRMWARE_VERSION", "1.0.0");
        // With no active network, only the network check is left to fail.
        shadowOf((ConnectivityManager) start.app.getSystemService(Context.CONNECTIVITY_SERVICE)).setActiveNetworkInfo(null);
        tapRow();
        assertEquals(main.getString(R.string.string_connect_net), ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void nordicDfuFlashesTheWatchFoundInUpdateMode() {
        FakeWatch watch = new FakeWatch(MAC);
        // The stored address lets the app link to the FakeWatch created above.
        SpUtils.put(start.app, "mac", MAC);
        deviceTab(-1);
        watch.acceptConnection();
        Activity screen = rowToScreen();
        assertTrue(screen instanceof FirmwareUpgradeActivity);
        // The permission is granted before the start button is pressed.
        shadowOf(start.app).grantPermissions(Manifest.permission.WRITE_EXTERNAL_STORAGE);
        screen.findViewById(R.id.firmware_upgrade_start).performClick();
        // The dfu_mode flag is stored once the update has begun. It is read back as false at the
        // end.
        FakeWatch.idleUntil(() -> (boolean) SpUtils.get(start.app, "dfu_mode", false));
        // The watch was told to restart into update mode (group 1, key 0x15).
        FakeWatch.idleUntil(() -> watch.received.stream().anyMatch(p -> p[8] == 0x01 && p[10] == 0x15));
        // The watch restarts into update mode under the next address.
        shadowOf(watch.gatt).notifyDisconnection(MAC);
        start.idle(0);
        // The update-mode device answers one address above the bound one (last byte 0x55 becomes
        // 0x56) under the name "DfuTarg".
        BluetoothDevice dfu = watch.adapter.getRemoteDevice("C0:11:22:33:44:56");
        shadowOf(dfu).setName("DfuTarg");
        // Registered before the scan result, so the progress texts of the run that follows are
        // captured.
        List<String> shown = shownTexts(screen, R.id.firmware_upgrade_start);
        // Delivers the update-mode device to every LE scan the app has open, as if it had just
        // been found.
        for (BluetoothAdapter.LeScanCallback callback : shadowOf(watch.adapter).getLeScanCallbacks()) {
            callback.onLeScan(dfu, -50, new byte[0]);
        }
        start.idle(0);
        // The last service started is the DFU service that the found device triggered.
        assertTrue(start.services.get(start.services.size() - 1) instanceof DfuService);
        // The 8 KiB package goes in two packets.
        assertTrue(shown.contains(screen.getString(R.string.string_upgrade_firmware_ing_progress, "50%")));
        assertEquals(screen.getString(R.string.string_upgrade_firmware_success), ShadowToast.getTextOfLatestToast());
        // After success, the stored version becomes the server's "v1.1.0" and the update-mode flag
        // is cleared. The default true means only a stored false passes.
        assertEquals("v1.1.0", SpUtils.getFromFile(start.app, "FIRMWARE_INFO", "FIRMWARE_VERSION", ""));
        assertEquals(false, SpUtils.get(start.app, "dfu_mode", true));
        // After 2 s the update screen is gone and main is on top again.
        assertEquals(main, start.idle(2000));
    }

    @Test
    public void refusesWithoutNetworkOrBluetooth() {
        deviceTab(-1);
        Activity screen = rowToScreen();
        ConnectivityManager network = (ConnectivityManager) start.app.getSystemService(Context.CONNECTIVITY_SERVICE);
        // The current network is kept so it can be put back after the no-network check.
        NetworkInfo online = network.getActiveNetworkInfo();
        shadowOf(network).setActiveNetworkInfo(null);
        screen.findViewById(R.id.firmware_upgrade_start).performClick();
        assertEquals(screen.getString(R.string.string_connect_net), ShadowToast.getTextOfLatestToast());
        shadowOf(network).setActiveNetworkInfo(online);
        shadowOf(start.app).grantPermissions(Manifest.permission.WRITE_EXTERNAL_STORAGE);
        // With the network back and the permission granted, the disabled adapter is the only thing
        // left to refuse the start. The button then shows the reason and is disabled.
        shadowOf(BluetoothAdapter.getDefaultAdapter()).setEnabled(false);
        screen.findViewById(R.id.firmware_upgrade_start).performClick();
        assertEquals(screen.getString(R.string.string_upgrade_firmware_fail_from_bt_not_enable), text(screen, R.id.firmware_upgrade_start));
        assertFalse(screen.findViewById(R.id.firmware_upgrade_start).isEnabled());
    }

    /** The platform-6 watch: its flash service answers each frame on ff02, as OtaDataWriter reads it. */
    private List<byte[]> otaWatch() {
        // Builds service fe00 with notify characteristic ff02, which carries the standard 0x2902
        // descriptor, and write characteristic ff01. Each frame the app writes to ff01 is recorded
        // and answered at once on ff02. The reply is 5 bytes: the frame's command, then a
        // little-endian int.
        List<byte[]> frames = new ArrayList<>();
        shadowOf(start.app).grantPermissions(Manifest.permission.BLUETOOTH_CONNECT);
        BluetoothAdapter adapter = BluetoothAdapter.getDefaultAdapter();
        shadowOf(adapter).setEnabled(true);
        BluetoothDevice device = adapter.getRemoteDevice(MAC);
        BluetoothGattService service = new BluetoothGattService(uuid("fe00"), BluetoothGattService.SERVICE_TYPE_PRIMARY);
        BluetoothGattCharacteristic notify = new BluetoothGattCharacteristic(uuid("ff02"), BluetoothGattCharacteristic.PROPERTY_NOTIFY, 0);
        notify.addDescriptor(new BluetoothGattDescriptor(UUID.fromString("00002902-0000-1000-8000-00805f9b34fb"),
                BluetoothGattDescriptor.PERMISSION_WRITE));
        BluetoothGattCharacteristic write = new BluetoothGattCharacteristic(uuid("ff01"),
                BluetoothGattCharacteristic.PROPERTY_WRITE, BluetoothGattCharacteristic.PERMISSION_WRITE) {
            @Override
            public boolean setValue(byte[] frame) {
                frames.add(frame);
                int cmd = frame[0];
                // flags 0x10 (512-byte MTU, the watch names the address), start address 81920, else the frame's address
                int value = cmd == 0 ? 0x10 : cmd == 1 ? 81920 : ByteBuffer.wrap(frame, 1, 4).order(ByteOrder.LITTLE_ENDIAN).getInt();
                byte[] reply = ByteBuffer.allocate(5).order(ByteOrder.LITTLE_ENDIAN).put((byte) cmd).putInt(value).array();
                List<BluetoothGatt> gatts = shadowOf(device).getBluetoothGatts();
                // Each link makes a new BluetoothGatt, so the reply goes to the newest one, the
                // one the screen holds.
                BluetoothGatt gatt = gatts.get(gatts.size() - 1);
                notify.setValue(reply);
                shadowOf(gatt).getGattCallback().onCharacteristicChanged(gatt, notify, reply);
                return super.setValue(frame);
            }
        };
        service.addCharacteristic(notify);
        service.addCharacteristic(write);
        // Every link gets the service and may enable notifications on ff02, so the screen's
        // service discovery and notification setup succeed.
        shadowOf(device).setGattConnectionInterceptor(g -> {
            shadowOf(g).addDiscoverableService(service);
            shadowOf(g).allowCharacteristicNotification(notify);
        });
        SpUtils.put(start.app, "mac", MAC);
        return frames;
    }

    /**
     * For example, uuid("ff01") gives 02f00000-0000-0000-0000-00000000ff01.
     */
    private static UUID uuid(String id) {
        return UUID.fromString("02f00000-0000-0000-0000-00000000" + id);
    }

    /** Accepts the screen's latest link to the watch. */
    private void acceptOtaLink() {
        // The screen opens a new link on each try, so the newest BluetoothGatt is the one to
        // accept.
        List<BluetoothGatt> gatts = shadowOf(BluetoothAdapter.getDefaultAdapter().getRemoteDevice(MAC)).getBluetoothGatts();
        shadowOf(gatts.get(gatts.size() - 1)).notifyConnection(MAC);
        start.idle(0);
    }

    @Test
    public void platform6FlashesThePackageOverGatt() throws Exception {
        List<byte[]> frames = otaWatch();
        deviceTab(6);
        Activity screen = rowToScreen();
        assertTrue(screen instanceof OtaActivity);
        screen.findViewById(R.id.updatebt).performClick();
        // Gives the screen time to open its link before it is accepted.
        start.idle(500);
        acceptOtaLink();
        // Command 9 is the last frame. Its reply ends the write loop, after which the button shows
        // 100%.
        FakeWatch.idleUntil(() -> frames.size() > 0 && frames.get(frames.size() - 1)[0] == 9);
        start.idle(0);
        assertEquals(screen.getString(R.string.string_upgrade_firmware_ing_progress, "100%"), text(screen, R.id.updatebt));
        byte[] firmware = Files.readAllBytes(new File(ApiServer.DEFAULT_DATA_DIR, "files/firmware/firmware_v1100.bin").toPath());
        ByteBuffer flashed = ByteBuffer.allocate(firmware.length);
        List<String> heads = new ArrayList<>();
        for (byte[] frame : frames) {
            // Every frame starts with a 9-byte head: the command byte, then a little-endian
            // address and a length. Command 5 frames carry their data from offset 9.
            ByteBuffer head = ByteBuffer.wrap(frame).order(ByteOrder.LITTLE_ENDIAN);
            int cmd = head.get(), addr = head.getInt(), len = head.getInt();
            if (cmd == 5) {
                // Data frames must follow one another without gaps, starting at 81920. For
                // example, after 4096 bytes the next frame must name 86016.
                assertEquals(81920 + flashed.position(), addr);
                flashed.put(frame, 9, len);
            } else {
                // The other frames are kept as "command@address/length" so their order can be
                // compared as one list.
                heads.add(cmd + "@" + addr + "/" + len);
            }
        }
        CRC32 crc = new CRC32();
        crc.update(firmware);
        // flags, start address, two 4 KiB blocks erased, the data (above), the end with CRC32 and length
        assertEquals(Arrays.asList("0@0/0", "1@0/0", "3@81920/0", "3@86016/0", "9@" + (int) crc.getValue() + "/8192"), heads);
        assertArrayEquals(firmware, flashed.array());
        // Five seconds let the screen report success and close.
        start.idle(5000);
        assertEquals(screen.getString(R.string.string_upgrade_firmware_success), ShadowToast.getTextOfLatestToast());
        assertTrue(screen.isFinishing());
    }

    @Test
    public void platform7ScreenLinksAndDownloadsAgainAfterAFailedDownload() {
        List<byte[]> frames = otaWatch();
        deviceTab(7);
        // The server's answer names a file it no longer has.
        SpUtils.putToFile(start.app, "FIRMWARE_INFO", "FIRMWARE_INFO_SERVICE", serverAnswer().replace("v1100", "v9999"));
        // The answer is already stored, so this one tap opens the screen.
        Activity screen = tapRow();
        assertTrue(screen instanceof RtkOtaActivity);
        assertTrue(text(screen, R.id.firmware_upgrade_version)
                .startsWith(screen.getString(R.string.string_firmware_upgrade_message, "1.0.0", "v1.1.0")));
        // Two rounds show that a failed download leaves the button enabled and that a second press
        // goes through the whole sequence again.
        for (int tries = 1; tries <= 2; tries++) {
            screen.findViewById(R.id.updatebt).performClick();
            start.idle(500);
            acceptOtaLink();
            // the failed download, then the link it drops
            int toasts = 2 * tries;
            FakeWatch.idleUntil(() -> ShadowToast.shownToastCount() == toasts);
            assertEquals(screen.getString(R.string.string_upgrade_firmware_fail), ShadowToast.getTextOfLatestToast());
            assertTrue(screen.findViewById(R.id.updatebt).isEnabled());
        }
        // The download never succeeded, so not a single flash frame reached the watch.
        assertTrue(frames.isEmpty());
    }

    @Test
    public void forcedUpgradeOfAJieliWatchUpdatesThroughTheSdk() {
        FakeWatch watch = new FakeWatch(MAC);
        shadowOf(start.app).grantPermissions(Manifest.permission.WRITE_EXTERNAL_STORAGE, Manifest.permission.READ_EXTERNAL_STORAGE);
        SpUtils.put(start.app, "mac", MAC);
        // Platform 0 is stored, but the settings packet below reports platform 8. That reported
        // platform decides the screen.
        deviceTab(0);
        watch.acceptConnection();
        // The watch reports platform 8, adapt number 9 (the server forces a package on it) and version 1.0.0.
        int[] settings = new int[25];
        settings[10] = 8;
        settings[19] = 9;
        settings[22] = 1;
        watch.notify(FakeWatch.packet(1, 1, 0x01, 0x13, settings));
        FakeWatch.idleUntil(() -> ShadowAlertDialog.getLatestAlertDialog() != null
                && ShadowAlertDialog.getLatestAlertDialog().isShowing());
        AlertDialog forced = ShadowAlertDialog.getLatestAlertDialog();
        assertEquals(main.getString(R.string.string_force_upgrade), shadowOf(forced).getMessage().toString());
        forced.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        // Confirming the forced dialog opens the Jieli screen directly, without tapping the row.
        Activity screen = start.idle(0);
        assertTrue(screen instanceof JieliOtaActivity);
        // The screen links to the watch 3 s after it opens.
        start.idle(3000);
        acceptOtaLink();
        View upgrade = screen.findViewById(R.id.btn_ota_upgrade);
        assertTrue(upgrade.isEnabled());
        assertEquals(screen.getString(R.string.device_connect_success), text(screen, R.id.tv_ota_message));
        // Registered before the upgrade starts, so the 50% progress text is still captured even
        // though it is overwritten by the final message.
        List<String> shown = shownTexts(screen, R.id.tv_ota_message);
        upgrade.performClick();
        FakeWatch.idleUntil(screen::isFinishing);
        // Progress is shown as the upgrading text, two tab characters, then the percentage.
        assertTrue(shown.contains(screen.getString(R.string.ota_upgrading) + "\t\t50%"));
        assertEquals(screen.getString(R.string.ota_complete), text(screen, R.id.tv_ota_message));
        assertEquals(screen.getString(R.string.ota_complete), ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void jieliScreenOffersAReconnectWhenTheLinkFails() {
        shadowOf(start.app).grantPermissions(Manifest.permission.BLUETOOTH_CONNECT,
                Manifest.permission.WRITE_EXTERNAL_STORAGE, Manifest.permission.READ_EXTERNAL_STORAGE);
        shadowOf(BluetoothAdapter.getDefaultAdapter()).setEnabled(true);
        SpUtils.put(start.app, "mac", MAC);
        deviceTab(8);
        Activity screen = rowToScreen();
        assertTrue(screen instanceof JieliOtaActivity);
        // The screen has already tried to link after 3 s. Status 133 with a disconnected state
        // makes that link fail.
        start.idle(3000);
        shadowOf(BluetoothAdapter.getDefaultAdapter().getRemoteDevice(MAC)).simulateGattConnectionChange(133, BluetoothProfile.STATE_DISCONNECTED);
        // A further 3 s let the screen report the failure and turn its button into a reconnect
        // button.
        start.idle(3000);
        assertEquals(screen.getString(R.string.device_connect_fail), text(screen, R.id.tv_ota_message));
        assertEquals(screen.getString(R.string.device_reconnect), text(screen, R.id.btn_ota_upgrade));
        assertTrue(screen.findViewById(R.id.btn_ota_upgrade).isEnabled());
    }

    @Test
    public void anUpdateLeftInUpdateModeIsOfferedOnTheMainScreen() {
        // A stored dfu_mode of true stands for an update that stopped midway. On launch, main asks
        // at once whether to try again.
        SpUtils.put(start.app, "dfu_mode", true);
        deviceTab(-1);
        AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
        assertTrue(dialog.isShowing());
        assertEquals(main.getString(R.string.string_firmware_device_no_upgrade_again), shadowOf(dialog).getMessage().toString());
        dialog.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        // Confirming opens the Nordic update screen, which matches the stored platform -1.
        assertTrue(start.idle(0) instanceof FirmwareUpgradeActivity);
    }
}
