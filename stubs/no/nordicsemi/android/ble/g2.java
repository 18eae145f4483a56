// Stand-in for the Nordic Android BLE library (obfuscated name g2, a read request on a characteristic).
package no.nordicsemi.android.ble;

import android.bluetooth.BluetoothGatt;
import android.bluetooth.BluetoothGattCharacteristic;

import no.nordicsemi.android.ble.data.Data;
import no.nordicsemi.android.ble.u2.c;

public class g2 extends c2 {
    private final BluetoothGattCharacteristic characteristic;
    private c received;

    g2(v1 manager, BluetoothGattCharacteristic characteristic) {
        super(manager);
        this.characteristic = characteristic;
    }

    /** The callback that gets the value read. */
    public g2 K(c callback) {
        received = callback;
        return this;
    }

    @Override
    int start(BluetoothGatt gatt) {
        return characteristic != null && gatt.readCharacteristic(characteristic) ? EV_READ : 0;
    }

    @Override
    boolean onEvent(BluetoothGatt gatt, int status, byte[] value) {
        if (status != BluetoothGatt.GATT_SUCCESS) {
            notifyFail(manager.e(), status);
            return true;
        }
        if (received != null) received.b(manager.e(), new Data(value));
        notifyDone(manager.e());
        return true;
    }
}
