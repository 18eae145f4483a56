// Stand-in for the Nordic Android BLE library (obfuscated name b2, the connect request).
package no.nordicsemi.android.ble;

import android.bluetooth.BluetoothDevice;

import no.nordicsemi.android.ble.u2.b;
import no.nordicsemi.android.ble.u2.e_2;
import no.nordicsemi.android.ble.u2.k;

public class b2 extends c2 {
    final BluetoothDevice device;
    int retries;
    int retryDelay;
    long timeout;
    boolean autoConnect;

    b2(v1 manager, BluetoothDevice device) {
        super(manager);
        this.device = device;
    }

    /** Retries a failed connection attempt this many times, delay ms apart. */
    public b2 M(int count, int delay) {
        retries = count;
        retryDelay = delay;
        return this;
    }

    /** Fails the request when the device is not ready within this time (0 = no limit). */
    public b2 P(long timeout) {
        this.timeout = timeout;
        return this;
    }

    public b2 Q(boolean autoConnect) {
        this.autoConnect = autoConnect;
        return this;
    }

    public b2 E(b callback) {
        before = callback;
        return this;
    }

    public b2 G(k callback) {
        done = callback;
        return this;
    }

    public b2 H(e_2 callback) {
        fail = callback;
        return this;
    }
}
