// Stand-in for Nordic DFU (DfuBaseService), a plain stand-in of the device update: it does not talk to
// the device. It reads the firmware file it was started with, packet by packet on the main thread, and
// reports the steps and the progress (computed from the file's size) to the listeners registered with
// DfuServiceListenerHelper, in the order the real service reports them; an error when the file is
// missing, empty or unreadable. A notification shows the progress and opens getNotificationTarget().
package no.nordicsemi.android.dfu;

import android.app.Activity;
import android.app.Notification;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.app.Service;
import android.content.Intent;
import android.net.Uri;
import android.os.Build;
import android.os.Handler;
import android.os.IBinder;
import android.os.Looper;
import android.util.Log;

import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStream;

/**
 * This stub extends Service and does its work on the main looper, whereas the real DfuBaseService
 * is an IntentService that runs the update on its worker thread.
 */
public abstract class DfuBaseService extends Service {
    public static final String EXTRA_DEVICE_ADDRESS = "no.nordicsemi.android.dfu.extra.EXTRA_DEVICE_ADDRESS";
    public static final String EXTRA_DEVICE_NAME = "no.nordicsemi.android.dfu.extra.EXTRA_DEVICE_NAME";
    public static final String EXTRA_FILE_PATH = "no.nordicsemi.android.dfu.extra.EXTRA_FILE_PATH";
    public static final String EXTRA_FILE_URI = "no.nordicsemi.android.dfu.extra.EXTRA_FILE_URI";

    public static final int ERROR_MASK = 0x1000;
    public static final int ERROR_FILE_NOT_FOUND = ERROR_MASK | 0x01;
    public static final int ERROR_FILE_INVALID = ERROR_MASK | 0x03;
    public static final int ERROR_FILE_IO_EXCEPTION = ERROR_MASK | 0x04;
    public static final int ERROR_TYPE_OTHER = 0;

    private static final int NOTIFICATION_ID = 283;
    /**
     * Each file read in this stub takes this many bytes and gives one progress step, whereas the
     * real service sends the firmware in BLE packets limited by the MTU, so its steps are much
     * smaller.
     */
    private static final int PACKET_SIZE = 4096;

    private final Handler handler = new Handler(Looper.getMainLooper());
    private InputStream input;
    private String address;
    private String name;
    private long size;
    private long sent;
    private long startTime;
    private int lastPercent;

    /** The activity the notification opens. */
    protected abstract Class<? extends Activity> getNotificationTarget();

    @Override
    public IBinder onBind(Intent intent) {
        return null;
    }

    @Override
    public int onStartCommand(Intent intent, int flags, int startId) {
        if (intent == null || input != null) {
            return START_NOT_STICKY;
        }
        address = intent.getStringExtra(EXTRA_DEVICE_ADDRESS);
        name = intent.getStringExtra(EXTRA_DEVICE_NAME);
        Uri uri = intent.getParcelableExtra(EXTRA_FILE_URI);
        String path = intent.getStringExtra(EXTRA_FILE_PATH);
        // This stub uses a URI only as a file path, so a content URI ends in ERROR_FILE_NOT_FOUND,
        // whereas the real service opens the URI through the ContentResolver.
        if (path == null && uri != null) path = uri.getPath();
        try {
            File file = new File(path);
            size = file.length();
            input = new FileInputStream(file);
        } catch (Exception e) {
            fail(ERROR_FILE_NOT_FOUND, "Firmware file not found: " + path);
            return START_NOT_STICKY;
        }
        if (size <= 0) {
            fail(ERROR_FILE_INVALID, "Firmware file is empty");
            return START_NOT_STICKY;
        }
        log(Log.INFO, "Connecting to " + address);
        for (DfuProgressListener l : DfuServiceListenerHelper.progressListeners) l.onDeviceConnecting(address);
        notifyProgress("Connecting", -1);
        for (DfuProgressListener l : DfuServiceListenerHelper.progressListeners) l.onDeviceConnected(address);
        for (DfuProgressListener l : DfuServiceListenerHelper.progressListeners) l.onDfuProcessStarting(address);
        log(Log.INFO, "Uploading " + size + " bytes");
        for (DfuProgressListener l : DfuServiceListenerHelper.progressListeners) l.onDfuProcessStarted(address);
        sent = 0;
        lastPercent = -1;
        startTime = System.currentTimeMillis();
        handler.post(this::sendPacket);
        return START_NOT_STICKY;
    }

    /** Reads the next packet of the file and reports the progress; finishes after the last one. */
    private void sendPacket() {
        if (input == null) return;
        byte[] buffer = new byte[PACKET_SIZE];
        int read;
        try {
            read = input.read(buffer);
        } catch (IOException e) {
            closeInput();
            fail(ERROR_FILE_IO_EXCEPTION, "Reading the firmware file failed: " + e.getMessage());
            return;
        }
        if (read > 0) {
            sent += read;
            int percent = (int) Math.min(100, sent * 100 / size);
            if (percent != lastPercent) {
                lastPercent = percent;
                float speed = (float) sent / Math.max(1, System.currentTimeMillis() - startTime);
                for (DfuProgressListener l : DfuServiceListenerHelper.progressListeners) {
                    // In this stub both speeds are the average since the start and the part is
                    // always 1 of 1, whereas the real service reports the recent speed apart from
                    // the average and counts the parts of a multi-part package.
                    l.onProgressChanged(address, percent, speed, speed, 1, 1);
                }
                notifyProgress("Uploading", percent);
            }
            handler.post(this::sendPacket);
            return;
        }
        closeInput();
        log(Log.INFO, "Sent " + sent + " bytes");
        for (DfuProgressListener l : DfuServiceListenerHelper.progressListeners) l.onFirmwareValidating(address);
        for (DfuProgressListener l : DfuServiceListenerHelper.progressListeners) l.onDeviceDisconnecting(address);
        for (DfuProgressListener l : DfuServiceListenerHelper.progressListeners) l.onDeviceDisconnected(address);
        log(Log.INFO, "Update completed");
        for (DfuProgressListener l : DfuServiceListenerHelper.progressListeners) l.onDfuCompleted(address);
        notifyProgress("Completed", 100);
        stopSelf();
    }

    private void fail(int error, String message) {
        log(Log.ERROR, message);
        for (DfuProgressListener l : DfuServiceListenerHelper.progressListeners) {
            l.onError(address, error, ERROR_TYPE_OTHER, message);
        }
        notifyProgress("Failed", -1);
        stopSelf();
    }

    private void closeInput() {
        try {
            input.close();
        } catch (IOException ignored) {
            // nothing more is read from it
        }
        input = null;
    }

    private void log(int level, String message) {
        for (DfuLogListener l : DfuServiceListenerHelper.logListeners) l.onLogEvent(address, level, message);
    }

    /** Shows the state (and percent, when not negative) in the notification. */
    private void notifyProgress(String text, int percent) {
        NotificationManager manager = (NotificationManager) getSystemService(NOTIFICATION_SERVICE);
        if (manager == null) return;
        Notification.Builder builder = Build.VERSION.SDK_INT >= Build.VERSION_CODES.O
                ? new Notification.Builder(this, DfuServiceInitiator.NOTIFICATION_CHANNEL_DFU)
                : new Notification.Builder(this);
        Intent open = new Intent(this, getNotificationTarget()).addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        builder.setSmallIcon(android.R.drawable.stat_sys_upload)
                .setContentTitle(name != null ? name : address)
                .setContentText(percent >= 0 ? text + " " + percent + "%" : text)
                .setContentIntent(PendingIntent.getActivity(this, 0, open,
                        PendingIntent.FLAG_UPDATE_CURRENT | PendingIntent.FLAG_IMMUTABLE));
        if (percent >= 0 && percent < 100) builder.setProgress(100, percent, false);
        manager.notify(NOTIFICATION_ID, builder.build());
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        handler.removeCallbacksAndMessages(null);
        if (input != null) closeInput();
    }
}
