/*
 * Drives the whole app through Robolectric in tests of its background work: AppStart launches the
 * manifest's launcher screen and creates each activity and service the app starts, FakeWatch plays
 * the paired watch over Bluetooth, and ApiServer answers the app's HTTP calls. Each test first
 * brings the app to a connected state with run() or ready(). It then sends watch packets with
 * reply() or phone events such as broadcasts, call states and notifications. It checks the packets
 * written back to the watch (last, lastTwo, lastText), SpUtils preferences, database rows and the
 * screens. Static state is reset around each test, because one JVM runs them all.
 */
package com.belvinor.www.fireboltt;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.app.ActivityManager;
import android.app.AlarmManager;
import android.app.AlertDialog;
import android.app.Notification;
import android.app.NotificationManager;
import android.app.job.JobScheduler;
import android.bluetooth.BluetoothAdapter;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.graphics.Rect;
import android.hardware.Camera;
import android.media.AudioManager;
import android.net.Uri;
import android.os.PowerManager;
import android.os.Process;
import android.os.Vibrator;
import android.provider.Settings;
import android.provider.Telephony;
import android.service.notification.StatusBarNotification;
import android.telecom.TelecomManager;
import android.telephony.TelephonyManager;
import android.view.MotionEvent;
import android.view.SurfaceHolder;
import android.view.SurfaceView;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.belvinor.www.fireboltt.connection.FakeWatch;
import com.belvinor.www.fireboltt.db.DaoSession;
import com.belvinor.www.fireboltt.event.AlarmRinger;
import com.belvinor.www.fireboltt.event.DataSyncManager;
import com.belvinor.www.fireboltt.mvp.view.activity.CameraActivity;
import com.belvinor.www.fireboltt.mvp.view.activity.DeviceTab;
import com.belvinor.www.fireboltt.mvp.view.activity.MainActivity;
import com.belvinor.www.fireboltt.mvp.view.activity.OnePixelActivity;
import com.belvinor.www.fireboltt.mvp.view.service.JobHandlerService;
import com.belvinor.www.fireboltt.mvp.view.service.LookFitService;
import com.belvinor.www.fireboltt.notification.NotificationReceiver;
import com.belvinor.www.fireboltt.util.SpUtils;
import com.belvinor.www.fireboltt.util.StartupHelper;

import org.greenrobot.eventbus.EventBus;
import org.junit.After;
import org.junit.AfterClass;
import org.junit.Before;
import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.shadows.ShadowAlarmManager;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowCamera;
import org.robolectric.shadows.ShadowMediaPlayer;
import org.robolectric.shadows.ShadowSettings;
import org.robolectric.shadows.ShadowTelecomManager;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.shadows.util.DataSource;

import java.io.IOException;
import java.lang.reflect.Field;
import java.nio.charset.StandardCharsets;
import java.util.Arrays;
import java.util.Calendar;
import java.util.Collections;

import server.ApiServer;

/**
 * The app started (LookFitService running as startJobHandler starts it), the watch
 * played by FakeWatch, the server by its stand-in, the phone's events sent as Android sends them.
 */
@RunWith(RobolectricTestRunner.class)
public class BackgroundTest {
    /**
     * The one watch address, used for the FakeWatch, stored as the app's "mac" preference and
     * passed to each simulated disconnection.
     */
    private static final String MAC = "C0:11:22:33:44:55";
    /**
     * Started once for the class; each AppStart builds ApiRetrofit again, so every test reaches
     * this same server.
     */
    private static ApiServer server;
    private AppStart start;
    private FakeWatch watch;

    @BeforeClass
    public static void startServer() throws IOException {
        server = ApiServer.startForApp();
    }

    @AfterClass
    public static void stopServer() {
        server.stop();
    }

    /**
     * Runs before each test, so each one starts with new singletons and the same stored
     * preferences.
     */
    @Before
    public void setUp() throws ReflectiveOperationException {
        // AppStart must come first: its constructor clears the singletons, the event bus and the
        // pending sync list that the writes below and the app then use.
        start = new AppStart();
        watch = new FakeWatch(MAC);
        // Written before launch() so the app already finds them when it starts.
        SpUtils.put(start.app, "mac", MAC);
        SpUtils.put(start.app, "init_privacy_policy", true);
        SpUtils.put(start.app, "init_user_info", true);
    }

    /**
     * DataSyncManager and the default EventBus are static, so without this a test's pending sync
     * or registered subscribers would reach the next test in the same JVM.
     */
    @After
    public void tearDown() throws ReflectiveOperationException {
        // Static state: later tests start without this test's sync and subscribers.
        DataSyncManager.getInstance().reset();
        reset(EventBus.class, "defaultInstance");
    }

    /**
     * Clears one static field by reflection: a boolean field becomes false and any other field
     * null, because null cannot be set on a primitive field.
     */
    private static void reset(Class<?> type, String name) throws ReflectiveOperationException {
        Field field = type.getDeclaredField(name);
        field.setAccessible(true);
        field.set(null, field.getType() == boolean.class ? (Object) false : null);
    }

    /** The tabs open, the services start, the service's connect request is accepted. */
    private MainActivity run() {
        // launch() resolves the manifest's MAIN/LAUNCHER activity, and idle(2000) then runs the
        // main looper for 2 s and starts whatever the app asked for meanwhile; the cast assumes
        // MainActivity ends up on top.
        start.launch();
        MainActivity main = (MainActivity) start.idle(2000);
        // The service's connection attempt is pending by now; settle() lets the packets that
        // follow the connection go out.
        watch.acceptConnection();
        FakeWatch.settle();
        return main;
    }

    /**
     * A watch bound before, connected; its battery request left unanswered until it times out, then
     * the watch acknowledges each request.
     */
    private MainActivity ready() {
        // Unlike run(), the watch counts as bound before the start.
        SpUtils.put(start.app, "bind_device", true);
        // a ringtone the phone can play
        Uri ringtone = Uri.parse("content://media/internal/audio/media/1");
        Settings.System.putString(start.app.getContentResolver(), Settings.System.RINGTONE, ringtone.toString());
        // A 1000 ms media entry for the ringtone URI, so the app's MediaPlayer can prepare and
        // play it.
        ShadowMediaPlayer.addMediaInfo(DataSource.toDataSource(start.app, ringtone), new ShadowMediaPlayer.MediaInfo(1000, 0));
        MainActivity main = run();
        // Eight more seconds let the unanswered battery request time out; only after that does the
        // watch start answering.
        start.idle(8000);
        FakeWatch.settle();
        watch.answer = true;
        return main;
    }

    /** The watch sends one packet. */
    private void reply(int cmd, int key, int... data) {
        // A single packet (1, 1) with the given command, key and values, followed by settle() so
        // the app has handled it before the test checks.
        watch.notify(FakeWatch.packet(1, 1, cmd, key, data));
        FakeWatch.settle();
    }

    /**
     * The bytes at offsets 8 and 10 of the newest packet written to the watch, the same pair
     * reply() takes as cmd and key; for example a battery request reads "04/41".
     */
    private String last() {
        byte[] p = watch.received.get(watch.received.size() - 1);
        return String.format("%02x/%02x", p[8], p[10]);
    }

    /** The text of the last notification frame (03/31) written to the watch: type, then the text. */
    private String lastText() {
        // Fails unless the newest packet is a notification frame. Its byte 13 is printed as a
        // signed number, and bytes 14 to the end are decoded as UTF-16LE, so an SMS reads
        // "1:5550100: Lunch at one?".
        byte[] p = watch.received.get(watch.received.size() - 1);
        assertEquals("03/31", last());
        return p[13] + ":" + new String(p, 14, p.length - 14, StandardCharsets.UTF_16LE);
    }

    /**
     * The DAO session the app itself writes through, so the rows the app stores can be read back.
     */
    private DaoSession db() {
        return StartupHelper.getInstance().getDaoSession();
    }

    @Test
    public void serviceConnectsTheStoredWatchAsksTheServerAndReconnects() {
        MainActivity main = run();
        // run() never set bind_device, so the connection itself must have stored it.
        assertEquals(true, SpUtils.get(start.app, "bind_device", false));
        assertEquals(main.getString(R.string.string_connected),
                ((TextView) main.findViewById(R.id.health_device_state_tv)).getText().toString());
        assertEquals("04/41", last());
        // Answering the battery request with 80 stores 80 under "battery", and the app then asks
        // for device info (01/13).
        reply(0x04, 0x41, 80, 1);
        assertEquals(80, SpUtils.get(start.app, "battery", 0));
        assertEquals("01/13", last());
        int[] info = new int[25];
        info[10] = 6;
        info[18] = 0x13;
        info[19] = 0x88;
        info[22] = 1;
        info[23] = 2;
        info[24] = 3;
        // Of the 25 values, only the last three are checked below: 1, 2 and 3 become firmware
        // version "1.2.3".
        reply(0x01, 0x13, info);
        // Waits until the app has stored the device's function preference from the reply.
        FakeWatch.idleUntil(() -> !"".equals(SpUtils.get(start.app, "DEVICE_FUNCTION_5000", "")));
        // The server's firmware is not newer: the sync starts with the time zone.
        FakeWatch.idleUntil(() -> "01/12".equals(last()));
        assertEquals("1.2.3", SpUtils.getFromFile(start.app, "FIRMWARE_INFO", "FIRMWARE_VERSION", ""));
        assertTrue(((String) SpUtils.getFromFile(start.app, "FIRMWARE_INFO", "FIRMWARE_INFO_SERVICE", "")).contains("1100"));

        // Link lost: a new attempt 2 s later.
        shadowOf(watch.gatt).notifyDisconnection(MAC);
        // 1900 ms after the loss there is still only the first GATT; 100 ms later, at 2000 ms, a
        // second connectGatt has been made.
        start.idle(1900);
        assertEquals(1, shadowOf(watch.device).getBluetoothGatts().size());
        start.idle(100);
        assertEquals(2, shadowOf(watch.device).getBluetoothGatts().size());
    }

    @Test
    public void bluetoothOffStopsTheAttemptsOnReconnects() {
        run();
        shadowOf(watch.gatt).notifyDisconnection(MAC);
        // The adapter is turned off before the broadcast, so the app reads the same state as the
        // broadcast reports.
        shadowOf(watch.adapter).setEnabled(false);
        start.app.sendBroadcast(new Intent(BluetoothAdapter.ACTION_STATE_CHANGED).putExtra(BluetoothAdapter.EXTRA_STATE, BluetoothAdapter.STATE_OFF));
        // Five seconds with Bluetooth off are well past the 2 s retry, and still no second GATT
        // appears.
        start.idle(5000);
        assertEquals(1, shadowOf(watch.device).getBluetoothGatts().size());
        shadowOf(watch.adapter).setEnabled(true);
        start.app.sendBroadcast(new Intent(BluetoothAdapter.ACTION_STATE_CHANGED).putExtra(BluetoothAdapter.EXTRA_STATE, BluetoothAdapter.STATE_ON));
        // The state-on broadcast starts the attempts again: a second GATT within 2 s.
        start.idle(2000);
        assertEquals(2, shadowOf(watch.device).getBluetoothGatts().size());
    }

    @Test
    public void historyFramesOfEachKindBecomeRowsAndReachTheScreens() {
        MainActivity main = ready();
        Calendar now = Calendar.getInstance();
        // Today's date, two-digit year, so the sport records below count as today on the sport
        // tab.
        int yy = now.get(Calendar.YEAR) - 2000;
        int mm = now.get(Calendar.MONTH) + 1;
        int dd = now.get(Calendar.DAY_OF_MONTH);
        // Heart, blood pressure, oxygen, temperature: records of one day.
        reply(0x0a, 0xa4, 24, 3, 5, 8, 30, 0, 60, 24, 3, 5, 12, 0, 0, 90);
        reply(0x0a, 0xa6, 24, 3, 5, 8, 0, 0, 120, 80);
        reply(0x0a, 0xa7, 24, 3, 5, 8, 0, 0, 97);
        // The values 36 and 5 are stored together as the maximum temperature "36.5".
        reply(0x0a, 0xa8, 24, 3, 5, 8, 0, 0, 36, 5);
        // Sleep: light from 23:00, deep from 01:00 to 05:30.
        reply(0x0a, 0xa2, 24, 3, 5, 1, 23, 0, 2, 1, 0, 0, 5, 30);
        // Steps: the day's 292 bytes over a first and a last part.
        int[] day = new int[292];
        // The first three values give the day the step records belong to.
        day[0] = 24;
        day[1] = 3;
        day[2] = 5;
        // Index 4 + 8 * 12 + 2 = 102 lands in the second packet, which carries indices 100 to 291.
        // 0x03 and 0xe8 read high byte first make 1000, the total step count checked below.
        day[4 + 8 * 12 + 2] = 0x03;
        day[4 + 8 * 12 + 3] = 0xe8;
        byte[] first = FakeWatch.packet(1, 1, 0x0a, 0xa3, Arrays.copyOf(day, 100));
        byte[] second = FakeWatch.packet(1, 1, 0x0a, 0xa3, Arrays.copyOfRange(day, 100, 292));
        // Byte 1 of each packet is replaced after it is built, with a different value for the
        // first part and the last part.
        first[1] = 0x70;
        second[1] = 0x20;
        watch.notify(first, second);
        // Sports of today: a run's summary, track and heart samples, then a walk's lone summary.
        int[] summary = new int[56];
        // Only the first 13 of the 56 summary values are set; the rest stay 0.
        System.arraycopy(new int[]{0xaa, 0, 2, yy, mm, dd, 0, 0, 0, 0, 0, 0x07, 0x08}, 0, summary, 0, 13);
        int[] track = {0xb0, 1, 0x65, 0xe6, 0xd2, 0xc0, 1, 0x01, 0x57, 0xfe, 0x6a, 0x06, 0xcb, 0x7d, 0x11, 0, 0};
        int[] samples = {0xb3, 2, 0x65, 0xe6, 0xd2, 0xc0, 5, 100, 5, 110};
        int[] walk = summary.clone();
        // The walk's summary differs from the run's only at index 6, and it comes with no track or
        // samples.
        walk[6] = 1;
        // The four packets carry 4 and then 1 to 4 as their first two arguments, where a single
        // packet elsewhere uses 1, 1.
        watch.notify(FakeWatch.packet(4, 1, 0x0a, 0xa5, summary), FakeWatch.packet(4, 2, 0x0a, 0xa5, track),
                FakeWatch.packet(4, 3, 0x0a, 0xa5, samples), FakeWatch.packet(4, 4, 0x0a, 0xa5, walk));
        // Waits for the temperature and step rows, since the frames above are handled
        // asynchronously; the other kinds are checked after this point.
        FakeWatch.idleUntil(() -> db().getTiwenDataDao().count() == 1 && db().getStepDataDao().count() == 1);
        assertEquals(90, db().getHeartDataDao().loadAll().get(0).getHeartRate());
        assertEquals(120, db().getBloodDataDao().loadAll().get(0).getAvgSBP());
        assertEquals(97, db().getOxygenDataDao().loadAll().get(0).getOxygen());
        assertEquals("36.5", db().getTiwenDataDao().loadAll().get(0).getMaxTiwen());
        assertEquals(1000, db().getStepDataDao().loadAll().get(0).getTotalStep());
        // Deep sleep from 01:00 to 05:30 is 4.5 h, stored in seconds: 4.5 × 3600 = 16200.
        assertEquals(16200, db().getSleepDataDao().loadAll().get(0).getDeepSleepDuration());
        // The track packet yields one GPS point, and the two value pairs of the samples packet (5,
        // 100 and 5, 110) yield two heart entries.
        assertEquals(1, db().getSportDetailDataDao().loadAll().get(0).getGpsDataFromJson().size());
        assertEquals(2, db().getSportDetailDataDao().loadAll().get(0).getRTHeartDataFromJson().size());
        assertEquals(2, db().getSportDetailDataDao().count());
        // The sport tab, showing today, lists the new records.
        RecyclerView sports = main.findViewById(R.id.sport_list_recyclerView);
        // The list may fill after the rows are written, so the test waits rather than checking
        // once.
        FakeWatch.idleUntil(() -> sports.getAdapter() != null && sports.getAdapter().getItemCount() == 2);
    }

    /** Whether a TextView under root shows the text. */
    private static boolean shows(View root, String text) {
        // Depth-first over the view tree: true as soon as any TextView's text equals the given
        // text exactly, false when no view under root matches.
        if (root instanceof TextView && text.equals(((TextView) root).getText().toString())) {
            return true;
        }
        if (root instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) root).getChildCount(); i++) {
                if (shows(((ViewGroup) root).getChildAt(i), text)) {
                    return true;
                }
            }
        }
        return false;
    }

    @Test
    public void liveValuesGoToSpAndTheHealthTab() {
        MainActivity main = ready();
        reply(0x0a, 0xb4, 88);
        reply(0x0a, 0xb6, 121, 79);
        reply(0x0a, 0xb3, 0, 0, 0x0d, 0x80, 0x42, 0xf0, 0x80, 0, 0x40, 0x1c, 0xcc, 0xcd);
        assertEquals(88, SpUtils.get(start.app, "realHeart_data", 0));
        assertEquals(121, SpUtils.get(start.app, "realBlood_sbp", 0));
        // The first four values 0, 0, 0x0d, 0x80 read high byte first make 0x0d80 = 3456 steps.
        assertEquals(3456, SpUtils.get(start.app, "realStep_data", 0));
        // The live heart rate also shows as text "88" somewhere inside the health tab's list.
        assertTrue(shows(main.findViewById(R.id.health_function_rv), "88"));
    }

    @Test
    public void settingsReadBackGoToSpAndTheDatabase() {
        ready();
        int[] settings = new int[80];
        // The checks below tie the values 7 and 30 to the alarm time "07:30" and the value 2 at
        // index 41 to the ALARM_MODE preference.
        System.arraycopy(new int[]{7, 30, 0x1f, 1, 1}, 0, settings, 0, 5);
        settings[41] = 2;
        System.arraycopy(new int[]{1, 8, 30, 22, 0, 20}, 0, settings, 47, 6);
        reply(0x02, 0x2f, settings);
        assertEquals("07:30", db().getAlarmClockDataDao().loadAll().get(0).getTime());
        assertEquals(2, SpUtils.get(start.app, "ALARM_MODE", 0));
        assertEquals(true, SpUtils.get(start.app, "HEART_SWITCH", false));
    }

    @Test
    public void findPhoneRingsWithItsDialogAndStops() {
        // With overlays allowed, the app can show its ring dialog over other apps.
        ShadowSettings.setCanDrawOverlays(true);
        ready();
        Vibrator vibrator = (Vibrator) start.app.getSystemService(Context.VIBRATOR_SERVICE);
        // Value 1 starts the find-phone ring; value 0 below stops the dialog, the ringer and the
        // vibration together.
        reply(0x05, 0x51, 1);
        AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
        assertTrue(dialog.isShowing());
        assertTrue(AlarmRinger.getInstance().isRinging());
        assertTrue(shadowOf(vibrator).isVibrating());
        reply(0x05, 0x51, 0);
        assertFalse(dialog.isShowing());
        assertFalse(AlarmRinger.getInstance().isRinging());
        assertFalse(shadowOf(vibrator).isVibrating());
    }

    @Test
    public void withoutTheOverlayPermissionNothingRings() {
        ShadowSettings.setCanDrawOverlays(false);
        ready();
        // Whatever dialog was latest after ready(); it must still be the latest once the request
        // comes.
        AlertDialog prompt = ShadowAlertDialog.getLatestAlertDialog();
        reply(0x05, 0x51, 1);
        assertEquals(prompt, ShadowAlertDialog.getLatestAlertDialog());
        assertFalse(AlarmRinger.getInstance().isRinging());
    }

    @Test
    public void inTheBackgroundANotificationOpensTheRingDialog() {
        ShadowSettings.setCanDrawOverlays(true);
        ready();
        // Pausing and stopping the top screen puts the app in the background, where the request
        // arrives as notification 9527.
        start.screens.get(start.screens.size() - 1).pause().stop();
        reply(0x05, 0x51, 1);
        NotificationManager manager = (NotificationManager) start.app.getSystemService(Context.NOTIFICATION_SERVICE);
        Notification notification = shadowOf(manager).getNotification(9527);
        // The full-screen intent's saved intent is started the way the system would start it, and
        // it opens the ring dialog.
        Intent open = shadowOf(notification.fullScreenIntent).getSavedIntent();
        start.start(open);
        start.idle(500);
        assertTrue(ShadowAlertDialog.getLatestAlertDialog().isShowing());
        assertTrue(AlarmRinger.getInstance().isRinging());
        reply(0x05, 0x51, 0);
        assertFalse(AlarmRinger.getInstance().isRinging());
    }

    @Test
    public void aFindIntentReachingTheOpenMainScreenRingsThere() {
        ShadowSettings.setCanDrawOverlays(true);
        ready();
        // The extra reaches the running MainActivity through onNewIntent instead of a new screen.
        start.screens.get(start.screens.size() - 1).newIntent(new Intent(start.app, MainActivity.class).putExtra("show_find_dialog", true));
        start.idle(500);
        assertTrue(ShadowAlertDialog.getLatestAlertDialog().isShowing());
        assertTrue(AlarmRinger.getInstance().isRinging());
    }

    /** The phone's call controls, counting what the service asks of them. */
    @Implements(TelecomManager.class)
    public static class CallControls extends ShadowTelecomManager {
        /**
         * Counts of endCall and acceptRingingCall calls. They are static, so each test resets them
         * before counting.
         */
        static int ended;
        static int accepted;

        @Implementation
        @Override
        public boolean endCall() {
            ended++;
            return true;
        }

        @Implementation
        @Override
        protected void acceptRingingCall() {
            accepted++;
        }
    }

    @Test
    @Config(shadows = CallControls.class)
    public void callKeysEndOrAcceptTheCallOnlyWithThePermission() {
        ready();
        // Only calls made after ready() are counted.
        CallControls.ended = CallControls.accepted = 0;
        // Without ANSWER_PHONE_CALLS, the end-call key ends nothing.
        reply(0x0d, 0x02);
        assertEquals(0, CallControls.ended);
        shadowOf(start.app).grantPermissions(Manifest.permission.ANSWER_PHONE_CALLS);
        // With the permission, key 0x02 ends the call once and key 0x03 accepts it once.
        reply(0x0d, 0x02);
        reply(0x0d, 0x03);
        assertEquals(1, CallControls.ended);
        assertEquals(1, CallControls.accepted);
    }

    @Test
    public void mediaKeysReachThePlayer() {
        ready();
        AudioManager audio = (AudioManager) start.app.getSystemService(Context.AUDIO_SERVICE);
        // From volume 5, one up key gives 6, and two down keys give 4, which is volume - 1.
        audio.setStreamVolume(AudioManager.STREAM_MUSIC, 5, 0);
        int volume = 5;
        reply(0x0d, 0x07);
        assertEquals(volume + 1, audio.getStreamVolume(AudioManager.STREAM_MUSIC));
        reply(0x0d, 0x08);
        reply(0x0d, 0x08);
        assertEquals(volume - 1, audio.getStreamVolume(AudioManager.STREAM_MUSIC));
    }

    @Test
    public void cameraKeysOpenTakeAPhotoAndExit() {
        shadowOf(start.app).grantPermissions(Manifest.permission.CAMERA, Manifest.permission.WRITE_EXTERNAL_STORAGE);
        // The camera feature is declared, and two back-facing cameras are registered as ids 0 and
        // 1.
        shadowOf(start.app.getPackageManager()).setSystemFeature(PackageManager.FEATURE_CAMERA, true);
        Camera.CameraInfo back = new Camera.CameraInfo();
        back.facing = Camera.CameraInfo.CAMERA_FACING_BACK;
        ShadowCamera.addCameraInfo(0, back);
        ShadowCamera.addCameraInfo(1, back);
        ready();
        reply(0x04, 0x46, 1);
        // idle(0) creates the CameraActivity the key started and returns it as the top screen.
        Activity camera = start.idle(0);
        assertTrue(camera instanceof CameraActivity);
        // The camera is open: the key opens no second one.
        reply(0x04, 0x46, 1);
        // A second open key while the camera is open leaves the same activity on top.
        assertEquals(camera, start.idle(0));
        // The system makes the preview's surface.
        SurfaceView preview = camera.findViewById(R.id.camera_surfaceView);
        for (SurfaceHolder.Callback callback : shadowOf(preview).getFakeSurfaceHolder().getCallbacks()) {
            // Each registered callback is told the surface exists, which lets the activity open
            // the camera.
            callback.surfaceCreated(preview.getHolder());
        }
        // Of the two back cameras only the first is opened.
        assertEquals(0, ShadowCamera.getLastOpenedCameraId());
        // A tap at the top middle of the portrait preview focuses on the sensor's left edge.
        View frame = camera.findViewById(R.id.camera_previewFrameLayout);
        int[] at = new int[2];
        frame.getLocationOnScreen(at);
        // An ACTION_UP at the frame's horizontal middle and top edge, in screen coordinates.
        frame.dispatchTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_UP, at[0] + frame.getWidth() / 2f, at[1], 0));
        Rect area = Camera.open(0).getParameters().getFocusAreas().get(0).rect;
        // Camera focus areas use coordinates from -1000 to 1000, so -1000 is the sensor's left
        // edge, and a top and bottom on either side of 0 put the area at the vertical middle.
        assertEquals(-1000, area.left);
        assertTrue(area.top < 0 && area.bottom > 0);
        // Value 2 takes a photo, and its success toast is awaited; value 0 then closes the screen.
        reply(0x04, 0x46, 2);
        FakeWatch.idleUntil(() -> camera.getString(R.string.take_photo_success).equals(ShadowToast.getTextOfLatestToast()));
        reply(0x04, 0x46, 0);
        assertTrue(camera.isFinishing());
        // idle(0) destroys the finishing camera screen, after which the app reports the closed
        // camera to the watch as 04/46 with 0 at byte 13.
        start.idle(0);
        FakeWatch.settle();
        assertEquals("04/46", last());
        assertEquals(0, watch.received.get(watch.received.size() - 1)[13]);
    }

    @Test
    public void withoutTheCameraPermissionTheScreenAsksForIt() {
        MainActivity main = ready();
        reply(0x04, 0x46, 1);
        // Without the camera permission no camera screen starts; pausing and resuming the top
        // screen lets it show the permission toast.
        start.screens.get(start.screens.size() - 1).pause().resume();
        assertEquals(main.getString(R.string.string_please_open_the_permission), ShadowToast.getTextOfLatestToast());
        assertTrue(start.idle(0) instanceof MainActivity);
    }

    @Test
    public void withOtherAppsSelectedAnyAppButThisOneIsForwarded() {
        ready();
        // The listener service is built directly and given notifications as the system would post
        // them.
        NotificationReceiver receiver = Robolectric.buildService(NotificationReceiver.class).create().get();
        receiver.onNotificationPosted(posted("com.example.game", "Play now"));
        FakeWatch.settle();
        // With SELECT_OTHER unset, the game's notification writes nothing: the battery request is
        // still the newest packet.
        assertEquals("04/41", last());
        SpUtils.put(start.app, "SELECT_OTHER", true);
        receiver.onNotificationPosted(posted("com.example.game", "Play now"));
        receiver.onNotificationPosted(posted(start.app.getPackageName(), "Synced"));
        FakeWatch.settle();
        assertEquals("10:Play now", lastText());
        // Two packets in all: the battery request and the game's notification, so the app's own
        // notification was not forwarded.
        assertEquals(2, watch.received.size());
    }

    /**
     * A posted notification of the given package, with its ticker as the only text, for user
     * handle and id 1.
     */
    private static StatusBarNotification posted(String packageName, String ticker) {
        Notification notification = new Notification.Builder(RuntimeEnvironment.getApplication(), "chat")
                .setTicker(ticker).build();
        return new StatusBarNotification(packageName, packageName, 1, null, 0, 0, notification,
                Process.myUserHandle(), null, 0);
    }

    @Test
    public void anSmsGoesToTheWatchWhenItsSwitchIsOn() {
        shadowOf(start.app).grantPermissions(Manifest.permission.READ_PHONE_STATE, Manifest.permission.READ_SMS,
                Manifest.permission.RECEIVE_SMS, Manifest.permission.READ_CONTACTS);
        // The SMS rows the app will read, one row per call: id, sender and body.
        DeviceTab.provide("sms", new String[]{"_id", "address", "body"}, new Object[]{"7", "5550100", "Lunch at one?"});
        ready();
        start.app.sendBroadcast(new Intent(Telephony.Sms.Intents.SMS_RECEIVED_ACTION));
        start.idle(1000);
        FakeWatch.settle();
        // With tb_sms_notify unset, the SMS writes nothing new.
        assertEquals("04/41", last());
        SpUtils.put(start.app, "tb_sms_notify", true);
        start.app.sendBroadcast(new Intent(Telephony.Sms.Intents.SMS_RECEIVED_ACTION));
        start.idle(1000);
        FakeWatch.settle();
        assertEquals("1:5550100: Lunch at one?", lastText());

        // The service stopped and started again forwards them too.
        start.services.stream().filter(s -> s instanceof LookFitService).findFirst().get().onDestroy();
        Robolectric.buildService(LookFitService.class).create();
        FakeWatch.settle();
        // A new row id, 8, so this message differs from the first one.
        DeviceTab.provide("sms", new String[]{"_id", "address", "body"}, new Object[]{"8", "5550100", "Or two?"});
        start.app.sendBroadcast(new Intent(Telephony.Sms.Intents.SMS_RECEIVED_ACTION));
        start.idle(1000);
        FakeWatch.settle();
        assertEquals("1:5550100: Or two?", lastText());
    }

    @Test
    public void ringingAnsweredAndMissedCallsGoToTheWatch() {
        shadowOf(start.app).grantPermissions(Manifest.permission.READ_PHONE_STATE, Manifest.permission.CALL_PHONE,
                Manifest.permission.READ_CONTACTS, Manifest.permission.READ_CALL_LOG);
        ready();
        TelephonyManager phone = (TelephonyManager) start.app.getSystemService(Context.TELEPHONY_SERVICE);
        String unknown = start.app.getString(R.string.unknown);
        shadowOf(phone).setCallState(TelephonyManager.CALL_STATE_RINGING, "5550100");
        FakeWatch.settle();
        // A ringing call is type 0, followed by the ringing label, the name shown as unknown, and
        // the number.
        assertEquals("0:" + start.app.getString(R.string.ring_call) + ":" + unknown + ":5550100", lastText());
        shadowOf(phone).setCallState(TelephonyManager.CALL_STATE_OFFHOOK, "5550100");
        FakeWatch.settle();
        // Off-hook and idle come without the number here.
        assertEquals("16:" + start.app.getString(R.string.offhook_call) + ":" + unknown + ":null", lastText());
        // Idle after ringing with no off-hook in between is reported as a missed call, type 15.
        shadowOf(phone).setCallState(TelephonyManager.CALL_STATE_IDLE, "5550100");
        shadowOf(phone).setCallState(TelephonyManager.CALL_STATE_RINGING, "5550199");
        shadowOf(phone).setCallState(TelephonyManager.CALL_STATE_IDLE, "5550199");
        FakeWatch.settle();
        assertEquals("15:" + start.app.getString(R.string.missed_call) + ":" + unknown + ":null", lastText());
        int count = watch.received.size();
        // With READ_CALL_LOG denied, a new ringing call writes nothing to the watch.
        shadowOf(start.app).denyPermissions(Manifest.permission.READ_CALL_LOG);
        shadowOf(phone).setCallState(TelephonyManager.CALL_STATE_RINGING, "5550100");
        FakeWatch.settle();
        assertEquals(count, watch.received.size());
    }

    @Test
    public void aRingingCallReachesTheWatchOnceWithTheSwitchOn() {
        shadowOf(start.app).grantPermissions(Manifest.permission.READ_PHONE_STATE, Manifest.permission.CALL_PHONE,
                Manifest.permission.READ_CONTACTS, Manifest.permission.READ_CALL_LOG);
        ready();
        SpUtils.put(start.app, "tb_call_notify", true);
        int count = watch.received.size();
        TelephonyManager phone = (TelephonyManager) start.app.getSystemService(Context.TELEPHONY_SERVICE);
        shadowOf(phone).setCallState(TelephonyManager.CALL_STATE_RINGING, "5550100");
        // The same ringing call reaches the app twice, once as a call state and once as a
        // phone-state broadcast, yet only one packet is written.
        start.app.sendBroadcast(new Intent(TelephonyManager.ACTION_PHONE_STATE_CHANGED)
                .putExtra(TelephonyManager.EXTRA_STATE, TelephonyManager.EXTRA_STATE_RINGING)
                .putExtra(TelephonyManager.EXTRA_INCOMING_NUMBER, "5550100"));
        FakeWatch.settle();
        assertEquals(count + 1, watch.received.size());
        assertEquals("0:" + start.app.getString(R.string.ring_call) + ":" + start.app.getString(R.string.unknown) + ":5550100", lastText());
    }

    /** The last two packets written to the watch. */
    private String lastTwo() {
        // The second-newest packet's pair, then a space, then last(); for example "01/12 01/11".
        byte[] p = watch.received.get(watch.received.size() - 2);
        return String.format("%02x/%02x ", p[8], p[10]) + last();
    }

    @Test
    public void aTimeChangeSyncsTheTimeWhileConnected() {
        ready();
        start.app.sendBroadcast(new Intent(Intent.ACTION_TIME_CHANGED));
        FakeWatch.settle();
        // A time change writes 01/12 and then 01/11 while connected.
        assertEquals("01/12 01/11", lastTwo());
        int count = watch.received.size();
        // After the disconnection the same broadcast writes nothing.
        shadowOf(watch.gatt).notifyDisconnection(MAC);
        start.app.sendBroadcast(new Intent(Intent.ACTION_TIME_CHANGED));
        FakeWatch.settle();
        assertEquals(count, watch.received.size());
    }

    @Test
    public void screenOffOpensTheOnePixelScreenAndScreenOnClosesIt() {
        ready();
        PowerManager power = (PowerManager) start.app.getSystemService(Context.POWER_SERVICE);
        // The power manager must report the screen as off before the broadcast arrives.
        shadowOf(power).setIsInteractive(false);
        start.app.sendBroadcast(new Intent(Intent.ACTION_SCREEN_OFF));
        Activity pixel = start.idle(0);
        assertTrue(pixel instanceof OnePixelActivity);
        // The screen opened on screen off has a window 1 pixel wide.
        assertEquals(1, pixel.getWindow().getAttributes().width);
        shadowOf(power).setIsInteractive(true);
        start.app.sendBroadcast(new Intent(Intent.ACTION_SCREEN_ON));
        // On screen on, the one-pixel screen finishes, and follow() destroys it and brings
        // MainActivity back to the top.
        assertTrue(start.idle(0) instanceof MainActivity);
        assertTrue(pixel.isFinishing());
    }

    @Test
    public void theKeepAliveJobRestartsTheServiceOnlyWhenItIsNotRunning() {
        ready();
        JobScheduler jobs = (JobScheduler) start.app.getSystemService(Context.JOB_SCHEDULER_SERVICE);
        // The keep-alive job with id 100 was scheduled during the start.
        assertNotNull(jobs.getPendingJob(100));
        // services.get(0) is the first service AppStart created in this test, taken here to be the
        // JobHandlerService.
        JobHandlerService job = (JobHandlerService) start.services.get(0);
        ActivityManager.RunningServiceInfo running = new ActivityManager.RunningServiceInfo();
        running.service = new ComponentName(start.app, LookFitService.class);
        ActivityManager activities = (ActivityManager) start.app.getSystemService(Context.ACTIVITY_SERVICE);
        shadowOf(activities).setServices(Collections.singletonList(running));
        // While LookFitService is listed as running, the job starts nothing; with an empty list it
        // starts LookFitService.
        job.onStartJob(null);
        assertNull(shadowOf(start.app).getNextStartedService());
        shadowOf(activities).setServices(Collections.emptyList());
        job.onStartJob(null);
        assertEquals(LookFitService.class.getName(), shadowOf(start.app).getNextStartedService().getComponent().getClassName());
    }

    @Test
    public void thePeriodicAlarmStartsASyncWhileConnectedAndIdle() {
        // The user allows exact alarms.
        ShadowAlarmManager.setCanScheduleExactAlarms(true);
        ready();
        // The device info the sync asks for is not answered here.
        watch.answer = false;
        AlarmManager alarms = (AlarmManager) start.app.getSystemService(Context.ALARM_SERVICE);
        ShadowAlarmManager.ScheduledAlarm alarm = shadowOf(alarms).peekNextScheduledAlarm();
        shadowOf(alarms).fireAlarm(alarm);
        FakeWatch.settle();
        assertEquals("01/13", last());
        // A new alarm is scheduled after the first one fires.
        assertNotNull(shadowOf(alarms).peekNextScheduledAlarm());
        int count = watch.received.size();
        // Once the link is lost, a firing alarm writes nothing to the watch.
        shadowOf(watch.gatt).notifyDisconnection(MAC);
        shadowOf(alarms).fireAlarm(shadowOf(alarms).peekNextScheduledAlarm());
        FakeWatch.settle();
        assertEquals(count, watch.received.size());
    }

    @Test
    public void withoutExactAlarmsAllowedNoAlarmIsSet() {
        // Without permission for exact alarms, the start schedules no alarm at all.
        ShadowAlarmManager.setCanScheduleExactAlarms(false);
        run();
        AlarmManager alarms = (AlarmManager) start.app.getSystemService(Context.ALARM_SERVICE);
        assertNull(shadowOf(alarms).peekNextScheduledAlarm());
    }
}
