// Stand-in for the Nordic Android BLE library (obfuscated name w2.b, the connection observer).
package no.nordicsemi.android.ble.w2;

import android.bluetooth.BluetoothDevice;

/** Connection state changes of a v1 manager, reported on the main thread. */
public interface b {
    int REASON_SUCCESS = 0;
    int REASON_TERMINATE_PEER_USER = 2;
    int REASON_LINK_LOSS = 3;
    int REASON_NOT_SUPPORTED = 4;
    int REASON_TIMEOUT = 10;

    /** Connecting. */
    void a(BluetoothDevice device);

    /** Connected, services discovered and initialized. */
    void b(BluetoothDevice device);

    /** Disconnecting on request. */
    void c(BluetoothDevice device);

    /** Disconnected after having been connected. */
    void d(BluetoothDevice device, int reason);

    /** The connection attempt failed. */
    void e(BluetoothDevice device, int reason);

    /** The link is up; service discovery follows. */
    void f(BluetoothDevice device);
}
