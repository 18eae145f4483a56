/*
 * Hosts the app's four main tabs and runs the startup checks for this screen. initData builds the
 * tab entries from three index-aligned lists (titles, selected icons and unselected icons). It
 * then places all four fragments in one container and shows only the first. onTabSelect swaps
 * which fragment is visible by hiding currentFragment and showing the chosen one. initContent asks
 * for location services, re-registers the notification receiver, prompts for overlay permission,
 * and may open the ring dialog from the launching intent; onNewIntent repeats that last step for
 * later intents. When location is on and a device is bound, the first location fix is stored and
 * passed to the presenter for weather requests, while onResume stops any ringing and reopens the
 * firmware dialog for as long as the stored DFU flag is set.
 */
package com.belvinor.www.fireboltt.mvp.view.activity;

import android.Manifest;
import android.annotation.SuppressLint;
import android.app.NotificationManager;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.content.res.Resources;
import android.location.Location;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.provider.Settings;
import android.text.TextUtils;
import android.view.KeyEvent;
import android.view.WindowManager;
import android.widget.Toast;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.appcompat.app.AlertDialog;
import androidx.core.os.ConfigurationCompat;
import androidx.core.os.LocaleListCompat;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentTransaction;

import com.belvinor.www.fireboltt.LookFitApp;
import com.belvinor.www.fireboltt.R;
import com.belvinor.www.fireboltt.base.BaseBluetoothDataActivity;
import com.belvinor.www.fireboltt.base.ActivityStackManager;
import com.belvinor.www.fireboltt.bean.TabEntity;
import com.belvinor.www.fireboltt.connection.BleManager;
import com.belvinor.www.fireboltt.event.AlarmRinger;
import com.belvinor.www.fireboltt.event.KeyValue;
import com.belvinor.www.fireboltt.contract.DevicePresenter;
import com.belvinor.www.fireboltt.contract.HomeFragmentView;
import com.belvinor.www.fireboltt.mvp.presenter.ConfigPresenter;
import com.belvinor.www.fireboltt.util.MiscUtils;
import com.belvinor.www.fireboltt.util.DateUtils;
import com.belvinor.www.fireboltt.util.LocationHelper;
import com.belvinor.www.fireboltt.util.LogUtils;
import com.belvinor.www.fireboltt.util.PermissionHelper;
import com.belvinor.www.fireboltt.util.QrCodeParser;
import com.belvinor.www.fireboltt.util.SpUtils;
import com.belvinor.www.fireboltt.mvp.view.fragment.DeviceFragment;
import com.belvinor.www.fireboltt.mvp.view.fragment.HealthFragment;
import com.belvinor.www.fireboltt.mvp.view.fragment.MineFragment;
import com.belvinor.www.fireboltt.mvp.view.fragment.SportFragment;
import com.belvinor.www.fireboltt.notification.NotificationReceiver;
import com.belvinor.www.fireboltt.ota.OtaActivity;
import com.belvinor.www.fireboltt.ota.RtkOtaActivity;
import com.flyco.tablayout.CommonTabLayout;
import com.flyco.tablayout.listener.CustomTabEntity;
import com.flyco.tablayout.listener.OnTabSelectListener;
import com.vincent.filepicker.filter.entity.ImageFile;

import java.util.ArrayList;
import java.util.Date;
import java.util.List;
import java.util.Objects;

public class MainActivity extends BaseBluetoothDataActivity<DevicePresenter> implements HomeFragmentView, OnTabSelectListener {
    /**
     * Index-aligned with fragmentTags, tabTitles and both icon lists, so tab position i maps to
     * fragments.get(i). All five lists must therefore be filled in the same order: health, sport,
     * device, mine.
     */
    private ArrayList<Fragment> fragments = new ArrayList<>(4);
    /**
     * The fragment that is shown now. onTabSelect hides it before showing the next one, so it must
     * be set before the first tab switch; initData does this.
     */
    private Fragment currentFragment;
    /**
     * Time in milliseconds of the last back press that showed the quit toast. It starts at 0, so
     * the first press always shows the toast.
     */
    private long lastBackPressTime;
    private List<Integer> selectedIcons = new ArrayList<>(4);
    private List<Integer> unselectedIcons = new ArrayList<>(4);
    private List<String> fragmentTags = new ArrayList<>(4);
    private List<String> tabTitles = new ArrayList<>(4);
    private ArrayList<CustomTabEntity> tabEntities = new ArrayList<>(4);
    /**
     * This is the framework AlertDialog, not the AppCompat one used for the other dialogs.
     * showRingDialog gives it an overlay window type.
     */
    private android.app.AlertDialog ringDialog;
    private AlertDialog overlayDialog;
    private AlertDialog dfuDialog;
    private AlertDialog gpsDialog;
    /**
     * Sent along with each decoded QR code in handleQrCode.
     */
    private byte deviceType;

    /**
     * The intent carries no extras, so handleIntentExtras reads show_find_dialog as false when the
     * activity is started this way.
     */
    public static void start(Context context) {
        Intent intent = new Intent(context, MainActivity.class);
        context.startActivity(intent);
    }

    @Override
    protected int getLayoutId() {
        return R.layout.activity_main;
    }

    @Override
    protected void initData() {
        CommonTabLayout tabLayout = findViewById(R.id.tabLayout);
        tabLayout.setOnTabSelectListener(this);
        initFragments();
        initTabIcons();
        initTabTitles();

        // One TabEntity per title. The three lists were filled in the same order, so index i pairs
        // the title, selected icon and unselected icon of one tab.
        for (int i = 0; i < this.tabTitles.size(); ++i) {
            this.tabEntities.add(new TabEntity(this.tabTitles.get(i), this.selectedIcons.get(i), this.unselectedIcons.get(i)));
        }

        tabLayout.setTabData(this.tabEntities);
        tabLayout.setCurrentTab(0);
        FragmentTransaction transaction = getSupportFragmentManager().beginTransaction();

        // Each fragment is added once and hidden, and then only the first is shown, so all four
        // keep their state across tab switches. Fragments that the FragmentManager already holds
        // (isAdded is true) are not added a second time.
        for (int i = 0; i < this.fragments.size(); ++i) {
            if (!this.fragments.get(i).isAdded()) {
                transaction.add(R.id.container, this.fragments.get(i), this.fragmentTags.get(i));
            }
            transaction.hide(this.fragments.get(i));
        }
        // commitAllowingStateLoss lets the commit proceed even after the activity state has been
        // saved, at the cost of losing this change if that saved state is later restored.
        transaction.show(this.fragments.get(0)).commitAllowingStateLoss();
        this.currentFragment = this.fragments.get(0);
    }

    /**
     * Reuses any fragment the FragmentManager restored under its class-name tag, for example after
     * the activity is recreated, so a new copy is not stacked over the restored one; otherwise it
     * creates a fresh fragment. The tags added at the end are the same class names, so this lookup
     * matches the tags that initData and onTabSelect use.
     */
    private void initFragments() {
        FragmentManager manager = getSupportFragmentManager();
        Fragment current = manager.findFragmentByTag(HealthFragment.class.getName());
        if (current != null) {
            fragments.add(current);
        } else {
            fragments.add(new HealthFragment());
        }

        current = manager.findFragmentByTag(SportFragment.class.getName());
        if (current != null) {
            fragments.add(current);
        } else {
            fragments.add(new SportFragment());
        }

        current = manager.findFragmentByTag(DeviceFragment.class.getName());
        if (current != null) {
            fragments.add(current);
        } else {
            fragments.add(new DeviceFragment());
        }

        current = manager.findFragmentByTag(MineFragment.class.getName());
        if (current != null) {
            fragments.add(current);
        } else {
            fragments.add(new MineFragment());
        }

        fragmentTags.add(HealthFragment.class.getName());
        fragmentTags.add(SportFragment.class.getName());
        fragmentTags.add(DeviceFragment.class.getName());
        fragmentTags.add(MineFragment.class.getName());
    }

    /**
     * The order must match initFragments and initTabTitles: health, sport, device, mine.
     */
    private void initTabIcons() {
        this.selectedIcons.add(R.mipmap.icon_health_selected);
        this.selectedIcons.add(R.mipmap.icon_sport_selected);
        this.selectedIcons.add(R.mipmap.icon_shebei_selected);
        this.selectedIcons.add(R.mipmap.icon_my_selected);
        this.unselectedIcons.add(R.mipmap.icon_health_normal);
        this.unselectedIcons.add(R.mipmap.icon_sport_normal);
        this.unselectedIcons.add(R.mipmap.icon_shebei_normal);
        this.unselectedIcons.add(R.mipmap.icon_my_normal);
    }

    private void initTabTitles() {
        this.tabTitles.add(this.getString(R.string.string_health));
        this.tabTitles.add(this.getString(R.string.string_sport));
        this.tabTitles.add(this.getString(R.string.string_device));
        this.tabTitles.add(this.getString(R.string.string_mine));
    }

    @Override
    public boolean isImmersionBarEnabled() {
        return false;
    }

    @Override
    public boolean isToolbarVisible() {
        return false;
    }

    @Override
    protected DevicePresenter createPresenter() {
        return new ConfigPresenter(this);
    }

    @SuppressLint("CheckResult")
    @Override
    protected void initContent(Bundle savedInstanceState) {
        // Both the location dialog and the overlay dialog can be opened here, and
        // handleIntentExtras can then open the ring dialog as well, so several dialogs may stack
        // on first launch.
        checkLocationSettings();
        toggleNotificationReceiver();
        checkOverlayPermission();
        LogUtils.debug("Language =" + MiscUtils.getLanguage());
        LogUtils.debug("Country =" + MiscUtils.getCountry());

        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {
            LocaleListCompat locales = ConfigurationCompat.getLocales(Resources.getSystem().getConfiguration());

            for (int i = 0; i < locales.size(); i++) {

                LogUtils.debug(i + " ------1> " + locales.get(i).getLanguage() + "-" + locales.get(i).getCountry());
            }
        }
        handleIntentExtras();
        LookFitApp.getInstance().resetSession();
        LookFitApp.getInstance().startJobHandler();
        LookFitApp.getInstance().initCrashReport();
    }

    @Override
    public void onConnectFail() {
        super.onConnectFail();
    }

    // Disable and re-enable the receiver component when the notification listener is enabled
    private void toggleNotificationReceiver() {
        if (MiscUtils.isNotificationListenerEnabled(context)) {
            PackageManager pm = this.getPackageManager();
            // DONT_KILL_APP keeps this process running through both state changes. The disable
            // call comes first so that the component really goes from off to on.
            pm.setComponentEnabledSetting(new ComponentName(this, NotificationReceiver.class), PackageManager.COMPONENT_ENABLED_STATE_DISABLED, PackageManager.DONT_KILL_APP);
            pm.setComponentEnabledSetting(new ComponentName(this, NotificationReceiver.class), PackageManager.COMPONENT_ENABLED_STATE_ENABLED, PackageManager.DONT_KILL_APP);
        }
    }

    /**
     * Only one ring dialog exists at a time, because an earlier one is dismissed first. On M and
     * above, the dialog and the ringing need overlay permission. Without it the user is sent to
     * the overlay settings and nothing rings.
     */
    private void showRingDialog() {
        if (ringDialog != null) {
            ringDialog.dismiss();
            ringDialog = null;
        }
        android.app.AlertDialog.Builder builder = new android.app.AlertDialog.Builder(this.context);
        builder.setMessage(R.string.cancel_the_bell_ring);
        // Only this button stops the ringing. Because the dialog cannot be cancelled, neither back
        // nor an outside touch closes it without the button.
        builder.setPositiveButton(R.string.cancel, (dialog, which) -> {
            AlarmRinger.getInstance().stopRinging();
            LogUtils.debug("TAG", "========stopRing===========");
        });
        builder.setCancelable(false);
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
            if (Settings.canDrawOverlays(this)) {
                ringDialog = builder.create();
                // From O onward the overlay type is TYPE_APPLICATION_OVERLAY; below O it is
                // TYPE_SYSTEM_ALERT. requireNonNull throws straight away if the dialog has no
                // window.
                Objects.requireNonNull(ringDialog.getWindow()).setType(Build.VERSION.SDK_INT >= Build.VERSION_CODES.O
                        ? WindowManager.LayoutParams.TYPE_APPLICATION_OVERLAY : WindowManager.LayoutParams.TYPE_SYSTEM_ALERT);
                ringDialog.setCanceledOnTouchOutside(false);
                ringDialog.setCancelable(false);
                ringDialog.show();
                // Ringing starts 500 ms after the dialog is shown, posted on a Handler bound to
                // the calling thread's looper.
                new Handler().postDelayed(() -> AlarmRinger.getInstance().startRinging(), 500);
                return;
            }
            Intent intent = new Intent(Settings.ACTION_MANAGE_OVERLAY_PERMISSION, Uri.parse("package:" + getPackageName()));
            startActivity(intent);
        } else {
            // Below M there is no runtime overlay check, and the dialog uses TYPE_SYSTEM_ALERT
            // directly.
            ringDialog = builder.create();
            Objects.requireNonNull(ringDialog.getWindow()).setType(WindowManager.LayoutParams.TYPE_SYSTEM_ALERT);
            ringDialog.setCanceledOnTouchOutside(false);
            ringDialog.setCancelable(false);
            ringDialog.show();
            new Handler().postDelayed(() -> AlarmRinger.getInstance().startRinging(), 500);
        }

    }

    private void checkOverlayPermission() {
        // Both buttons store the current formatted date under MANAGE_OVERLAY_TIME, so while the
        // permission is missing the prompt shows at most once per date string. For example, after
        // the user declines, the stored value equals dateStr, and a later launch that gives the
        // same string skips the dialog.
        String dateStr = DateUtils.formatDate(new Date());
        String dateStrInSp = (String) SpUtils.get(context, "MANAGE_OVERLAY_TIME", "");

        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
            if (!Settings.canDrawOverlays(this) && !dateStr.equals(dateStrInSp)) {
                AlertDialog.Builder builder = new AlertDialog.Builder(context);
                builder.setTitle(R.string.string_tip);
                builder.setMessage(R.string.string_open_oval_permission);
                builder.setPositiveButton(R.string.sure, (dialog, which) -> {
                    SpUtils.put(context, "MANAGE_OVERLAY_TIME", DateUtils.formatDate(new Date()));
                    Intent intent = new Intent(Settings.ACTION_MANAGE_OVERLAY_PERMISSION, Uri.parse("package:" + getPackageName()));
                    startActivity(intent);
                });
                builder.setNegativeButton(R.string.cancel, (dialog, which) -> {
                    SpUtils.put(context, "MANAGE_OVERLAY_TIME", DateUtils.formatDate(new Date()));
                    dialog.dismiss();
                });
                builder.setCancelable(false);
                overlayDialog = builder.create();
                // The dismiss listener clears the field, so onDestroy only acts on a dialog that
                // is still open.
                overlayDialog.setOnDismissListener(dialog -> overlayDialog = null);
                overlayDialog.setCancelable(false);
                overlayDialog.setCanceledOnTouchOutside(false);
                overlayDialog.show();
            }
        }
    }

    /**
     * If location services are on, this goes straight to requestLocation. Otherwise it shows a
     * dialog that cannot be cancelled and has only one button, which opens the location settings
     * with request code 1010. onActivityResult matches that code and retries requestLocation if
     * the user comes back with location turned on.
     */
    private void checkLocationSettings() {
        if (MiscUtils.isLocationEnabled(this)) {
            requestLocation();
        } else {
            AlertDialog.Builder builder = new AlertDialog.Builder(context);
            builder.setTitle(R.string.string_tip);
            builder.setMessage(R.string.please_open_Gps);
            builder.setPositiveButton(R.string.sure, (dialog, which) -> {
                Intent intent = new Intent(Settings.ACTION_LOCATION_SOURCE_SETTINGS);
                startActivityForResult(intent, 1010);
            });
            gpsDialog = builder.create();
            gpsDialog.setOnDismissListener(dialog -> gpsDialog = null);
            gpsDialog.setCancelable(false);
            gpsDialog.setCanceledOnTouchOutside(false);
            gpsDialog.show();
        }
    }

    /**
     * Passes fileName to QrCodeParser.parse and sends the result with deviceType only when it is
     * non-empty. TextUtils.isEmpty treats null as empty, so a null result is also dropped.
     */
    private void handleQrCode(String fileName) {
        String qrcode = QrCodeParser.parse(fileName);
        if (!TextUtils.isEmpty(qrcode)) {
            BleManager.getInstance().getDeviceConfig().sendWalletQrCode(deviceType, qrcode);
        }
    }


    @Override
    protected void onActivityResult(int requestCode, int resultCode, @Nullable Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // 1010 is the request code from checkLocationSettings. Location is checked again because
        // the user may return without turning it on.
        if (requestCode == 1010) {
            if (MiscUtils.isLocationEnabled(this)) {
                requestLocation();
            }
        } else if (requestCode == 256 && resultCode == RESULT_OK) {
            List<ImageFile> imageFileList = data.getParcelableArrayListExtra("ResultPickImage");
            for (ImageFile image : imageFileList) {
                handleQrCode(image.n());
            }
        }
    }

    /**
     * Does nothing unless bind_device is stored as true. Once the location permissions are
     * granted, it listens with a minimum time and distance of 0 and removes the updates in the
     * first onLocationChanged, so exactly one fix is saved and used. If permission is denied,
     * nothing happens and the request is not repeated.
     */
    private void requestLocation() {
        Boolean isBind = (Boolean) SpUtils.get(this, "bind_device", false);
        if (!isBind) {
            return;
        }
        PermissionHelper permissionHelper = PermissionHelper.with(this);
        permissionHelper.permissions(
                Manifest.permission.ACCESS_FINE_LOCATION, Manifest.permission.ACCESS_COARSE_LOCATION);
        permissionHelper.setCallback(
                new PermissionHelper.PermissionCallback() {
                    @Override
                    public void onGranted() {
                        LocationHelper.requestLocationUpdates(
                                context, 0, 0, new LocationHelper.LocationUpdateListener() {
                                    @Override
                                    public void onLocationResult(Location lo) {
                                    }

                                    @Override
                                    public void onLocationChanged(Location location) {
                                        SpUtils.put(context, "latitude", location.getLatitude());
                                        SpUtils.put(context, "longitude", location.getLongitude());
                                        // The coordinates are stored even when there is no
                                        // presenter; only the two weather requests are skipped.
                                        if (presenter != null) {
                                            presenter.requestWeatherForecast(location.getLatitude(), location.getLongitude());
                                            presenter.requestWeatherByLocation(location.getLatitude(), location.getLongitude());
                                        }
                                        LocationHelper.removeLocationUpdates();
                                    }

                                    @Override
                                    public void onStatusChanged(String provider, int status, Bundle extras) {

                                    }
                                });
                    }

                    @Override
                    public void onDenied() {
                    }
                });
        permissionHelper.request();
    }

    @Override
    public void onBackPressed() {
        // Sends the user to the home screen instead of finishing, so this activity and its
        // fragments stay alive in the background.
        Intent intent = new Intent(Intent.ACTION_MAIN);
        intent.addCategory(Intent.CATEGORY_HOME);
        startActivity(intent);
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Dismisses whichever of these dialogs is still open so that none outlives the activity
        // window.
        if (overlayDialog != null) {
            overlayDialog.dismiss();
            overlayDialog = null;
        }
        if (dfuDialog != null) {
            dfuDialog.dismiss();
            dfuDialog = null;
        }
        if (gpsDialog != null) {
            gpsDialog.dismiss();
            gpsDialog = null;
        }
    }

    // A second back press within two seconds closes all activities
    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        if (keyCode == KeyEvent.KEYCODE_BACK) {
            long currentTime = System.currentTimeMillis();
            // For example, presses at 10000 ms and 11500 ms: the first shows the toast and records
            // 10000. The second comes 1500 ms later, which is not over 2000, so every activity on
            // the stack is finished.
            if (currentTime - lastBackPressTime > 2000) {
                Toast.makeText(this, R.string.quit_app, Toast.LENGTH_SHORT).show();
                lastBackPressTime = currentTime;
                return true;
            } else {
                ActivityStackManager.getInstance().finishAllActivity();
            }
        }
        return super.onKeyUp(keyCode, event);
    }

    @Override
    public void onMessageEvent(KeyValue keyValue) {
        super.onMessageEvent(keyValue);

    }


    @Override
    protected void onNewIntent(Intent intent) {
        super.onNewIntent(intent);
        // setIntent is needed because handleIntentExtras reads getIntent(). Without it, a find
        // request that arrives while this activity exists would be checked against the old extras.
        setIntent(intent);
        handleIntentExtras();
    }

    /**
     * Reads getIntent(), the latest intent once onNewIntent has set it. A true show_find_dialog
     * extra opens the ring dialog.
     */
    private void handleIntentExtras() {
        if (getIntent() == null) {
            return;
        }
        boolean showFindDialog = getIntent().getBooleanExtra("show_find_dialog", false);
        if (showFindDialog) {
            showRingDialog();
        }
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, @NonNull String[] permissions, @NonNull int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        // Forwards the result to PermissionHelper so the pending request from requestLocation
        // learns the outcome.
        PermissionHelper.onRequestPermissionsResult(requestCode, permissions, grantResults);
    }

    @Override
    protected void onResume() {
        // Returning to the screen stops any ringing. The DFU dialog reappears on each resume while
        // dfu_mode is stored as true, and showDfuDialog returns early if one is already open.
        // Notification 9527 is cancelled each time.
        super.onResume();
        LogUtils.info(this.getClass().getSimpleName(), "onResume");
        if (AlarmRinger.getInstance().isRinging()) {
            AlarmRinger.getInstance().stopRinging();
        }
        // check DFU mode on resume
        boolean isDfuMode = (boolean) SpUtils.get(context, "dfu_mode", false);
        if (isDfuMode) {
            showDfuDialog();
        }

        NotificationManager manager = (NotificationManager) getSystemService(Context.NOTIFICATION_SERVICE);
        manager.cancel(9527);
    }

    /**
     * The confirm button routes on the stored FIRMWARE_PLATFORM. 6 opens OtaActivity and 7 opens
     * RtkOtaActivity, while any other value, including the default -1, opens
     * FirmwareUpgradeActivity. The dialog cannot be cancelled, so confirming is the only way to
     * leave it.
     */
    private void showDfuDialog() {
        if (dfuDialog != null) {
            return;
        }
        AlertDialog.Builder builder = new AlertDialog.Builder(context);
        builder.setTitle(R.string.string_tip);
        builder.setMessage(R.string.string_firmware_device_no_upgrade_again);
        builder.setPositiveButton(R.string.sure, (dialog, which) -> {
            int platform = (int) SpUtils.get(context, "FIRMWARE_PLATFORM", -1);
            if (platform == 6) {
                OtaActivity.start(context, false);
            } else if (platform == 7) {
                RtkOtaActivity.start(context, false);
            } else {
                FirmwareUpgradeActivity.start(context, false);
            }
        });
        builder.setCancelable(false);

        dfuDialog = builder.create();
        dfuDialog.setOnDismissListener(dialog -> dfuDialog = null);
        dfuDialog.setCancelable(false);
        dfuDialog.setCanceledOnTouchOutside(false);
        dfuDialog.show();
    }

    @Override
    public void onTabSelect(int position) {
        // The bounds check returns before anything is committed. When the FragmentManager has no
        // fragment under the tag, the cached fragment is added first. For example, selecting
        // position 2 looks up the DeviceFragment tag, hides currentFragment and shows the device
        // fragment.
        FragmentTransaction transaction = getSupportFragmentManager().beginTransaction();

        if (position >= fragmentTags.size() || position >= fragments.size()) {
            return;
        }
        Fragment current = getSupportFragmentManager().findFragmentByTag(fragmentTags.get(position));
        if (current == null) {
            current = fragments.get(position);
            transaction.add(R.id.container, current, fragmentTags.get(position));
        }

        transaction.hide(this.currentFragment).show(current).commitAllowingStateLoss();
        this.currentFragment = current;
    }

    @Override
    public void onTabReselect(int i) {

    }
}
