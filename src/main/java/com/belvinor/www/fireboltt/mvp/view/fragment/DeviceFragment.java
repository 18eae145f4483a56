/*
 * Drives the device tab: it shows either the unbound prompt or the bound panel, chosen from the
 * stored "bind_device" flag, and fills the bound panel with connection state, battery icon,
 * firmware version, sync progress and switch states read through SpUtils. Row clicks arrive in
 * onClick, which mostly checks that BleManager reports STATE_CONNECTED and that DataSyncManager is
 * not syncing before sending a device command or opening a screen. Base-class callbacks and
 * EventBus KeyValue events repaint the panel. isBound must be re-read from the store before
 * refreshConnectionUi or updateBatteryIcon run, and initView must run before any handler, since
 * every handler touches the view fields it assigns.
 */
package com.belvinor.www.fireboltt.mvp.view.fragment;

import android.Manifest;
import android.animation.ObjectAnimator;
import android.annotation.SuppressLint;
import android.bluetooth.BluetoothProfile;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.provider.Settings;
import android.text.TextUtils;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import androidx.annotation.Nullable;
import androidx.appcompat.app.AlertDialog;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.core.content.ContextCompat;
import androidx.core.widget.NestedScrollView;

import c.f.a.e_2;
import c.f.a.l;

import com.belvinor.www.fireboltt.R;
import com.belvinor.www.fireboltt.base.BaseBluetoothDataFragment;
import com.belvinor.www.fireboltt.connection.BleManager;
import com.belvinor.www.fireboltt.event.ConnectionManager;
import com.belvinor.www.fireboltt.event.DataSyncManager;
import com.belvinor.www.fireboltt.event.FunctionSupportUtils;
import com.belvinor.www.fireboltt.event.KeyValue;
import com.belvinor.www.fireboltt.contract.WeatherPresenter;
import com.belvinor.www.fireboltt.contract.SportHomeView;
import com.belvinor.www.fireboltt.mvp.presenter.DeviceFunctionPresenter;
import com.belvinor.www.fireboltt.util.MiscUtils;
import com.belvinor.www.fireboltt.util.LogUtils;
import com.belvinor.www.fireboltt.util.NetworkUtils;
import com.belvinor.www.fireboltt.util.SpUtils;
import com.belvinor.www.fireboltt.http.bean.UpgradeFirmwareBean;
import com.belvinor.www.fireboltt.mvp.view.activity.BindWeChatSportActivity;
import com.belvinor.www.fireboltt.mvp.view.activity.DeviceMoreActivity;
import com.belvinor.www.fireboltt.mvp.view.activity.DialUpgradeActivity;
import com.belvinor.www.fireboltt.mvp.view.activity.FirmwareUpgradeActivity;
import com.belvinor.www.fireboltt.mvp.view.activity.MusicManagerActivity;
import com.belvinor.www.fireboltt.mvp.view.activity.NotificationListActivity;
import com.belvinor.www.fireboltt.mvp.view.activity.ReminderSettingActivity;
import com.belvinor.www.fireboltt.mvp.view.activity.ScanDeviceActivity;
import com.belvinor.www.fireboltt.mvp.view.activity.SyncContactActivity;
import com.belvinor.www.fireboltt.mvp.view.activity.WalletActivity;
import com.belvinor.www.fireboltt.ota.OtaActivity;
import com.belvinor.www.fireboltt.ota.RtkOtaActivity;
import com.belvinor.www.fireboltt.ota.jieli.JieliOtaActivity;
import com.google.gson.Gson;
import com.gyf.immersionbar.ImmersionBar;
import com.tbruyelle.rxpermissions2.RxPermissions;

import io.reactivex.Observer;
import io.reactivex.disposables.Disposable;

import java.util.ArrayList;
import java.util.List;

import org.greenrobot.eventbus.EventBus;

/**
 * The presenter is typed as WeatherPresenter, but createPresenter supplies a
 * DeviceFunctionPresenter. The firmware row calls its checkFirmwareUpgrade. showFirmwareUpgrade is
 * the SportHomeView callback, and the "receive_response_firmware_success" event also reaches it.
 */
public class DeviceFragment extends BaseBluetoothDataFragment<WeatherPresenter> implements SportHomeView {

    /**
     * These two containers are kept mutually exclusive: whenever one is set VISIBLE the other is
     * set GONE, based on the stored "bind_device" flag.
     */
    private ConstraintLayout noBindLayout;
    private NestedScrollView bindLayout;

    /**
     * The view references stay null until initView runs; every handler below dereferences them
     * without a null check.
     */
    private TextView bindNameText, connectStateText, batteryText, firmwareVersionText, syncDataButton;
    private ImageView connectStateIcon, batteryIcon, raiseHandSwitch, callReminderSwitch, smsReminderSwitch, findDeviceRight, findDeviceLoad, firmwareNewIcon;
    private View heartDetectionLayout, tiwenDetectionLayout, dialPushLayout, wechatSportLayout, findDeviceLayout, firmwareVersionLayout, raiseHandLayout, callReminderLayout, smsReminderLayout, cameraLayout, notificationLayout, moreLayout,
            syncContactLayout, sendQrcodeLayout,
    sendPostcardLayout,
    musicLayout
            ;

    /**
     * The request code 104 that goes with this intent (see openNotificationSettings) is what lets
     * onActivityResult recognise the return from the notification-listener settings screen.
     */
    private static final Intent notificationSettingsIntent = new Intent("android.settings.ACTION_NOTIFICATION_LISTENER_SETTINGS");

    /**
     * In-memory mirrors of the stored keys "tb_call_notify", "tb_sms_notify" and "RAISE_BRIGHT".
     * refreshSwitchStates reloads them, and the click handlers write both the field and the store
     * together so the two agree.
     */
    private boolean callNotifyEnabled;
    private boolean smsNotifyEnabled;
    private boolean raiseBrightEnabled;
    /**
     * Blocks a second find command while one is in progress. Only stopFindRunnable sets it back to
     * false.
     */
    private boolean isFindingDevice;
    /**
     * Cached copy of "bind_device". updateBatteryIcon and refreshConnectionUi read this field
     * rather than the store, so loadData, onConnectSuccess and onBindResponse refresh it first.
     */
    private boolean isBound;
    /**
     * A new animator is created on each find start; it stays null until the first one.
     */
    private ObjectAnimator rotateAnimator;
    /**
     * Carries the find-device timeout and the delayed sync-success callback; onDestroyView clears
     * every pending message on it.
     */
    private Handler handler = new Handler();
    /**
     * Ends the find-device state. It hides the spinning icon, restores the arrow, clears the flag
     * and stops the rotation. It runs from the 10 s timeout, 1 s after the device's find response,
     * or directly from onDestroyView.
     */
    private Runnable stopFindRunnable = new Runnable() {
        @Override
        public void run() {
            isFindingDevice = false;
            findDeviceLoad.setVisibility(View.GONE);
            findDeviceRight.setVisibility(View.VISIBLE);
            // The null check guards the case where no find was ever started.
            if (rotateAnimator != null) {
                rotateAnimator.cancel();
                rotateAnimator.end();
            }
        }
    };

    @Override
    protected WeatherPresenter createPresenter() {
        return new DeviceFunctionPresenter(this);
    }

    @Override
    protected int getLayoutId() {
        return R.layout.fragment_device;
    }

    @Override
    public void initImmersionBar() {
        super.initImmersionBar();
        ImmersionBar with = ImmersionBar.with(this);
        with.j(true);
        with.Z(R.color.color_write);
        with.b0(true);
        with.C();
    }

    @Override
    public boolean supportsBluetoothData() {
        return true;
    }

    @Override
    protected void initData() {

    }

    @Override
    protected void initView(@Nullable Bundle savedInstanceState) {
        noBindLayout = rootView.findViewById(R.id.device_no_bind_layout);
        bindLayout = rootView.findViewById(R.id.device_bind_layout);

        bindNameText = rootView.findViewById(R.id.device_bind_name);
        connectStateText = rootView.findViewById(R.id.device_connect_state_tv);
        connectStateIcon = rootView.findViewById(R.id.device_connect_state_iv);
        batteryIcon = rootView.findViewById(R.id.device_battery_iv);
        batteryText = rootView.findViewById(R.id.device_battery_tv);
        firmwareVersionText = rootView.findViewById(R.id.device_firmware_version);
        raiseHandSwitch = rootView.findViewById(R.id.device_raise_hand_switchButton);
        callReminderSwitch = rootView.findViewById(R.id.device_call_reminder_switchButton);
        smsReminderSwitch = rootView.findViewById(R.id.device_sms_reminder_switchButton);
        findDeviceRight = rootView.findViewById(R.id.device_find_device_right);
        findDeviceLoad = rootView.findViewById(R.id.device_find_device_load);
        // The sync button is also registered below by id. The same view is both a click target and
        // the label that refreshConnectionUi and onMessageEvent rewrite with progress.
        syncDataButton = rootView.findViewById(R.id.device_syn_data);
        firmwareNewIcon = rootView.findViewById(R.id.device_firmware_version_new);

        rootView.findViewById(R.id.device_bind_button).setOnClickListener(this);
        rootView.findViewById(R.id.device_syn_data).setOnClickListener(this);
        rootView.findViewById(R.id.device_find_device_layout).setOnClickListener(this);
        rootView.findViewById(R.id.device_raise_hand_layout).setOnClickListener(this);
        rootView.findViewById(R.id.device_camera_layout).setOnClickListener(this);
        rootView.findViewById(R.id.device_heart_detection_layout).setOnClickListener(this);
        rootView.findViewById(R.id.device_tiwen_detection_layout).setOnClickListener(this);
        rootView.findViewById(R.id.device_dial_push_layout).setOnClickListener(this);
        rootView.findViewById(R.id.device_more_layout).setOnClickListener(this);
        rootView.findViewById(R.id.device_firmware_version_layout).setOnClickListener(this);
        rootView.findViewById(R.id.device_unbind_device_layout).setOnClickListener(this);
        rootView.findViewById(R.id.device_notification_layout).setOnClickListener(this);
        rootView.findViewById(R.id.device_wechat_sport_layout).setOnClickListener(this);
        rootView.findViewById(R.id.device_sync_contact_layout).setOnClickListener(this);

        rootView.findViewById(R.id.device_send_qrcode_layout).setOnClickListener(this);
        rootView.findViewById(R.id.device_send_postcard_layout).setOnClickListener(this);
        rootView.findViewById(R.id.device_music_layout).setOnClickListener(this);

        // The three switch icons have their own ids, so they are registered separately from the
        // rows that contain them.
        raiseHandSwitch.setOnClickListener(this);
        callReminderSwitch.setOnClickListener(this);
        smsReminderSwitch.setOnClickListener(this);

        // A second set of lookups keeps the row containers in fields so updateFunctionVisibility
        // and setOfflineFunctionVisibility can show or hide them later.
        heartDetectionLayout = rootView.findViewById(R.id.device_heart_detection_layout);
        tiwenDetectionLayout = rootView.findViewById(R.id.device_tiwen_detection_layout);
        dialPushLayout = rootView.findViewById(R.id.device_dial_push_layout);
        wechatSportLayout = rootView.findViewById(R.id.device_wechat_sport_layout);
        firmwareVersionLayout = rootView.findViewById(R.id.device_firmware_version_layout);
        raiseHandLayout = rootView.findViewById(R.id.device_raise_hand_layout);
        findDeviceLayout = rootView.findViewById(R.id.device_find_device_layout);
        callReminderLayout = rootView.findViewById(R.id.device_call_reminder_layout);
        smsReminderLayout = rootView.findViewById(R.id.device_sms_reminder_layout);
        cameraLayout = rootView.findViewById(R.id.device_camera_layout);
        notificationLayout = rootView.findViewById(R.id.device_notification_layout);
        moreLayout = rootView.findViewById(R.id.device_more_layout);
        syncContactLayout = rootView.findViewById(R.id.device_sync_contact_layout);
        sendQrcodeLayout = rootView.findViewById(R.id.device_send_qrcode_layout);
        sendPostcardLayout = rootView.findViewById(R.id.device_send_postcard_layout);
        musicLayout = rootView.findViewById(R.id.device_music_layout);

        // Must come after every layout field above is assigned, because the visibility methods
        // dereference all of them.
        updateFunctionVisibility();

    }

    @Override
    protected void onInvisible() {

    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        LogUtils.debug(getClass().getSimpleName(),"onActivityResult = " + requestCode + " ; " +resultCode);
        if (requestCode == 104) {
            boolean isEnabled = MiscUtils.isNotificationListenerEnabled(context);
            if (isEnabled) {
                NotificationListActivity.start(context);
            }
        }
    }

    @Override
    public void onClick(View v) {
        super.onClick(v);
        switch (v.getId()) {
            case R.id.device_bind_button: {
                // With Bluetooth off, scanning is not attempted; the else branch asks the user to
                // turn it on.
                if (ConnectionManager.getInstance().getBluetoothAdapter().isEnabled()) {
                    if (getActivity() != null) {
                        String[] permission = new String[]{
                                Manifest.permission.ACCESS_FINE_LOCATION, Manifest.permission.ACCESS_COARSE_LOCATION};
                        RxPermissions rxPermission = new RxPermissions(getActivity());
                        List<String> permissionList = new ArrayList<>();
                        // Asks for both location permissions. The callback's a always shows the
                        // location toast, while b opens ScanDeviceActivity only when its flag is
                        // true, so a partial grant opens nothing.
                        l request = l.f(this);
                        request.c(permission);
                        request.d(new e_2() {
                            @Override
                            public void a(List<String> permissions, boolean never) {
                                showToast(getString(R.string.please_open_location_permission));
                            }

                            @Override
                            public void b(List<String> permissions, boolean all) {
                                if (all) {
                                    ScanDeviceActivity.start(context);
                                }
                            }
                        });
                    }
                } else {
                    // For one manufacturer, matched case-insensitively against Build.MANUFACTURER,
                    // only a toast is shown instead of the dialog that links to Bluetooth
                    // settings.
                    if ("KONKA".equalsIgnoreCase(Build.MANUFACTURER)) {
                        showToast(getString(R.string.please_open_bluetooth));
                    } else {
                        // The dialog cannot be dismissed by back or an outside touch; its single
                        // button opens the system Bluetooth settings.
                        AlertDialog.Builder builder = new AlertDialog.Builder(context);
                        builder.setTitle(R.string.string_tip);
                        builder.setMessage(R.string.please_open_bluetooth);
                        builder.setPositiveButton(R.string.sure, (dialog, which) -> openBluetoothSettings(dialog, which));
                        AlertDialog alertDialog = builder.create();
                        alertDialog.setCancelable(false);
                        alertDialog.setCanceledOnTouchOutside(false);
                        alertDialog.show();
                    }
                }
                break;
            }
            case R.id.device_call_reminder_switchButton: {
                // Switching off needs no permission. It only clears the stored flag and the icon,
                // and no event is posted.
                if (callNotifyEnabled) {

                    callNotifyEnabled = false;
                    SpUtils.put(context, "tb_call_notify", false);
                    callReminderSwitch.setImageResource(R.mipmap.ic_switch_off);
                } else {
                    if (getActivity() != null) {
                        String[] permissions;
                        // API 26 and above add ANSWER_PHONE_CALLS to the request.
                        // refreshSwitchStates uses the same version test when rechecking, so
                        // change both together.
                        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
                            // API level 26 (Oreo) + ANSWER_PHONE_CALLS
                            permissions = new String[]{
                                    Manifest.permission.READ_CALL_LOG,
                                    Manifest.permission.READ_PHONE_STATE,
                                    Manifest.permission.READ_CONTACTS,
                                    Manifest.permission.CALL_PHONE,
                                    Manifest.permission.PROCESS_OUTGOING_CALLS,
                                    Manifest.permission.ANSWER_PHONE_CALLS
                            };
                        } else {
                            permissions = new String[]{
                                    Manifest.permission.READ_CALL_LOG,
                                    Manifest.permission.READ_PHONE_STATE,
                                    Manifest.permission.READ_CONTACTS,
                                    Manifest.permission.CALL_PHONE,
                                    Manifest.permission.PROCESS_OUTGOING_CALLS
                            };
                        }


                        // RxPermissions' request emits a single Boolean that is true only when
                        // every listed permission is granted. That value becomes the switch state.
                        new RxPermissions(getActivity()).request(permissions).subscribe(new Observer<Boolean>() {
                            @Override
                            public void onSubscribe(Disposable d) {

                            }

                            @Override
                            public void onNext(Boolean aBoolean) {
                                // A refusal stores false and shows the off icon, yet "open_call"
                                // is still posted in both outcomes.
                                callNotifyEnabled = aBoolean;
                                SpUtils.put(context, "tb_call_notify", callNotifyEnabled);
                                callReminderSwitch.setImageResource(callNotifyEnabled ? R.mipmap.ic_switch_on : R.mipmap.ic_switch_off);
                                EventBus.getDefault().post(new KeyValue("open_call"));
                            }

                            @Override
                            public void onError(Throwable e) {
                                // Any error from the permission stream leaves the switch off and
                                // stored as off.
                                callNotifyEnabled = false;
                                SpUtils.put(context, "tb_call_notify", callNotifyEnabled);
                                callReminderSwitch.setImageResource(R.mipmap.ic_switch_off);
                            }

                            @Override
                            public void onComplete() {

                            }
                        });
                    } else {
                        // Without a host activity the permission prompt cannot be shown, so the
                        // switch is forced off.
                        callNotifyEnabled = false;
                        SpUtils.put(context, "tb_call_notify", callNotifyEnabled);
                        callReminderSwitch.setImageResource(R.mipmap.ic_switch_off);
                    }
                }
                break;

            }
            case R.id.device_sms_reminder_switchButton: {
                // Mirrors the call switch: off is immediate, and on needs READ_SMS, RECEIVE_SMS
                // and READ_CONTACTS all granted.
                if (smsNotifyEnabled) {
                    smsNotifyEnabled = false;
                    SpUtils.put(context, "tb_sms_notify", smsNotifyEnabled);
                    smsReminderSwitch.setImageResource(R.mipmap.ic_switch_off);
                } else {
                    if (getActivity() != null) {
                        new RxPermissions(getActivity()).request(Manifest.permission.READ_SMS, Manifest.permission.RECEIVE_SMS, Manifest.permission.READ_CONTACTS).subscribe(new Observer<Boolean>() {
                            @Override
                            public void onSubscribe(Disposable d) {

                            }

                            @Override
                            public void onNext(Boolean aBoolean) {
                                smsNotifyEnabled = aBoolean;
                                SpUtils.put(context, "tb_sms_notify", smsNotifyEnabled);
                                smsReminderSwitch.setImageResource(smsNotifyEnabled ? R.mipmap.ic_switch_on : R.mipmap.ic_switch_off);
                                // For one manufacturer an extra MiscUtils request follows. It runs
                                // whatever the grant result was.
                                if (android.os.Build.MANUFACTURER.equalsIgnoreCase("Xiaomi")) {
                                    MiscUtils.requestSmsPermissionOnXiaomi(getActivity());
                                }
                            }

                            @Override
                            public void onError(Throwable e) {
                                smsNotifyEnabled = false;
                                SpUtils.put(context, "tb_sms_notify", smsNotifyEnabled);
                                smsReminderSwitch.setImageResource(R.mipmap.ic_switch_off);
                            }

                            @Override
                            public void onComplete() {

                            }
                        });
                    } else {

                        smsNotifyEnabled = false;
                        SpUtils.put(context, "tb_sms_notify", smsNotifyEnabled);
                        smsReminderSwitch.setImageResource(R.mipmap.ic_switch_off);

                    }

                }

                break;
            }

            case R.id.device_find_device_layout: {
                // Requires a connection, no sync in progress and no find already running. Each
                // failed check gets its own toast.
                if (BleManager.getInstance().getConnectionState() == BluetoothProfile.STATE_CONNECTED) {
                    if (!DataSyncManager.getInstance().isSyncing()) {
                        if (isFindingDevice) {
                            showToast(getString(R.string.string_find_device_not_fast));
                        } else {
                            findDeviceRight.setVisibility(View.GONE);
                            findDeviceLoad.setVisibility(View.VISIBLE);
                            // Rotates the loading icon from 0 to 360 degrees once per 1000 ms and
                            // repeats until stopFindRunnable cancels it.
                            rotateAnimator = ObjectAnimator.ofFloat(findDeviceLoad, "rotation", 0f, 360f);
                            rotateAnimator.setRepeatCount(ObjectAnimator.INFINITE);
                            rotateAnimator.setDuration(1000);
                            rotateAnimator.start();
                            // The 10000 ms stop is posted before the command, so the spinner ends
                            // even if the device never answers. A "receive_find_device_response"
                            // event replaces it with a 1000 ms stop.
                            handler.postDelayed(stopFindRunnable, 10000);
                            BleManager.getInstance().getDeviceConfig().findDevice();
                            isFindingDevice = true;
                        }
                    } else {
                        Toast.makeText(context, getString(R.string.is_syn_data_wait), Toast.LENGTH_SHORT).show();
                    }
                } else {
                    showToast(getString(R.string.please_connect_device_first));
                }
                break;
            }

            case R.id.device_raise_hand_switchButton:
                // Flips the local flag, stores it, updates the icon and sends the new value to the
                // device. Nothing here reverts the switch if the device rejects it;
                // onRaiseHandChanged later repaints from the store.
                if (BleManager.getInstance().getConnectionState() == BluetoothProfile.STATE_CONNECTED) {
                    if (!DataSyncManager.getInstance().isSyncing()) {
                        raiseBrightEnabled = !raiseBrightEnabled;
                        SpUtils.put(context, "RAISE_BRIGHT", raiseBrightEnabled);
                        raiseHandSwitch.setImageResource(raiseBrightEnabled ? R.mipmap.ic_switch_on : R.mipmap.ic_switch_off);
                        BleManager.getInstance().getDeviceConfig().setRaiseToWake(raiseBrightEnabled);
                    } else Toast.makeText(context, getString(R.string.is_syn_data_wait), Toast.LENGTH_SHORT).show();

                } else
                    Toast.makeText(context, getString(R.string.please_connect_device_first), Toast.LENGTH_SHORT).show();
                break;
            case R.id.device_camera_layout: {
                if (getActivity() != null) {
                    // Permissions are requested before the connection is checked, so the prompt
                    // appears even when disconnected. The connection and sync checks then run in
                    // onNext, and the camera notice is sent only if both pass.
                    new RxPermissions(getActivity()).request(Manifest.permission.CAMERA, Manifest.permission.WRITE_EXTERNAL_STORAGE).subscribe(new Observer<Boolean>() {
                        @Override
                        public void onSubscribe(Disposable d) {

                        }

                        @Override
                        public void onNext(Boolean aBoolean) {
                            if (aBoolean) {
                                if (BleManager.getInstance().getConnectionState() == BluetoothProfile.STATE_CONNECTED) {
                                    if (!DataSyncManager.getInstance().isSyncing())
                                        BleManager.getInstance().getDeviceConfig().notifyCameraOpened();
                                    else
                                        Toast.makeText(context, getString(R.string.is_syn_data_wait), Toast.LENGTH_SHORT).show();
                                } else showToast(getString(R.string.bluetooth_is_not_connect));
                            } else
                                showToast(getString(R.string.string_please_open_the_permission));
                        }

                        @Override
                        public void onError(Throwable e) {
                            showToast(getString(R.string.string_please_open_the_permission));
                        }

                        @Override
                        public void onComplete() {

                        }
                    });
                }
                break;
            }
            case R.id.device_heart_detection_layout:
                // Both detection rows open the same screen and differ only in the int passed: 2
                // here and 5 for the next row.
                ReminderSettingActivity.start(context, 2);
                break;
            case R.id.device_tiwen_detection_layout:
                ReminderSettingActivity.start(context, 5);
                break;
            case R.id.device_dial_push_layout:
                // Same gate as the other device commands: connected and not syncing.
                if (BleManager.getInstance().getConnectionState() == BluetoothProfile.STATE_CONNECTED) {
                    if (!DataSyncManager.getInstance().isSyncing()) {

                        DialUpgradeActivity.start(context);
                    } else {
                        Toast.makeText(context, getString(R.string.is_syn_data_wait), Toast.LENGTH_SHORT).show();

                    }

                } else
                    Toast.makeText(context, getString(R.string.please_connect_device_first), Toast.LENGTH_SHORT).show();
                break;
            case R.id.device_music_layout:
                // Music only needs a connection; a running sync does not block it.
                if (BleManager.getInstance().getConnectionState() == BluetoothProfile.STATE_CONNECTED) {
                        MusicManagerActivity.start(getActivity());

                } else
                    Toast.makeText(context, getString(R.string.please_connect_device_first), Toast.LENGTH_SHORT).show();
                break;
            case R.id.device_more_layout:
                DeviceMoreActivity.start(context);
                break;
            // Firmware flow: the stored battery must be at least 20. A cached server answer is
            // compared with the device version, and without a cache, or when parsing fails, the
            // presenter asks the server.
            case R.id.device_firmware_version_layout: {

                if (!DataSyncManager.getInstance().isSyncing()) {
                    // "battery" defaults to 0 and is reset to 0 by unbindDevice, so the row stays
                    // blocked until a level is stored. For example, 19 shows the low-battery toast
                    // and 20 continues. return exits onClick, which is harmless because nothing
                    // follows the switch.
                    int batteryLevel = (int) SpUtils.get(context, "battery", 0);
                    if (batteryLevel < 20) {
                        Toast.makeText(context, getString(R.string.string_low_battery_to_upgrade_firmware), Toast.LENGTH_SHORT).show();
                        return;
                    }
                    // Inside this case, firmwareVersionText is the stored version string and
                    // shadows the TextView field of the same name.
                    String firmwareVersionText = (String) SpUtils.getFromFile(context, "FIRMWARE_INFO", "FIRMWARE_VERSION", "");
                    String firmwareJsonInfo = (String) SpUtils.getFromFile(context, "FIRMWARE_INFO", "FIRMWARE_INFO_SERVICE", "");
                    int firmwareNumber = (int) SpUtils.getFromFile(context, "FIRMWARE_INFO", "FIRMWARE_NUMBER", 0);

                    if (firmwareVersionText == null || TextUtils.isEmpty(firmwareVersionText)) {
                        showToast(getString(R.string.string_firmware_version_error));
                        return;
                    }

                    // An empty cached answer means the server has not been asked yet, so a network
                    // check decides between querying the presenter and a connect-to-network toast.
                    if (firmwareJsonInfo == null || TextUtils.isEmpty(firmwareJsonInfo)) {
                        if (NetworkUtils.isNetworkAvailable(context)) {
                            if (presenter != null)
                                presenter.checkFirmwareUpgrade(firmwareNumber);
                        } else showToast(getString(R.string.string_connect_net));
                    } else {
                        try {
                            // Packs "major.minor.patch" into one int as major*1000 + minor*100 +
                            // patch. For example, "1.2.3" gives 1000 + 200 + 3 = 1203, which is
                            // compared with the server bean's version.
                            UpgradeFirmwareBean firmwareBean = new Gson().fromJson(firmwareJsonInfo, UpgradeFirmwareBean.class);
                            String[] split = firmwareVersionText.split("\\.");
                            int major = Integer.parseInt(split[0]);
                            int minor = Integer.parseInt(split[1]);
                            int patch = Integer.parseInt(split[2]);
                            int version = major * 1000 + minor * 100 + patch;

                            // Only a strictly greater server version starts an upgrade; an equal
                            // or lower one shows the already-latest toast.
                            if (firmwareBean.getVersion() > version) {
                                // Stored platforms 6, 7 and 8 each open their own OTA screen. The
                                // default -1, and any other value, falls through to
                                // FirmwareUpgradeActivity.
                                int firmwarePlatform = (int) SpUtils.get(context, "FIRMWARE_PLATFORM", -1);
                                if (firmwarePlatform == 6) {
                                    OtaActivity.start(context, false);
                                } else if (firmwarePlatform == 7) {
                                    RtkOtaActivity.start(context, false);
                                } else if (firmwarePlatform == 8) {
                                    JieliOtaActivity.start(context, false);
                                }  else {
                                    FirmwareUpgradeActivity.start(context, false);
                                }

                            } else showToast(getString(R.string.string_firmware_is_last_version));
                        } catch (Exception e) {
                            e.printStackTrace();
                            if (NetworkUtils.isNetworkAvailable(context)) {
                                if (presenter != null)
                                    presenter.checkFirmwareUpgrade(firmwareNumber);
                            } else showToast(getString(R.string.string_connect_net));
                        }
                    }

                } else
                    Toast.makeText(context, getString(R.string.is_syn_data_wait), Toast.LENGTH_SHORT).show();
                break;
            }
            case R.id.device_unbind_device_layout:
                // When bound, unbinding needs a confirmation dialog. When not bound, the row opens
                // the scan screen instead.
                if ((boolean) SpUtils.get(context, "bind_device", false)) {
                    AlertDialog.Builder builder = new AlertDialog.Builder(context);
                    builder.setTitle(R.string.string_tip);
                    builder.setMessage(R.string.string_is_sure_unbind_device);
                    builder.setPositiveButton(R.string.sure, (dialog, which) -> unbindDevice(dialog, which));
                    builder.setNegativeButton(R.string.cancel, (dialog, which) -> dialog.dismiss());
                    builder.create().show();
                } else
                    ScanDeviceActivity.start(getHostContext());
                break;

            case R.id.device_notification_layout: {
                // With listener access already enabled the list opens at once. Otherwise a
                // non-cancelable dialog sends the user to settings, and onActivityResult checks
                // again on return.
                boolean isEnabled = MiscUtils.isNotificationListenerEnabled(context);
                if (isEnabled) {
                    NotificationListActivity.start(context);
                } else {
                    AlertDialog.Builder builder = new AlertDialog.Builder(context);
                    builder.setTitle(R.string.notificationListener_prompt_title);
                    builder.setMessage(R.string.notificationListener_prompt_content);
                    builder.setPositiveButton(R.string.sure, (dialog, which) -> openNotificationSettings(dialog, which));
                    builder.setCancelable(false);
                    builder.create().show();
                }
                break;
            }
            case R.id.device_syn_data:
                // This fragment's own onMessageEvent also receives "receive_step_data_start" and
                // greys the button immediately; "auto_syn_ble_data" is posted right after.
                if (BleManager.getInstance().getConnectionState() == BluetoothProfile.STATE_CONNECTED) {
                    EventBus.getDefault().post(new KeyValue("receive_step_data_start"));
                    EventBus.getDefault().post(new KeyValue("auto_syn_ble_data"));
                } else {
                    showToast(getString(R.string.please_connect_device_first));
                }
                break;
            case R.id.device_wechat_sport_layout:
                BindWeChatSportActivity.start(context);
                break;
            case R.id.device_sync_contact_layout:
                // Needs a connection, then READ_CONTACTS. A refusal or an error does nothing
                // visible.
                if (BleManager.getInstance().getConnectionState() == BluetoothProfile.STATE_CONNECTED) {

                    if (getActivity() != null) {
                        new RxPermissions(getActivity()).request(Manifest.permission.READ_CONTACTS).subscribe(new Observer<Boolean>() {
                            @Override
                            public void onSubscribe(Disposable d) {

                            }

                            @Override
                            public void onNext(Boolean aBoolean) {
                                if (aBoolean) {
                                    Intent toSyncContact = new Intent(getActivity(), SyncContactActivity.class);
                                    startActivity(toSyncContact);
                                }
                            }

                            @Override
                            public void onError(Throwable e) {

                            }

                            @Override
                            public void onComplete() {

                            }
                        });
                    }

                } else {
                    Toast.makeText(context, getString(R.string.please_connect_device_first), Toast.LENGTH_SHORT).show();
                }
                break;

            // The QR-code and postcard rows open the same WalletActivity and differ only in the
            // "QR_CODE_TYPE" extra: 1 here and 2 below.
            case R.id.device_send_qrcode_layout:
                if (BleManager.getInstance().getConnectionState() == BluetoothProfile.STATE_CONNECTED) {

                    Intent qrpay = new Intent(getActivity(), WalletActivity.class);
                    qrpay.putExtra("QR_CODE_TYPE", 1);
                    startActivity(qrpay);

                } else {
                    Toast.makeText(context, getString(R.string.please_connect_device_first), Toast.LENGTH_SHORT).show();
                }
                break;
            case R.id.device_send_postcard_layout:
                if (BleManager.getInstance().getConnectionState() == BluetoothProfile.STATE_CONNECTED) {

                    Intent wallet = new Intent(getActivity(), WalletActivity.class);
                    wallet.putExtra("QR_CODE_TYPE", 2);
                    startActivity(wallet);
                } else {
                    Toast.makeText(context, getString(R.string.please_connect_device_first), Toast.LENGTH_SHORT).show();
                }
                break;
            default:
                break;

        }
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        // Drops the pending find-device stop and the delayed sync-success callback, since both
        // touch views of this fragment; a find-device state still in progress is ended at once.
        handler.removeCallbacksAndMessages(null);
        if (isFindingDevice) {
            stopFindRunnable.run();
        }
    }

    /**
     * Resets DataSyncManager and clears the stored binding, name, address and battery. It then
     * disconnects, stops reconnecting and closes BleManager, swaps to the unbound layout, and
     * zeroes the stored "FIRMWARE_NUMBER". Because "battery" becomes 0, the firmware row is
     * blocked until a new level is stored.
     */
    private void unbindDevice(DialogInterface dialog, int which) {
        DataSyncManager.getInstance().reset();
        SpUtils.put(context, "bind_device", false);
        SpUtils.put(context, "deviceName", "");
        SpUtils.put(context, "mac", "");
        SpUtils.put(context, "battery", 0);
        BleManager.getInstance().disconnectDevice();
        ConnectionManager.getInstance().stopReconnect();
        BleManager.getInstance().close();
        noBindLayout.setVisibility(View.VISIBLE);
        bindLayout.setVisibility(View.GONE);
        EventBus.getDefault().post(new KeyValue("response_bind"));
        SpUtils.putToFile(context, "FIRMWARE_INFO", "FIRMWARE_NUMBER", 0);
        // This fragment also receives the event, so updateFunctionVisibility reruns after the
        // stored data above is cleared.
        EventBus.getDefault().post(new KeyValue("receive_device_fun_response"));
        showToast(getString(R.string.string_unbind_success));
    }

    private void startFirmwareUpgrade(DialogInterface dialog, int which) {
        dialog.dismiss();
        // The same screens as the firmware row: 6, 7 and 8 have their own, every other value opens
        // FirmwareUpgradeActivity.
        int firmwarePlatform = (int) SpUtils.get(context, "FIRMWARE_PLATFORM", -1);
        if (firmwarePlatform == 6) {
            OtaActivity.start(context, false);
        } else if (firmwarePlatform == 7) {
            RtkOtaActivity.start(context, false);
        } else if (firmwarePlatform == 8) {
            JieliOtaActivity.start(context, false);
        } else {
            FirmwareUpgradeActivity.start(context, false);
        }
    }

    /**
     * Each id string is looked up through FunctionSupportUtils with this fragment's context.
     */
    private boolean isFunctionSupported(String funId) {
        return FunctionSupportUtils.isFunctionSupported(context, funId);
    }


    /**
     * When MiscUtils.isFirmware9999 is true, the fixed set from setOfflineFunctionVisibility
     * applies. Otherwise each row is shown only if its id is supported, and the "more" row is
     * always shown. The find-device row is set by neither branch and keeps its layout visibility.
     */
    private void updateFunctionVisibility() {
        if (MiscUtils.isFirmware9999(getActivity())) {
            setOfflineFunctionVisibility();
        } else {
            firmwareVersionLayout.setVisibility(isFunctionSupported("16") ? View.VISIBLE : View.GONE);
            raiseHandLayout.setVisibility(isFunctionSupported("10") ? View.VISIBLE : View.GONE);
            callReminderLayout.setVisibility(isFunctionSupported("11") ? View.VISIBLE : View.GONE);
            smsReminderLayout.setVisibility(isFunctionSupported("12") ? View.VISIBLE : View.GONE);
            cameraLayout.setVisibility(isFunctionSupported("13") ? View.VISIBLE : View.GONE);
            notificationLayout.setVisibility(isFunctionSupported("14") ? View.VISIBLE : View.GONE);
            moreLayout.setVisibility(View.VISIBLE);
            heartDetectionLayout.setVisibility(isFunctionSupported("1") ? View.VISIBLE : View.GONE);
            tiwenDetectionLayout.setVisibility(isFunctionSupported("5") ? View.VISIBLE : View.GONE);
            dialPushLayout.setVisibility(isFunctionSupported("3") ? View.VISIBLE : View.GONE);
            wechatSportLayout.setVisibility(isFunctionSupported("4") ? View.VISIBLE : View.GONE);
            syncContactLayout.setVisibility(isFunctionSupported("28") ? View.VISIBLE : View.GONE);

            sendQrcodeLayout.setVisibility(isFunctionSupported("26") ? View.VISIBLE : View.GONE);
            sendPostcardLayout.setVisibility(isFunctionSupported("27") ? View.VISIBLE : View.GONE);
            musicLayout.setVisibility(isFunctionSupported("30") ? View.VISIBLE : View.GONE);
        }
    }

    private void openBluetoothSettings(DialogInterface dialog, int which) {
        startActivity(new Intent(Settings.ACTION_BLUETOOTH_SETTINGS));
    }

    /**
     * The request code here must stay 104 to match the check in onActivityResult.
     */
    private void openNotificationSettings(DialogInterface dialog, int which) {
        dialog.dismiss();
        startActivityForResult(notificationSettingsIntent, 104);
    }

    /**
     * Re-reads the bind flag before repainting, because refreshConnectionUi and updateBatteryIcon
     * branch on isBound.
     */
    @Override
    public void onConnectSuccess() {
        super.onConnectSuccess();
        isBound = (boolean) SpUtils.get(context, "bind_device", false);
        if (isBound) {

            bindLayout.setVisibility(View.VISIBLE);
            noBindLayout.setVisibility(View.GONE);
        } else {
            bindLayout.setVisibility(View.GONE);
            noBindLayout.setVisibility(View.VISIBLE);
        }
        refreshConnectionUi();
        updateBatteryIcon();
        refreshSwitchStates();
    }

    @Override
    public void onConnecting() {
        super.onConnecting();
        refreshConnectionUi();
    }

    @Override
    public void onConnectFail() {
        super.onConnectFail();
        LogUtils.debug(getClass().getSimpleName(), "onResponseConnectFail");

        refreshConnectionUi();
    }

    @Override
    public void onBatteryLevel(int battery) {
        super.onBatteryLevel(battery);
        updateBatteryIcon();
    }

    @Override
    public void onBindResponse() {
        super.onBindResponse();
        isBound = (boolean) SpUtils.get(context, "bind_device", false);
        if (isBound) {

            bindLayout.setVisibility(View.VISIBLE);
            noBindLayout.setVisibility(View.GONE);
        } else {
            bindLayout.setVisibility(View.GONE);
            noBindLayout.setVisibility(View.VISIBLE);
        }
    }

    @Override
    public void onDeviceVersion() {
        super.onDeviceVersion();
        firmwareVersionText.setText((String) SpUtils.getFromFile(context, "FIRMWARE_INFO", "FIRMWARE_VERSION", "--"));
        setOfflineFunctionVisibility();
    }

    /**
     * Fixed row set: heart detection, call reminder, SMS reminder, camera and notifications are
     * visible, and the other ten rows, including "more" and the firmware row, are hidden.
     */
    private void setOfflineFunctionVisibility() {
        moreLayout.setVisibility(View.GONE);

        firmwareVersionLayout.setVisibility(View.GONE);
        heartDetectionLayout.setVisibility(View.VISIBLE);
        tiwenDetectionLayout.setVisibility(View.GONE);
        dialPushLayout.setVisibility(View.GONE);
        wechatSportLayout.setVisibility(View.GONE);
        syncContactLayout.setVisibility(View.GONE);
        raiseHandLayout.setVisibility(View.GONE);
        callReminderLayout.setVisibility(View.VISIBLE);
        smsReminderLayout.setVisibility(View.VISIBLE);
        cameraLayout.setVisibility(View.VISIBLE);
        notificationLayout.setVisibility(View.VISIBLE);
        sendQrcodeLayout.setVisibility(View.GONE);
        sendPostcardLayout.setVisibility(View.GONE);
        musicLayout.setVisibility(View.GONE);
    }

    @Override
    public void onRaiseHandChanged() {
        super.onRaiseHandChanged();
        raiseBrightEnabled = (boolean) SpUtils.get(context, "RAISE_BRIGHT", false);
        raiseHandSwitch.setImageResource(raiseBrightEnabled ? R.mipmap.ic_switch_on : R.mipmap.ic_switch_off);
    }

    @Override
    protected void loadData() {

        isBound = (boolean) SpUtils.get(context, "bind_device", false);
        if (isBound) {
            bindLayout.setVisibility(View.VISIBLE);
            noBindLayout.setVisibility(View.GONE);
        } else {
            bindLayout.setVisibility(View.GONE);
            noBindLayout.setVisibility(View.VISIBLE);
        }
        refreshConnectionUi();
        updateBatteryIcon();
        refreshSwitchStates();
    }

    @SuppressLint("SetTextI18n")
    private void updateBatteryIcon() {
        if (isBound) {
            int battery = (int) SpUtils.get(context, "battery", 0);
            int charging = (int) SpUtils.get(context, "battery_type", 0);
            batteryText.setText("");
            if (charging == 2) {
                batteryIcon.setImageResource(R.mipmap.power_charge);
            } else {
                if (battery > 75) {
                    batteryIcon.setImageResource(R.mipmap.power_4);
                } else if (battery > 50) {
                    batteryIcon.setImageResource(R.mipmap.power_3);
                } else if (battery > 25) {
                    batteryIcon.setImageResource(R.mipmap.power_2);
                } else if (battery > 10) {
                    batteryIcon.setImageResource(R.mipmap.power_1);
                } else {
                    batteryIcon.setImageResource(R.mipmap.power_0);
                }
            }
        } else {
            batteryIcon.setImageResource(R.mipmap.power_0);
        }
    }

    @SuppressLint("StringFormatInvalid")
    private void refreshConnectionUi() {
        bindNameText.setText((String) SpUtils.get(context, "deviceName", ""));

        if (isBound) {
            if (BleManager.getInstance().getConnectionState() == BluetoothProfile.STATE_CONNECTED) {
                connectStateText.setText(getString(R.string.string_connected));
                connectStateIcon.setImageResource(R.mipmap.icon_watch_connect);
                if (DataSyncManager.getInstance().isSyncing()) {
                    syncDataButton.setEnabled(false);
                    syncDataButton.setTextColor(ContextCompat.getColor(context, R.color.color_C4C4C4));
                    // Maps DataSyncManager state to a label: 0 is the starting text, 1 to 4 give
                    // 20% to 80% in steps of 20, and any other state shows 100%. The same
                    // percentages are used by the progress events in onMessageEvent.
                    if (DataSyncManager.getInstance().getState() == 0) {
                        syncDataButton.setText(getString(R.string.is_syn_data));
                    } else if (DataSyncManager.getInstance().getState() == 1) {
                        syncDataButton.setText(getString(R.string.is_syn_ing_data, "20%"));
                    } else if (DataSyncManager.getInstance().getState() == 2) {
                        syncDataButton.setText(getString(R.string.is_syn_ing_data, "40%"));
                    } else if (DataSyncManager.getInstance().getState() == 3) {
                        syncDataButton.setText(getString(R.string.is_syn_ing_data, "60%"));
                    } else if (DataSyncManager.getInstance().getState() == 4) {
                        syncDataButton.setText(getString(R.string.is_syn_ing_data, "80%"));
                    } else {
                        syncDataButton.setText(getString(R.string.is_syn_ing_data, "100%"));
                    }
                } else {
                    // Only when connected and not syncing is the button enabled and drawn in the
                    // blue color.
                    syncDataButton.setEnabled(true);
                    syncDataButton.setTextColor(ContextCompat.getColor(context, R.color.color_3A92FE));
                    syncDataButton.setText(getString(R.string.syn_data));
                }
            } else if (BleManager.getInstance().getConnectionState() == BluetoothProfile.STATE_CONNECTING) {
                connectStateText.setText(getString(R.string.string_connecting));
                connectStateIcon.setImageResource(R.mipmap.icon_watch_not_connect);
                syncDataButton.setEnabled(false);
                syncDataButton.setTextColor(ContextCompat.getColor(context, R.color.color_C4C4C4));
                syncDataButton.setText(getString(R.string.syn_data));
            } else {
                connectStateText.setText(getString(R.string.string_disconnected));
                connectStateIcon.setImageResource(R.mipmap.icon_watch_not_connect);
                syncDataButton.setEnabled(false);
                syncDataButton.setTextColor(ContextCompat.getColor(context, R.color.color_C4C4C4));
                syncDataButton.setText(getString(R.string.syn_data));
            }
        } else {
            connectStateText.setText(getString(R.string.string_not_connect));
            connectStateIcon.setImageResource(R.mipmap.icon_watch_not_connect);
            syncDataButton.setEnabled(false);
            syncDataButton.setTextColor(ContextCompat.getColor(context, R.color.color_C4C4C4));
            syncDataButton.setText(getString(R.string.syn_data));
        }
    }

    /**
     * Reloads the firmware text and three switch states. A call or SMS flag stored as on is turned
     * off, and saved as off, when any permission it checks has been revoked, for example in system
     * settings.
     */
    private void refreshSwitchStates() {
        firmwareVersionText.setText((String) SpUtils.getFromFile(context, "FIRMWARE_INFO", "FIRMWARE_VERSION", ""));
        raiseBrightEnabled = (boolean) SpUtils.get(context, "RAISE_BRIGHT", false);
        raiseHandSwitch.setImageResource(raiseBrightEnabled ? R.mipmap.ic_switch_on : R.mipmap.ic_switch_off);

        callNotifyEnabled = (boolean) SpUtils.get(context, "tb_call_notify", false);
        if (callNotifyEnabled) {
            // Checks CALL_PHONE, READ_PHONE_STATE, READ_CONTACTS and READ_CALL_LOG;
            // PROCESS_OUTGOING_CALLS, although requested in onClick, is not rechecked here.
            boolean hasCallPhonePermission = ContextCompat.checkSelfPermission(context, Manifest.permission.CALL_PHONE) == PackageManager.PERMISSION_GRANTED;
            boolean hasReadPhoneStatePermission = ContextCompat.checkSelfPermission(context, Manifest.permission.READ_PHONE_STATE) == PackageManager.PERMISSION_GRANTED;
            boolean hasReadContactsPermission = ContextCompat.checkSelfPermission(context, Manifest.permission.READ_CONTACTS) == PackageManager.PERMISSION_GRANTED;
            boolean hasReadCallLogPermission = ContextCompat.checkSelfPermission(context, Manifest.permission.READ_CALL_LOG) == PackageManager.PERMISSION_GRANTED;
            // Check ANSWER_PHONE_CALLS only on API 26+
            boolean hasAnswerPhoneCallsPermission = true;
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
                hasAnswerPhoneCallsPermission = ContextCompat.checkSelfPermission(context, Manifest.permission.ANSWER_PHONE_CALLS) == PackageManager.PERMISSION_GRANTED;
            }
            // If any required permission is not granted, set callNotifyEnabled to false and update preferences
            if (!(hasCallPhonePermission && hasReadPhoneStatePermission && hasReadContactsPermission && hasReadCallLogPermission && hasAnswerPhoneCallsPermission)) {
                callNotifyEnabled = false;
                SpUtils.put(context, "tb_call_notify", callNotifyEnabled);
            }
        }
        callReminderSwitch.setImageResource(callNotifyEnabled ? R.mipmap.ic_switch_on : R.mipmap.ic_switch_off);

        smsNotifyEnabled = (boolean) SpUtils.get(context, "tb_sms_notify", false);

        if (smsNotifyEnabled) {
            boolean hasReadSmsPermission = ContextCompat.checkSelfPermission(context, Manifest.permission.READ_SMS) == PackageManager.PERMISSION_GRANTED;
            boolean hasReceiveSmsPermission = ContextCompat.checkSelfPermission(context, Manifest.permission.RECEIVE_SMS) == PackageManager.PERMISSION_GRANTED;
            boolean hasReadContactsPermission = ContextCompat.checkSelfPermission(context, Manifest.permission.READ_CONTACTS) == PackageManager.PERMISSION_GRANTED;
            if (!(hasReadSmsPermission && hasReceiveSmsPermission && hasReadContactsPermission)) {
                smsNotifyEnabled = false;
                SpUtils.put(context, "tb_sms_notify", smsNotifyEnabled);
            }
        }
        smsReminderSwitch.setImageResource(smsNotifyEnabled ? R.mipmap.ic_switch_on : R.mipmap.ic_switch_off);
    }

    @Override
    public void showFirmwareUpgrade(UpgradeFirmwareBean bean) {
        firmwareNewIcon.setVisibility(View.VISIBLE);
        if (bean.getImposed() == 1) {
            AlertDialog.Builder builder = new AlertDialog.Builder(context);
            builder.setTitle(R.string.string_tip);
            builder.setMessage(R.string.string_force_upgrade);
            builder.setPositiveButton(R.string.sure, (dialog, which) -> startFirmwareUpgrade(dialog, which));
            AlertDialog alertDialog = builder.create();
            alertDialog.setCancelable(false);
            alertDialog.setCanceledOnTouchOutside(false);
            alertDialog.show();
        } else {
            EventBus.getDefault().post(new KeyValue("receive_response_firmware_next"));
        }
    }

    @Override
    public void onMessageEvent(KeyValue event) {
        super.onMessageEvent(event);
        if (event != null) {
            switch (event.getKey()) {
                // A device answer shortens the find state: the pending 10 s stop is removed and a
                // 1 s stop is posted, so only one stop is ever queued.
                case "receive_find_device_response":
                    handler.removeCallbacks(stopFindRunnable);
                    handler.postDelayed(stopFindRunnable, 1000);
                    break;
                case "receive_step_data_start":
                    syncDataButton.setEnabled(false);
                    syncDataButton.setTextColor(ContextCompat.getColor(context, R.color.color_C4C4C4));
                    syncDataButton.setText(getString(R.string.is_syn_data));
                    break;
                case "receive_response_firmware_success":
                    // The instanceof test also rejects a null value, so only a real
                    // UpgradeFirmwareBean reaches showFirmwareUpgrade.
                    if (event.getValue() != null && event.getValue() instanceof UpgradeFirmwareBean) {
                        showFirmwareUpgrade((UpgradeFirmwareBean) event.getValue());
                    }
                    break;
                // Both a "no upgrade" answer and a finished upgrade hide the new-version marker.
                case "receive_response_firmware_not_upgrade":
                case "receive_firmware_upgrade_success":
                    firmwareNewIcon.setVisibility(View.GONE);
                    break;
                // Each data-type event moves the label forward: step 20%, sleep 40%, heart and
                // temperature both 60%, then 80% and 100%. The button stays disabled throughout.
                case "receive_step_data_success":
                    syncDataButton.setEnabled(false);
                    syncDataButton.setTextColor(ContextCompat.getColor(context, R.color.color_C4C4C4));
                    syncDataButton.setText(getString(R.string.is_syn_ing_data, "20%"));
                    break;
                case "receive_sleep_data_success":
                    syncDataButton.setEnabled(false);
                    syncDataButton.setTextColor(ContextCompat.getColor(context, R.color.color_C4C4C4));
                    syncDataButton.setText(getString(R.string.is_syn_ing_data, "40%"));
                    break;
                case "receive_heart_data_success":
                    syncDataButton.setEnabled(false);
                    syncDataButton.setTextColor(ContextCompat.getColor(context, R.color.color_C4C4C4));
                    syncDataButton.setText(getString(R.string.is_syn_ing_data, "60%"));
                    break;
                case "receive_tiwen_data_success":
                    syncDataButton.setEnabled(false);
                    syncDataButton.setTextColor(ContextCompat.getColor(context, R.color.color_C4C4C4));
                    syncDataButton.setText(getString(R.string.is_syn_ing_data, "60%"));
                    break;
                case "receive_four_data_success":
                    syncDataButton.setEnabled(false);
                    syncDataButton.setTextColor(ContextCompat.getColor(context, R.color.color_C4C4C4));
                    syncDataButton.setText(getString(R.string.is_syn_ing_data, "80%"));
                    break;
                case "receive_five_data_success":
                    syncDataButton.setEnabled(false);
                    syncDataButton.setTextColor(ContextCompat.getColor(context, R.color.color_C4C4C4));
                    syncDataButton.setText(getString(R.string.is_syn_ing_data, "100%"));
                    break;
                // Shows the success label, then one second later onSyncSuccess toasts and repaints
                // from DataSyncManager, which re-enables the button only if the manager no longer
                // reports syncing.
                case "receive_data_success":
                    syncDataButton.setEnabled(false);
                    syncDataButton.setTextColor(ContextCompat.getColor(context, R.color.color_C4C4C4));
                    syncDataButton.setText(getString(R.string.syn_data_success));
                    handler.postDelayed(() -> onSyncSuccess(), 1000);
                    break;
                // A timeout repaints from the current BleManager and DataSyncManager state rather
                // than setting a label directly.
                case "receive_data_time_out":
                    refreshConnectionUi();
                    break;
                // Reapplies the support checks, replacing any fixed set that onDeviceVersion
                // applied.
                case "receive_device_fun_response":
                    updateFunctionVisibility();
                    break;

            }
        }
    }

    /**
     * Runs from the handler one second after "receive_data_success". onDestroyView removes it if
     * the view goes away first.
     */
    private void onSyncSuccess() {
        Toast.makeText(context, getString(R.string.syn_data_success), Toast.LENGTH_SHORT).show();
        refreshConnectionUi(); // Updates the button state
    }
}
