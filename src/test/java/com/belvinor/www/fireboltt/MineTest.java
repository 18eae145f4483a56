/*
 * Robolectric tests for the Mine tab's screens (profile editor, units, goals, about, policy pages,
 * permission guide, batch firmware flasher) and for the first profile's avatar and pickers. Each
 * test builds a fresh AppStart. toMine reaches the tabs, opens the Mine tab and sets the main
 * field, which tab, row and most tests read, so toMine must run first. Outside apps are played by
 * the test itself. The camera, album and crop screens are answered by writing one-colour images to
 * the URIs in their intents and handing back a result. The watch is either a FakeWatch or a
 * shadowed GATT device from flashWatch that records each frame written to it. Colours are compared
 * per channel within a tolerance, not exactly.
 */
package com.belvinor.www.fireboltt;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.app.AlertDialog;
import android.app.Dialog;
import android.bluetooth.BluetoothAdapter;
import android.bluetooth.BluetoothDevice;
import android.bluetooth.BluetoothGatt;
import android.bluetooth.BluetoothGattCharacteristic;
import android.bluetooth.BluetoothGattDescriptor;
import android.bluetooth.BluetoothGattService;
import android.bluetooth.le.ScanRecord;
import android.bluetooth.le.ScanResult;
import android.content.ContentValues;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.content.pm.PackageManager;
import android.content.pm.ResolveInfo;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Color;
import android.graphics.drawable.BitmapDrawable;
import android.net.Uri;
import android.os.Environment;
import android.provider.MediaStore;
import android.provider.Settings;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebView;
import android.widget.DatePicker;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.NumberPicker;
import android.widget.SeekBar;
import android.widget.TextView;

import androidx.databinding.DataBindingUtil;
import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.RecyclerView;

import com.belvinor.www.fireboltt.connection.BleManager;
import com.belvinor.www.fireboltt.connection.FakeWatch;
import com.belvinor.www.fireboltt.mvp.view.activity.MainActivity;
import com.belvinor.www.fireboltt.mvp.view.activity.MapActivity;
import com.belvinor.www.fireboltt.mvp.view.activity.SetUserInfoActivity;
import com.belvinor.www.fireboltt.mvp.view.activity.UserInfoActivity;
import com.belvinor.www.fireboltt.mvp.view.fragment.HealthFragment;
import com.belvinor.www.fireboltt.mvp.view.fragment.MineFragment;
import com.belvinor.www.fireboltt.util.BitmapUtils;
import com.belvinor.www.fireboltt.util.SpUtils;
import com.belvinor.www.fireboltt.util.StartupHelper;
import com.solvaria.widget.databinding.ActivityFilePickerBinding;

import org.junit.AfterClass;
import org.junit.Before;
import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.UUID;
import java.util.zip.CRC32;

import server.ApiServer;

/** The Mine tab's screens and the first profile's avatar and pickers, from the app's start through the Mine tab. */
@RunWith(RobolectricTestRunner.class)
public class MineTest {
    /**
     * One server for the whole class, started once before any test and stopped after all.
     */
    private static ApiServer server;
    private AppStart start;
    /**
     * Set by toMine, or by the first-profile test once its save opens the tabs; null until then.
     */
    private MainActivity main;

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
    }

    /** A later start, on the Mine tab. */
    private void toMine() {
        SpUtils.put(start.app, "init_privacy_policy", true);
        SpUtils.put(start.app, "init_user_info", true);
        start.launch();
        main = (MainActivity) start.idle(2000);
        ((ViewGroup) main.findViewById(R.id.tabLayout)).getChildAt(3).performClick();
        start.idle(0);
    }

    private View tab(Class<? extends Fragment> type) {
        // Tabs are found by a fragment tag equal to the class name; needs main set.
        return main.getSupportFragmentManager().findFragmentByTag(type.getName()).getView();
    }

    /** Taps a row of the Mine tab; the screen it opens. */
    private Activity row(int id) {
        tab(MineFragment.class).findViewById(id).performClick();
        // Idling runs the started activity, so the result is the screen the row opened.
        return start.idle(0);
    }

    /** Opens a picker by its row and confirms the option at the index. */
    private void pick(Activity screen, int rowId, int index) {
        screen.findViewById(rowId).performClick();
        AlertDialog picker = ShadowAlertDialog.getLatestAlertDialog();
        ((NumberPicker) shadowOf(picker).getView()).setValue(index);
        confirm(picker);
    }

    private void confirm(AlertDialog dialog) {
        dialog.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        // Idle so the work posted by the button's handler runs before the test reads stored
        // values.
        start.idle(0);
    }

    private static String text(Activity screen, int id) {
        return ((TextView) screen.findViewById(id)).getText().toString();
    }

    /** An image of one colour, as the camera, the album or the crop screen hands it. */
    private void writeImage(Uri uri, int colour) throws IOException {
        // A 40x40 image filled with one colour and written as PNG, so the colour survives the
        // write exactly.
        Bitmap image = Bitmap.createBitmap(40, 40, Bitmap.Config.ARGB_8888);
        image.eraseColor(colour);
        try (OutputStream out = start.app.getContentResolver().openOutputStream(uri)) {
            image.compress(Bitmap.CompressFormat.PNG, 100, out);
        }
    }

    /** A picture of the colour in the album. */
    private Uri albumImage(int colour) throws IOException {
        ContentValues values = new ContentValues();
        values.put(MediaStore.MediaColumns.DISPLAY_NAME, "album.png");
        // Inserting into the media store yields a content URI the resolver can both write and read
        // back.
        Uri uri = start.app.getContentResolver().insert(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, values);
        writeImage(uri, colour);
        return uri;
    }

    private int colourOf(Uri uri) throws IOException {
        try (InputStream in = start.app.getContentResolver().openInputStream(uri)) {
            Bitmap image = BitmapFactory.decodeStream(in);
            // The centre pixel stands for the whole image, since every pixel has the same colour.
            return image.getPixel(image.getWidth() / 2, image.getHeight() / 2);
        }
    }

    /** Plays the camera: the photo of the colour goes to the output the screen asked for. */
    private void takePhoto(Activity screen, int colour) throws IOException {
        // The screen must have asked for image capture; the photo goes to the URI the screen
        // passed as EXTRA_OUTPUT, and the result carries no data because the output location was
        // already given.
        ShadowActivity.IntentForResult capture = shadowOf(screen).getNextStartedActivityForResult();
        assertEquals(MediaStore.ACTION_IMAGE_CAPTURE, capture.intent.getAction());
        writeImage(capture.intent.getParcelableExtra(MediaStore.EXTRA_OUTPUT), colour);
        shadowOf(screen).receiveResult(capture.intent, Activity.RESULT_OK, null);
    }

    /** Plays the crop screen: a square of the source image's colour goes to its output. */
    private void crop(Activity screen) throws IOException {
        ShadowActivity.IntentForResult crop = shadowOf(screen).getNextStartedActivityForResult();
        // The crop request's data is its source image; its colour is read back and written to the
        // crop output, so the colour follows from source to avatar.
        assertEquals("com.android.camera.action.CROP", crop.intent.getAction());
        writeImage(crop.intent.getParcelableExtra(MediaStore.EXTRA_OUTPUT), colourOf(crop.intent.getData()));
        shadowOf(screen).receiveResult(crop.intent, Activity.RESULT_OK, null);
    }

    /** The colour an image view shows, the stored avatar's one, within JPEG's rounding. */
    private static void assertShows(int colour, ImageView view) {
        // Assumes the view shows a BitmapDrawable; any other drawable makes the cast throw.
        Bitmap shown = ((BitmapDrawable) view.getDrawable()).getBitmap();
        assertNear(colour, shown.getPixel(shown.getWidth() / 2, shown.getHeight() / 2));
    }

    private static void assertNear(int expected, int actual) {
        // Each of red, green and blue must differ by at most 7; alpha is ignored and the failure
        // message is the actual colour in hex.
        assertTrue(Integer.toHexString(actual), Math.abs(Color.red(expected) - Color.red(actual)) < 8
                && Math.abs(Color.green(expected) - Color.green(actual)) < 8
                && Math.abs(Color.blue(expected) - Color.blue(actual)) < 8);
    }

    @Test
    public void profileEditorStoresEachFieldAndTheTabsFollow() throws IOException {
        toMine();
        // The name row opens the profile editor.
        Activity profile = row(R.id.mine_name);
        assertTrue(profile instanceof UserInfoActivity);
        // Name: an empty one is refused.
        profile.findViewById(R.id.user_info_name_layout).performClick();
        Dialog name = ShadowDialog.getLatestDialog();
        ((EditText) name.findViewById(R.id.name_edit_input)).setText("");
        name.findViewById(R.id.name_edit_confirm).performClick();
        assertEquals(profile.getString(R.string.username_is_not_null), ShadowToast.getTextOfLatestToast());
        profile.findViewById(R.id.user_info_name_layout).performClick();
        ((EditText) name.findViewById(R.id.name_edit_input)).setText("Bea");
        name.findViewById(R.id.name_edit_confirm).performClick();
        assertEquals("Bea", SpUtils.get(start.app, "username", ""));
        // Sex, height, weight, birth.
        pick(profile, R.id.user_info_sex_layout, 1);
        pick(profile, R.id.user_info_height_layout, 165 - 50);
        pick(profile, R.id.user_info_weight_layout, 58 - 20);
        profile.findViewById(R.id.user_info_birth_layout).performClick();
        AlertDialog birth = ShadowAlertDialog.getLatestAlertDialog();
        ((DatePicker) shadowOf(birth).getView()).updateDate(1990, 4, 17);
        confirm(birth);
        assertEquals(false, SpUtils.get(start.app, "sex", true));
        assertEquals(165, SpUtils.get(start.app, "height", 0));
        assertEquals(58, SpUtils.get(start.app, "weight", 0));
        assertEquals("1990-05-17", SpUtils.get(start.app, "birth", ""));
        assertEquals("Female", text(profile, R.id.user_info_sex));
        assertEquals("1990-05-17", text(profile, R.id.user_info_birth));
        // Avatar from the camera through the crop step, then from the album.
        profile.findViewById(R.id.user_info_icon_layout).performClick();
        // Item 0 of the avatar chooser is the camera; item 1 below is the album.
        shadowOf(ShadowAlertDialog.getLatestAlertDialog()).clickOnItem(0);
        takePhoto(profile, Color.RED);
        crop(profile);
        // The avatar is stored as a base64 string; decoding it back gives a red pixel.
        assertNear(Color.RED, BitmapUtils.base64ToBitmap((String) SpUtils.get(start.app, "userIcon", "")).getPixel(5, 5));
        assertShows(Color.RED, profile.findViewById(R.id.user_info_icon));
        profile.findViewById(R.id.user_info_icon_layout).performClick();
        shadowOf(ShadowAlertDialog.getLatestAlertDialog()).clickOnItem(1);
        ShadowActivity.IntentForResult album = shadowOf(profile).getNextStartedActivityForResult();
        Uri picked = albumImage(Color.BLUE);
        // The album's answer carries the picked picture's URI as data, which then goes through the
        // crop step.
        shadowOf(profile).receiveResult(album.intent, Activity.RESULT_OK, new Intent().setData(picked));
        crop(profile);
        assertShows(Color.BLUE, profile.findViewById(R.id.user_info_icon));
        // Back on the tabs: the new name and avatar on the Mine and Health tabs.
        profile.finish();
        start.idle(0);
        assertEquals("Bea", ((TextView) tab(MineFragment.class).findViewById(R.id.mine_name)).getText().toString());
        assertEquals("Bea", ((TextView) tab(HealthFragment.class).findViewById(R.id.health_user_name)).getText().toString());
        assertShows(Color.BLUE, tab(MineFragment.class).findViewById(R.id.mine_icon));
        assertShows(Color.BLUE, tab(HealthFragment.class).findViewById(R.id.health_user_icon));
        // Opened again, the editor reads back what it stored.
        profile = row(R.id.mine_icon);
        assertEquals("Bea", text(profile, R.id.user_info_name));
        assertEquals("165", text(profile, R.id.user_info_height));
        assertShows(Color.BLUE, profile.findViewById(R.id.user_info_icon));
        profile.findViewById(R.id.user_info_birth_layout).performClick();
        DatePicker date = (DatePicker) shadowOf(ShadowAlertDialog.getLatestAlertDialog()).getView();
        // The date dialog starts from the stored birth date, month still counted from 0.
        assertEquals(Arrays.asList(1990, 4, 17), Arrays.asList(date.getYear(), date.getMonth(), date.getDayOfMonth()));
        // The track screen's header reads the same stored form.
        assertShows(Color.BLUE, start.start(new Intent(start.app, MapActivity.class)).findViewById(R.id.materialup_profile_image));
    }

    @Test
    public void firstProfileTakesTheAvatarFromCameraOrAlbumAndTheOtherPickers() throws IOException {
        SpUtils.put(start.app, "init_privacy_policy", true);
        start.launch();
        Activity profile = start.idle(2000);
        // Only consent is stored, so after 2 s the splash opens the first profile screen.
        assertTrue(profile instanceof SetUserInfoActivity);
        profile.findViewById(R.id.set_user_info_icon).performClick();
        // Here the chooser is a dialog with its own camera and album views rather than a list of
        // items.
        ShadowDialog.getLatestDialog().findViewById(R.id.avatar_choose_camera).performClick();
        takePhoto(profile, Color.RED);
        crop(profile);
        assertShows(Color.RED, profile.findViewById(R.id.set_user_info_icon));
        // The album needs storage access: refused, then allowed.
        profile.findViewById(R.id.set_user_info_icon).performClick();
        ShadowDialog.getLatestDialog().findViewById(R.id.avatar_choose_album).performClick();
        // Pausing and resuming the top screen plays a permission prompt closed without a grant;
        // the toast asks for storage access.
        start.screens.get(start.screens.size() - 1).pause().resume();
        assertEquals(profile.getString(R.string.please_open_storage_permission), ShadowToast.getTextOfLatestToast());
        shadowOf(start.app).grantPermissions(Manifest.permission.READ_EXTERNAL_STORAGE);
        profile.findViewById(R.id.set_user_info_icon).performClick();
        ShadowDialog.getLatestDialog().findViewById(R.id.avatar_choose_album).performClick();
        ShadowActivity.IntentForResult album = shadowOf(profile).getNextStartedActivityForResult();
        // With the grant, the album is picked through ACTION_OPEN_DOCUMENT.
        assertEquals(Intent.ACTION_OPEN_DOCUMENT, album.intent.getAction());
        shadowOf(profile).receiveResult(album.intent, Activity.RESULT_OK, new Intent().setData(albumImage(Color.GREEN)));
        crop(profile);
        assertShows(Color.GREEN, profile.findViewById(R.id.set_user_info_icon));
        // Weight starts at 20, so index 52 selects 72 kg.
        pick(profile, R.id.set_user_info_weight_layout, 72 - 20);
        profile.findViewById(R.id.set_user_info_birth_layout).performClick();
        AlertDialog birth = ShadowAlertDialog.getLatestAlertDialog();
        ((DatePicker) shadowOf(birth).getView()).updateDate(2001, 0, 2);
        confirm(birth);
        // The profile screen shows the weight with its unit.
        assertEquals("72 kg", text(profile, R.id.set_user_info_weight));
        profile.findViewById(R.id.set_user_info_save).performClick();
        main = (MainActivity) start.idle(0);
        assertEquals(72, SpUtils.get(start.app, "weight", 0));
        assertEquals("2001-01-02", SpUtils.get(start.app, "birth", ""));
        assertShows(Color.GREEN, tab(HealthFragment.class).findViewById(R.id.health_user_icon));
        assertShows(Color.GREEN, tab(MineFragment.class).findViewById(R.id.mine_icon));
    }

    @Test
    public void unitsSwitchAndTheHealthTabFollows() {
        // With only funcCmd 21 in the stored function list, the goal row on the Mine tab is
        // hidden.
        SpUtils.put(start.app, "DEVICE_FUNCTION_0", "[{\"funcCmd\":\"21\"}]");
        toMine();
        assertEquals(View.GONE, tab(MineFragment.class).findViewById(R.id.device_goal_setting_layout).getVisibility());
        // The Health tab's distance unit is held and read after each switch.
        TextView distanceUnit = tab(HealthFragment.class).findViewById(R.id.health_step_distance_value_unit);
        assertEquals("km", distanceUnit.getText().toString());
        // Index 1 is Imperial, stored as metric false; the Health tab changes to miles without
        // being reopened.
        pick(main, R.id.device_unit_setting_layout, 1);
        assertEquals(false, SpUtils.get(start.app, "metric", true));
        assertEquals("Imperial", ((TextView) main.findViewById(R.id.device_unit_setting)).getText().toString());
        assertEquals("mile", distanceUnit.getText().toString());
        pick(main, R.id.device_unit_setting_layout, 0);
        assertEquals(true, SpUtils.get(start.app, "metric", false));
        assertEquals("km", distanceUnit.getText().toString());
    }

    /** The last settings packet (group 02) with this key the watch got; null if none. */
    private static byte[] setting(FakeWatch watch, int key) {
        // Later matches replace earlier ones, so the newest packet with the key wins; a packet
        // shorter than 11 bytes would throw here.
        byte[] last = null;
        for (byte[] packet : watch.received) {
            if (packet[8] == 2 && packet[10] == key) {
                last = packet;
            }
        }
        return last;
    }

    @Test
    public void goalsAreStoredAndSentToTheConnectedWatch() {
        FakeWatch watch = new FakeWatch("C0:11:22:33:44:56");
        // funcCmd 22 in the stored function list makes the goal row reachable.
        watch.answer = true;
        SpUtils.put(start.app, "mac", watch.device.getAddress());
        SpUtils.put(start.app, "DEVICE_FUNCTION_0", "[{\"funcCmd\":\"22\"}]");
        toMine();
        Activity goals = row(R.id.device_goal_setting_layout);
        // The service is still connecting: the goal is kept, not sent.
        pick(goals, R.id.step_goal_setting_layout, 12000 / 1000 - 5);
        assertEquals(12000, SpUtils.get(start.app, "step_goal", 0));
        assertEquals("12000", text(goals, R.id.step_goal_setting));
        // Once the link reaches state 2 and the watch settles, no goal packet has arrived: a goal
        // set before connecting is not sent on connect.
        watch.acceptConnection();
        FakeWatch.idleUntil(() -> BleManager.getInstance().getConnectionState() == 2);
        FakeWatch.settle();
        assertNull(setting(watch, 0x26));
        // step, walk, run, cycling, climb: kinds 0-4.
        int[][] rows = {{R.id.step_goal_setting_layout, 5000, 1000, 15000}, {R.id.walk_goal_setting_layout, 3000, 500, 6000},
                {R.id.run_goal_setting_layout, 3000, 500, 8000}, {R.id.cycling_goal_setting_layout, 3000, 500, 20000},
                {R.id.climb_goal_setting_layout, 3000, 500, 70000}};
        // Each row lists layout, first value, step and goal, and keys matches them in order; the
        // picker index is (goal - first) / step, for example (70000 - 3000) / 500 = 134 for climb.
        String[] keys = {"step_goal", "walk_goal", "run_goal", "cycling_goal", "climb_goal"};
        for (int kind = 0; kind < rows.length; kind++) {
            int goal = rows[kind][3];
            pick(goals, rows[kind][0], (goal - rows[kind][1]) / rows[kind][2]);
            assertEquals(goal, SpUtils.get(start.app, keys[kind], 0));
            // All five kinds use key 0x26, so the wait matches the goal's low byte in the newest
            // packet to tell it from the previous kind's packet.
            FakeWatch.idleUntil(() -> setting(watch, 0x26) != null && setting(watch, 0x26)[13 + 4] == (byte) goal);
            // Bytes 13 to 17 are the kind, a zero, then the goal in three bytes high first; 70000
            // = 0x011170 gives kind 4, 0, 0x01, 0x11, 0x70.
            assertArrayEquals(new byte[]{(byte) kind, 0, (byte) (goal >> 16), (byte) (goal >> 8), (byte) goal},
                    Arrays.copyOfRange(setting(watch, 0x26), 13, 18));
        }
        // The sleep picker starts at 1 hour, so index 8 selects 9 h; bytes 13 and 14 of its 0x27
        // packet are 0 and 9.
        pick(goals, R.id.sleep_goal_setting_layout, 9 - 1);
        assertEquals(9, SpUtils.get(start.app, "sleep_goal", 0));
        assertEquals("9 h", text(goals, R.id.sleep_goal_setting));
        FakeWatch.idleUntil(() -> setting(watch, 0x27) != null);
        assertArrayEquals(new byte[]{0, 9}, Arrays.copyOfRange(setting(watch, 0x27), 13, 15));
    }

    @Test
    public void aboutShowsTheVersionAndTenQuickTapsSwitchTheLog() {
        toMine();
        Activity about = row(R.id.device_about_layout);
        TextView version = about.findViewById(R.id.tv_about_version);
        assertEquals("Version 1.0.3_10", version.getText().toString());
        start.idle(5000);
        // Nine taps 300 ms apart show no toast yet; the tenth does, with a message containing 10.
        for (int i = 0; i < 9; i++) {
            version.performClick();
            start.idle(300);
        }
        assertNull(ShadowToast.getLatestToast());
        version.performClick();
        assertTrue(ShadowToast.getTextOfLatestToast().contains("10"));
    }

    @Test
    public void policyAndAgreementPagesLoadTheirAsset() throws IOException {
        toMine();
        for (int id : new int[]{R.id.device_privacy_policy_layout, R.id.device_service_agree_layout}) {
            Activity web = row(id);
            // Each page must load a bundled asset; the prefix is stripped to open the same file
            // through the asset manager.
            String url = shadowOf((WebView) web.findViewById(R.id.web_view)).getLastLoadedUrl();
            assertTrue(url, url.startsWith("file:///android_asset/"));
            try (InputStream page = start.app.getAssets().open(url.substring("file:///android_asset/".length()))) {
                assertTrue(new String(page.readAllBytes(), "UTF-8").contains("<html"));
            }
            web.finish();
            start.idle(0);
        }
        // The last controller in screens is the agreement page, finished but still listed, and its
        // title is the service_agreement string.
        assertEquals(start.app.getString(R.string.service_agreement),
                ((TextView) start.screens.get(start.screens.size() - 1).get().findViewById(R.id.toolbar_title)).getText().toString());
    }

    @Test
    public void permissionGuideOpensTheThreeSettingsPages() {
        toMine();
        Activity guide = row(R.id.device_auto_start_layout);
        // The rows sit two levels below the content view; children 1, 3 and 5 are the ones tapped.
        ViewGroup rows = (ViewGroup) ((ViewGroup) guide.findViewById(R.id.content)).getChildAt(0);
        rows = (ViewGroup) rows.getChildAt(0);
        rows.getChildAt(1).performClick();
        Intent page = shadowOf(start.app).getNextStartedActivity();
        // The notification page is opened for this app's package.
        assertEquals(Settings.ACTION_APP_NOTIFICATION_SETTINGS, page.getAction());
        assertEquals(start.app.getPackageName(), page.getStringExtra(Settings.EXTRA_APP_PACKAGE));
        rows.getChildAt(3).performClick();
        page = shadowOf(start.app).getNextStartedActivity();
        assertEquals(Settings.ACTION_APPLICATION_DETAILS_SETTINGS, page.getAction());
        assertEquals("package:" + start.app.getPackageName(), page.getDataString());
        rows.getChildAt(5).performClick();
        assertEquals(Settings.ACTION_IGNORE_BATTERY_OPTIMIZATION_SETTINGS, shadowOf(start.app).getNextStartedActivity().getAction());
        // A phone without the battery page: the app's details page instead.
        ResolveInfo settings = new ResolveInfo();
        settings.activityInfo = new ActivityInfo();
        settings.activityInfo.packageName = "com.android.settings";
        settings.activityInfo.name = "AppDetails";
        shadowOf(start.app.getPackageManager()).addResolveInfoForIntent(page, settings);
        shadowOf(start.app).checkActivities(true);
        rows.getChildAt(5).performClick();
        assertEquals(Settings.ACTION_APPLICATION_DETAILS_SETTINGS, shadowOf(start.app).getNextStartedActivity().getAction());
    }

    /**
     * The flash service and its notify characteristic; the write characteristic is created inside
     * flashWatch.
     */
    private static final UUID FLASH_SERVICE = UUID.fromString("02f00000-0000-0000-0000-00000000fe00");
    private static final UUID FLASH_NOTIFY = UUID.fromString("02f00000-0000-0000-0000-00000000ff02");

    /**
     * A watch with the platform-6 flash service in range: each frame written to it is kept, and
     * answered on the notify characteristic with the command and its address (flags 0, start 0).
     */
    private BluetoothDevice flashWatch(String mac, String name, int rssi, List<byte[]> frames) {
        BluetoothAdapter adapter = BluetoothAdapter.getDefaultAdapter();
        BluetoothDevice device = adapter.getRemoteDevice(mac);
        shadowOf(device).setName(name);
        BluetoothGattService service = new BluetoothGattService(FLASH_SERVICE, BluetoothGattService.SERVICE_TYPE_PRIMARY);
        BluetoothGattCharacteristic notify = new BluetoothGattCharacteristic(FLASH_NOTIFY,
                BluetoothGattCharacteristic.PROPERTY_NOTIFY, 0);
        // The client configuration descriptor lets the app turn on notifications for the notify
        // characteristic.
        notify.addDescriptor(new BluetoothGattDescriptor(UUID.fromString("00002902-0000-1000-8000-00805f9b34fb"),
                BluetoothGattDescriptor.PERMISSION_WRITE));
        service.addCharacteristic(notify);
        service.addCharacteristic(new BluetoothGattCharacteristic(UUID.fromString("02f00000-0000-0000-0000-00000000ff01"),
                BluetoothGattCharacteristic.PROPERTY_WRITE, BluetoothGattCharacteristic.PERMISSION_WRITE) {
            @Override
            public boolean setValue(byte[] frame) {
                // Every frame is recorded, including end frames (command 9), which get no reply.
                frames.add(frame);
                if (frame[0] != 9) {
                    byte[] reply = {frame[0], 0, 0, 0, 0};
                    // Commands 0 and 1 get a reply of zeros; any other command gets bytes 1 to 4
                    // echoed back.
                    if (frame[0] != 0 && frame[0] != 1) {
                        System.arraycopy(frame, 1, reply, 1, 4);
                    }
                    notify.setValue(reply);
                    List<BluetoothGatt> gatts = shadowOf(device).getBluetoothGatts();
                    BluetoothGatt gatt = gatts.get(gatts.size() - 1);
                    // The reply goes straight to the callback of the newest GATT opened to this
                    // device.
                    shadowOf(gatt).getGattCallback().onCharacteristicChanged(gatt, notify, reply);
                }
                return super.setValue(frame);
            }
        });
        // The service is added only when the app connects, so discovery finds it and notifications
        // can be turned on.
        shadowOf(device).setGattConnectionInterceptor(g -> {
            shadowOf(g).addDiscoverableService(service);
            shadowOf(g).allowCharacteristicNotification(notify);
        });
        // Advertises the watch's service, as the scan looks for.
        byte[] record = {2, 0x01, 0x06, 3, 0x03, 0x00, (byte) 0xff};
        // The scan result carries the given signal strength, which the flasher compares with its
        // threshold.
        shadowOf(adapter.getBluetoothLeScanner()).addScanResult(new ScanResult(device, ScanRecord.parseFromBytes(record), rssi, 0));
        return device;
    }

    private static int intAt(byte[] frame, int at) {
        // Reads four bytes little-endian: 00 40 01 00 gives 0x00014000 = 81920.
        return (frame[at] & 0xff) | (frame[at + 1] & 0xff) << 8 | (frame[at + 2] & 0xff) << 16 | (frame[at + 3] & 0xff) << 24;
    }

    @Test
    public void batchFlasherFlashesEachMatchingWatchAndKeepsTheList() throws IOException {
        shadowOf(BluetoothAdapter.getDefaultAdapter()).setEnabled(true);
        shadowOf(start.app).grantPermissions(Manifest.permission.BLUETOOTH_CONNECT, Manifest.permission.BLUETOOTH_SCAN);
        // A fixed byte pattern, so the data written to the watch can be checked byte for byte.
        byte[] firmware = new byte[1000];
        for (int i = 0; i < firmware.length; i++) {
            firmware[i] = (byte) (i * 31);
        }
        // Written to the external storage root, where the file picker lists it first.
        File file = new File(Environment.getExternalStorageDirectory(), "fw.bin");
        Files.write(file.toPath(), firmware);
        toMine();
        Activity flasher = row(R.id.device_ota_layout);
        // Refused: no watch name, then no file, then storage access denied.
        flasher.findViewById(R.id.btn_ota).performClick();
        // The refusals come in order: no watch name, no file, then denied storage access.
        assertEquals("设备名称不能为空", ShadowToast.getTextOfLatestToast());
        ((EditText) flasher.findViewById(R.id.et_dev_name)).setText("W6");
        flasher.findViewById(R.id.btn_ota).performClick();
        assertEquals("请先选择升级文件", ShadowToast.getTextOfLatestToast());
        flasher.findViewById(R.id.btn_select_file).performClick();
        ShadowActivity.PermissionsRequest ask = shadowOf(flasher).getLastRequestedPermission();
        flasher.onRequestPermissionsResult(ask.requestCode, ask.requestedPermissions,
                new int[]{PackageManager.PERMISSION_DENIED, PackageManager.PERMISSION_DENIED});
        assertEquals("请先授权SD卡权限！！！", ShadowToast.getTextOfLatestToast());
        // The file through the file picker.
        shadowOf(start.app).grantPermissions(Manifest.permission.READ_EXTERNAL_STORAGE, Manifest.permission.WRITE_EXTERNAL_STORAGE);
        // Discards the intent started before the grant, so the next read returns the picker's.
        shadowOf(flasher).getNextStartedActivityForResult();
        flasher.findViewById(R.id.btn_select_file).performClick();
        ShadowActivity.IntentForResult picking = shadowOf(flasher).getNextStartedActivityForResult();
        Activity picker = start.idle(0);
        ActivityFilePickerBinding binding = DataBindingUtil.getBinding(((ViewGroup) picker.findViewById(android.R.id.content)).getChildAt(0));
        binding.fileList.getChildAt(0).performClick();
        binding.confirmText.performClick();
        // Confirming closes the picker; its result code and intent are passed to the flasher by
        // hand.
        assertSame(flasher, start.idle(0));
        shadowOf(flasher).receiveResult(picking.intent, shadowOf(picker).getResultCode(), shadowOf(picker).getResultIntent());
        assertEquals(file.getAbsolutePath(), ((EditText) flasher.findViewById(R.id.et_ota_file)).getText().toString());
        // Watches in range: the two named W6 with a signal over the threshold are flashed, one after the other.
        ((SeekBar) flasher.findViewById(R.id.seekBar)).setProgress(-60);
        Map<BluetoothDevice, List<byte[]>> near = new HashMap<>();
        for (String mac : new String[]{"C0:00:00:00:06:01", "C0:00:00:00:06:02"}) {
            List<byte[]> frames = Collections.synchronizedList(new ArrayList<>());
            near.put(flashWatch(mac, "W6", -50, frames), frames);
        }
        // The weak watch and the W7 watch are never connected, as the last checks before the list
        // assertions show.
        BluetoothDevice far = flashWatch("C0:00:00:00:06:03", "W6", -70, new ArrayList<>());
        BluetoothDevice other = flashWatch("C0:00:00:00:06:04", "W7", -40, new ArrayList<>());
        shadowOf(start.app).grantPermissions(Manifest.permission.ACCESS_FINE_LOCATION, Manifest.permission.ACCESS_COARSE_LOCATION);
        flasher.findViewById(R.id.btn_ota).performClick();
        RecyclerView list = flasher.findViewById(R.id.rv_ota_dev);
        CRC32 crc = new CRC32();
        crc.update(firmware);
        for (int done = 0; done < 2; done++) {
            // Scanning 1..10 s, then the link to a watch not flashed yet.
            start.idle(10000);
            List<byte[]> frames = null;
            for (Map.Entry<BluetoothDevice, List<byte[]>> watch : near.entrySet()) {
                List<BluetoothGatt> gatts = shadowOf(watch.getKey()).getBluetoothGatts();
                if (watch.getValue().isEmpty() && gatts.size() == 1) {
                    shadowOf(gatts.get(0)).notifyConnection(watch.getKey().getAddress());
                    frames = watch.getValue();
                }
            }
            List<byte[]> flashed = frames;
            start.idle(2000);
            // Waits for the end frame before checking.
            FakeWatch.idleUntil(() -> !flashed.isEmpty() && flashed.get(flashed.size() - 1)[0] == 9);
            // Flags, start address, one erased block at 80 KiB, the file in packets of MTU 247 - 12, the end.
            assertEquals(Arrays.asList(0, 1, 3, 5, 5, 5, 5, 5, 9), commands(flashed));
            assertEquals(81920, intAt(flashed.get(2), 1));
            ByteArrayOutputStream written = new ByteArrayOutputStream();
            for (byte[] frame : flashed.subList(3, 8)) {
                // Each data frame's address is 81920 plus the bytes before it; its data starts at
                // offset 9.
                assertEquals(81920 + written.size(), intAt(frame, 1));
                written.write(frame, 9, frame.length - 9);
            }
            assertArrayEquals(firmware, written.toByteArray());
            // The end frame carries the file's CRC32 at byte 1 and its length at byte 5.
            assertEquals((int) crc.getValue(), intAt(flashed.get(8), 1));
            assertEquals(firmware.length, intAt(flashed.get(8), 5));
            // Done 3 s later: listed, and scanning for the next one.
            assertEquals(done, list.getAdapter().getItemCount());
            start.idle(3000);
            assertEquals(done + 1, list.getAdapter().getItemCount());
        }
        assertEquals(0, shadowOf(far).getBluetoothGatts().size());
        assertEquals(0, shadowOf(other).getBluetoothGatts().size());
        // The upgraded list is kept in the database: a new screen shows it; Delete clears it.
        flasher.finish();
        start.idle(0);
        flasher = row(R.id.device_ota_layout);
        list = flasher.findViewById(R.id.rv_ota_dev);
        // A new flasher screen reads both watches back from the database; Delete empties both the
        // list and the table.
        assertEquals(2, list.getAdapter().getItemCount());
        assertEquals(2, StartupHelper.getInstance().getDaoSession().getUpgradeDevHistoryDataDao().count());
        flasher.findViewById(R.id.btn_del).performClick();
        assertEquals(0, list.getAdapter().getItemCount());
        assertEquals(0, StartupHelper.getInstance().getDaoSession().getUpgradeDevHistoryDataDao().count());
    }

    private static List<Integer> commands(List<byte[]> frames) {
        // The command of each frame is its first byte, in the order written.
        List<Integer> commands = new ArrayList<>();
        for (byte[] frame : frames) {
            commands.add((int) frame[0]);
        }
        return commands;
    }
}
