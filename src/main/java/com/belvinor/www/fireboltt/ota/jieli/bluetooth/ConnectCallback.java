package com.belvinor.www.fireboltt.ota.jieli.bluetooth;

import android.bluetooth.BluetoothDevice;

/** The link states of JieliBluetoothManager, on the main thread. */
public interface ConnectCallback {
    /** status as BluetoothProfile.STATE_CONNECTING, STATE_CONNECTED or STATE_DISCONNECTED. */
    void onConnectStatus(BluetoothDevice device, int status);
}
