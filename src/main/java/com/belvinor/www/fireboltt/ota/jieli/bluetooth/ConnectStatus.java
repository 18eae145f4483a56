package com.belvinor.www.fireboltt.ota.jieli.bluetooth;

import android.bluetooth.BluetoothDevice;

/** A link state of a watch (status as BluetoothProfile.STATE_*), as UpgradeViewModel hands it on. */
public class ConnectStatus {
    private final BluetoothDevice device;
    private final int status;

    public ConnectStatus(BluetoothDevice device, int status) {
        this.device = device;
        this.status = status;
    }

    public BluetoothDevice getDevice() {
        return device;
    }

    public int getStatus() {
        return status;
    }
}
