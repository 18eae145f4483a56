package com.belvinor.www.fireboltt.connection.callback;

import android.bluetooth.BluetoothDevice;

import java.util.ArrayList;

/**
 * Link events and packets from the watch, as BleManager hands them to its listeners. All calls
 * come on the main thread.
 */
public interface DeviceEventListener {

    /** A connection attempt has started. */
    void onDeviceConnecting(BluetoothDevice device);

    /** The link is up; service discovery follows. */
    default void onDeviceConnectStart(BluetoothDevice device) {
    }

    /** Services found and notifications on: commands can be sent. */
    void onDeviceReady(BluetoothDevice device);

    /** The connection attempt failed; onDeviceDisconnected follows. */
    default void onConnectFail(BluetoothDevice device) {
    }

    default void onDeviceDisconnecting(BluetoothDevice device) {
    }

    void onDeviceDisconnected(BluetoothDevice device);

    /** The device has bonded with the phone. */
    void onDeviceBonded(BluetoothDevice device);

    /** One complete packet: 8-byte header, then command group, key, length and data. */
    void dispatchCommand(byte[] packet);

    /** The packets of one multi-packet transfer, in order. */
    void onPacketsReceived(ArrayList<byte[]> packets);
}
