/*
 * Lets a screen link to a Jieli watch, fetch a firmware file and update the watch, publishing each
 * outcome in the LiveData fields it observes. connect registers connectCallback with the shared
 * JieliBluetoothManager. Each link state goes to the OTA manager first, then becomes connectResult
 * (the first link is up, or it failed) or rescanEvent (a link that was up is lost).
 * downloadFirmware posts the file's path from its own thread; startOta hands a path to the SDK,
 * and upgradeCallback turns the SDK's events into OtaState values. release undoes connect by
 * stopping the OTA manager, unregistering the callback and ending the link.
 */
package com.belvinor.www.fireboltt.ota.jieli;

import android.bluetooth.BluetoothDevice;
import android.bluetooth.BluetoothProfile;
import android.content.Context;

import androidx.lifecycle.MutableLiveData;
import androidx.lifecycle.ViewModel;
import androidx.lifecycle.ViewModelProvider;

import com.belvinor.www.fireboltt.ota.jieli.bluetooth.ConnectCallback;
import com.belvinor.www.fireboltt.ota.jieli.bluetooth.ConnectStatus;
import com.belvinor.www.fireboltt.ota.jieli.bluetooth.JieliBluetoothManager;
import com.belvinor.www.fireboltt.util.DirUtils;
import com.belvinor.www.fireboltt.util.LogUtils;
import com.jieli.bluetooth_connect.util.BluetoothUtil;
import com.jieli.jl_bt_ota.impl.BluetoothOTAManager;
import com.jieli.jl_bt_ota.interfaces.IUpgradeCallback;
import com.jieli.jl_bt_ota.model.base.BaseError;

import java.io.File;
import java.io.FileOutputStream;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;

/**
 * The Jieli watch's link and firmware update for the screens: links to the watch through
 * JieliBluetoothManager, downloads the firmware file and updates the watch through the Jieli OTA
 * SDK, reporting each step in its LiveData. A link lost after it was up asks the screen to scan
 * for the watch again (rescanEvent).
 */
public class UpgradeViewModel extends ViewModel {
    /**
     * Receives every state, including connecting, along with its device.
     */
    public final MutableLiveData<ConnectStatus> connectStatus = new MutableLiveData<>();
    /**
     * True when a link comes up; false only when a link fails before it was ever up.
     */
    public final MutableLiveData<Boolean> connectResult = new MutableLiveData<>();
    /**
     * Set only when a link that was up drops.
     */
    public final MutableLiveData<Boolean> rescanEvent = new MutableLiveData<>();
    /** The downloaded file's path, or "error". */
    public final MutableLiveData<String> firmwareFile = new MutableLiveData<>();
    /**
     * Percent, 0 to 100; 100 is always posted once the file is complete.
     */
    public final MutableLiveData<Integer> downloadProgress = new MutableLiveData<>();
    public final MutableLiveData<OtaState> otaState = new MutableLiveData<>();

    private final Context context;
    private BluetoothOTAManager otaManager;
    private BluetoothDevice device;
    /**
     * Whether the current link came up, so that a disconnect can be told apart as a lost link or a
     * failed attempt.
     */
    private boolean linked;

    /**
     * The view model's constructor takes a Context, so the provider needs this factory; create
     * ignores modelClass and always builds an UpgradeViewModel.
     */
    public static class UpgradeViewModelFactory implements ViewModelProvider.Factory {
        private final Context context;

        public UpgradeViewModelFactory(Context context) {
            this.context = context;
        }

        @SuppressWarnings("unchecked")
        @Override
        public <T extends ViewModel> T create(Class<T> modelClass) {
            return (T) new UpgradeViewModel(context);
        }
    }

    public UpgradeViewModel(Context context) {
        // Keeps the application context, since a ViewModel can outlive the activity that created
        // it.
        this.context = context.getApplicationContext();
        otaManager = new BluetoothOTAManager(this.context);
    }

    /** Links to the device, or to the one with this address when there is none. */
    public void connect(BluetoothDevice device, String mac) {
        // The mac is used only when no device object is given.
        this.device = device != null ? device : BluetoothUtil.getRemoteDevice(mac);
        JieliBluetoothManager manager = JieliBluetoothManager.getInstance();
        // registerCallback skips a callback already registered, so repeated connect calls don't
        // duplicate events.
        manager.registerCallback(connectCallback);
        manager.connect(this.device);
    }

    public boolean isConnected() {
        return JieliBluetoothManager.getInstance().isConnected();
    }

    /** Linked and not updating. */
    public boolean isOtaReady() {
        return isConnected() && !otaManager.isOTA();
    }

    public void startOta(String path) {
        // The SDK reads the file path from its option, so the path must be set before startOTA.
        otaManager.getBluetoothOption().setFirmwareFilePath(path);
        otaManager.startOTA(upgradeCallback);
    }

    /** Downloads the firmware file on a thread of its own; its path or "error" goes to firmwareFile. */
    public void downloadFirmware(String versionName, String url) {
        // postValue, because setValue may only be called on the main thread.
        new Thread(() -> firmwareFile.postValue(download(versionName, url))).start();
    }

    private String download(String versionName, String url) {
        try {
            HttpURLConnection conn = (HttpURLConnection) new URL(url).openConnection();
            conn.setConnectTimeout(10000);
            conn.setReadTimeout(10000);
            // Any status other than 200, redirects included, counts as a failure.
            if (conn.getResponseCode() != HttpURLConnection.HTTP_OK) {
                conn.disconnect();
                return "error";
            }
            // Falls back to the internal cache when external storage is unavailable.
            File base = context.getExternalCacheDir() != null ? context.getExternalCacheDir() : context.getCacheDir();
            File dir = new File(base, "LookFit" + File.separator + "ota");
            DirUtils.createDir(dir);
            // The version prefix keeps two versions whose URLs end in the same file name in
            // separate files.
            File file = new File(dir, versionName + "_" + DirUtils.getFileName(url));
            // -1 when the server sends no length; then only the final 100 is posted.
            long length = conn.getContentLength();
            long done = 0;
            try (InputStream in = conn.getInputStream(); OutputStream out = new FileOutputStream(file)) {
                byte[] buf = new byte[2048];
                int n;
                while ((n = in.read(buf)) != -1) {
                    out.write(buf, 0, n);
                    done += n;
                    // Computed in long; for example, 2048 of 4000 bytes gives 2048*100/4000 = 51.
                    if (length > 0) downloadProgress.postValue((int) (done * 100 / length));
                }
            }
            downloadProgress.postValue(100);
            return file.getPath();
        } catch (Exception e) {
            // Any failure (bad URL, timeout, write error) ends as "error" in firmwareFile.
            LogUtils.error(UpgradeViewModel.class, "download failed: " + e);
            return "error";
        }
    }

    /** Ends a running update and the link. */
    public void release() {
        otaManager.release();
        JieliBluetoothManager manager = JieliBluetoothManager.getInstance();
        manager.unregisterCallback(connectCallback);
        manager.disconnect(device);
    }

    private final ConnectCallback connectCallback = (d, status) -> {
        // The SDK learns the state before any observer reacts to it.
        otaManager.onBtDeviceConnection(d, status);
        connectStatus.setValue(new ConnectStatus(d, status));
        if (status == BluetoothProfile.STATE_CONNECTED) {
            linked = true;
            connectResult.setValue(true);
        } else if (status == BluetoothProfile.STATE_DISCONNECTED) {
            if (linked) {
                rescanEvent.setValue(true);
            } else {
                connectResult.setValue(false);
            }
            // Cleared on every disconnect, so the next attempt starts out as not yet linked.
            linked = false;
        }
    };

    private final IUpgradeCallback upgradeCallback = new IUpgradeCallback() {
        @Override
        public void onStartOTA() {
            otaState.setValue(new OtaState(OtaState.STATE_START));
        }

        @Override
        public void onProgress(int type, float progress) {
            otaState.setValue(OtaState.working(type, progress));
        }

        @Override
        public void onStopOTA() {
            // A normal stop of the SDK is reported as a finished update.
            otaState.setValue(OtaState.stop(OtaState.STOP_FINISH, null));
        }

        @Override
        public void onCancelOTA() {
            otaState.setValue(OtaState.stop(OtaState.STOP_CANCEL, null));
        }

        @Override
        public void onError(BaseError error) {
            otaState.setValue(OtaState.stop(OtaState.STOP_ERROR, error));
        }
    };
}
