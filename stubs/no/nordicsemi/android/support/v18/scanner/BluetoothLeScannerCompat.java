// Stand-in for the Nordic scanner compat library (BluetoothLeScannerCompat, under its real name; the
// work is done by its obfuscated twin a).
package no.nordicsemi.android.support.v18.scanner;

import java.util.List;

public class BluetoothLeScannerCompat extends a {
    private static BluetoothLeScannerCompat instance;

    private BluetoothLeScannerCompat() {
    }

    public static synchronized BluetoothLeScannerCompat getScanner() {
        if (instance == null) instance = new BluetoothLeScannerCompat();
        return instance;
    }

    public void startScan(List<ScanFilter> filters, ScanSettings settings, ScanCallback callback) {
        b(filters, settings, callback);
    }
}
