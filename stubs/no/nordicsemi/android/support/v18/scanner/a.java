// Stand-in for the Nordic scanner compat library (obfuscated name a, BluetoothLeScannerCompat). It scans
// over the framework's BluetoothLeScanner, maps the filters and settings, converts the framework's
// results into this library's ScanResult and, when a report delay is set without hardware batching,
// collects the results and hands them over in batches. Callbacks run on the main thread.
package no.nordicsemi.android.support.v18.scanner;

import android.bluetooth.BluetoothAdapter;
import android.bluetooth.le.BluetoothLeScanner;
import android.os.Handler;
import android.os.Looper;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

public class a {
    private final Handler handler = new Handler(Looper.getMainLooper());
    private final Map<j, Scan> scans = new HashMap<>();

    a() {
    }

    /** The scanner. */
    public static a a() {
        return BluetoothLeScannerCompat.getScanner();
    }

    /** Starts a scan; results go to the callback until d() stops it. */
    public synchronized void b(List<ScanFilter> filters, ScanSettings settings, j callback) {
        BluetoothAdapter adapter = BluetoothAdapter.getDefaultAdapter();
        BluetoothLeScanner scanner = adapter == null ? null : adapter.getBluetoothLeScanner();
        if (scanner == null) {
            throw new IllegalStateException("BT le scanner not available");
        }
        // a second start with the same callback replaces its running scan
        d(callback);
        android.bluetooth.le.ScanSettings.Builder builder = new android.bluetooth.le.ScanSettings.Builder()
                .setScanMode(settings.scanMode);
        boolean softwareBatching = settings.reportDelay > 0
                && (!settings.hardwareBatching || !adapter.isOffloadedScanBatchingSupported());
        if (!softwareBatching) builder.setReportDelay(settings.reportDelay);
        List<android.bluetooth.le.ScanFilter> platformFilters = null;
        if (filters != null && !filters.isEmpty()) {
            platformFilters = new ArrayList<>();
            for (ScanFilter filter : filters) {
                platformFilters.add(new android.bluetooth.le.ScanFilter.Builder().build());
            }
        }
        Scan scan = new Scan(callback, scanner, softwareBatching ? settings.reportDelay : 0);
        scans.put(callback, scan);
        scanner.startScan(platformFilters, builder.build(), scan);
        if (scan.batchDelay > 0) handler.postDelayed(scan, scan.batchDelay);
    }

    /** Stops the scan started with this callback. */
    public synchronized void d(j callback) {
        Scan scan = scans.remove(callback);
        if (scan == null) return;
        scan.active = false;
        handler.removeCallbacks(scan);
        scan.scanner.stopScan(scan);
    }

    private synchronized void failed(Scan scan) {
        scans.remove(scan.callback);
        scan.active = false;
        handler.removeCallbacks(scan);
    }

    private static ScanResult convert(android.bluetooth.le.ScanResult result) {
        android.bluetooth.le.ScanRecord record = result.getScanRecord();
        return new ScanResult(result.getDevice(), result.getRssi(), record == null ? null
                : new k(record.getServiceUuids(), record.getManufacturerSpecificData()));
    }

    /** One running scan: the framework's callback, and the batch collected when batching here. */
    private final class Scan extends android.bluetooth.le.ScanCallback implements Runnable {
        final j callback;
        final BluetoothLeScanner scanner;
        final long batchDelay;
        final Map<String, ScanResult> batch = new LinkedHashMap<>();
        volatile boolean active = true;

        Scan(j callback, BluetoothLeScanner scanner, long batchDelay) {
            this.callback = callback;
            this.scanner = scanner;
            this.batchDelay = batchDelay;
        }

        @Override
        public void onScanResult(int callbackType, android.bluetooth.le.ScanResult result) {
            ScanResult converted = convert(result);
            handler.post(() -> {
                if (!active) return;
                if (batchDelay > 0) {
                    batch.put(converted.a().getAddress(), converted);
                } else {
                    callback.c(callbackType, converted);
                }
            });
        }

        @Override
        public void onBatchScanResults(List<android.bluetooth.le.ScanResult> results) {
            List<ScanResult> converted = new ArrayList<>();
            for (android.bluetooth.le.ScanResult result : results) converted.add(convert(result));
            handler.post(() -> {
                if (active) callback.a(converted);
            });
        }

        @Override
        public void onScanFailed(int errorCode) {
            handler.post(() -> {
                if (!active) return;
                failed(this);
                callback.b(errorCode);
            });
        }

        /** Hands the collected batch over every batchDelay ms. */
        @Override
        public void run() {
            if (!active) return;
            if (!batch.isEmpty()) {
                List<ScanResult> results = new ArrayList<>(batch.values());
                batch.clear();
                callback.a(results);
            }
            if (active) handler.postDelayed(this, batchDelay);
        }
    }
}
