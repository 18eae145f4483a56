// Stand-in for the Jieli bluetooth_connect SDK (util.BluetoothUtil) over the framework's Bluetooth API.
package com.jieli.bluetooth_connect.util;

import android.bluetooth.BluetoothAdapter;
import android.bluetooth.BluetoothDevice;

public class BluetoothUtil {
    /** The device with this address, or null when the address is not valid or there is no adapter. */
    public static BluetoothDevice getRemoteDevice(String address) {
        BluetoothAdapter adapter = BluetoothAdapter.getDefaultAdapter();
        if (adapter == null || !BluetoothAdapter.checkBluetoothAddress(address)) {
            return null;
        }
        return adapter.getRemoteDevice(address);
    }

    /** Removes the pairing with the device (the framework's hidden removeBond). */
    public static boolean removeBond(BluetoothDevice device) {
        if (device == null) return false;
        try {
            return (Boolean) BluetoothDevice.class.getMethod("removeBond").invoke(device);
        } catch (Exception e) {
            return false;
        }
    }
}
