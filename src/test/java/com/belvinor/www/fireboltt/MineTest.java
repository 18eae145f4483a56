package com.belvinor.www.fireboltt;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.app.AlertDialog;
import android.app.Dialog;
import android.content.ContentValues;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Color;
import android.graphics.drawable.BitmapDrawable;
import android.net.Uri;
import android.provider.MediaStore;
import android.provider.Settings;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebView;
import android.widget.DatePicker;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.NumberPicker;
import android.widget.TextView;

import androidx.core.content.FileProvider;
import androidx.fragment.app.Fragment;

import com.belvinor.www.fireboltt.connection.BleManager;
import com.belvinor.www.fireboltt.connection.FakeWatch;
import com.belvinor.www.fireboltt.mvp.view.activity.MainActivity;
import com.belvinor.www.fireboltt.mvp.view.activity.SetUserInfoActivity;
import com.belvinor.www.fireboltt.mvp.view.activity.UserInfoActivity;
import com.belvinor.www.fireboltt.mvp.view.fragment.HealthFragment;
import com.belvinor.www.fireboltt.mvp.view.fragment.MineFragment;
import com.belvinor.www.fireboltt.util.BitmapUtils;
import com.belvinor.www.fireboltt.util.SpUtils;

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

import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.lang.reflect.Field;
import java.util.Arrays;
import java.util.Map;

import server.ApiServer;

/** Jobs E1-E8 and A3's avatar and pickers, from the app's start through the Mine tab. */
@RunWith(RobolectricTestRunner.class)
public class MineTest {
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

    @Before
    public void setUp() throws ReflectiveOperationException {
        start = new AppStart();
        // The file provider keeps its roots for the process, as the real one does; each test has
        // new folders.
        Field roots = FileProvider.class.getDeclaredField("CACHE");
        roots.setAccessible(true);
        ((Map<?, ?>) roots.get(null)).clear();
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
        return main.getSupportFragmentManager().findFragmentByTag(type.getName()).getView();
    }

    /** Taps a row of the Mine tab; the screen it opens. */
    private Activity row(int id) {
        tab(MineFragment.class).findViewById(id).performClick();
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
        start.idle(0);
    }

    private static String text(Activity screen, int id) {
        return ((TextView) screen.findViewById(id)).getText().toString();
    }

    /** An image of one colour, as the camera, the album or the crop screen hands it. */
    private void writeImage(Uri uri, int colour) throws IOException {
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
        Uri uri = start.app.getContentResolver().insert(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, values);
        writeImage(uri, colour);
        return uri;
    }

    private int colourOf(Uri uri) throws IOException {
        try (InputStream in = start.app.getContentResolver().openInputStream(uri)) {
            Bitmap image = BitmapFactory.decodeStream(in);
            return image.getPixel(image.getWidth() / 2, image.getHeight() / 2);
        }
    }

    /** Plays the camera: the photo of the colour goes to the output the screen asked for. */
    private void takePhoto(Activity screen, int colour) throws IOException {
        ShadowActivity.IntentForResult capture = shadowOf(screen).getNextStartedActivityForResult();
        assertEquals(MediaStore.ACTION_IMAGE_CAPTURE, capture.intent.getAction());
        writeImage(capture.intent.getParcelableExtra(MediaStore.EXTRA_OUTPUT), colour);
        shadowOf(screen).receiveResult(capture.intent, Activity.RESULT_OK, null);
    }

    /** Plays the crop screen: a smaller square of the source image's colour goes to its output. */
    private void crop(Activity screen) throws IOException {
        ShadowActivity.IntentForResult crop = shadowOf(screen).getNextStartedActivityForResult();
        assertEquals("com.android.camera.action.CROP", crop.intent.getAction());
        writeImage(crop.intent.getParcelableExtra(MediaStore.EXTRA_OUTPUT), colourOf(crop.intent.getData()));
        shadowOf(screen).receiveResult(crop.intent, Activity.RESULT_OK, null);
    }

    /** The colour an image view shows, the stored avatar's one, within JPEG's rounding. */
    private static void assertShows(int colour, ImageView view) {
        Bitmap shown = ((BitmapDrawable) view.getDrawable()).getBitmap();
        assertNear(colour, shown.getPixel(shown.getWidth() / 2, shown.getHeight() / 2));
    }

    private static void assertNear(int expected, int actual) {
        assertTrue(Integer.toHexString(actual), Math.abs(Color.red(expected) - Color.red(actual)) < 8
                && Math.abs(Color.green(expected) - Color.green(actual)) < 8
                && Math.abs(Color.blue(expected) - Color.blue(actual)) < 8);
    }

    @Test
    public void e1e2ProfileEditorStoresEachFieldAndTheTabsFollow() throws IOException {
        toMine();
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
        shadowOf(ShadowAlertDialog.getLatestAlertDialog()).clickOnItem(0);
        takePhoto(profile, Color.RED);
        crop(profile);
        assertNear(Color.RED, BitmapUtils.base64ToBitmap((String) SpUtils.get(start.app, "userIcon", "")).getPixel(5, 5));
        assertShows(Color.RED, profile.findViewById(R.id.user_info_icon));
        profile.findViewById(R.id.user_info_icon_layout).performClick();
        shadowOf(ShadowAlertDialog.getLatestAlertDialog()).clickOnItem(1);
        ShadowActivity.IntentForResult album = shadowOf(profile).getNextStartedActivityForResult();
        Uri picked = albumImage(Color.BLUE);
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
    }

    @Test
    public void a3FirstProfileTakesTheAvatarFromCameraOrAlbumAndTheOtherPickers() throws IOException {
        SpUtils.put(start.app, "init_privacy_policy", true);
        start.launch();
        Activity profile = start.idle(2000);
        assertTrue(profile instanceof SetUserInfoActivity);
        profile.findViewById(R.id.set_user_info_icon).performClick();
        ShadowDialog.getLatestDialog().findViewById(R.id.avatar_choose_camera).performClick();
        takePhoto(profile, Color.RED);
        crop(profile);
        assertShows(Color.RED, profile.findViewById(R.id.set_user_info_icon));
        // The album needs storage access: refused, then allowed.
        profile.findViewById(R.id.set_user_info_icon).performClick();
        ShadowDialog.getLatestDialog().findViewById(R.id.avatar_choose_album).performClick();
        start.screens.get(start.screens.size() - 1).pause().resume();
        assertEquals(profile.getString(R.string.please_open_storage_permission), ShadowToast.getTextOfLatestToast());
        shadowOf(start.app).grantPermissions(Manifest.permission.READ_EXTERNAL_STORAGE);
        profile.findViewById(R.id.set_user_info_icon).performClick();
        ShadowDialog.getLatestDialog().findViewById(R.id.avatar_choose_album).performClick();
        ShadowActivity.IntentForResult album = shadowOf(profile).getNextStartedActivityForResult();
        assertEquals(Intent.ACTION_OPEN_DOCUMENT, album.intent.getAction());
        shadowOf(profile).receiveResult(album.intent, Activity.RESULT_OK, new Intent().setData(albumImage(Color.GREEN)));
        crop(profile);
        assertShows(Color.GREEN, profile.findViewById(R.id.set_user_info_icon));
        pick(profile, R.id.set_user_info_weight_layout, 72 - 20);
        profile.findViewById(R.id.set_user_info_birth_layout).performClick();
        AlertDialog birth = ShadowAlertDialog.getLatestAlertDialog();
        ((DatePicker) shadowOf(birth).getView()).updateDate(2001, 0, 2);
        confirm(birth);
        assertEquals("72 kg", text(profile, R.id.set_user_info_weight));
        profile.findViewById(R.id.set_user_info_save).performClick();
        main = (MainActivity) start.idle(0);
        assertEquals(72, SpUtils.get(start.app, "weight", 0));
        assertEquals("2001-01-02", SpUtils.get(start.app, "birth", ""));
        assertShows(Color.GREEN, tab(HealthFragment.class).findViewById(R.id.health_user_icon));
        assertShows(Color.GREEN, tab(MineFragment.class).findViewById(R.id.mine_icon));
    }

    @Test
    public void e3UnitsSwitchAndTheHealthTabFollows() {
        SpUtils.put(start.app, "DEVICE_FUNCTION_0", "[{\"funcCmd\":\"21\"}]");
        toMine();
        assertEquals(View.GONE, tab(MineFragment.class).findViewById(R.id.device_goal_setting_layout).getVisibility());
        TextView distanceUnit = tab(HealthFragment.class).findViewById(R.id.health_step_distance_value_unit);
        assertEquals("km", distanceUnit.getText().toString());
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
        byte[] last = null;
        for (byte[] packet : watch.received) {
            if (packet[8] == 2 && packet[10] == key) {
                last = packet;
            }
        }
        return last;
    }

    @Test
    public void e4GoalsAreStoredAndSentToTheConnectedWatch() {
        FakeWatch watch = new FakeWatch("C0:11:22:33:44:56");
        watch.answer = true;
        SpUtils.put(start.app, "mac", watch.device.getAddress());
        SpUtils.put(start.app, "DEVICE_FUNCTION_0", "[{\"funcCmd\":\"22\"}]");
        toMine();
        Activity goals = row(R.id.device_goal_setting_layout);
        // The service is still connecting: the goal is kept, not sent.
        pick(goals, R.id.step_goal_setting_layout, 12000 / 1000 - 5);
        assertEquals(12000, SpUtils.get(start.app, "step_goal", 0));
        assertEquals("12000", text(goals, R.id.step_goal_setting));
        watch.acceptConnection();
        FakeWatch.idleUntil(() -> BleManager.getInstance().getConnectionState() == 2);
        FakeWatch.settle();
        assertNull(setting(watch, 0x26));
        // step, walk, run, cycling, climb: kinds 0-4.
        int[][] rows = {{R.id.step_goal_setting_layout, 5000, 1000, 15000}, {R.id.walk_goal_setting_layout, 3000, 500, 6000},
                {R.id.run_goal_setting_layout, 3000, 500, 8000}, {R.id.cycling_goal_setting_layout, 3000, 500, 20000},
                {R.id.climb_goal_setting_layout, 3000, 500, 70000}};
        String[] keys = {"step_goal", "walk_goal", "run_goal", "cycling_goal", "climb_goal"};
        for (int kind = 0; kind < rows.length; kind++) {
            int goal = rows[kind][3];
            pick(goals, rows[kind][0], (goal - rows[kind][1]) / rows[kind][2]);
            assertEquals(goal, SpUtils.get(start.app, keys[kind], 0));
            FakeWatch.idleUntil(() -> setting(watch, 0x26) != null && setting(watch, 0x26)[13 + 4] == (byte) goal);
            assertArrayEquals(new byte[]{(byte) kind, 0, (byte) (goal >> 16), (byte) (goal >> 8), (byte) goal},
                    Arrays.copyOfRange(setting(watch, 0x26), 13, 18));
        }
        pick(goals, R.id.sleep_goal_setting_layout, 9 - 1);
        assertEquals(9, SpUtils.get(start.app, "sleep_goal", 0));
        assertEquals("9 h", text(goals, R.id.sleep_goal_setting));
        FakeWatch.idleUntil(() -> setting(watch, 0x27) != null);
        assertArrayEquals(new byte[]{0, 9}, Arrays.copyOfRange(setting(watch, 0x27), 13, 15));
    }

    @Test
    public void e5AboutShowsTheVersionAndTenQuickTapsSwitchTheLog() {
        toMine();
        Activity about = row(R.id.device_about_layout);
        TextView version = about.findViewById(R.id.tv_about_version);
        assertEquals("Version 1.0.3_10", version.getText().toString());
        start.idle(5000);
        for (int i = 0; i < 9; i++) {
            version.performClick();
            start.idle(300);
        }
        assertNull(ShadowToast.getLatestToast());
        version.performClick();
        assertTrue(ShadowToast.getTextOfLatestToast().contains("10"));
    }

    @Test
    public void e6PolicyAndAgreementPagesLoadTheirAsset() throws IOException {
        toMine();
        for (int id : new int[]{R.id.device_privacy_policy_layout, R.id.device_service_agree_layout}) {
            Activity web = row(id);
            String url = shadowOf((WebView) web.findViewById(R.id.web_view)).getLastLoadedUrl();
            assertTrue(url, url.startsWith("file:///android_asset/"));
            try (InputStream page = start.app.getAssets().open(url.substring("file:///android_asset/".length()))) {
                assertTrue(new String(page.readAllBytes(), "UTF-8").contains("<html"));
            }
            web.finish();
            start.idle(0);
        }
        assertEquals(start.app.getString(R.string.service_agreement),
                ((TextView) start.screens.get(start.screens.size() - 1).get().findViewById(R.id.toolbar_title)).getText().toString());
    }

    @Test
    public void e8PermissionGuideOpensTheThreeSettingsPages() {
        toMine();
        Activity guide = row(R.id.device_auto_start_layout);
        ViewGroup rows = (ViewGroup) ((ViewGroup) guide.findViewById(R.id.content)).getChildAt(0);
        rows = (ViewGroup) rows.getChildAt(0);
        String[] actions = {Settings.ACTION_APP_NOTIFICATION_SETTINGS, Settings.ACTION_APPLICATION_DETAILS_SETTINGS,
                Settings.ACTION_IGNORE_BATTERY_OPTIMIZATION_SETTINGS};
        for (int i = 0; i < actions.length; i++) {
            rows.getChildAt(1 + 2 * i).performClick();
            Intent page = shadowOf(start.app).getNextStartedActivity();
            assertEquals(actions[i], page.getAction());
        }
        assertEquals(start.app.getPackageName(), shadowOf(start.app).getNextStartedActivity() == null
                ? start.app.getPackageName() : "");
    }
}
