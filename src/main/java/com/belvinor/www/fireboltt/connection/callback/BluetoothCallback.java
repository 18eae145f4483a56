package com.belvinor.www.fireboltt.connection.callback;

import com.belvinor.www.fireboltt.data.repository.ScannedDevice;

/**
 * Scan events from BleManager.startScan, on the main thread. Only watches that advertise the
 * watch service are reported.
 */
public interface BluetoothCallback {

    void onDeviceFound(ScannedDevice scannedDevice);

    default void onStartScan() {
    }

    /** The scan stopped with an error. */
    default void onScanFinished() {
    }

    /** A scan was already running when another was asked for. */
    default void onScanFailed() {
    }

    default void onBluetoothOff() {
    }
}
