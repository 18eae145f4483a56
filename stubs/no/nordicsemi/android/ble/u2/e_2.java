// Stand-in for the Nordic Android BLE library (obfuscated name u2.e_2, the fail callback of a request).
package no.nordicsemi.android.ble.u2;

import android.bluetooth.BluetoothDevice;

/** Called when a request has failed; status is a GATT status or one of the reasons below. */
public interface e_2 {
    int REASON_DEVICE_DISCONNECTED = -1;
    int REASON_DEVICE_NOT_SUPPORTED = -2;
    int REASON_NULL_ATTRIBUTE = -3;
    int REASON_REQUEST_FAILED = -4;
    int REASON_TIMEOUT = -5;

    void a(BluetoothDevice device, int status);
}
