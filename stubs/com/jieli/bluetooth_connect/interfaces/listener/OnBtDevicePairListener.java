// Stand-in for the Jieli bluetooth_connect SDK (OnBtDevicePairListener, events of BluetoothPair).
package com.jieli.bluetooth_connect.interfaces.listener;

import android.bluetooth.BluetoothDevice;

import com.jieli.bluetooth_connect.bean.ErrorInfo;

public interface OnBtDevicePairListener {
    void onAdapterStatus(boolean isEnabled, boolean isDiscovering);

    /** bondState as BluetoothDevice.BOND_*. */
    void onBtDeviceBond(BluetoothDevice device, int bondState);

    void onPairError(BluetoothDevice device, ErrorInfo errorInfo);
}
