package com.belvinor.www.fireboltt.connection.callback;

import android.bluetooth.BluetoothDevice;

import no.nordicsemi.android.ble.data.Data;
import no.nordicsemi.android.ble.u2.c;

/**
 * Callback of the values the watch notifies (b: one notification fragment).
 */
public class NotifyCallback implements c {

    @Override
    public void b(BluetoothDevice device, Data data) {
    }
}
