package com.belvinor.www.fireboltt.mvp.view.activity;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;
import android.net.Uri;
import android.os.Environment;
import android.provider.ContactsContract;
import android.provider.MediaStore;
import android.provider.Settings;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.ListView;

import androidx.recyclerview.widget.RecyclerView;

import cn.bingoogolapple.qrcode.zxing.QRCodeEncoder;

import com.belvinor.www.fireboltt.R;
import com.belvinor.www.fireboltt.bean.dao.AlarmClockData;
import com.belvinor.www.fireboltt.connection.FakeWatch;
import com.belvinor.www.fireboltt.event.KeyValue;
import com.belvinor.www.fireboltt.ota.jieli.watch.DeviceManager;
import com.belvinor.www.fireboltt.util.QrCodeParser;
import com.belvinor.www.fireboltt.util.SpUtils;
import com.belvinor.www.fireboltt.util.StartupHelper;
import com.jieli.jl_fatfs.model.FatFile;
import com.jieli.jl_rcsp.interfaces.watch.OnWatchOpCallback;
import com.jieli.jl_rcsp.model.base.BaseError;
import com.wx.wheelview.widget.WheelView;

import org.greenrobot.eventbus.EventBus;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.StandardCopyOption;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import server.ApiServer;

/** The Device tab's screens, from the app's start, with the watch and the server played. */
@RunWith(RobolectricTestRunner.class)
public class DeviceScreensTest {
    private ApiServer server;

    @Before
    public void startServer() throws IOException {
        server = ApiServer.startForApp();
    }

    @After
    public void stopServer() {
        server.stop();
    }

    /** Taps the face in the list and confirms; the progress dialog. */
    private static AlertDialog pickFace(RecyclerView faces, int index) {
        ((ViewGroup) faces.getChildAt(index)).getChildAt(0).performClick();
        ShadowAlertDialog.getLatestAlertDialog().getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        FakeWatch.idle();
        return ShadowAlertDialog.getLatestAlertDialog();
    }

    private static RecyclerView faceList(DeviceTab device) {
        Activity dial = device.tap(device.tab.findViewById(R.id.device_dial_push_layout));
        RecyclerView faces = dial.findViewById(R.id.dial_upgrade_recyclerView);
        FakeWatch.idleUntil(() -> faces.getChildCount() == 2);
        return faces;
    }

    @Test
    public void watchFaceIsDownloadedAndPushedInPacketsThenTakenFromThePhone() throws Exception {
        DeviceTab device = new DeviceTab(1);
        RecyclerView faces = faceList(device);
        AlertDialog progress = pickFace(faces, 0);
        FakeWatch.idleUntil(() -> !progress.isShowing());
        assertEquals(faces.getContext().getString(R.string.string_dial_push_success), ShadowToast.getTextOfLatestToast());
        // Start with the size (4096 bytes), then 21 packets of 200 bytes at most, each acknowledged.
        List<byte[]> sent = device.watch.received.subList(device.watch.received.size() - 22, device.watch.received.size());
        assertArrayEquals(new byte[]{1, 1, 0, 0, 0x10, 0}, Arrays.copyOfRange(sent.get(0), 13, 19));
        byte[] last = sent.get(21);
        assertEquals(0x14, last[8]);
        assertArrayEquals(new byte[]{0, 21, 0, 21}, Arrays.copyOfRange(last, 13, 17));
        assertEquals(96, last.length - 20);

        // The downloaded face is found on the phone: no server needed the second time.
        server.stop();
        int before = device.watch.received.size();
        AlertDialog again = pickFace(faces, 0);
        FakeWatch.idleUntil(() -> !again.isShowing());
        assertEquals(before + 22, device.watch.received.size());
    }

    @Test
    public void jieliWatchFaceGoesThroughItsOwnLink() throws Exception {
        DeviceTab device = new DeviceTab(8);
        RecyclerView faces = faceList(device);
        AlertDialog progress = pickFace(faces, 1);
        // The app's link is dropped; half a second later the Jieli link is made.
        device.start.idle(500);
        device.watch.acceptConnection();
        // Downloaded, then handed to the watch 3 s later.
        File face = new File(faces.getContext().getExternalCacheDir(), "LookFit/dial/WATCH2");
        FakeWatch.idleUntil(() -> face.length() == 4096);
        FakeWatch.settle();
        assertTrue(progress.isShowing());
        device.start.idle(3000);
        assertFalse(progress.isShowing());
        assertEquals(faces.getContext().getString(R.string.string_dial_push_success), ShadowToast.getTextOfLatestToast());
        assertTrue(watchFiles().contains("/WATCH2 4096"));
    }

    @Test
    public void weChatCodeDrawnAndSavedOrRefusedWithoutTheServer() throws Exception {
        DeviceTab device = new DeviceTab(1);
        Activity weChat = device.tap(device.tab.findViewById(R.id.device_wechat_sport_layout));
        ImageView code = weChat.findViewById(R.id.iv_qr_code);
        FakeWatch.idleUntil(() -> code.getDrawable() != null);
        String url = QrCodeParser.decode(((BitmapDrawable) code.getDrawable()).getBitmap());
        assertTrue(url, url.startsWith("https://wechat.sport.example/bind?") && url.contains("=C01122334455"));
        weChat.findViewById(R.id.btn_save).performClick();
        FakeWatch.idle();
        assertEquals(weChat.getString(R.string.save_qrcode_success), ShadowToast.getTextOfLatestToast());
        assertTrue(new File(weChat.getExternalFilesDir(Environment.DIRECTORY_PICTURES), "WeChatSportQRCode.jpg").length() > 0);

        server.stop();
        weChat.finish();
        Activity again = device.tap(device.tab.findViewById(R.id.device_wechat_sport_layout));
        FakeWatch.idleUntil(() -> again.getString(R.string.get_qrcode_fail).equals(ShadowToast.getTextOfLatestToast()));
        int toasts = ShadowToast.shownToastCount();
        again.findViewById(R.id.btn_save).performClick();
        FakeWatch.idle();
        assertEquals(toasts, ShadowToast.shownToastCount());
    }

    @Test
    public void chosenContactsSentOnlyWithThePermission() throws Exception {
        DeviceTab.provide(ContactsContract.AUTHORITY, new String[]{ContactsContract.CommonDataKinds.Phone.DISPLAY_NAME,
                ContactsContract.CommonDataKinds.Phone.NUMBER}, new Object[]{"Ann Lee", "555 0101"}, new Object[]{"Bob", "5550202"});
        DeviceTab device = new DeviceTab(1);
        View row = device.tab.findViewById(R.id.device_sync_contact_layout);
        device.tap(row);
        device.permissionDialog();
        assertTrue(device.start.idle(0) instanceof MainActivity);

        shadowOf(device.start.app).grantPermissions(Manifest.permission.READ_CONTACTS);
        Activity contacts = device.tap(row);
        ListView list = contacts.findViewById(R.id.contactView);
        assertEquals(2, list.getCount());
        list.performItemClick(null, 1, 1);
        int before = device.watch.received.size();
        contacts.findViewById(R.id.toolbar_right).performClick();
        FakeWatch.idleUntil(() -> device.watch.received.size() == before + 1);
        assertEquals("[9, -111, 1, 1, 3, Bob5550202]", packetText(device.watch.received.get(before)));
        assertTrue(contacts.isFinishing());
        assertEquals(contacts.getString(R.string.contact_send_success), ShadowToast.getTextOfLatestToast());
    }

    /** Group, key, the first bytes of the data as numbers, the rest as text. */
    private static String packetText(byte[] packet) {
        return Arrays.toString(new byte[]{packet[8], packet[10], packet[13], packet[14], packet[15]}).replace("]", ", ")
                + new String(packet, 16, packet.length - 16, StandardCharsets.UTF_8) + "]";
    }

    /** Add -> album -> the picked image -> the crop screen's output. */
    private static void pickImage(Activity screen, Bitmap image) throws IOException {
        screen.findViewById(R.id.fl_add_layout).performClick();
        shadowOf(ShadowAlertDialog.getLatestAlertDialog()).clickOnItem(1);
        FakeWatch.idle();
        File picked = new File(screen.getCacheDir(), "picked.png");
        try (FileOutputStream out = new FileOutputStream(picked)) {
            image.compress(Bitmap.CompressFormat.PNG, 100, out);
        }
        ShadowActivity shadow = shadowOf(screen);
        shadow.receiveResult(shadow.getNextStartedActivityForResult().intent, Activity.RESULT_OK,
                new Intent().setData(Uri.fromFile(picked)));
        Intent crop = shadow.getNextStartedActivityForResult().intent;
        assertEquals(Uri.fromFile(picked), crop.getData());
        Files.copy(picked.toPath(), new File(((Uri) crop.getParcelableExtra(MediaStore.EXTRA_OUTPUT)).getPath()).toPath(),
                StandardCopyOption.REPLACE_EXISTING);
        shadow.receiveResult(crop, Activity.RESULT_OK, null);
    }

    @Test
    public void walletCodeReadFromTheImageSentAndKeptForItsKind() throws Exception {
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.READ_EXTERNAL_STORAGE);
        DeviceTab device = new DeviceTab(1);
        Activity wallet = device.tap(device.tab.findViewById(R.id.device_send_qrcode_layout));
        assertEquals(View.VISIBLE, wallet.findViewById(R.id.view_wallet).getVisibility());
        Activity alipay = device.tap(wallet.findViewById(R.id.wallet_alipay_layout));
        View bind = alipay.findViewById(R.id.device_bind_button);
        int before = device.watch.received.size();
        // An image without a code is refused.
        pickImage(alipay, Bitmap.createBitmap(200, 200, Bitmap.Config.ARGB_8888));
        bind.performClick();
        assertEquals(alipay.getString(R.string.qrcode_info_parse_fail), ShadowToast.getTextOfLatestToast());

        pickImage(alipay, QRCodeEncoder.syncEncodeQRCode("https://pay.example/u/42", 200));
        bind.performClick();
        FakeWatch.idleUntil(() -> device.watch.received.size() == before + 1);
        assertEquals(View.GONE, bind.getVisibility());
        assertTrue(new String(device.watch.received.get(before), StandardCharsets.UTF_8).endsWith("\u0001https://pay.example/u/42"));

        // Opened again, the kind's image is shown and sent.
        alipay.finish();
        Activity again = device.tap(wallet.findViewById(R.id.wallet_alipay_layout));
        assertTrue(((ImageView) again.findViewById(R.id.iv_qr_code)).getDrawable() != null);
        again.findViewById(R.id.device_bind_button).performClick();
        FakeWatch.idleUntil(() -> device.watch.received.size() == before + 2);
    }

    /** The files on the linked Jieli watch, as "path size". */
    private static List<String> watchFiles() {
        List<String> files = new ArrayList<>();
        DeviceManager.getInstance().listWatchList(new OnWatchOpCallback<ArrayList<FatFile>>() {
            @Override
            public void onSuccess(ArrayList<FatFile> list) {
                for (FatFile file : list) {
                    files.add(file.getPath() + " " + file.getSize());
                }
            }

            @Override
            public void onFailed(BaseError error) {
            }
        });
        FakeWatch.idle();
        return files;
    }

    @Test
    public void chosenMusicSentThroughTheJieliLink() throws Exception {
        File song = new File(RuntimeEnvironment.getApplication().getCacheDir(), "song.mp3");
        Files.write(song.toPath(), new byte[6000]);
        DeviceTab.provide(MediaStore.AUTHORITY, new String[]{MediaStore.Audio.Media.TITLE, MediaStore.Audio.Media.ARTIST,
                MediaStore.Audio.Media.SIZE, MediaStore.Audio.Media.DATA}, new Object[]{"Song", "Ann", 6000L, song.getPath()});
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.READ_EXTERNAL_STORAGE,
                Manifest.permission.WRITE_EXTERNAL_STORAGE);
        DeviceTab device = new DeviceTab(8);
        Activity manager = device.tap(device.tab.findViewById(R.id.device_music_layout));
        // The app's link is dropped; 3 s later the screen links through the Jieli SDK.
        device.start.idle(3000);
        device.watch.acceptConnection();
        assertEquals(manager.getString(R.string.device_connect_success), ShadowToast.getTextOfLatestToast());

        Activity local = device.tap(manager.findViewById(R.id.toolbar_right));
        RecyclerView list = local.findViewById(R.id.rv_music_manager);
        FakeWatch.idleUntil(() -> list.getChildCount() == 1);
        View sync = local.findViewById(R.id.btn_music_manager);
        sync.performClick();
        assertEquals(local.getString(R.string.choose_at_least_one_piece_of_music_to_sync), ShadowToast.getTextOfLatestToast());
        // Select mode, then the track.
        local.findViewById(R.id.toolbar_share).performClick();
        list.getChildAt(0).performClick();
        sync.performClick();
        FakeWatch.idle();
        assertTrue(watchFiles().contains("/SONG.MP3 6000"));
    }

    /** The data of the next packet the watch gets, after checking its group and key. */
    private static byte[] nextSent(DeviceTab device, int cmd, int key, Runnable action) {
        int before = device.watch.received.size();
        action.run();
        FakeWatch.idleUntil(() -> device.watch.received.size() > before);
        byte[] packet = device.watch.received.get(device.watch.received.size() - 1);
        assertEquals(cmd, packet[8]);
        assertEquals((byte) key, packet[10]);
        return Arrays.copyOfRange(packet, 13, packet.length);
    }

    @Test
    public void alarmsAddedEditedSwitchedDeletedWithTheTableSentEachTime() throws Exception {
        DeviceTab device = new DeviceTab(1);
        Activity more = device.tap(device.tab.findViewById(R.id.device_more_layout));
        // Four alarms stored by an earlier run.
        for (int hour = 6; hour < 10; hour++) {
            StartupHelper.getInstance().getDaoSession().getAlarmClockDataDao().insert(new AlarmClockData(null, DeviceTab.MAC,
                    0, "0", "0" + hour + ":00", "1", "1111100", "2024-03-05 0" + hour + ":00", "0"));
        }
        Activity alarms = device.tap(more.findViewById(R.id.device_alarm_setting_layout));
        RecyclerView list = alarms.findViewById(R.id.recyclerView);
        FakeWatch.idleUntil(() -> list.getChildCount() == 4);

        // Add 07:45 on Monday and Wednesday.
        Activity add = device.tap(alarms.findViewById(R.id.toolbar_share));
        ((WheelView) add.findViewById(R.id.start_wheelView)).setSelection(7);
        ((WheelView) add.findViewById(R.id.end_wheelView)).setSelection(45);
        Activity repeat = device.tap(add.findViewById(R.id.repeat_setting_layout));
        RecyclerView days = repeat.findViewById(R.id.recyclerView);
        days.getChildAt(0).performClick();
        days.getChildAt(2).performClick();
        repeat.findViewById(R.id.toolbar_right).performClick();
        device.close(repeat, add).findViewById(R.id.toolbar_right).performClick();
        FakeWatch.idleUntil(add::isFinishing);
        byte[] table = nextSent(device, 2, 0x21, () -> device.close(add, alarms));
        assertEquals(5, list.getChildCount());
        assertArrayEquals(new byte[]{7, 45, 5, 1, 1}, Arrays.copyOfRange(table, 20, 25));
        alarms.findViewById(R.id.toolbar_share).performClick();
        assertEquals(alarms.getString(R.string.save_last_to_five), ShadowToast.getTextOfLatestToast());

        // Edit it on a 12-hour clock: hour 5 picked in the morning, then afternoon.
        Settings.System.putString(alarms.getContentResolver(), "time_12_24", "12");
        Activity edit = device.tap(list.getChildAt(4));
        ((WheelView) edit.findViewById(R.id.start_wheelView)).setSelection(5);
        ((WheelView) edit.findViewById(R.id.time_wheelView)).setSelection(1);
        assertEquals(5, ((WheelView) edit.findViewById(R.id.start_after_wheelView)).getValue());
        edit.findViewById(R.id.toolbar_right).performClick();
        FakeWatch.idleUntil(edit::isFinishing);
        table = nextSent(device, 2, 0x21, () -> device.close(edit, alarms));
        assertArrayEquals(new byte[]{17, 45, 5, 1, 1}, Arrays.copyOfRange(table, 20, 25));

        // Switch the first off, then delete it: the others move up.
        table = nextSent(device, 2, 0x21, () -> list.getChildAt(0).findViewById(R.id.alarm_clock_reminder_item_switch).performClick());
        assertArrayEquals(new byte[]{6, 0, 31, 1, 0}, Arrays.copyOfRange(table, 0, 5));
        table = nextSent(device, 2, 0x21, () -> list.getChildAt(0).findViewById(R.id.txt_delete).performClick());
        assertArrayEquals(new byte[]{7, 0, 31, 1, 1}, Arrays.copyOfRange(table, 0, 5));
        assertArrayEquals(new byte[]{17, 45, 5, 1, 1, 0, 0, 0, 0, 0}, Arrays.copyOfRange(table, 15, 25));
        assertEquals(4, StartupHelper.getInstance().getDaoSession().getAlarmClockDataDao().count());
    }

    /** Turns the wheels of the reminder screen (start, end, duration, interval; -1 leaves one) and saves. */
    private static byte[] saveReminder(DeviceTab device, Activity screen, int key, int... wheels) {
        int[] ids = {R.id.start_wheelView, R.id.end_wheelView, R.id.time_wheelView, R.id.interval_wheelView};
        for (int i = 0; i < wheels.length; i++) {
            if (wheels[i] >= 0) {
                ((WheelView) screen.findViewById(ids[i])).setSelection(wheels[i]);
            }
        }
        byte[] data = nextSent(device, key == 0x2b ? 6 : 2, key, () -> screen.findViewById(R.id.toolbar_right).performClick());
        assertTrue(screen.isFinishing());
        return data;
    }

    @Test
    public void moreMenuByFunctionListAndRemindersStoredAndSent() throws Exception {
        DeviceTab device = new DeviceTab(1);
        Activity more = device.tap(device.tab.findViewById(R.id.device_more_layout));
        int[] rows = {R.id.device_disturb_mode_layout, R.id.device_sedentary_reminder_layout,
                R.id.device_water_reminder_layout, R.id.device_alarm_setting_layout};
        for (int row : rows) {
            assertEquals(View.VISIBLE, more.findViewById(row).getVisibility());
        }
        // Do not disturb 22:00-07:30, on; refused while a sync runs.
        Activity quiet = device.tap(more.findViewById(rows[0]));
        quiet.findViewById(R.id.open_switch).performClick();
        EventBus.getDefault().post(new KeyValue("receive_step_data_start"));
        quiet.findViewById(R.id.toolbar_right).performClick();
        assertEquals(quiet.getString(R.string.is_syn_data_wait), ShadowToast.getTextOfLatestToast());
        EventBus.getDefault().post(new KeyValue("receive_data_success"));
        assertArrayEquals(new byte[]{1, 22, 0, 7, 30}, saveReminder(device, quiet, 0x2a, 44, 15));
        assertEquals(30, SpUtils.get(quiet, "NO_STOP_TIME_MIN", 0));

        // Sedentary 09:00-18:00, 60 min, 300 steps, Monday to Friday.
        Activity sit = device.tap(more.findViewById(rows[1]));
        Activity repeat = device.tap(sit.findViewById(R.id.repeat_setting_layout));
        RecyclerView days = repeat.findViewById(R.id.recyclerView);
        for (int day = 0; day < 5; day++) {
            days.getChildAt(day).performClick();
        }
        repeat.findViewById(R.id.toolbar_right).performClick();
        device.close(repeat, sit);
        assertArrayEquals(new byte[]{0, 9, 18, 31, 60, 0, 0x2c, 1}, saveReminder(device, sit, 0x25, 9, 18, 1, 2));
        assertEquals("1111100", SpUtils.get(sit, "SIT_REPEAT_WEEK", ""));

        // Drink water 08:00-20:00 every 60 min, on.
        Activity water = device.tap(more.findViewById(rows[2]));
        water.findViewById(R.id.open_switch).performClick();
        assertArrayEquals(new byte[]{1, 8, 0, 20, 0, 0, 60, 0}, saveReminder(device, water, 0x28, 8, 20, -1, 1));
        assertEquals(60, SpUtils.get(water, "DRINK_FREQUENCY", 0));

        // Reminder mode, a screen nothing in the app opens: vibration.
        Activity mode = device.start.start(new Intent(more, ReminderSettingActivity.class).putExtra("type", 3));
        assertArrayEquals(new byte[]{2}, saveReminder(device, mode, 0x2b, 1));
        assertEquals(2, SpUtils.get(mode, "ALARM_MODE", 0));

        // A watch without these functions: no rows.
        SpUtils.put(more, "DEVICE_FUNCTION_0", "[]");
        more.finish();
        Activity bare = device.tap(device.tab.findViewById(R.id.device_more_layout));
        for (int row : rows) {
            assertEquals(View.GONE, bare.findViewById(row).getVisibility());
        }
    }

    @Test
    public void watchRowsRefuseWhileTheWatchIsNotLinkedAndFacesWhileItSyncs() throws Exception {
        DeviceTab device = new DeviceTab(1, false);
        for (int row : new int[]{R.id.device_dial_push_layout, R.id.device_music_layout, R.id.device_sync_contact_layout,
                R.id.device_send_qrcode_layout, R.id.device_send_postcard_layout}) {
            assertTrue(device.tap(device.tab.findViewById(row)) instanceof MainActivity);
            assertEquals(device.start.app.getString(R.string.please_connect_device_first), ShadowToast.getTextOfLatestToast());
        }
        device.watch.acceptConnection();
        EventBus.getDefault().post(new KeyValue("receive_step_data_start"));
        assertTrue(device.tap(device.tab.findViewById(R.id.device_dial_push_layout)) instanceof MainActivity);
        assertEquals(device.start.app.getString(R.string.is_syn_data_wait), ShadowToast.getTextOfLatestToast());
    }
}
