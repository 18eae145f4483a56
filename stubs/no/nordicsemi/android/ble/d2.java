// Stand-in for the Nordic Android BLE library (obfuscated name d2, the disconnect request).
package no.nordicsemi.android.ble;

import no.nordicsemi.android.ble.u2.b;
import no.nordicsemi.android.ble.u2.e_2;
import no.nordicsemi.android.ble.u2.k;

public class d2 extends c2 {
    long timeout;

    d2(v1 manager) {
        super(manager);
    }

    /** Closes the link anyway when the device has not confirmed within this time (0 = no limit). */
    public d2 I(long timeout) {
        this.timeout = timeout;
        return this;
    }

    public d2 E(b callback) {
        before = callback;
        return this;
    }

    public d2 F(k callback) {
        done = callback;
        return this;
    }

    public d2 G(e_2 callback) {
        fail = callback;
        return this;
    }
}
