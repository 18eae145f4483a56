// Stand-in for the Jieli OTA SDK (impl.BluetoothOTAManager), a plain stand-in of the watch's firmware
// update: it does not talk to the watch. The owner reports the link with onBtDeviceConnection;
// startOTA reads the firmware file set in getBluetoothOption() block by block and reports the
// progress computed from its size; errors when the file is missing or empty, or the link is down or
// lost. Callbacks run on the main thread.
package com.jieli.jl_bt_ota.impl;

import android.bluetooth.BluetoothDevice;
import android.bluetooth.BluetoothProfile;
import android.content.Context;
import android.os.Handler;
import android.os.Looper;

import com.jieli.jl_bt_ota.constant.ErrorCode;
import com.jieli.jl_bt_ota.interfaces.IUpgradeCallback;
import com.jieli.jl_bt_ota.model.BluetoothOTAConfigure;
import com.jieli.jl_bt_ota.model.base.BaseError;

import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStream;

public class BluetoothOTAManager {
    private static final int BLOCK_SIZE = 4096;

    private final Handler handler = new Handler(Looper.getMainLooper());
    private final BluetoothOTAConfigure option = new BluetoothOTAConfigure();
    private BluetoothDevice connectedDevice;
    private IUpgradeCallback callback;
    private InputStream input;
    private long size;
    private long sent;

    public BluetoothOTAManager(Context context) {
    }

    public BluetoothOTAConfigure getBluetoothOption() {
        return option;
    }

    /** The link to the watch changed; status as BluetoothProfile.STATE_*. A lost link ends an update. */
    public void onBtDeviceConnection(BluetoothDevice device, int status) {
        if (status == BluetoothProfile.STATE_CONNECTED) {
            connectedDevice = device;
        } else if (device == null || device.equals(connectedDevice)) {
            connectedDevice = null;
            if (isOTA()) finish().onError(new BaseError(ErrorCode.SUB_ERR_REMOTE_NOT_CONNECTED, "device disconnected"));
        }
    }

    public BluetoothDevice getConnectedDevice() {
        return connectedDevice;
    }

    public boolean isOTA() {
        return input != null;
    }

    /** Updates the connected watch with the firmware file of getBluetoothOption(). */
    public void startOTA(IUpgradeCallback callback) {
        if (isOTA()) return;
        if (connectedDevice == null) {
            callback.onError(new BaseError(ErrorCode.SUB_ERR_REMOTE_NOT_CONNECTED, "device not connected"));
            return;
        }
        String path = option.getFirmwareFilePath();
        File file = path == null ? null : new File(path);
        try {
            if (file == null || file.length() == 0) throw new IOException("empty");
            input = new FileInputStream(file);
        } catch (IOException e) {
            callback.onError(new BaseError(ErrorCode.SUB_ERR_FILE_NOT_FOUND, "firmware file not found: " + path));
            return;
        }
        this.callback = callback;
        size = file.length();
        sent = 0;
        callback.onStartOTA();
        callback.onProgress(IUpgradeCallback.UPGRADE_TYPE_CHECK_FILE, 100f);
        handler.post(this::sendBlock);
    }

    private void sendBlock() {
        if (!isOTA()) return;
        int read;
        try {
            read = input.read(new byte[BLOCK_SIZE]);
        } catch (IOException e) {
            finish().onError(new BaseError(ErrorCode.SUB_ERR_FILE_NOT_FOUND, "firmware file unreadable: " + e.getMessage()));
            return;
        }
        if (read > 0) {
            sent += read;
            callback.onProgress(IUpgradeCallback.UPGRADE_TYPE_FIRMWARE, sent * 100f / size);
            handler.post(this::sendBlock);
        } else {
            finish().onStopOTA();
        }
    }

    /** Ends the running update and returns its callback. */
    private IUpgradeCallback finish() {
        try {
            input.close();
        } catch (IOException ignored) {
            // nothing more is read from it
        }
        input = null;
        handler.removeCallbacksAndMessages(null);
        return callback;
    }

    /** Ends a running update without a callback. */
    public void release() {
        if (isOTA()) finish();
        callback = null;
    }
}
