// Stand-in for the Nordic scanner compat library (ScanResult, converted from the framework's).
package no.nordicsemi.android.support.v18.scanner;

import android.bluetooth.BluetoothDevice;

public class ScanResult {
    private final BluetoothDevice device;
    private final int rssi;
    private final k scanRecord;

    public ScanResult(BluetoothDevice device, int rssi, k scanRecord) {
        this.device = device;
        this.rssi = rssi;
        this.scanRecord = scanRecord;
    }

    /** The device. */
    public BluetoothDevice a() {
        return device;
    }

    /** The signal strength in dBm. */
    public int b() {
        return rssi;
    }

    /** The advertising record, or null. */
    public k c() {
        return scanRecord;
    }

    public BluetoothDevice getDevice() {
        return device;
    }
}
