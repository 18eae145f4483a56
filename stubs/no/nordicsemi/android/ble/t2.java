// Stand-in for the Nordic Android BLE library (obfuscated name t2, a write request: a characteristic
// value, split into MTU-sized packets, or the notification descriptor).
package no.nordicsemi.android.ble;

import android.bluetooth.BluetoothGatt;
import android.bluetooth.BluetoothGattCharacteristic;
import android.bluetooth.BluetoothGattDescriptor;

import java.util.UUID;

import no.nordicsemi.android.ble.data.Data;
import no.nordicsemi.android.ble.data.e_2;
import no.nordicsemi.android.ble.u2.f;

public class t2 extends c2 {
    static final UUID CCC = UUID.fromString("00002902-0000-1000-8000-00805f9b34fb");

    private final BluetoothGattCharacteristic characteristic;
    private final byte[] value;
    private final boolean notifications;
    private e_2 splitter;
    private f sent;
    private int index;

    t2(v1 manager, BluetoothGattCharacteristic characteristic, byte[] value, boolean notifications) {
        super(manager);
        this.characteristic = characteristic;
        this.value = value == null ? new byte[0] : value.clone();
        this.notifications = notifications;
    }

    /** Splits the value with the given splitter. */
    public t2 O(e_2 splitter) {
        this.splitter = splitter;
        return this;
    }

    public t2 P(f callback) {
        sent = callback;
        return this;
    }

    /** Splits the value with the default MTU splitter. */
    public t2 N() {
        if (splitter == null) splitter = new e_2();
        return this;
    }

    @Override
    int start(BluetoothGatt gatt) {
        if (characteristic == null) return 0;
        if (notifications) {
            BluetoothGattDescriptor descriptor = characteristic.getDescriptor(CCC);
            if (!gatt.setCharacteristicNotification(characteristic, true) || descriptor == null) return 0;
            // The descriptor gets the value this request was built with, whereas the library's
            // notification enabling writes the fixed enable value itself.
            descriptor.setValue(value);
            return gatt.writeDescriptor(descriptor) ? EV_DESCRIPTOR : 0;
        }
        index = 0;
        return writeNext(gatt) ? EV_WRITE : 0;
    }

    private boolean writeNext(BluetoothGatt gatt) {
        byte[] packet = splitter == null ? value : splitter.a(value, index, manager.mtu - 3);
        if (packet == null) packet = new byte[0];
        characteristic.setValue(packet);
        return gatt.writeCharacteristic(characteristic);
    }

    @Override
    boolean onEvent(BluetoothGatt gatt, int status, byte[] ignored) {
        if (status != BluetoothGatt.GATT_SUCCESS) {
            notifyFail(manager.e(), status);
            return true;
        }
        if (!notifications && splitter != null && (++index) * (manager.mtu - 3) < value.length) {
            if (writeNext(gatt)) return false;
            notifyFail(manager.e(), no.nordicsemi.android.ble.u2.e_2.REASON_REQUEST_FAILED);
            return true;
        }
        if (sent != null) sent.a(manager.e(), new Data(value));
        notifyDone(manager.e());
        return true;
    }
}
