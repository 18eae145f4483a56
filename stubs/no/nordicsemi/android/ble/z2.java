// Stand-in for the Nordic Android BLE library (z2, the notification callback holder of a characteristic).
package no.nordicsemi.android.ble;

import no.nordicsemi.android.ble.u2.c;

public class z2 {
    c callback;

    /** Sets the callback that gets each value the characteristic notifies. */
    public z2 h(c callback) {
        this.callback = callback;
        return this;
    }
}
