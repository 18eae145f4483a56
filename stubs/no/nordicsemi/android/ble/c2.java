// Stand-in for the Nordic Android BLE library (c2: the base of all requests a v1 manager executes).
package no.nordicsemi.android.ble;

import android.bluetooth.BluetoothDevice;
import android.bluetooth.BluetoothGatt;

import no.nordicsemi.android.ble.u2.b;
import no.nordicsemi.android.ble.u2.e_2;
import no.nordicsemi.android.ble.u2.k;

public abstract class c2 {
    /** GATT events a queued request waits for. */
    static final int EV_WRITE = 1, EV_DESCRIPTOR = 2, EV_READ = 3, EV_MTU = 4;

    final v1 manager;
    b before;
    k done;
    e_2 fail;

    c2(v1 manager) {
        this.manager = manager;
    }

    /** Enqueues the request; it runs on the main thread once the requests before it are done. */
    public void f() {
        manager.enqueue(this);
    }

    /** Starts the GATT operation; returns the event it waits for, or 0 when it could not start. */
    int start(BluetoothGatt gatt) {
        return 0;
    }

    /** The awaited GATT event arrived; returns true when the request is finished. */
    boolean onEvent(BluetoothGatt gatt, int status, byte[] value) {
        return true;
    }

    void notifyBefore(BluetoothDevice device) {
        if (before != null) before.a(device);
    }

    void notifyDone(BluetoothDevice device) {
        if (done != null) done.a(device);
    }

    void notifyFail(BluetoothDevice device, int status) {
        if (fail != null) fail.a(device, status);
    }
}
