// Stand-in for the Jieli bluetooth_connect SDK (OnBrEdrListener, events of BluetoothBrEdr).
package com.jieli.bluetooth_connect.interfaces.listener;

import android.bluetooth.BluetoothDevice;
import android.bluetooth.BluetoothProfile;
import android.os.ParcelUuid;

public interface OnBrEdrListener {
    /** status as BluetoothProfile.STATE_*. */
    void onA2dpStatus(BluetoothDevice device, int status);

    void onHfpStatus(BluetoothDevice device, int status);

    /** The classic (ACL) link: BluetoothProfile.STATE_CONNECTED or STATE_DISCONNECTED. */
    void onBrEdrConnection(BluetoothDevice device, int deviceState);

    void onDeviceUuids(BluetoothDevice device, ParcelUuid[] uuids);

    /** A profile proxy (status = BluetoothProfile.A2DP or HEADSET) became available or went away. */
    void onEdrService(boolean isEnabled, int status, BluetoothProfile profile);
}
