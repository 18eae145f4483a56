// Stand-in for the Nordic Android BLE library (data.Data, a value sent to or received from a device).
package no.nordicsemi.android.ble.data;

public class Data {
    private final byte[] value;

    public Data(byte[] value) {
        this.value = value;
    }

    /** The bytes. */
    public byte[] c() {
        return value;
    }
}
