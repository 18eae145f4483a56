/*
 * Implements OnBrEdrListener with all five callbacks empty, so any A2DP, HFP, connection, UUID or
 * service event passed to it is ignored; the class is package-private and visible only within this
 * package.
 */
package com.belvinor.www.fireboltt.connection;

import android.bluetooth.BluetoothDevice;
import android.bluetooth.BluetoothProfile;
import android.os.ParcelUuid;

import com.jieli.bluetooth_connect.interfaces.listener.OnBrEdrListener;

class EmptyBrEdrListener implements OnBrEdrListener {


    @Override
    public void onA2dpStatus(BluetoothDevice device, int status) {

    }

    @Override
    public void onHfpStatus(BluetoothDevice device, int status) {

    }

    @Override
    public void onBrEdrConnection(BluetoothDevice device, int deviceState) {

    }

    @Override
    public void onDeviceUuids(BluetoothDevice device, ParcelUuid[] uuids) {

    }

    @Override
    public void onEdrService(boolean isEnabled, int status, BluetoothProfile bluetoothProfile) {

    }
}
