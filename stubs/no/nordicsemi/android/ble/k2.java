// Stand-in for the Nordic Android BLE library (k2, the MTU request; it runs only once enqueued).
package no.nordicsemi.android.ble;

import android.bluetooth.BluetoothGatt;

public class k2 extends c2 {
    private final int mtu;

    k2(v1 manager, int mtu) {
        super(manager);
        this.mtu = mtu;
    }

    @Override
    int start(BluetoothGatt gatt) {
        return gatt.requestMtu(mtu) ? EV_MTU : 0;
    }

    @Override
    boolean onEvent(BluetoothGatt gatt, int status, byte[] value) {
        if (status != BluetoothGatt.GATT_SUCCESS) {
            notifyFail(manager.e(), status);
        } else {
            notifyDone(manager.e());
        }
        return true;
    }
}
