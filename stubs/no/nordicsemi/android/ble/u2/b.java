// Stand-in for the Nordic Android BLE library (obfuscated name u2.b, the "before" callback of a request).
package no.nordicsemi.android.ble.u2;

import android.bluetooth.BluetoothDevice;

/** Called when a request is about to be executed. */
public interface b {
    void a(BluetoothDevice device);
}
