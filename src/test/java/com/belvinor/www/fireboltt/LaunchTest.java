/*
 * Robolectric tests that drive the app from its launcher through consent, the first profile and
 * the tab screen, with a new AppStart for each test and one ApiServer for the whole class. Stored
 * flags choose the path. With neither consent nor profile stored, a consent dialog comes first and
 * then the profile screen; with both stored, the splash goes straight to MainActivity. Tests move
 * on by clicking views and running the main looper with AppStart.idle, which hands back the screen
 * then on top. toTabs and tab are shared helpers: one for reaching the tabs on a later start, the
 * other for finding a tab's view.
 */
package com.belvinor.www.fireboltt;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.app.AlertDialog;
import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.location.Location;
import android.location.LocationManager;
import android.view.KeyEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.NumberPicker;
import android.widget.TextView;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentActivity;
import androidx.recyclerview.widget.RecyclerView;

import com.belvinor.www.fireboltt.connection.FakeWatch;
import com.belvinor.www.fireboltt.mvp.view.activity.FindPhoneActivity;
import com.belvinor.www.fireboltt.mvp.view.activity.MainActivity;
import com.belvinor.www.fireboltt.mvp.view.activity.PrivacyPolicyActivity;
import com.belvinor.www.fireboltt.mvp.view.activity.SetUserInfoActivity;
import com.belvinor.www.fireboltt.mvp.view.activity.SplashActivity;
import com.belvinor.www.fireboltt.mvp.view.activity.TestActivity;
import com.belvinor.www.fireboltt.mvp.view.activity.TiwenHealthDetailActivity;
import com.belvinor.www.fireboltt.mvp.view.activity.WebActivity;
import com.belvinor.www.fireboltt.mvp.view.fragment.DeviceFragment;
import com.belvinor.www.fireboltt.mvp.view.fragment.FakePageFragment;
import com.belvinor.www.fireboltt.mvp.view.fragment.HealthFragment;
import com.belvinor.www.fireboltt.mvp.view.service.JobHandlerService;
import com.belvinor.www.fireboltt.mvp.view.service.LookFitService;
import com.belvinor.www.fireboltt.util.DateUtils;
import com.belvinor.www.fireboltt.util.SpUtils;
import com.belvinor.www.fireboltt.util.StartupHelper;

import org.junit.AfterClass;
import org.junit.Before;
import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.io.IOException;
import java.util.Date;

import server.ApiServer;

/**
 * The app started as Android starts it (LookFitApp and the launcher activity from
 * the manifest), the server stand-in up, the watch played by FakeWatch.
 */
@RunWith(RobolectricTestRunner.class)
public class LaunchTest {
    private static ApiServer server;
    /**
     * Replaced before each test. Robolectric gives each test a new application, so each start
     * begins with no stored flags, which the first-start tests depend on.
     */
    private AppStart start;

    @BeforeClass
    public static void startServer() throws IOException {
        // Started before any screen launches, so requests made during startup find the server.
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

    /** A later start: consent and profile stored, the splash gone to the tabs. */
    private MainActivity toTabs() {
        // Both flags stored, so the splash skips consent and the profile and opens the tabs.
        SpUtils.put(start.app, "init_privacy_policy", true);
        SpUtils.put(start.app, "init_user_info", true);
        start.launch();
        // 2000 ms covers the splash delay, which laterStartGoesToTheTabsAfterTwoSeconds pins; a
        // shorter wait would leave the splash on top and the cast would throw ClassCastException.
        return (MainActivity) start.idle(2000);
    }

    private static View tab(MainActivity main, Class<? extends Fragment> type) {
        // Tab fragments are found by a tag equal to their class name; a missing tag gives null
        // here and then a NullPointerException.
        return main.getSupportFragmentManager().findFragmentByTag(type.getName()).getView();
    }

    @Test
    public void launcherIsTheSplashWithBarsHidden() {
        // The application object is the LookFitApp class named in the manifest.
        assertTrue(start.app instanceof LookFitApp);
        Activity splash = start.launch();
        assertTrue(splash instanceof SplashActivity);
        assertEquals(View.GONE, splash.findViewById(R.id.toolbar).getVisibility());
        // The splash's content view holds a single child.
        assertEquals(1, ((ViewGroup) splash.findViewById(R.id.content)).getChildCount());
        // Bitmask test: the fullscreen flag must be set among the decor view's system UI flags.
        assertTrue((splash.getWindow().getDecorView().getSystemUiVisibility() & View.SYSTEM_UI_FLAG_FULLSCREEN) != 0);
    }

    @Test
    public void firstStartAsksConsentAndAgreeOpensTheProfile() {
        Activity splash = start.launch();
        // Right after launch no dialog exists yet; the consent dialog needs one second of looper
        // time.
        assertNull(ShadowDialog.getLatestDialog());
        start.idle(1000);
        Dialog consent = ShadowDialog.getLatestDialog();
        assertTrue(consent.isShowing());
        // Agreeing both stores consent and opens the profile screen; the next lines check the
        // dialog is closed and the splash is finishing.
        consent.findViewById(R.id.privacy_policy_sure).performClick();
        assertTrue(start.idle(0) instanceof SetUserInfoActivity);
        assertEquals(true, SpUtils.get(start.app, "init_privacy_policy", false));
        assertFalse(consent.isShowing());
        assertTrue(splash.isFinishing());
    }

    @Test
    public void cancelClosesTheApp() {
        Activity splash = start.launch();
        start.idle(1000);
        // Cancel finishes the splash without storing anything, so reading the flag gives back the
        // default false.
        ShadowDialog.getLatestDialog().findViewById(R.id.privacy_policy_cancel).performClick();
        assertTrue(splash.isFinishing());
        assertEquals(false, SpUtils.get(start.app, "init_privacy_policy", false));
    }

    @Test
    public void consentScreenLinksTheTwoPagesAndAgrees() {
        // Opened directly by explicit intent rather than through the splash.
        Activity consent = start.start(new Intent(start.app, PrivacyPolicyActivity.class));
        consent.findViewById(R.id.tv_privacy_1).performClick();
        Activity page = start.idle(0);
        assertTrue(page instanceof WebActivity);
        // The first link opens the web page with type 1.
        assertEquals(1, page.getIntent().getIntExtra("type", -1));
        // Closes the page so the consent screen is back in front before agree is tapped.
        page.finish();
        consent.findViewById(R.id.privacy_policy_sure).performClick();
        assertTrue(start.idle(0) instanceof SetUserInfoActivity);
        assertEquals(true, SpUtils.get(start.app, "init_privacy_policy", false));
        assertTrue(consent.isFinishing());
    }

    @Test
    public void profileSaveStoresItAndOpensTheHealthTab() {
        SpUtils.put(start.app, "init_privacy_policy", true);
        start.launch();
        // Only consent is stored, so after the 2 s delay the splash opens the profile screen
        // instead of the tabs.
        Activity profile = start.idle(2000);
        profile.findViewById(R.id.set_user_info_name_layout).performClick();
        Dialog name = ShadowDialog.getLatestDialog();
        // An empty name is refused with a toast.
        name.findViewById(R.id.name_edit_confirm).performClick();
        assertEquals(profile.getString(R.string.username_is_not_null), ShadowToast.getTextOfLatestToast());
        // Reopening shows the same dialog instance, so the name reference still reaches its views.
        profile.findViewById(R.id.set_user_info_name_layout).performClick();
        ((EditText) name.findViewById(R.id.name_edit_input)).setText("Ann");
        name.findViewById(R.id.name_edit_confirm).performClick();
        profile.findViewById(R.id.set_user_info_height_layout).performClick();
        AlertDialog picker = ShadowAlertDialog.getLatestAlertDialog();
        ((NumberPicker) shadowOf(picker).getView()).setValue(180 - 50);
        picker.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        start.idle(0);
        profile.findViewById(R.id.set_user_info_sex_female).performClick();
        profile.findViewById(R.id.set_user_info_save).performClick();
        MainActivity main = (MainActivity) start.idle(0);
        assertTrue(profile.isFinishing());
        assertEquals("Ann", SpUtils.get(start.app, "username", ""));
        // Female is stored as sex false.
        assertEquals(false, SpUtils.get(start.app, "sex", true));
        assertEquals(180, SpUtils.get(start.app, "height", 0));
        // Weight was never picked, so 65 is the value the screen saves by default.
        assertEquals(65, SpUtils.get(start.app, "weight", 0));
        assertEquals(true, SpUtils.get(start.app, "init_user_info", false));
        // After saving, the Health tab is visible and the Device tab hidden.
        assertEquals(View.VISIBLE, tab(main, HealthFragment.class).getVisibility());
        assertEquals(View.GONE, tab(main, DeviceFragment.class).getVisibility());
    }

    @Test
    public void laterStartGoesToTheTabsAfterTwoSeconds() {
        SpUtils.put(start.app, "init_privacy_policy", true);
        SpUtils.put(start.app, "init_user_info", true);
        Activity splash = start.launch();
        // At 1900 ms the splash is still on top; 100 ms more reaches the 2000 ms mark and the tabs
        // open.
        assertSame(splash, start.idle(1900));
        assertTrue(start.idle(100) instanceof MainActivity);
        assertTrue(splash.isFinishing());
    }

    @Test
    public void tabsSwitchAndBackTwiceQuits() {
        MainActivity main = toTabs();
        ViewGroup tabs = main.findViewById(R.id.tabLayout);
        // Child 2 of the tab bar is the Device tab.
        tabs.getChildAt(2).performClick();
        start.idle(0);
        assertEquals(View.VISIBLE, tab(main, DeviceFragment.class).getVisibility());
        assertEquals(View.GONE, tab(main, HealthFragment.class).getVisibility());
        // The first back press only shows the quit toast; a second press finishes the screen.
        main.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK));
        assertEquals(main.getString(R.string.quit_app), ShadowToast.getTextOfLatestToast());
        assertFalse(main.isFinishing());
        main.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK));
        assertTrue(main.isFinishing());
    }

    @Test
    public void tabsStartTheServicesAndTheDatabase() {
        toTabs();
        // Two services are started, in the order JobHandlerService then LookFitService.
        assertEquals(2, start.services.size());
        assertTrue(start.services.get(0) instanceof JobHandlerService);
        assertTrue(start.services.get(1) instanceof LookFitService);
        assertNotNull(StartupHelper.getInstance().getDaoSession());
        // The overlay-permission prompt, once a day.
        ShadowAlertDialog.getLatestAlertDialog().getButton(DialogInterface.BUTTON_NEGATIVE).performClick();
        // Lets the dismissal run; the prompt stores today's date as its last-shown day.
        start.idle(0);
        assertEquals(DateUtils.formatDate(new Date()), SpUtils.get(start.app, "MANAGE_OVERLAY_TIME", ""));
    }

    @Test
    public void backToTheForegroundWithoutTheWatchReconnects() {
        FakeWatch watch = new FakeWatch("C0:11:22:33:44:55");
        // The watch's address is stored as the remembered device, so the app tries to reach it.
        SpUtils.put(start.app, "mac", watch.device.getAddress());
        // Bluetooth off at the start, so nothing connects before the app goes to the background.
        shadowOf(watch.adapter).setEnabled(false);
        toTabs();
        // The last controller in screens is MainActivity's.
        ActivityController<? extends Activity> main = start.screens.get(start.screens.size() - 1);
        // A permission dialog pauses and resumes the screen without stopping it.
        main.pause().resume();
        // Stopped means in the background: Bluetooth turning on now must open no link, as the
        // assertion on zero GATTs shows.
        main.pause().stop();
        shadowOf(watch.adapter).setEnabled(true);
        start.idle(100);
        assertEquals(0, shadowOf(watch.device).getBluetoothGatts().size());
        // Coming back to the foreground opens exactly one GATT link to the remembered watch.
        main.restart().resume();
        start.idle(100);
        assertEquals(1, shadowOf(watch.device).getBluetoothGatts().size());
    }

    @Test
    public void locationFixFetchesTheForecastOfTheBoundWatch() {
        SpUtils.put(start.app, "bind_device", true);
        // Location access is granted before the tabs open, so the app can take the simulated fix
        // below.
        shadowOf(start.app).grantPermissions(Manifest.permission.ACCESS_FINE_LOCATION, Manifest.permission.ACCESS_COARSE_LOCATION);
        toTabs();
        LocationManager manager = (LocationManager) start.app.getSystemService(Context.LOCATION_SERVICE);
        Location fix = new Location(LocationManager.GPS_PROVIDER);
        fix.setLatitude(22.54);
        fix.setLongitude(114.06);
        shadowOf(manager).simulateLocation(fix);
        // Polls until the forecast reply is stored as a non-empty string.
        FakeWatch.idleUntil(() -> !"".equals(SpUtils.get(start.app, "weather_detail_info_server", "")));
        // The fix is stored as decimal strings of its coordinates.
        assertEquals("22.54", SpUtils.get(start.app, "latitude", ""));
        assertEquals("114.06", SpUtils.get(start.app, "longitude", ""));
    }

    @Test
    public void screensReachedByExplicitIntentOpen() {
        // The app runs (database open), then each screen is opened from outside.
        toTabs();
        Activity grid = start.start(new Intent(start.app, TestActivity.class));
        assertEquals(5, ((RecyclerView) grid.findViewById(R.id.health_function_rv)).getAdapter().getItemCount());
        // Type 104 selects the body-temperature detail, whose title is the tiwen_des string.
        Activity tiwen = start.start(new Intent(start.app, TiwenHealthDetailActivity.class).putExtra("type", 104));
        assertEquals(tiwen.getString(R.string.tiwen_des), ((TextView) tiwen.findViewById(R.id.toolbar_title)).getText().toString());
        start.start(new Intent(start.app, FindPhoneActivity.class));
        // FindPhoneActivity shows its dialog as soon as it opens.
        assertTrue(ShadowDialog.getLatestDialog().isShowing());
        FragmentActivity host = Robolectric.buildActivity(FragmentActivity.class).setup().get();
        // Hosted in a plain FragmentActivity; the commit only runs when the looper idles on the
        // next line.
        host.getSupportFragmentManager().beginTransaction().add(android.R.id.content, new FakePageFragment(), null).commitAllowingStateLoss();
        start.idle(0);
        // The fragment's root view is the card list, with ten cards.
        RecyclerView cards = (RecyclerView) ((ViewGroup) host.findViewById(android.R.id.content)).getChildAt(0);
        assertEquals(10, cards.getAdapter().getItemCount());
    }
}
