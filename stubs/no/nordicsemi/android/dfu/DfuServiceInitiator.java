// Stand-in for Nordic DFU (DfuServiceInitiator): collects the update's settings and starts the app's
// DfuBaseService subclass with the device and the firmware file.
package no.nordicsemi.android.dfu;

import android.app.NotificationChannel;
import android.app.NotificationManager;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Build;

public class DfuServiceInitiator {
    public static final String NOTIFICATION_CHANNEL_DFU = "dfu";

    private final String deviceAddress;
    private String deviceName;
    private String filePath;
    private Uri fileUri;

    public DfuServiceInitiator(String deviceAddress) {
        this.deviceAddress = deviceAddress;
    }

    public DfuServiceInitiator setDeviceName(String name) {
        deviceName = name;
        return this;
    }

    /** Transfer tuning of the real protocol; no effect on the stand-in's transfer. */
    public DfuServiceInitiator setKeepBond(boolean keepBond) {
        return this;
    }

    /** Transfer tuning of the real protocol; no effect on the stand-in's transfer. */
    public DfuServiceInitiator setForceDfu(boolean force) {
        return this;
    }

    /** Transfer tuning of the real protocol; no effect on the stand-in's transfer. */
    public DfuServiceInitiator setNumberOfRetries(int retries) {
        return this;
    }

    /** Transfer tuning of the real protocol; no effect on the stand-in's transfer. */
    public DfuServiceInitiator setPacketsReceiptNotificationsEnabled(boolean enabled) {
        return this;
    }

    /** Transfer tuning of the real protocol; no effect on the stand-in's transfer. */
    public DfuServiceInitiator setPacketsReceiptNotificationsValue(int number) {
        return this;
    }

    /** Transfer tuning of the real protocol; no effect on the stand-in's transfer. */
    public DfuServiceInitiator setUnsafeExperimentalButtonlessServiceInSecureDfuEnabled(boolean enable) {
        return this;
    }

    /** The firmware package (a zip) by URI and path; the path is read when given. */
    public DfuServiceInitiator setZip(Uri uri, String path) {
        fileUri = uri;
        filePath = path;
        return this;
    }

    public static void createDfuNotificationChannel(Context context) {
        if (Build.VERSION.SDK_INT < Build.VERSION_CODES.O) return;
        NotificationManager manager = (NotificationManager) context.getSystemService(Context.NOTIFICATION_SERVICE);
        if (manager != null) {
            manager.createNotificationChannel(new NotificationChannel(NOTIFICATION_CHANNEL_DFU,
                    "Device Firmware Update", NotificationManager.IMPORTANCE_LOW));
        }
    }

    public void start(Context context, Class<? extends DfuBaseService> service) {
        Intent intent = new Intent(context, service);
        intent.putExtra(DfuBaseService.EXTRA_DEVICE_ADDRESS, deviceAddress);
        intent.putExtra(DfuBaseService.EXTRA_DEVICE_NAME, deviceName);
        intent.putExtra(DfuBaseService.EXTRA_FILE_PATH, filePath);
        intent.putExtra(DfuBaseService.EXTRA_FILE_URI, fileUri);
        context.startService(intent);
    }
}
