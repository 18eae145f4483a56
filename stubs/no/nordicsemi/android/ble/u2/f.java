// Stand-in for the Nordic Android BLE library (u2.f: the data-sent callback given to write requests).
package no.nordicsemi.android.ble.u2;

import android.bluetooth.BluetoothDevice;

import no.nordicsemi.android.ble.data.Data;

/** Called once all bytes of a write request have been written. */
public interface f {
    void a(BluetoothDevice device, Data data);
}
