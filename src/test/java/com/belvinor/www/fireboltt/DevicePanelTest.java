/*
 * Drives the app from launch to its Device tab under Robolectric, then checks what that tab and
 * the screens it opens show, store and write to the watch. The fake watch collects every packet
 * the app writes in its received list and answers through notify. The API server runs once for the
 * whole class. Helpers build the shared states in order: bound() stores a paired watch and its
 * function list, open() launches the app and selects the tab, and connect() and connected()
 * complete the link. Tests then tap rows and check views, toasts, stored preferences and the bytes
 * sent from offset 8, where the command and key sit at offsets 8 and 10.
 */
package com.belvinor.www.fireboltt;

import static com.belvinor.www.fireboltt.connection.FakeWatch.idleUntil;
import static com.belvinor.www.fireboltt.connection.FakeWatch.packet;
import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.app.Dialog;
import android.bluetooth.BluetoothDevice;
import android.bluetooth.BluetoothHeadset;
import android.bluetooth.BluetoothProfile;
import android.bluetooth.le.ScanRecord;
import android.bluetooth.le.ScanResult;
import android.content.BroadcastReceiver;
import android.content.ComponentName;
import android.content.ContentUris;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.hardware.Camera;
import android.os.Looper;
import android.os.SystemClock;
import android.provider.MediaStore;
import android.provider.Settings;
import android.telephony.TelephonyManager;
import android.view.SurfaceHolder;
import android.view.SurfaceView;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.belvinor.www.fireboltt.connection.BleManager;
import com.belvinor.www.fireboltt.connection.FakeWatch;
import com.belvinor.www.fireboltt.event.DataSyncManager;
import com.belvinor.www.fireboltt.mvp.view.activity.CameraActivity;
import com.belvinor.www.fireboltt.mvp.view.activity.MainActivity;
import com.belvinor.www.fireboltt.mvp.view.activity.ReminderSettingActivity;
import com.belvinor.www.fireboltt.mvp.view.activity.ScanDeviceActivity;
import com.belvinor.www.fireboltt.mvp.view.fragment.DeviceFragment;
import com.belvinor.www.fireboltt.notification.CallAndSmsReceive;
import com.belvinor.www.fireboltt.notification.NotificationReceiver;
import com.belvinor.www.fireboltt.ota.jieli.JieliOtaActivity;
import com.belvinor.www.fireboltt.util.SpUtils;
import com.belvinor.www.fireboltt.widgets.LoadingDialog;
import com.google.gson.JsonParser;
import com.wx.wheelview.widget.WheelView;

import org.junit.AfterClass;
import org.junit.Before;
import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadow.api.Shadow;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowCamera;
import org.robolectric.shadows.ShadowContentResolver;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.io.FileOutputStream;
import java.io.FileReader;
import java.io.IOException;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.time.Duration;
import java.util.Arrays;
import java.util.Calendar;
import java.util.function.Predicate;

import server.ApiServer;

/**
 * The Device tab reached from the app's start, the watch played by FakeWatch,
 * the server by its stand-in.
 */
@RunWith(RobolectricTestRunner.class)
public class DevicePanelTest {
    /**
     * Started once before all tests and stopped after them, so every test talks to the same server
     * instance.
     */
    private static ApiServer server;
    private AppStart start;
    /**
     * Recreated for each test. Its received list gathers the app's writes in order, and last(),
     * serve() and the sync checks index into it.
     */
    private FakeWatch watch;
    private MainActivity main;
    /**
     * Root view of the DeviceFragment, set by open(). tap(), text() and image() look their views
     * up through it, so those helpers work only after open().
     */
    private View tab;

    @BeforeClass
    public static void startServer() throws IOException {
        server = ApiServer.startForApp();
    }

    @AfterClass
    public static void stopServer() {
        server.stop();
    }

    @Before
    public void setUp() {
        start = new AppStart();
        // This address is what the stored "mac" preference is compared with. The name LW-1, set
        // next, is what the panel and the stored deviceName must show after binding.
        watch = new FakeWatch("C0:11:22:33:44:55");
        shadowOf(watch.device).setName("LW-1");
        // Both first-run flags are stored before any launch, because open() casts the screen
        // reached after launch to MainActivity.
        SpUtils.put(start.app, "init_privacy_policy", true);
        SpUtils.put(start.app, "init_user_info", true);
    }

    /** The watch bound earlier, with the function list the server gave for it. */
    private void bound() throws IOException {
        SpUtils.put(start.app, "mac", watch.device.getAddress());
        SpUtils.put(start.app, "bind_device", true);
        // The "default" entry of the functions file is stored as JSON text under
        // DEVICE_FUNCTION_0, so the panel has a function list without asking the server. The
        // reader closes when the block ends.
        try (FileReader functions = new FileReader("stubs/server/data/functions.json")) {
            SpUtils.put(start.app, "DEVICE_FUNCTION_0",
                    JsonParser.parseReader(functions).getAsJsonObject().get("default").toString());
        }
    }

    /** Main tabs -> Device tab. */
    private void open() {
        start.launch();
        // Runs two seconds of looper time for the launch and takes the activity then returned as
        // the main screen. A ClassCastException here means the launch stopped on another screen.
        main = (MainActivity) start.idle(2000);
        ((ViewGroup) main.findViewById(R.id.tabLayout)).getChildAt(2).performClick();
        // Child 2 of the tab layout is the Device tab. Idling once lets the fragment be added
        // before its view is looked up by the fragment's class name.
        start.idle(0);
        tab = main.getSupportFragmentManager().findFragmentByTag(DeviceFragment.class.getName()).getView();
    }

    /** The stored watch accepts the service's connection and reports its battery. */
    private void connect(int battery) {
        watch.acceptConnection();
        // The app's first write after the link opens is awaited before the battery report is sent.
        // Waiting for a second write afterwards, then settling, keeps later counts of received
        // stable.
        idleUntil(() -> watch.received.size() == 1);
        watch.notify(packet(1, 1, 0x04, 0x41, battery, 0));
        idleUntil(() -> watch.received.size() == 2);
        FakeWatch.settle();
    }

    /** Bound, on the tab, connected; the watch leaves the device-info request unanswered (8 s). */
    private void connected() throws IOException {
        bound();
        open();
        connect(60);
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(8));
    }

    private Activity tap(int id) {
        // Returns whatever activity start.idle(0) reports after the click, so a tap that opens a
        // screen hands that screen back; the reminder-settings and camera tests use this.
        tab.findViewById(id).performClick();
        return start.idle(0);
    }

    private byte[] last() {
        // Throws IndexOutOfBoundsException when nothing has been written yet, so callers first
        // make sure at least one packet exists.
        return watch.received.get(watch.received.size() - 1);
    }

    /** Waits until the last packet written to the watch is this one (sequence number aside). */
    private void assertSent(int cmd, int key, int... data) {
        // The expected slice runs from offset 8 to 13 plus the data length: five bytes holding the
        // command at 8 and the key at 10, then the data. For assertSent(0x02, 0x2d, 1) that is 5 +
        // 1 = 6 bytes, matched against the last packet from offset 8 to its end.
        byte[] expected = Arrays.copyOfRange(packet(1, 1, cmd, key, data), 8, 13 + data.length);
        // Up to 100 settle rounds give the app time to write. The loop leaves early on a match; if
        // no match comes, the final assertion reports the difference.
        for (int i = 0; i < 100 && !Arrays.equals(expected, Arrays.copyOfRange(last(), 8, last().length)); i++) {
            FakeWatch.settle();
        }
        assertArrayEquals(expected, Arrays.copyOfRange(last(), 8, last().length));
    }

    /** Answers each request as the watch does (history as a record's last part) until stop. */
    private void serve(int answered, Predicate<byte[]> stop) {
        // quiet counts settle rounds in a row that bring no new request. Answering anything resets
        // it to 0, so serving ends after 20 empty rounds or as soon as stop matches.
        for (int quiet = 0; quiet < 20; quiet++) {
            FakeWatch.settle();
            while (answered < watch.received.size()) {
                byte[] request = watch.received.get(answered);
                // The matching request is neither answered nor counted. This lets a test inspect
                // the app mid-sync and resume later from that request's index.
                if (stop.test(request)) {
                    return;
                }
                // Each reply echoes the request's command (offset 8) and key (offset 10) and
                // carries no data.
                byte[] reply = packet(1, 1, request[8], request[10]);
                // Only replies to command 0x0a get 0x20 at offset 1, the flag this helper's
                // comment calls a record's last part. All other replies carry 0 there.
                reply[1] = (byte) (request[8] == 0x0a ? 0x20 : 0);
                // answered is the method's own copy, so the caller's index never moves. A second
                // serve call must be given its own start index.
                answered++;
                quiet = 0;
                watch.notify(reply);
            }
        }
    }

    /** The permission prompt answered no: the screen pauses and resumes around it. */
    private void refuse() {
        // Robolectric grants no permission unless grantPermissions was called. Pausing and
        // resuming the top screen, as happens around a system prompt, is therefore all a refusal
        // takes.
        start.screens.get(start.screens.size() - 1).pause().resume();
        start.idle(0);
    }

    /** Taps a button of the dialog on screen. */
    private void answer(int button) {
        // Takes the most recent alert dialog, so it must follow the tap that showed it. Idling
        // afterwards runs the button's effects.
        ShadowAlertDialog.getLatestAlertDialog().getButton(button).performClick();
        start.idle(0);
    }

    private String text(int id) {
        return ((TextView) tab.findViewById(id)).getText().toString();
    }

    private int image(int id) {
        // getCreatedFromResId gives the resource the drawable was loaded from, so switch and
        // battery icons can be compared with mipmap ids.
        return shadowOf(((ImageView) tab.findViewById(id)).getDrawable()).getCreatedFromResId();
    }

    private String toast() {
        return ShadowToast.getTextOfLatestToast();
    }

    private static ScanResult advert(BluetoothDevice device, int rssi, int... extra) {
        // The record is the fixed seven-byte head followed by the extra bytes unchanged. The extra
        // bytes must form length-prefixed structures that ScanRecord.parseFromBytes can read; with
        // none, the record is just the seven-byte head.
        byte[] record = new byte[7 + extra.length];
        byte[] head = {2, 0x01, 0x06, 3, 0x03, 0x00, (byte) 0xff};
        System.arraycopy(head, 0, record, 0, head.length);
        for (int i = 0; i < extra.length; i++) {
            record[7 + i] = (byte) extra[i];
        }
        // The RSSI given here sets the order of the scan list in the binding test. The timestamp
        // is 0.
        return new ScanResult(device, ScanRecord.parseFromBytes(record), rssi, 0);
    }

    /**
     * Only the mac and bind flag are stored, with no function list, so the camera row starts
     * hidden and appears once the device info has fetched a list from the server. The stored
     * RAISE_BRIGHT must show as the raise-to-wake switch on, while the unset call reminder shows
     * off.
     */
    @Test
    public void panelShowsTheWatchItsStateAndBattery() throws IOException {
        SpUtils.put(start.app, "mac", watch.device.getAddress());
        SpUtils.put(start.app, "bind_device", true);
        SpUtils.put(start.app, "RAISE_BRIGHT", true);
        open();
        assertEquals(View.VISIBLE, tab.findViewById(R.id.device_bind_layout).getVisibility());
        assertEquals(start.app.getString(R.string.string_connecting), text(R.id.device_connect_state_tv));
        assertEquals(View.GONE, tab.findViewById(R.id.device_camera_layout).getVisibility());
        connect(60);
        assertEquals(start.app.getString(R.string.string_connected), text(R.id.device_connect_state_tv));
        assertEquals("LW-1", text(R.id.device_bind_name));
        assertEquals(R.mipmap.power_3, image(R.id.device_battery_iv));
        assertEquals(R.mipmap.ic_switch_on, image(R.id.device_raise_hand_switchButton));
        assertEquals(R.mipmap.ic_switch_off, image(R.id.device_call_reminder_switchButton));
        // The device info (version 1.2.3, model 0) brings the model's function list from the server.
        int[] info = new int[25];
        // Offsets 22, 23 and 24 of the 25 data bytes carry the version parts, which the panel
        // joins as "1.2.3".
        info[22] = 1;
        info[23] = 2;
        info[24] = 3;
        watch.notify(packet(1, 1, 0x01, 0x13, info));
        // The server's answer arrives asynchronously. Waiting until the preference is non-empty,
        // then settling, makes the rows reflect the new list before they are checked.
        idleUntil(() -> !"".equals(SpUtils.get(start.app, "DEVICE_FUNCTION_0", "")));
        FakeWatch.settle();
        assertEquals("1.2.3", text(R.id.device_firmware_version));
        assertEquals(View.VISIBLE, tab.findViewById(R.id.device_camera_layout).getVisibility());
        assertEquals(View.VISIBLE, tab.findViewById(R.id.device_music_layout).getVisibility());
    }

    /**
     * Four bind attempts in turn. Bluetooth off leads to settings. Location refused stops the
     * scan. A link the watch never accepts falls back to the list. An accepted link stores the
     * binding and returns to the main screen.
     */
    @Test
    public void bindScansListsBySignalConnectsAndStores() {
        open();
        assertEquals(View.VISIBLE, tab.findViewById(R.id.device_no_bind_layout).getVisibility());
        // Bluetooth off: its settings are offered.
        shadowOf(watch.adapter).setEnabled(false);
        tab.findViewById(R.id.device_bind_button).performClick();
        ShadowAlertDialog.getLatestAlertDialog().getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        // The dialog's positive button opens the system Bluetooth settings. Enabling the adapter
        // again afterwards lets the later taps get past this check.
        assertEquals(Settings.ACTION_BLUETOOTH_SETTINGS, shadowOf(start.app).getNextStartedActivity().getAction());
        shadowOf(watch.adapter).setEnabled(true);
        // Location refused: no scan.
        tap(R.id.device_bind_button);
        refuse();
        assertEquals(start.app.getString(R.string.please_open_location_permission), toast());
        BluetoothDevice near = watch.adapter.getRemoteDevice("C0:11:22:33:44:66");
        // near at -40 is stronger than the watch at -70, so near is row 0 and the watch is row 1.
        RecyclerView list = scan(advert(watch.device, -70), advert(near, -40));
        Activity scan = start.idle(0);
        TextView first = list.getChildAt(0).findViewById(R.id.adapter_item_scan_address);
        assertEquals(near.getAddress(), first.getText().toString());
        // The watch does not answer: connect fails, the list stays.
        list.getChildAt(1).performClick();
        // Fifteen seconds of looper time cover the connect attempt's timeout.
        start.idle(15000);
        assertEquals(start.app.getString(R.string.connect_fail), toast());
        assertFalse(scan.isFinishing());
        // After the failure, no LoadingDialog may still be showing.
        for (Dialog dialog : ShadowDialog.getShownDialogs()) {
            assertFalse(dialog instanceof LoadingDialog && dialog.isShowing());
        }
        list.getChildAt(1).performClick();
        // This time the watch accepts, so the scan screen finishes and main returns with the
        // watch's address and name stored.
        watch.acceptConnection();
        assertTrue(start.idle(0) instanceof MainActivity);
        assertTrue(scan.isFinishing());
        assertEquals(true, SpUtils.get(start.app, "bind_device", false));
        assertEquals(watch.device.getAddress(), SpUtils.get(start.app, "mac", ""));
        assertEquals("LW-1", SpUtils.get(start.app, "deviceName", ""));
        assertEquals(View.VISIBLE, tab.findViewById(R.id.device_bind_layout).getVisibility());
        assertEquals("LW-1", text(R.id.device_bind_name));
    }

    /** Bluetooth and location allowed, the scan screen open with these adverts found. */
    private RecyclerView scan(ScanResult... adverts) {
        shadowOf(start.app).grantPermissions(Manifest.permission.ACCESS_FINE_LOCATION,
                Manifest.permission.ACCESS_COARSE_LOCATION, Manifest.permission.BLUETOOTH_ADVERTISE);
        for (ScanResult advert : adverts) {
            shadowOf(watch.adapter.getBluetoothLeScanner()).addScanResult(advert);
        }
        Activity scan = tap(R.id.device_bind_button);
        assertTrue(scan instanceof ScanDeviceActivity);
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(300));
        RecyclerView list = scan.findViewById(R.id.scan_device_recyclerView);
        idleUntil(() -> list.getAdapter().getItemCount() == adverts.length);
        list.measure(0, 0);
        list.layout(0, 0, 1000, 1000);
        return list;
    }

    @Test
    public void dualModeWatchBondsFirstThenLinksBothWays() {
        // setCreatedBond(true) makes the bond request succeed at once. After the tap the watch is
        // bonded, yet no GATT client exists, because the BLE link waits for the bond broadcast.
        shadowOf(watch.device).setType(BluetoothDevice.DEVICE_TYPE_DUAL);
        shadowOf(watch.device).setCreatedBond(true);
        BluetoothHeadset headset = Shadow.newInstanceOf(BluetoothHeadset.class);
        shadowOf(watch.adapter).setProfileProxy(BluetoothProfile.HEADSET, headset);
        open();
        scan(advert(watch.device, -60)).getChildAt(0).performClick();
        start.idle(0);
        assertEquals(BluetoothDevice.BOND_BONDED, watch.device.getBondState());
        assertEquals(0, shadowOf(watch.device).getBluetoothGatts().size());
        // The system reports the new bond: BLE link now, the classic one 3 s later.
        start.app.sendBroadcast(new Intent(BluetoothDevice.ACTION_BOND_STATE_CHANGED)
                .putExtra(BluetoothDevice.EXTRA_DEVICE, watch.device)
                .putExtra(BluetoothDevice.EXTRA_BOND_STATE, BluetoothDevice.BOND_BONDED));
        // Three seconds after the broadcast the headset profile must report the watch connected;
        // only then does the fake watch accept the GATT link.
        start.idle(3000);
        assertEquals(BluetoothProfile.STATE_CONNECTED, headset.getConnectionState(watch.device));
        watch.acceptConnection();
        assertTrue(start.idle(0) instanceof MainActivity);
        assertEquals(watch.device.getAddress(), SpUtils.get(start.app, "mac", ""));
    }

    @Test
    public void watchAdvertisingAnUpdateGoesToTheFirmwareCheck() {
        open();
        // Manufacturer 1, nine bytes, the model number 12345 in the last three.
        scan(advert(watch.device, -60, 12, 0xff, 0x01, 0x00, 0, 0, 0, 0, 0, 0, 0x00, 0x30, 0x39))
                .getChildAt(0).performClick();
        // Each check idles the looper again, so the firmware screen may open only after several
        // rounds.
        idleUntil(() -> start.idle(0) instanceof JieliOtaActivity);
        Activity update = start.idle(0);
        assertEquals("scan_activity", update.getIntent().getStringExtra("from"));
        assertEquals(watch.device, update.getIntent().getParcelableExtra("device"));
        assertEquals(12345, SpUtils.getFromFile(start.app, "FIRMWARE_INFO", "FIRMWARE_NUMBER", 0));
        // No GATT client is created: this watch goes to the firmware screen instead of being
        // connected.
        assertEquals(0, shadowOf(watch.device).getBluetoothGatts().size());
    }

    @Test
    public void manualSyncRunsTheWholeSyncWithProgress() throws IOException {
        connected();
        // Starting serve at this index leaves out the requests written before the tap, including
        // the unanswered device-info request.
        int asked = watch.received.size();
        tap(R.id.device_syn_data);
        // The sync button stays disabled while syncing; the test checks that it is enabled again
        // at the end.
        assertFalse(tab.findViewById(R.id.device_syn_data).isEnabled());
        // Steps done, heart rate asked next.
        serve(asked, request -> (request[10] & 0xff) == 0xa2);
        FakeWatch.settle();
        assertEquals(start.app.getString(R.string.is_syn_ing_data, "20%"), text(R.id.device_syn_data));
        // Other rows wait for the sync.
        int sent = watch.received.size();
        tap(R.id.device_find_device_layout);
        assertEquals(start.app.getString(R.string.is_syn_data_wait), toast());
        // Starting one before the count reaches back to the request left pending, so it is
        // answered now and the sync runs to its end. stop never matches, so serving ends only
        // after 20 quiet rounds.
        serve(sent - 1, request -> false);
        idleUntil(() -> text(R.id.device_syn_data).equals(start.app.getString(R.string.syn_data_success)));
        // One more second passes before the checks; by then the success toast has been shown and
        // the label is back to syn_data.
        start.idle(1000);
        assertEquals(start.app.getString(R.string.syn_data_success), toast());
        assertEquals(start.app.getString(R.string.syn_data), text(R.id.device_syn_data));
        assertTrue(tab.findViewById(R.id.device_syn_data).isEnabled());
        assertFalse(DataSyncManager.getInstance().isSyncing());
        // Seven days of each history, today's steps first.
        Calendar today = Calendar.getInstance();
        // The step request's bytes from offset 8 are command 0x0a, key 0xa3, then three data
        // bytes: the year minus 2000, the month plus 1 (Calendar months start at 0) and the day.
        byte[] step = {0x0a, 0, (byte) 0xa3, 0, 3, (byte) (today.get(Calendar.YEAR) - 2000),
                (byte) (today.get(Calendar.MONTH) + 1), (byte) today.get(Calendar.DAY_OF_MONTH)};
        byte[] firstStep = watch.received.stream().filter(p -> (p[10] & 0xff) == 0xa3).findFirst().get();
        assertArrayEquals(step, Arrays.copyOfRange(firstStep, 8, firstStep.length));
        // Exactly seven 0xa6 requests are written, one per day of history.
        assertEquals(7, watch.received.stream().filter(p -> (p[10] & 0xff) == 0xa6).count());
    }

    @Test
    public void findMyWatchStopsOnTheAnswerOrAfterTenSeconds() throws IOException {
        connected();
        tap(R.id.device_find_device_layout);
        assertSent(0x05, 0x50, 1);
        assertEquals(View.VISIBLE, tab.findViewById(R.id.device_find_device_load).getVisibility());
        tap(R.id.device_find_device_layout);
        assertEquals(start.app.getString(R.string.string_find_device_not_fast), toast());
        watch.notify(packet(1, 1, 0x05, 0x50));
        FakeWatch.settle();
        // The spinner still shows 900 ms after the watch answers and is gone 100 ms later, with
        // the arrow back. It is therefore held for one second after the answer.
        start.idle(900);
        assertEquals(View.VISIBLE, tab.findViewById(R.id.device_find_device_load).getVisibility());
        start.idle(100);
        assertEquals(View.GONE, tab.findViewById(R.id.device_find_device_load).getVisibility());
        assertEquals(View.VISIBLE, tab.findViewById(R.id.device_find_device_right).getVisibility());
        int sent = watch.received.size();
        // The spinner's animation moves the clock on while the looper runs: count from the tap.
        tab.findViewById(R.id.device_find_device_layout).performClick();
        long tapped = SystemClock.uptimeMillis();
        idleUntil(() -> watch.received.size() > sent);
        assertSent(0x05, 0x50, 1);
        // tapped + 9900 - now lands the clock 9,900 ms after the tap, however far idleUntil and
        // assertSent moved it; if they used 400 ms, this idles 9,500 ms. The spinner must still
        // show then and be gone 100 ms later.
        start.idle(tapped + 9900 - SystemClock.uptimeMillis());
        assertEquals(View.VISIBLE, tab.findViewById(R.id.device_find_device_load).getVisibility());
        start.idle(100);
        assertEquals(View.GONE, tab.findViewById(R.id.device_find_device_load).getVisibility());
    }

    @Test
    public void raiseToWakeStoresAndSends() throws IOException {
        connected();
        tap(R.id.device_raise_hand_switchButton);
        // The switch sends key 0x2d with 1, stores the preference and redraws its icon on.
        assertSent(0x02, 0x2d, 1);
        assertEquals(true, SpUtils.get(start.app, "RAISE_BRIGHT", false));
        assertEquals(R.mipmap.ic_switch_on, image(R.id.device_raise_hand_switchButton));
    }

    /**
     * Refusing phone permissions leaves the call reminder off and registers no receiver. With them
     * granted, the switch turns on and registers the call listener; a third tap turns the stored
     * flag off again.
     */
    @Test
    public void callSwitchAsksPhonePermissionsAndRegistersTheCallListener() throws IOException {
        bound();
        open();
        tap(R.id.device_call_reminder_switchButton);
        refuse();
        assertEquals(false, SpUtils.get(start.app, "tb_call_notify", true));
        assertEquals(R.mipmap.ic_switch_off, image(R.id.device_call_reminder_switchButton));
        assertFalse(callReceiverRegistered());
        shadowOf(start.app).grantPermissions(Manifest.permission.READ_CALL_LOG, Manifest.permission.READ_PHONE_STATE,
                Manifest.permission.READ_CONTACTS, Manifest.permission.CALL_PHONE,
                Manifest.permission.PROCESS_OUTGOING_CALLS, Manifest.permission.ANSWER_PHONE_CALLS);
        tap(R.id.device_call_reminder_switchButton);
        assertEquals(true, SpUtils.get(start.app, "tb_call_notify", false));
        assertEquals(R.mipmap.ic_switch_on, image(R.id.device_call_reminder_switchButton));
        assertTrue(callReceiverRegistered());
        tap(R.id.device_call_reminder_switchButton);
        assertEquals(false, SpUtils.get(start.app, "tb_call_notify", true));
    }

    private boolean callReceiverRegistered() {
        // Reports whether any receiver Robolectric holds for the phone-state action is a
        // CallAndSmsReceive.
        for (BroadcastReceiver receiver : shadowOf(start.app).getReceiversForIntent(
                new Intent(TelephonyManager.ACTION_PHONE_STATE_CHANGED))) {
            if (receiver instanceof CallAndSmsReceive) {
                return true;
            }
        }
        return false;
    }

    @Test
    public void smsSwitchAsksSmsPermissions() throws IOException {
        bound();
        open();
        tap(R.id.device_sms_reminder_switchButton);
        refuse();
        // After a refusal the SMS flag stays false. The grant that follows covers exactly the
        // three permissions this switch needs.
        assertEquals(false, SpUtils.get(start.app, "tb_sms_notify", true));
        shadowOf(start.app).grantPermissions(Manifest.permission.READ_SMS, Manifest.permission.RECEIVE_SMS,
                Manifest.permission.READ_CONTACTS);
        tap(R.id.device_sms_reminder_switchButton);
        assertEquals(true, SpUtils.get(start.app, "tb_sms_notify", false));
        assertEquals(R.mipmap.ic_switch_on, image(R.id.device_sms_reminder_switchButton));
    }

    /** Switch on, start, stop and interval wheels set, then save. */
    private void setMonitoring(Activity screen, int startHour, int stopHour, int interval) {
        // The switch is clicked once, so it must start off. The wheel selections are positions in
        // each wheel's list.
        screen.findViewById(R.id.open_switch).performClick();
        ((WheelView) screen.findViewById(R.id.start_wheelView)).setSelection(startHour);
        ((WheelView) screen.findViewById(R.id.end_wheelView)).setSelection(stopHour);
        ((WheelView) screen.findViewById(R.id.interval_wheelView)).setSelection(interval);
    }

    /**
     * Saving before a connection only shows a toast and stores nothing. After connecting, and
     * after the 8-second device-info wait, saving sends and stores the settings, then closes the
     * screen.
     */
    @Test
    public void heartMonitoringStoresAndSends() throws IOException {
        bound();
        open();
        Activity screen = tap(R.id.device_heart_detection_layout);
        assertTrue(screen instanceof ReminderSettingActivity);
        setMonitoring(screen, 8, 22, 2);
        screen.findViewById(R.id.toolbar_right).performClick();
        assertEquals(start.app.getString(R.string.please_connect_device_first), toast());
        assertEquals(false, SpUtils.get(start.app, "HEART_SWITCH", false));
        connect(60);
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(8));
        screen.findViewById(R.id.toolbar_right).performClick();
        // Data bytes: switch 1, start hour 8, a zero, stop hour 22, a zero, then 30. Interval
        // wheel position 2 is both stored and sent as 30.
        assertSent(0x02, 0x2c, 1, 8, 0, 22, 0, 30);
        assertEquals(true, SpUtils.get(start.app, "HEART_SWITCH", false));
        assertEquals(8, SpUtils.get(start.app, "HEART_START_TIME", 0));
        assertEquals(22, SpUtils.get(start.app, "HEART_STOP_TIME", 0));
        assertEquals(30, SpUtils.get(start.app, "HEART_FREQUENCY", 0));
        assertEquals(start.app.getString(R.string.save_success), toast());
        assertTrue(screen.isFinishing());
    }

    @Test
    public void temperatureMonitoringWaitsForTheSyncThenStoresAndSends() throws IOException {
        connected();
        tap(R.id.device_syn_data);
        Activity screen = tap(R.id.device_tiwen_detection_layout);
        setMonitoring(screen, 9, 21, 3);
        screen.findViewById(R.id.toolbar_right).performClick();
        // Saving during a sync is refused with the wait toast, and the setting is neither sent nor
        // stored yet.
        assertEquals(start.app.getString(R.string.is_syn_data_wait), toast());
        // The watch never answers: the sync gives up after 60 s.
        start.idle(60000);
        assertTrue(tab.findViewById(R.id.device_syn_data).isEnabled());
        screen.findViewById(R.id.toolbar_right).performClick();
        // Here interval position 3 comes out as 40, with hours 9 and 21.
        assertSent(0x02, 0x35, 1, 9, 0, 21, 0, 40);
        assertEquals(true, SpUtils.get(start.app, "TIWEN_SWITCH", false));
        assertEquals(9, SpUtils.get(start.app, "TIWEN_START_TIME", 0));
        assertEquals(40, SpUtils.get(start.app, "TIWEN_FREQUENCY", 0));
    }

    @Test
    public void cameraRowAndTheWatchsKeysTakeAPhoto() throws IOException {
        connected();
        tap(R.id.device_camera_layout);
        // Refusing the camera permissions shows a toast. The retry after the grant writes command
        // 0x04, key 0x46 with 1.
        refuse();
        assertEquals(start.app.getString(R.string.string_please_open_the_permission), toast());
        shadowOf(start.app).grantPermissions(Manifest.permission.CAMERA, Manifest.permission.WRITE_EXTERNAL_STORAGE);
        tap(R.id.device_camera_layout);
        assertSent(0x04, 0x46, 1);
        Camera.CameraInfo back = new Camera.CameraInfo();
        back.facing = Camera.CameraInfo.CAMERA_FACING_BACK;
        // A back-facing camera and the camera feature must exist before the watch's reply with 1
        // opens CameraActivity.
        ShadowCamera.addCameraInfo(0, back);
        shadowOf(start.app.getPackageManager()).setSystemFeature(PackageManager.FEATURE_CAMERA, true);
        watch.notify(packet(1, 1, 0x04, 0x46, 1));
        FakeWatch.settle();
        Activity camera = start.idle(0);
        assertTrue(camera instanceof CameraActivity);
        // The window shows the preview surface.
        SurfaceView preview = camera.findViewById(R.id.camera_surfaceView);
        // Robolectric creates no real surface, so every registered callback is told directly that
        // the surface exists.
        for (SurfaceHolder.Callback callback : shadowOf(preview).getFakeSurfaceHolder().getCallbacks()) {
            callback.surfaceCreated(preview.getHolder());
        }
        // The media store hands out the photo's row and file.
        File photo = new File(start.app.getCacheDir(), "photo.png");
        ShadowContentResolver media = shadowOf(start.app.getContentResolver());
        // The photo is written through the media store; the stream for image row 1 goes to a cache
        // file whose length shows when writing is done.
        media.registerOutputStreamSupplier(ContentUris.withAppendedId(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, 1), () -> {
            try {
                return new FileOutputStream(photo);
            } catch (IOException e) {
                throw new AssertionError(e);
            }
        });
        watch.notify(packet(1, 1, 0x04, 0x46, 2));
        idleUntil(() -> photo.length() > 0);
        assertEquals(start.app.getString(R.string.take_photo_success), toast());
        // Bytes 1 to 3 of the PNG file signature are the ASCII letters PNG.
        assertEquals("PNG", new String(Files.readAllBytes(photo.toPath()), 1, 3, StandardCharsets.US_ASCII));
        camera.onBackPressed();
        // Leaving the camera screen writes the same command with 0 and brings main back.
        assertSent(0x04, 0x46, 0);
        assertTrue(start.idle(0) instanceof MainActivity);
    }

    /**
     * Registers a package whose ApplicationInfo carries the given flags. FLAG_SYSTEM marks the
     * package that the list must leave out.
     */
    private void install(String name, int flags) {
        PackageInfo app = new PackageInfo();
        app.packageName = name;
        app.applicationInfo = new ApplicationInfo();
        app.applicationInfo.packageName = name;
        app.applicationInfo.flags = flags;
        shadowOf(start.app.getPackageManager()).installPackage(app);
    }

    @Test
    public void notificationAppsListUserAppsAndStoreTheAllowList() throws IOException {
        install("org.chat.one", 0);
        install("org.mail.two", 0);
        install("org.system.three", ApplicationInfo.FLAG_SYSTEM);
        bound();
        open();
        // No listener access: the prompt leads to the system's settings; back without it, no list.
        Intent settings = new Intent("android.settings.ACTION_NOTIFICATION_LISTENER_SETTINGS");
        tap(R.id.device_notification_layout);
        answer(DialogInterface.BUTTON_POSITIVE);
        shadowOf(main).receiveResult(settings, Activity.RESULT_CANCELED, null);
        assertTrue(start.idle(0) instanceof MainActivity);
        tap(R.id.device_notification_layout);
        answer(DialogInterface.BUTTON_POSITIVE);
        // Listener access is granted by naming NotificationReceiver's component in the secure
        // setting this key holds.
        Settings.Secure.putString(start.app.getContentResolver(), "enabled_notification_listeners",
                new ComponentName(start.app, NotificationReceiver.class).flattenToString());
        shadowOf(main).receiveResult(settings, Activity.RESULT_CANCELED, null);
        Activity screen = start.idle(0);
        RecyclerView apps = screen.findViewById(R.id.notification_recyclerView);
        // User apps only (this app among them), by package name, last first.
        idleUntil(() -> apps.getAdapter().getItemCount() == 3);
        apps.measure(0, 0);
        apps.layout(0, 0, 1000, 1000);
        assertEquals(3, apps.getChildCount());
        assertEquals("org.mail.two", ((TextView) apps.getChildAt(0).findViewById(R.id.notification_app_name)).getText().toString());
        // Switching on org.mail.two alone puts it in the stored allow list without the other apps.
        apps.getChildAt(0).findViewById(R.id.notification_app_switchButton).performClick();
        String allowed = (String) SpUtils.get(start.app, "notification_open_app", "");
        assertTrue(allowed.contains("org.mail.two") && !allowed.contains("org.chat.one"));
        // Select all adds every listed package, this app's own among them.
        screen.findViewById(R.id.select_all_switch).performClick();
        allowed = (String) SpUtils.get(start.app, "notification_open_app", "");
        assertTrue(allowed.contains("org.chat.one") && allowed.contains(start.app.getPackageName()));
        screen.findViewById(R.id.select_other_switch).performClick();
        assertEquals(true, SpUtils.get(start.app, "SELECT_OTHER", false));
    }

    @Test
    public void rowsNeedTheWatchConnected() throws IOException {
        bound();
        open();
        for (int row : new int[]{R.id.device_syn_data, R.id.device_find_device_layout, R.id.device_raise_hand_switchButton}) {
            // Toasts are reset before each tap, so each check sees that tap's toast and not an
            // earlier one.
            ShadowToast.reset();
            tap(row);
            assertEquals(start.app.getString(R.string.please_connect_device_first), toast());
        }
        assertEquals(false, SpUtils.get(start.app, "RAISE_BRIGHT", false));
        // No row may write anything to the watch while it is unconnected.
        assertEquals(0, watch.received.size());
    }

    @Test
    public void unbindDisconnectsAndClears() throws IOException {
        connected();
        tap(R.id.device_unbind_device_layout);
        // The negative answer keeps the binding and the bound layout.
        answer(DialogInterface.BUTTON_NEGATIVE);
        assertEquals(true, SpUtils.get(start.app, "bind_device", false));
        assertEquals(View.VISIBLE, tab.findViewById(R.id.device_bind_layout).getVisibility());
        tap(R.id.device_unbind_device_layout);
        answer(DialogInterface.BUTTON_POSITIVE);
        // Three seconds of looper time let the disconnect and the clearing finish.
        start.idle(3000);
        assertEquals(false, SpUtils.get(start.app, "bind_device", true));
        assertEquals("", SpUtils.get(start.app, "mac", "?"));
        assertEquals(0, SpUtils.get(start.app, "battery", -1));
        assertEquals(BluetoothProfile.STATE_DISCONNECTED, BleManager.getInstance().getConnectionState());
        assertEquals(View.VISIBLE, tab.findViewById(R.id.device_no_bind_layout).getVisibility());
        assertEquals(start.app.getString(R.string.string_unbind_success), toast());
        // Exactly one GATT client was created over the whole test, so unbinding opened no new
        // connection.
        assertEquals(1, shadowOf(watch.device).getBluetoothGatts().size());
    }
}
