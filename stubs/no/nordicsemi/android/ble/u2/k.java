// Stand-in for the Nordic Android BLE library (obfuscated name u2.k, the success callback of a request).
package no.nordicsemi.android.ble.u2;

import android.bluetooth.BluetoothDevice;

/** Called when a request has completed successfully. */
public interface k {
    void a(BluetoothDevice device);
}
