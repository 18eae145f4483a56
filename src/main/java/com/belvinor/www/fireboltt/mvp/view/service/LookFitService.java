/*
 * Runs as a long-lived Android service that keeps a Bluetooth device connected, parses the byte
 * packets it sends, and turns them into presenter calls and EventBus KeyValue events. onCreate
 * sets things up in order: EventBus subscription, a receiver for system broadcasts, a periodic
 * sync alarm, the foreground notification, the BLE listener with a first connect, and the call and
 * SMS listeners; onDestroy undoes them. Single packets reach dispatchCommand and batches reach
 * onPacketsReceived, and both branch on the command group and key bytes after the header.
 * onMessageEvent reacts to keys posted here and elsewhere, driving the sync sequence and its
 * 60-second timeout through DataSyncManager. Phone call states are sent to the device as encoded
 * text by sendCallInfo.
 */
package com.belvinor.www.fireboltt.mvp.view.service;

import android.Manifest;
import android.annotation.SuppressLint;
import android.app.AlarmManager;
import android.app.AlertDialog;
import android.app.KeyguardManager;
import android.app.Notification;
import android.app.NotificationChannel;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.bluetooth.BluetoothAdapter;
import android.bluetooth.BluetoothDevice;
import android.bluetooth.BluetoothProfile;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.pm.PackageManager;
import android.os.Build;
import android.os.Handler;
import android.os.IBinder;
import android.os.PowerManager;
import android.provider.Settings;
import android.telecom.TelecomManager;
import android.telephony.PhoneStateListener;
import android.telephony.TelephonyManager;
import android.text.TextUtils;
import android.view.WindowManager;

import androidx.annotation.Nullable;
import androidx.core.app.NotificationCompat;
import androidx.core.content.ContextCompat;

import com.belvinor.www.fireboltt.LookFitApp;
import com.belvinor.www.fireboltt.R;
import com.belvinor.www.fireboltt.alarm.AlarmScheduler;
import com.belvinor.www.fireboltt.alarm.OnTimeAlarmReceiver;
import com.belvinor.www.fireboltt.base.ActivityStackManager;
import com.belvinor.www.fireboltt.base.BaseBluetoothDataService;
import com.belvinor.www.fireboltt.connection.BleManager;
import com.belvinor.www.fireboltt.connection.callback.DeviceEventListener;
import com.belvinor.www.fireboltt.event.AlarmRinger;
import com.belvinor.www.fireboltt.event.ConnectionManager;
import com.belvinor.www.fireboltt.event.DataSyncManager;
import com.belvinor.www.fireboltt.event.DeviceControlManager;
import com.belvinor.www.fireboltt.event.FeatureSwitchManager;
import com.belvinor.www.fireboltt.event.FunctionSupportUtils;
import com.belvinor.www.fireboltt.event.KeyValue;
import com.belvinor.www.fireboltt.contract.BleDataPresenter;
import com.belvinor.www.fireboltt.contract.HomeActivityView;
import com.belvinor.www.fireboltt.mvp.presenter.HealthDataPresenter2;
import com.belvinor.www.fireboltt.mvp.view.activity.CameraActivity;
import com.belvinor.www.fireboltt.mvp.view.activity.MainActivity;
import com.belvinor.www.fireboltt.mvp.view.activity.OnePixelActivity;
import com.belvinor.www.fireboltt.notification.CallAndSmsReceive;
import com.belvinor.www.fireboltt.util.LogUtils;
import com.belvinor.www.fireboltt.util.MiscUtils;
import com.belvinor.www.fireboltt.util.SpUtils;

import java.io.UnsupportedEncodingException;
import java.lang.reflect.Method;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Objects;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

public class LookFitService extends BaseBluetoothDataService<BleDataPresenter>
        implements HomeActivityView, DeviceEventListener {
    private static final String TAG = LookFitService.class.getSimpleName();
    /**
     * Set on RINGING and cleared only after IDLE has been handled, so onCallOffhook and onCallIdle
     * can tell an incoming call from an outgoing one. It is static, so it is shared by every
     * instance in the process.
     */
    private static boolean incomingCall = false;
    /**
     * The previous call state, kept so that a RINGING followed directly by IDLE can be reported as
     * a missed call.
     */
    private static int lastCallState = TelephonyManager.CALL_STATE_IDLE;
    /**
     * Guards registerCallListener against registering twice. Because it is static it outlives a
     * destroyed instance, which is why onDestroy sets it back to false.
     */
    private static boolean callListenerRegistered = false;
    /**
     * Created with the Looper of the thread that constructs the service. It carries the delayed
     * reconnects, the sync timeout and the posted find-phone work, and onDestroy removes
     * everything still queued on it.
     */
    private Handler handler = new Handler();
    /**
     * Set when "connected" is handled and consumed by the first battery reply in dispatchCommand,
     * which then starts the sync. volatile makes the write visible to whichever thread calls
     * dispatchCommand.
     */
    private volatile boolean waitingForBattery = false;
    /**
     * The overlay dialog of the foreground find-phone path; non-null only while it is showing.
     */
    private AlertDialog findDialog;
    private SystemEventReceiver systemEventReceiver;
    private CallAndSmsReceive callSmsReceiver;
    private CallStateListener phoneStateListener;
    /**
     * The wake lock and keyguard lock taken by the background find-phone path; they stay held
     * until releaseFindLocks runs.
     */
    private PowerManager.WakeLock findWakeLock;
    private KeyguardManager.KeyguardLock findKeyguardLock;
    private OnTimeAlarmReceiver onTimeAlarmReceiver;
    /**
     * Set to this in onCreate, so it is null before onCreate and must not be used earlier.
     */
    private Context context;

    /**
     * Runs on each sync alarm. It starts a sync only when the device is connected and no sync is
     * in progress; an alarm that arrives during a sync is dropped, not queued.
     */
    private OnTimeAlarmReceiver.AlarmListener alarmListener = () -> {
        if (BleManager.getInstance().getConnectionState() != BluetoothProfile.STATE_CONNECTED) {
            return;
        }
        if (DataSyncManager.getInstance().isSyncing()) {
            return;
        }
        BleManager.getInstance().getDeviceConfig().startSync();
    };
    /**
     * Posted 60 seconds after "receive_step_data_start". If no success, fail or bind event removes
     * it first, it clears DataSyncManager, marks syncing as false, stops the BLE workers and tells
     * listeners the receive timed out.
     */
    private Runnable syncTimeoutTask = () -> {
        DataSyncManager.getInstance().reset();
        DataSyncManager.getInstance().setSyncing(false);
        BleManager.getInstance().stopWorkers();
        EventBus.getDefault().post(new KeyValue("receive_data_time_out"));
    };

    /**
     * Picks its path from app.isForeground(). In the background it wakes the screen, lifts the
     * keyguard and brings up MainActivity with show_find_dialog, through a full-screen
     * notification from Q and a direct start before that. In the foreground it shows an overlay
     * dialog and starts AlarmRinger; its button stops the ringing.
     */
    private void handleFindPhone(LookFitApp app) {
        final int sdkInt = Build.VERSION.SDK_INT;
        if (!app.isForeground()) {
            // Old locks are released first, so a second find request does not leave an earlier
            // wake lock or keyguard lock held.
            releaseFindLocks();
            PowerManager powerManager = (PowerManager) context.getSystemService(Context.POWER_SERVICE);
            @SuppressLint("InvalidWakeLockTag")
            PowerManager.WakeLock wakeLock = powerManager.newWakeLock(PowerManager.SCREEN_DIM_WAKE_LOCK |
                    PowerManager.ACQUIRE_CAUSES_WAKEUP, "lookfit:find.tag");
            // Acquired without a timeout, so it is held until releaseFindLocks releases it.
            wakeLock.acquire();
            findWakeLock = wakeLock;
            KeyguardManager keyguardManager = (KeyguardManager) context.getSystemService(Context.KEYGUARD_SERVICE);
            KeyguardManager.KeyguardLock keyguardLock = keyguardManager.newKeyguardLock("lookfit:find.tag");
            keyguardLock.disableKeyguard();
            findKeyguardLock = keyguardLock;
            // From Q, activity starts from the background are restricted, so the activity is
            // reached through a full-screen-intent notification instead of startActivity.
            if (sdkInt >= Build.VERSION_CODES.Q) {
                Intent intent = new Intent(this, MainActivity.class);
                intent.putExtra("show_find_dialog", true);
                intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                PendingIntent pendingIntent;
                // From S a PendingIntent must state its mutability, so FLAG_IMMUTABLE is added
                // there; older versions get FLAG_UPDATE_CURRENT alone.
                if (sdkInt >= Build.VERSION_CODES.S) {
                    pendingIntent = PendingIntent.getActivity(this, 0, intent,
                            PendingIntent.FLAG_UPDATE_CURRENT | PendingIntent.FLAG_IMMUTABLE);
                } else {
                    pendingIntent = PendingIntent.getActivity(this, 0, intent, PendingIntent.FLAG_UPDATE_CURRENT);
                }
                // The channel is created just before notify; creating a channel whose ID already
                // exists does not add a second one.
                NotificationChannel notificationChannel =
                        new NotificationChannel("CHANNEL_ID", "FIND",
                                NotificationManager.IMPORTANCE_HIGH);
                Notification notification = new NotificationCompat.Builder(this)
                        .setSmallIcon(R.mipmap.ic_launcher)
                        .setContentTitle("Find Mobile")
                        .setContentText("Find Mobile......")
                        .setChannelId("CHANNEL_ID")
                        .setPriority(NotificationCompat.PRIORITY_HIGH)
                        .setCategory(NotificationCompat.CATEGORY_CALL)
                        .setFullScreenIntent(pendingIntent, true)
                        .build();
                // FLAG_INSISTENT repeats the sound until the notification is cancelled or tapped,
                // and FLAG_AUTO_CANCEL removes it on tap. The assignment replaces any flags the
                // builder had set.
                notification.flags = Notification.FLAG_INSISTENT | Notification.FLAG_AUTO_CANCEL;
                NotificationManager notificationManager = (NotificationManager)
                        getSystemService(Context.NOTIFICATION_SERVICE);
                notificationManager.createNotificationChannel(notificationChannel);
                // A fixed ID, so repeated find requests replace one notification rather than
                // stacking new ones.
                notificationManager.notify(9527, notification);
            } else {
                Intent intent = new Intent(this, MainActivity.class);
                intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                intent.putExtra("show_find_dialog", true);
                startActivity(intent);
            }
        } else {
            // Skipped while AlarmRinger is already ringing, so repeated find requests in the
            // foreground open no second dialog.
            if (!AlarmRinger.getInstance().isRinging()) {
                AlertDialog.Builder builder = new AlertDialog.Builder(context);
                builder.setMessage(R.string.cancel_the_bell_ring);
                builder.setPositiveButton(R.string.cancel,
                        (dialog, which) -> AlarmRinger.getInstance().stopRinging());
                builder.setCancelable(false);
                // From O an overlay needs TYPE_APPLICATION_OVERLAY and the draw-over-apps
                // permission; without that permission no dialog is shown and nothing rings. Older
                // versions use TYPE_SYSTEM_ALERT with no permission check here.
                if (sdkInt >= Build.VERSION_CODES.O) {
                    if (Settings.canDrawOverlays(this)) {
                        findDialog = builder.create();
                        Objects.requireNonNull(findDialog.getWindow())
                                .setType(WindowManager.LayoutParams.TYPE_APPLICATION_OVERLAY);
                        findDialog.setCanceledOnTouchOutside(false);
                        findDialog.setCancelable(false);
                        findDialog.show();
                        AlarmRinger.getInstance().startRinging();
                    }
                } else {
                    findDialog = builder.create();
                    Objects.requireNonNull(findDialog.getWindow())
                            .setType(WindowManager.LayoutParams.TYPE_SYSTEM_ALERT);
                    findDialog.setCanceledOnTouchOutside(false);
                    findDialog.setCancelable(false);
                    findDialog.show();
                    AlarmRinger.getInstance().startRinging();
                }
            }
        }
    }

    /**
     * Can be called any number of times: each lock is handled only if present and its field is
     * then nulled. isHeld is checked first because releasing a wake lock that is not held throws.
     */
    private void releaseFindLocks() {
        if (findWakeLock != null) {
            if (findWakeLock.isHeld()) {
                findWakeLock.release();
            }
            findWakeLock = null;
        }
        if (findKeyguardLock != null) {
            findKeyguardLock.reenableKeyguard();
            findKeyguardLock = null;
        }
    }

    /**
     * Handles one group from dispatchPacketGroups. Each packet loses its 8-byte header, and only
     * those whose group is 0x0a and key is 0xa5 go to handleSportFileData. keyFinal is one map
     * shared by all calls of the group, so the presenter can carry values from packet to packet.
     * The last flag comes from the index alone: it is true only if the final list entry itself
     * passes the checks.
     */
    private void dispatchMultiCommands(ArrayList<byte[]> commands) {
        HashMap<String, Object> keyFinal = new HashMap<>();
        for (int i = 0, len = commands.size(); i < len; i++) {
            byte[] singleData = commands.get(i);
            // Below 11 bytes the payload would lack index 2, so such packets and nulls are skipped
            // without ending the group.
            if (singleData == null || singleData.length < 11) {
                continue;
            }
            byte[] bytes = new byte[singleData.length - 8];
            System.arraycopy(singleData, 8, bytes, 0, bytes.length);
            int commandGroup = bytes[0];
            int commandKey = bytes[2];
            if ((commandGroup & 0xff) == 0x0a && (commandKey & 0xff) == 0xa5) {
                if (presenter != null)
                    presenter.handleSportFileData(bytes, keyFinal, i == len - 1);
            }
        }
    }

    /**
     * Splits the batch into groups, each begun by a start packet. The current group is dispatched
     * when the next start packet arrives, and the last group once the batch has been read.
     * len is the size of data as passed by onPacketsReceived.
     */
    private void dispatchPacketGroups(int len, ArrayList<byte[]> data) {
        // Example: packets A(start), B, C(start), D give the groups [A, B] and [C, D]. The first
        // packet always opens a group, start packet or not, so leading packets before any start
        // packet still form a group of their own.
        ArrayList<byte[]> commandGroup = new ArrayList<>();
        for (int i = 0; i < len; i++) {
            byte[] singleData = data.get(i);
            if (commandGroup.size() == 0) {
                commandGroup.add(singleData);
            } else {
                // A start packet closes the current group, which is handled before the new group
                // begins, so groups are handled in arrival order.
                if (isGroupStartPacket(singleData)) {
                    dispatchMultiCommands(commandGroup);
                    commandGroup = new ArrayList<>();
                    commandGroup.add(singleData);
                } else {
                    commandGroup.add(singleData);
                }
            }
        }
        // The last group has no start packet after it, so it is handled here once the loop ends.
        if (commandGroup.size() > 0) {
            dispatchMultiCommands(commandGroup);
        }
    }

    /**
     * 是否是一个数据组开头
     *
     * @param data data
     * @return boolean
     */
    private boolean isGroupStartPacket(byte[] data) {
        // The indices are in the raw packet: 8 and 10 are payload[0] and payload[2] after the
        // 8-byte header, and 13 is payload[5]. The length check keeps index 13 in range, and the
        // 0xff masks undo Java's signed bytes.
        return data.length >= 14
                && (data[8] & 0xff) == 0x0a
                && (data[10] & 0xff) == 0xa5
                && (data[13] & 0xff) == 0xaa;
    }

    /**
     * Clears any dialog and ringing left from an earlier request, then posts handleFindPhone to
     * handler, so the dialog and notification work runs on the handler's looper thread, not the
     * caller's.
     */
    private void dismissAndShowFindDialog() {
        if (findDialog != null) {
            findDialog.dismiss();
            findDialog = null;
            if (AlarmRinger.getInstance().isRinging()) {
                AlarmRinger.getInstance().stopRinging();
            }
        }
        LookFitApp application = (LookFitApp) getApplication();
        handler.post(() -> handleFindPhone(application));
    }

    /**
     * Does nothing once registered or while READ_PHONE_STATE is missing. Since the flag is set
     * only after a successful registration, the "open_call" event can call this again after the
     * permission is granted.
     */
    private void registerCallListener() {
        if (callListenerRegistered) {
            return;
        }
        if (ContextCompat.checkSelfPermission(LookFitService.this,
                Manifest.permission.READ_PHONE_STATE) == PackageManager.PERMISSION_GRANTED) {
            callSmsReceiver = new CallAndSmsReceive();
            IntentFilter intentFilter = new IntentFilter();
            intentFilter.addAction("android.provider.Telephony.SMS_RECEIVED");
            intentFilter.addAction(TelephonyManager.ACTION_PHONE_STATE_CHANGED);
            intentFilter.addAction(Intent.ACTION_NEW_OUTGOING_CALL);
            // The priority only affects the order of ordered broadcasts among receivers.
            intentFilter.setPriority(1000);
            // callSmsReceiver is non-null only after this point, which onDestroy relies on before
            // unregistering.
            registerReceiver(callSmsReceiver, intentFilter);

            TelephonyManager manager = (TelephonyManager) getSystemService(TELEPHONY_SERVICE);
            phoneStateListener = new CallStateListener();
            if (manager != null) {
                manager.listen(phoneStateListener, PhoneStateListener.LISTEN_CALL_STATE);
            }
            callListenerRegistered = true;
        }
    }

    private void initDeviceConnection() {
        // The listener is added before connect so that no connection callback is missed.
        BleManager.getInstance().addListener(this);
        ConnectionManager.getInstance().connect();
    }

    /**
     * The time-tick and screen on/off broadcasts are delivered only to receivers registered at
     * runtime like this one, not to ones declared in the manifest.
     */
    private void registerSystemReceiver() {
        systemEventReceiver = new SystemEventReceiver();
        IntentFilter intentFilter = new IntentFilter();
        intentFilter.addAction(BluetoothAdapter.ACTION_STATE_CHANGED);
        intentFilter.addAction(Intent.ACTION_TIME_CHANGED);
        intentFilter.addAction(Intent.ACTION_SCREEN_ON);
        intentFilter.addAction(Intent.ACTION_SCREEN_OFF);
        intentFilter.addAction(Intent.ACTION_TIME_TICK);
        registerReceiver(systemEventReceiver, intentFilter);
    }

    /**
     * The periodic sync: OnTimeAlarmReceiver hands each alarm to alarmListener and arms the next
     * one, every 30 minutes. The action and the interval are this class's choice. AlarmScheduler
     * sets exact alarms, which from S need the user's consent; without it there is no alarm.
     */
    private void startSyncAlarm() {
        String action = "com.belvinor.lookfit.interval.ACTION";
        AlarmManager alarmManager = (AlarmManager) getSystemService(Context.ALARM_SERVICE);
        // Returns before the receiver is created, so onTimeAlarmReceiver stays null and onDestroy
        // skips unregistering it.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.S && !alarmManager.canScheduleExactAlarms()) {
            return;
        }
        onTimeAlarmReceiver = new OnTimeAlarmReceiver(alarmListener);
        // From TIRAMISU the export flag can be given; RECEIVER_NOT_EXPORTED keeps other apps from
        // delivering this action to the receiver.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.TIRAMISU) {
            registerReceiver(onTimeAlarmReceiver, new IntentFilter(action), Context.RECEIVER_NOT_EXPORTED);
        } else {
            registerReceiver(onTimeAlarmReceiver, new IntentFilter(action));
        }
        // 30 × 60 × 1000 = 1,800,000 ms. The first alarm is set one interval ahead, so no sync
        // runs at creation from this path.
        long interval = 30 * 60 * 1000L;
        AlarmScheduler.setIntervalAlarm(this, System.currentTimeMillis() + interval,
                new Intent(action).setPackage(getPackageName()).putExtra("intervalMillis", interval));
    }

    /**
     * Only from O does the service get a channel and call startForeground; on older versions it
     * runs without a foreground notification. The low-importance channel makes the notification
     * silent, and tapping it opens MainActivity in a cleared task.
     */
    private void startForegroundNotification() {
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            NotificationManager notificationManager = (NotificationManager)
                    getSystemService(Context.NOTIFICATION_SERVICE);
            NotificationChannel channel = new NotificationChannel("LookFitService_Channel",
                    getString(R.string.app_name), NotificationManager.IMPORTANCE_LOW);
            notificationManager.createNotificationChannel(channel);
            Notification.Builder builder = new Notification.Builder(getApplicationContext(),
                    "LookFitService_Channel");
            Intent intent = new Intent(this, MainActivity.class);
            intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TASK);
            int flags = PendingIntent.FLAG_UPDATE_CURRENT;
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M)
                flags |= PendingIntent.FLAG_IMMUTABLE;
            PendingIntent contentIntent = PendingIntent.getActivity(this,
                    0, intent, flags);
            builder.setContentIntent(contentIntent);
            // A fixed notification ID, distinct from the find-phone one, so the two never replace
            // each other.
            startForeground(2323, builder.build());
        }
    }

    @Nullable
    @Override
    public IBinder onBind(Intent intent) {
        LogUtils.verbose(TAG, "onBind");
        return null;
    }

    @Override
    public void onCreate() {
        super.onCreate();
        context = this;
        LogUtils.verbose(TAG, "onCreate");
        EventBus.getDefault().register(this);
        registerSystemReceiver();
        startSyncAlarm();
        startForegroundNotification();
        initDeviceConnection();
        registerCallListener();
    }

    @Override
    public void onDestroy() {
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            stopForeground(true);
        }
        super.onDestroy();
        LogUtils.verbose(TAG, "onDestroy");
        BleManager.getInstance().removeListener(this);
        EventBus.getDefault().unregister(this);
        ConnectionManager.getInstance().reset();
        if (handler != null) {
            handler.removeCallbacksAndMessages(null);
        }
        releaseFindLocks();
        if (callSmsReceiver != null) {
            unregisterReceiver(callSmsReceiver);
        }
        if (phoneStateListener != null) {
            TelephonyManager manager = (TelephonyManager) getSystemService(TELEPHONY_SERVICE);
            if (manager != null) {
                manager.listen(phoneStateListener, PhoneStateListener.LISTEN_NONE);
            }
            phoneStateListener = null;
        }
        // Reset so that the next instance registers its call listener again despite the static
        // flag.
        callListenerRegistered = false;
        if (systemEventReceiver != null) {
            unregisterReceiver(systemEventReceiver);
        }
        if (onTimeAlarmReceiver != null) {
            unregisterReceiver(onTimeAlarmReceiver);
        }
    }

    @Override
    public int onStartCommand(Intent intent, int flags, int startId) {
        LogUtils.verbose(TAG, "onStartCommand");
        // START_STICKY has the system recreate the service after it is killed, with a null intent;
        // the intent is not read here anyway.
        return START_STICKY;
    }

    @Override
    protected BleDataPresenter createPresenter() {
        // Supplies HealthDataPresenter2 as the BleDataPresenter for this service.
        return new HealthDataPresenter2(this);
    }

    @Override
    public void onDeviceConnectStart(BluetoothDevice device) {
    }

    @Override
    public void onDeviceReady(BluetoothDevice device) {
        LogUtils.info(getClass().getSimpleName(), "onDeviceReady = " + device.getName() + " : " + device.getAddress());
        ConnectionManager.getInstance().stopConnecting();
        EventBus.getDefault().post(new KeyValue("connected"));
    }

    @Override
    public void onDeviceConnecting(BluetoothDevice device) {
        LogUtils.info(getClass().getSimpleName(), "onConnecting = " + device.getName() + " : " + device.getAddress());
        ConnectionManager.getInstance().stopReconnect();
        ConnectionManager.getInstance().startConnecting();
        EventBus.getDefault().post(new KeyValue("connecting"));
    }

    @Override
    public void onDeviceBonded(BluetoothDevice device) {
    }

    @Override
    public void onPacketsReceived(ArrayList<byte[]> data) {
        int len = data.size();
        if (len <= 0) {
            return;
        }
        byte[] bytes = data.get(0);
        // The first packet needs at least 11 bytes so that payload indices 0 and 2 exist.
        if (bytes == null || bytes.length < 11) {
            return;
        }
        int realLength = bytes.length - 8;
        byte[] bytes1 = new byte[realLength];
        System.arraycopy(bytes, 8, bytes1, 0, bytes1.length);
        byte commandGroup = bytes1[0];
        byte commandKey = bytes1[2];
        if ((commandGroup & 0xff) == 0x0a) {
            if ((commandKey & 0xff) == 0xa5) {
                // Sport file data arrives as several groups in one batch, so it goes through the
                // group splitter rather than a simple loop.
                dispatchPacketGroups(len, data);
            } else if ((commandKey & 0xff) == 0xa4) {
                EventBus.getDefault().post(new KeyValue("receive_heart_data"));
                for (int i = 0; i < data.size(); i++) {
                    byte[] bytes2 = data.get(i);
                    // Here the limit is 8, not 11: a packet of exactly 8 bytes passes on an empty
                    // payload.
                    if (bytes2 == null || bytes2.length < 8) {
                        continue;
                    }
                    byte[] bytes3 = new byte[bytes2.length - 8];
                    System.arraycopy(bytes2, 8, bytes3, 0, bytes3.length);
                    presenter.handleHeartHistory(bytes3);
                }
            } else if ((commandKey & 0xff) == 0xa6) {
                EventBus.getDefault().post(new KeyValue("receive_blood_data"));
                for (int i = 0; i < data.size(); i++) {
                    byte[] bytes2 = data.get(i);
                    if (bytes2 == null || bytes2.length < 8) {
                        continue;
                    }
                    byte[] bytes3 = new byte[bytes2.length - 8];
                    System.arraycopy(bytes2, 8, bytes3, 0, bytes3.length);
                    presenter.handleBloodHistory(bytes3);
                }
            } else if ((commandKey & 0xff) == 0xa7) {
                EventBus.getDefault().post(new KeyValue("receive_oxygen_data"));
                for (int i = 0; i < data.size(); i++) {
                    byte[] bytes2 = data.get(i);
                    if (bytes2 == null || bytes2.length < 8) {
                        continue;
                    }
                    byte[] bytes3 = new byte[bytes2.length - 8];
                    System.arraycopy(bytes2, 8, bytes3, 0, bytes3.length);
                    presenter.handleOxygenHistory(bytes3);
                }
            }
        }
    }

    @Override
    public void onDeviceDisconnected(BluetoothDevice device) {
        LogUtils.info(getClass().getSimpleName(), "onDisConnect = " + device.getName() + " : " + device.getAddress());
        ConnectionManager.getInstance().stopReconnect();
        ConnectionManager.getInstance().cancelPendingConnect();
        // Runs on handler, so onDestroy removes it if the service ends within the 2 seconds.
        handler.postDelayed(() -> {
            ConnectionManager.getInstance().connect();
        }, 2000);
        EventBus.getDefault().post(new KeyValue("response_connect_fail"));
        if (null != presenter) {
            presenter.resetConnection();
        }
    }

    /**
     * Every device packet carries an 8-byte header, which is stripped first. payload[0] picks the
     * command group, payload[2] the key within it, and payload[3..4] form a big-endian 16-bit
     * count in payloadLength. Packets under 11 bytes are dropped so that payload[0..2] always exist.
     */
    @Override
    public void dispatchCommand(byte[] value) {
        int sdkInt = Build.VERSION.SDK_INT;
        // Checked before any copy, so null or short packets are dropped silently.
        if (value == null || value.length < 11) {
            return;
        }
        byte[] bytes = new byte[value.length - 8];
        System.arraycopy(value, 8, bytes, 0, bytes.length);
        // Both bytes are widened with sign extension, so each later comparison masks with 0xff.
        int commandGroup = bytes[0];
        int commandKey = bytes[2];
        int payloadLength = 0;
        int cmd = commandKey & 0xff;
        if (bytes.length >= 5) {
            payloadLength = bytes[3];
            int payloadLengthLow = bytes[4];
            // The bytes are sign-extended when widened to int, so both halves are masked. For
            // example, 0x81, 0x2C gives 0x8100 | 0x2C = 0x812C, not a negative number; 0x01, 0x2C
            // gives 300. If the payload is shorter than 5 bytes, payloadLength stays 0.
            payloadLength = payloadLength << 8 & 0xff00;
            payloadLength |= payloadLengthLow & 0xff;
        }
        // Groups not matched below, and keys not matched inside a group, are ignored.
        if ((commandGroup & 0xff) == 0x01) {
            if ((cmd & 0xff) == 0x13) {
                if (this.presenter != null)
                    this.presenter.handleDeviceInfo(bytes);
            }
        } else if ((commandGroup & 0xff) == 0x02) {
            if ((cmd & 0xff) == 0x2f) {
                if (this.presenter != null)
                    this.presenter.handleDeviceSettings(bytes);
            }
        } else if ((commandGroup & 0xff) == 0x03) {

        } else if ((commandGroup & 0xff) == 0x04) {
            // Needs 7 bytes so that payload[5] and payload[6] exist. Example: payload[5] = 0x50
            // stores 80 under "battery" and posts it. While waitingForBattery is set, this first
            // reply after connecting also starts the sync.
            if ((cmd & 0xff) == 0x41 && bytes.length >= 7) {
                int value0 = bytes[5] & 0xff;
                int value1 = bytes[6] & 0xff;
                SpUtils.put(LookFitService.this, "battery", value0);
                SpUtils.put(LookFitService.this, "battery_type", value1);
                EventBus.getDefault().post(new KeyValue("receive_battery", value0));
                if (waitingForBattery) {
                    waitingForBattery = false;
                    BleManager.getInstance().getDeviceConfig().startSync();
                }
            } else if ((cmd & 0xff) == 0x46 && bytes.length >= 6) {
                int value0 = bytes[5] & 0xff;
                if (value0 == 0) {
                    EventBus.getDefault().post(new KeyValue("exit_camera"));
                } else if (value0 == 1) {
                    // The camera opens only when the feature is on and both permissions are
                    // granted. With activities on the stack the UI is asked to open it; with none,
                    // CameraActivity is started from the service.
                    if (FeatureSwitchManager.getInstance().isCameraEnabled()) {
                        int value2 = ContextCompat.checkSelfPermission(context,
                                Manifest.permission.CAMERA);
                        int value3 = ContextCompat.checkSelfPermission(context,
                                Manifest.permission.WRITE_EXTERNAL_STORAGE);
                        if (value2 == PackageManager.PERMISSION_GRANTED &&
                                value3 == PackageManager.PERMISSION_GRANTED) {
                            if (ActivityStackManager.getInstance().hasActivities()) {
                                EventBus.getDefault().post(new KeyValue("open_camera"));
                            } else {
                                CameraActivity.start(context);
                            }
                        } else {
                            EventBus.getDefault().post(new KeyValue("open_camera_no_permission"));
                        }
                    }
                } else if (value0 == 2) {
                    EventBus.getDefault().post(new KeyValue("take_photo"));
                }
            }
        } else if ((commandGroup & 0xff) == 0x05) {
            if ((cmd & 0xff) == 0x50) {
                // 响应查找设备指令
                EventBus.getDefault().post(new KeyValue("receive_find_device_response"));
            } else if ((cmd & 0xff) == 0x51 && bytes.length >= 6) {
                int value0 = bytes[5];
                if ((value0 & 0xff) == 1) {
                    // 查找设备
                    dismissAndShowFindDialog();
                } else {
                    if (findDialog != null) {
                        findDialog.cancel();
                        findDialog = null;
                    }
                    if (AlarmRinger.getInstance().isRinging()) {
                        AlarmRinger.getInstance().stopRinging();
                    }
                    releaseFindLocks();
                }
            }
        } else if ((commandGroup & 0xff) == 0x06) {

        } else if ((commandGroup & 0xff) == 0x07) {

        } else if ((commandGroup & 0xff) == 0x0a) {
            // value[1] is a raw header byte, not payload, so step events are posted only for the
            // two header values checked here.
            if ((cmd & 0xff) == 0xa3 && (value[1] == 0x30 || value[1] == 0x20)) {
                EventBus.getDefault().post(new KeyValue("receive_step_data"));
            } else if ((cmd & 0xff) == 0xa2) {
                EventBus.getDefault().post(new KeyValue("receive_sleep_data"));
            } else if ((cmd & 0xff) == 0xa4) {
                EventBus.getDefault().post(new KeyValue("receive_heart_data"));
            } else if ((cmd & 0xff) == 0xa8) {
                EventBus.getDefault().post(new KeyValue("receive_tiwen_data"));
            } else if ((cmd & 0xff) == 0xa7) {
                EventBus.getDefault().post(new KeyValue("receive_oxygen_data"));
            } else if ((cmd & 0xff) == 0xa6) {
                EventBus.getDefault().post(new KeyValue("receive_blood_data"));
            }
            // The receive_* events above are posted even when the count is 0. The presenter
            // handlers below run only for a non-zero payloadLength.
            if (payloadLength == 0) {
                return;
            }
            // Keys 0xb3, 0xb4 and 0xb6–0xb8 post no event above but still reach the presenter when
            // the count is non-zero.
            switch (cmd & 0xff) {
                case 0xa2:
                    if (this.presenter != null)
                        this.presenter.handleSleepHistory(bytes);
                    break;
                case 0xa3:
                    // 步数
                    if (this.presenter != null)
                        this.presenter.handleStepHistory(value);
                    break;
                case 0xa4:
                    if (this.presenter != null)
                        this.presenter.handleHeartHistory(bytes);
                    break;
                case 0xa5:
                    if (this.presenter != null)
                        this.presenter.handleSportSummary(bytes);
                    break;
                case 0xa6:
                    if (this.presenter != null)
                        this.presenter.handleBloodHistory(bytes);
                    break;
                case 0xa7:
                    //血氧
                    if (this.presenter != null)
                        this.presenter.handleOxygenHistory(bytes);
                    break;
                case 0xa8:
                    if (this.presenter != null)
                        this.presenter.handleTiwenHistory(bytes);
                    break;
                case 0xb6:
                    if (this.presenter != null)
                        this.presenter.handleRealtimeBlood(bytes);
                    break;
                case 0xb7:
                    if (this.presenter != null)
                        this.presenter.handleRealtimeOxygen(bytes);
                    break;
                case 0xb8:
                    if (this.presenter != null)
                        this.presenter.handleRealtimeTiwen(bytes);
                    break;
                case 0xb4:
                    if (this.presenter != null)
                        this.presenter.handleRealtimeHeart(bytes);
                    break;
                case 0xb3:
                    if (this.presenter != null)
                        this.presenter.handleRealtimeStep(bytes);
                    break;
            }
        } else if ((commandGroup & 0xff) == 0x0b) {

        } else if ((commandGroup & 0xff) == 0x0c) {

        } else if ((commandGroup & 0xff) == 0x0d) {
            // Keys 2 and 3 end or answer a call; keys 4 to 9 are forwarded to DeviceControlManager
            // as media and volume keys. Other keys are ignored.
            switch (cmd & 0xff) {
                case 2:
                    // 挂断电话
                    if (sdkInt >= Build.VERSION_CODES.P && sdkInt >= Build.VERSION_CODES.O) {
                        TelecomManager telecomManager = (TelecomManager) context.getSystemService(Context.TELECOM_SERVICE);
                        if (telecomManager != null) {
                            try {
                                if (checkSelfPermission(Manifest.permission.ANSWER_PHONE_CALLS) == PackageManager.PERMISSION_GRANTED) {
                                    LogUtils.debug(TAG, "endCall");
                                    telecomManager.endCall();
                                }
                            } catch (Exception e) {
                                e.printStackTrace();
                            }
                        }
                    } else {
                        try {
                            TelephonyManager tm = (TelephonyManager) getSystemService(Context.TELEPHONY_SERVICE);
                            Method method2 = TelephonyManager.class.getDeclaredMethod("getITelephony");
                            method2.setAccessible(true);
                            Object telephonyService = method2.invoke(tm);
                            Method method = telephonyService.getClass().getMethod("endCall");
                            method.setAccessible(true);
                            method.invoke(telephonyService);
                        } catch (Exception e) {
                            e.printStackTrace();
                        }
                    }
                    break;
                case 3:
                    // 接听电话
                    if (sdkInt >= Build.VERSION_CODES.O) {
                        TelecomManager telecomManager = (TelecomManager) context.getSystemService(Context.TELECOM_SERVICE);
                        if (telecomManager != null) {
                            try {
                                if (checkSelfPermission(Manifest.permission.ANSWER_PHONE_CALLS) == PackageManager.PERMISSION_GRANTED) {
                                    LogUtils.debug(TAG, "acceptCall");
                                    telecomManager.acceptRingingCall();
                                }
                            } catch (Exception e) {
                                e.printStackTrace();
                                LogUtils.debug(TAG, "acceptCall: " + e.getMessage());
                            }
                        }
                    } else {
                        try {
                            TelephonyManager tm = (TelephonyManager) getSystemService(Context.TELEPHONY_SERVICE);
                            Method method2 = TelephonyManager.class.getDeclaredMethod("getITelephony");
                            method2.setAccessible(true);
                            Object telephonyService = method2.invoke(tm);
                            Method method = telephonyService.getClass().getMethod("answerRingingCall");
                            method.setAccessible(true);
                            method.invoke(telephonyService);
                        } catch (Exception e) {
                            e.printStackTrace();
                        }
                    }
                    break;
                case 4:
                    DeviceControlManager.getInstance().onPlayPauseKey();
                    break;
                case 5:
                    DeviceControlManager.getInstance().onPreviousKey();
                    break;
                case 6:
                    DeviceControlManager.getInstance().onNextKey();
                    break;
                case 7:
                    DeviceControlManager.getInstance().onVolumeUpKey();
                    break;
                case 8:
                    DeviceControlManager.getInstance().onVolumeDownKey();
                    break;
                case 9:
                    DeviceControlManager.getInstance().onStopKey();
                    break;
            }
        } else if ((commandGroup & 0xff) == 0x14) {
            // Confirmations for dial transfers are only forwarded as events for other subscribers.
            if ((cmd & 0xff) == 0x04) {
                EventBus.getDefault().post(new KeyValue("receive_dial_send_data_response"));
            }
        } else if ((commandGroup & 0xff) == 0x16) {
            if ((cmd & 0xff) == 0x06) {
                // 表盘开始升级响应
                EventBus.getDefault().post(new KeyValue("receive_dial_upgrade_start_response"));
            }
        }
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onMessageEvent(KeyValue keyValue) {
        if (null == keyValue || TextUtils.isEmpty(keyValue.getKey())) {
            return;
        }
        switch (keyValue.getKey()) {
            // Resets sync state, sends time zone, time, alarms and settings, asks for the battery,
            // then requests history. For firmware 9999 and 10000 the four categories are requested
            // unconditionally and the heart sync is set to stop on its own. Other firmware
            // requests each category only when its function ID is supported. Step data is
            // requested in every branch but is added to the pending list only for those two
            // firmware types.
            case "auto_syn_ble_data":
                boolean isFirmWareSport = MiscUtils.isFirmware9999(LookFitService.this)
                        || MiscUtils.isFirmware10000(LookFitService.this);
                DataSyncManager.getInstance().setHeartAutoStop(isFirmWareSport);
                DataSyncManager.getInstance().reset();
                BleManager.getInstance().getDeviceConfig().syncTimeZone(LookFitService.this);
                BleManager.getInstance().getDeviceConfig().syncDateTime(LookFitService.this);
                BleManager.getInstance().getDeviceConfig().requestBattery();

                BleManager.getInstance().getDeviceConfig().syncAlarms(LookFitService.this);
                BleManager.getInstance().getDeviceConfig().syncSteps();
                BleManager.getInstance().getDeviceConfig().syncSettings();
                BleManager.getInstance().getDeviceConfig().syncTiwen();
                if (MiscUtils.isFirmware9999(LookFitService.this)) {
                    // 同步步数
                    DataSyncManager.getInstance().requestStep();
                    DataSyncManager.getInstance().addPendingSync("STEP");
                    // 同步睡眠
                    DataSyncManager.getInstance().requestSleep();
                    DataSyncManager.getInstance().addPendingSync("SLEEP");
                    // 同步心率
                    DataSyncManager.getInstance().requestHeart();
                    DataSyncManager.getInstance().addPendingSync("HEART");
                    DataSyncManager.getInstance().requestTiwen();
                    DataSyncManager.getInstance().addPendingSync("TIWEN");
                } else if (MiscUtils.isFirmware10000(LookFitService.this)) {
                    // 同步步数
                    DataSyncManager.getInstance().requestStep();
                    DataSyncManager.getInstance().addPendingSync("STEP");
                    // 同步睡眠
                    DataSyncManager.getInstance().requestSleep();
                    DataSyncManager.getInstance().addPendingSync("SLEEP");
                    // 同步心率
                    DataSyncManager.getInstance().requestHeart();
                    DataSyncManager.getInstance().addPendingSync("HEART");
                    DataSyncManager.getInstance().requestTiwen();
                    DataSyncManager.getInstance().addPendingSync("TIWEN");
                } else {
                    // 同步步数
                    DataSyncManager.getInstance().requestStep();
                    // 同步睡眠
                    if (FunctionSupportUtils.isFunctionSupported(LookFitService.this, "24")) {
                        DataSyncManager.getInstance().requestSleep();
                        DataSyncManager.getInstance().addPendingSync("SLEEP");
                    }
                    // 同步心率
                    if (FunctionSupportUtils.isFunctionSupported(LookFitService.this, "1")) {
                        DataSyncManager.getInstance().requestHeart();
                        DataSyncManager.getInstance().addPendingSync("HEART");
                    }
                    // 同步体温
                    if (FunctionSupportUtils.isFunctionSupported(LookFitService.this, "5")) {
                        DataSyncManager.getInstance().requestTiwen();
                        DataSyncManager.getInstance().addPendingSync("TIWEN");
                    }
                    // 同步血氧
                    if (FunctionSupportUtils.isFunctionSupported(LookFitService.this, "7")) {
                        DataSyncManager.getInstance().requestOxygen();
                        DataSyncManager.getInstance().addPendingSync("OXYGEN");
                    }
                    // 同步血压
                    if (FunctionSupportUtils.isFunctionSupported(LookFitService.this, "6")) {
                        DataSyncManager.getInstance().requestBlood();
                        DataSyncManager.getInstance().addPendingSync("BP");
                    }
                }
                break;
            case "open_call":
                // Retried here because registerCallListener does nothing until READ_PHONE_STATE is
                // granted.
                registerCallListener();
                break;
            case "receive_response_firmware_next":
                // Both posted events are handled here as well: the first marks syncing and arms
                // the 60-second timeout, the second issues the sync requests.
                if (MiscUtils.isFirmware9999(LookFitService.this)
                        || MiscUtils.isFirmware10000(LookFitService.this)) {
                    BleManager.getInstance().getDeviceConfig().startFirmwareNext();
                }
                EventBus.getDefault().post(new KeyValue("receive_step_data_start"));
                EventBus.getDefault().post(new KeyValue("auto_syn_ble_data"));
                break;
            case "receive_firmware_upgrade_success":
                // After a firmware upgrade the connecting phase is ended and a fresh connect is
                // started.
                ConnectionManager.getInstance().stopConnecting();
                ConnectionManager.getInstance().connect();
                break;
            case "connected":
                // Saves the bound state and, when a device is known, its address and name for
                // later connects.
                SpUtils.put(LookFitService.this, "bind_device", true);
                BluetoothDevice connectedDevice = BleManager.getInstance().getConnectedDevice();
                if (connectedDevice != null) {
                    SpUtils.put(LookFitService.this, "mac", connectedDevice.getAddress());
                    SpUtils.put(LookFitService.this, "deviceName", connectedDevice.getName());
                }
                EventBus.getDefault().post(new KeyValue("response_connect_success"));
                // Set before initConfig, so that a battery reply arriving afterwards starts the
                // sync in dispatchCommand.
                waitingForBattery = true;
                BleManager.getInstance().getDeviceConfig().initConfig();
                break;
            case "receive_data_success":
            case "response_connect_fail":
            case "response_bind":
                // Success, failure and bind all end the sync; removeCallbacks drops every pending
                // copy of the timeout task.
                DataSyncManager.getInstance().setSyncing(false);
                handler.removeCallbacks(syncTimeoutTask);
                break;
            case "receive_step_data_start":
                DataSyncManager.getInstance().setSyncing(true);
                // 60 × 1000 = 60,000 ms. A second start before an end queues a second copy; the
                // next end event removes both.
                handler.postDelayed(syncTimeoutTask, 60 * 1000);
                break;
            case "receive_heart_data":
                // Each case reports that one data category arrived, so DataSyncManager can update
                // the pending entries that auto_syn_ble_data added.
                DataSyncManager.getInstance().onHeartReceived();
                break;
            case "receive_blood_data":
                DataSyncManager.getInstance().onBloodReceived();
                break;
            case "receive_sleep_data":
                DataSyncManager.getInstance().onSleepReceived();
                break;
            case "receive_oxygen_data":
                DataSyncManager.getInstance().onOxygenReceived();
                break;
            case "receive_tiwen_data":
                DataSyncManager.getInstance().onTiwenReceived();
                break;
            case "receive_step_data":
                DataSyncManager.getInstance().onStepReceived();
                break;
        }
    }

    /**
     * Only logs whether the call that ended was incoming or outgoing; nothing is sent to the
     * device.
     */
    protected void onCallIdle(String incomingNumber) {
        if (incomingCall) {
            LogUtils.debug("============来电挂断============");
        } else {
            LogUtils.debug("============去电挂断============");
        }
    }

    protected void onCallOffhook(String incomingNumber) {
        // Only an answered incoming call is sent to the device, with command byte 0x10; outgoing
        // calls are just logged.
        if (incomingCall) {
            LogUtils.debug("============来电接通============");
            sendCallInfo(incomingNumber, getString(R.string.offhook_call), (byte) 0x10);
        } else {
            LogUtils.debug("============去电接通============");
        }
    }

    protected void onCallRinging(String incomingNumber) {
        // Sends the ringing call to the device with command byte 0x00.
        LogUtils.debug("============来电响铃============");
        sendCallInfo(incomingNumber, getString(R.string.ring_call), (byte) 0x00);
    }

    /**
     * Sends nothing unless all four permissions are granted. The text is "title:name:number", with
     * R.string.unknown used when the lookup throws or finds no name. Example: the text "A:B" in
     * UTF-16LE is 6 bytes, and with the command byte in front 7 bytes are sent. The bytes are
     * built first; the connection check comes just before sending.
     */
    protected void sendCallInfo(String incomingNumber, String title, byte commands) {
        // 检查是否拥有了权限
        boolean hasCallPhone = ContextCompat.checkSelfPermission(context, Manifest.permission.CALL_PHONE) == PackageManager.PERMISSION_GRANTED;
        boolean hasPhoneState = ContextCompat.checkSelfPermission(context, Manifest.permission.READ_PHONE_STATE) == PackageManager.PERMISSION_GRANTED;
        boolean hasContacts = ContextCompat.checkSelfPermission(context, Manifest.permission.READ_CONTACTS) == PackageManager.PERMISSION_GRANTED;
        boolean hasCallLog = ContextCompat.checkSelfPermission(context, Manifest.permission.READ_CALL_LOG) == PackageManager.PERMISSION_GRANTED;
        if (hasCallPhone && hasPhoneState && hasContacts && hasCallLog) {
            String name = "";
            try {
                name = MiscUtils.getContactName(context, incomingNumber);
            } catch (Exception e) {
                e.printStackTrace();
            }
            incomingNumber = title + ":" + (TextUtils.isEmpty(name) ? context.getString(R.string.unknown) : name) + ":" + incomingNumber;
            LogUtils.debug(incomingNumber);
            byte[] bytes = null;
            // From O_MR1 the text is little-endian UTF-16 without a byte-order mark; earlier
            // versions use the Unicode alias of UTF-16, which starts with a byte-order mark.
            String encoding = Build.VERSION.SDK_INT >= Build.VERSION_CODES.O_MR1 ? "UnicodeLittleUnmarked" : "Unicode";
            try {
                bytes = incomingNumber.getBytes(encoding);
            } catch (UnsupportedEncodingException e) {
                e.printStackTrace();
            }
            if (bytes == null) return;
            byte[] bytes1 = new byte[bytes.length + 1];
            bytes1[0] = commands;
            System.arraycopy(bytes, 0, bytes1, 1, bytes.length);
            if (BleManager.getInstance().getConnectionState() != BluetoothProfile.STATE_CONNECTED) {
                return;
            }
            BleManager.getInstance().getDeviceConfig().sendNotification(bytes1);
        }
    }

    private class CallStateListener extends PhoneStateListener {
        /**
         * Example: RINGING then IDLE calls onCallRinging, then onCallIdle, then onMissedCall,
         * since lastCallState was RINGING. RINGING, OFFHOOK, IDLE is an answered call and reports
         * no missed call. incomingCall is cleared only after onCallIdle, so that method still sees
         * it set.
         */
        @Override
        public void onCallStateChanged(int state, String incomingNumber) {
            LogUtils.debug("state=" + state + ",phone=" + incomingNumber);
            switch (state) {
                case TelephonyManager.CALL_STATE_RINGING:
                    // 电话振铃
                    incomingCall = true;
                    onCallRinging(incomingNumber);
                    break;
                case TelephonyManager.CALL_STATE_OFFHOOK:
                    // 电话摘机
                    onCallOffhook(incomingNumber);
                    break;
                case TelephonyManager.CALL_STATE_IDLE:
                    // 电话挂机
                    onCallIdle(incomingNumber);
                    incomingCall = false;
                    break;
            }
            if (lastCallState == TelephonyManager.CALL_STATE_RINGING && state == TelephonyManager.CALL_STATE_IDLE) {
                onMissedCall(incomingNumber);
            }
            lastCallState = state;
        }
    }

    protected void onMissedCall(String incomingNumber) {
        LogUtils.debug("============未接来电============");
        sendCallInfo(incomingNumber, getString(R.string.missed_call), (byte) 0x0f);
    }

    private class SystemEventReceiver extends BroadcastReceiver {
        @Override
        public void onReceive(Context context, Intent intent) {
            String action = intent.getAction();
            if (BluetoothAdapter.ACTION_STATE_CHANGED.equals(action)) {
                // A missing state extra counts as STATE_OFF.
                final int state = intent.getIntExtra(BluetoothAdapter.EXTRA_STATE, BluetoothAdapter.STATE_OFF);
                switch (state) {
                    // STATE_OFF also stops reconnecting and cancels any pending connect, then
                    // falls into the STATE_ON steps, so both states end the connecting phase and
                    // retry connect after 2000 ms. TURNING_OFF only disconnects the device.
                    case BluetoothAdapter.STATE_OFF:
                        ConnectionManager.getInstance().stopReconnect();
                        ConnectionManager.getInstance().cancelPendingConnect();
                        // falls through
                    case BluetoothAdapter.STATE_ON:
                        ConnectionManager.getInstance().stopConnecting();
                        handler.postDelayed(() -> ConnectionManager.getInstance().connect(), 2000);
                        break;
                    case BluetoothAdapter.STATE_TURNING_OFF:
                        BleManager.getInstance().disconnectDevice();
                        break;
                }
            } else if (Intent.ACTION_TIME_CHANGED.equals(action)) {
                // After a clock change the device's time zone and time are sent again, but only
                // while it is connected.
                if (BleManager.getInstance().getConnectionState() != BluetoothProfile.STATE_CONNECTED) {
                    return;
                }
                BleManager.getInstance().getDeviceConfig().syncTimeZone(LookFitService.this.context);
                BleManager.getInstance().getDeviceConfig().syncDateTime(LookFitService.this.context);
            } else if (Intent.ACTION_SCREEN_OFF.equals(action)) {
                // With activities on the stack the UI is asked to show the one-pixel screen; with
                // none, OnePixelActivity is started from the service. Screen-on asks for it to
                // close.
                if (ActivityStackManager.getInstance().hasActivities()) {
                    EventBus.getDefault().post(new KeyValue("open_onePixel"));
                } else {
                    OnePixelActivity.start(LookFitService.this.context);
                }
            } else if (Intent.ACTION_SCREEN_ON.equals(action)) {
                EventBus.getDefault().post(new KeyValue("close_onePixel"));
            } else if (Intent.ACTION_TIME_TICK.equals(action)) {
                if (BleManager.getInstance().getConnectionState() != BluetoothProfile.STATE_CONNECTED) {
                    return;
                }
                if (DataSyncManager.getInstance().isSyncing()) {
                    return;
                }
            }
        }
    }
}
