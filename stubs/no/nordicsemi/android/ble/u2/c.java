// Stand-in for the Nordic Android BLE library (u2.c: the data-received callback given to read requests
// and to notification callbacks).
package no.nordicsemi.android.ble.u2;

import android.bluetooth.BluetoothDevice;

import no.nordicsemi.android.ble.data.Data;

/** Called with a value read from, or notified by, the device. */
public interface c {
    void b(BluetoothDevice device, Data data);
}
