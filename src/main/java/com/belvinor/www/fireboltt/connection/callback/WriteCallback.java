package com.belvinor.www.fireboltt.connection.callback;

import android.bluetooth.BluetoothDevice;

import no.nordicsemi.android.ble.data.Data;
import no.nordicsemi.android.ble.u2.c;
import no.nordicsemi.android.ble.u2.f;

/**
 * Callback of the writes to the watch (a: bytes sent) and of reads of the write characteristic
 * (b: value read). Subclasses override what they need.
 */
public class WriteCallback implements f, c {

    @Override
    public void a(BluetoothDevice device, Data data) {
    }

    @Override
    public void b(BluetoothDevice device, Data data) {
    }
}
