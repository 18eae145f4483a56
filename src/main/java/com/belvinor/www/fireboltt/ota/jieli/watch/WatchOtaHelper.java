package com.belvinor.www.fireboltt.ota.jieli.watch;

import android.bluetooth.BluetoothDevice;
import android.bluetooth.BluetoothProfile;

import com.jieli.jl_rcsp.impl.WatchOpImpl;

/**
 * The Jieli SDK's watch file operations with a callback for the screen that pushes a file: ready
 * when the watch's link comes up, an error when a ready watch's link is lost.
 */
public abstract class WatchOtaHelper extends WatchOpImpl {
    private JieliWatchCallback watchCallback;

    public interface JieliWatchCallback {
        void onReady();

        void onError();
    }

    public void setWatchCallback(JieliWatchCallback callback) {
        watchCallback = callback;
    }

    @Override
    public void notifyBtDeviceConnection(BluetoothDevice device, int status) {
        boolean wasReady = getConnectedDevice() != null;
        super.notifyBtDeviceConnection(device, status);
        JieliWatchCallback callback = watchCallback;
        if (callback == null) return;
        if (status == BluetoothProfile.STATE_CONNECTED) {
            callback.onReady();
        } else if (wasReady && getConnectedDevice() == null) {
            callback.onError();
        }
    }

    /** Drops the pending operations and the callback. */
    @Override
    public void release() {
        watchCallback = null;
        super.release();
    }
}
