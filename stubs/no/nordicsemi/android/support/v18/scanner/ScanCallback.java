// Stand-in for the Nordic scanner compat library (ScanCallback under its real names, over j).
package no.nordicsemi.android.support.v18.scanner;

import java.util.List;

public abstract class ScanCallback extends j {
    @Override
    public final void a(List<ScanResult> results) {
        onBatchScanResults(results);
    }

    @Override
    public final void b(int errorCode) {
        onScanFailed(errorCode);
    }

    @Override
    public final void c(int callbackType, ScanResult result) {
        onScanResult(callbackType, result);
    }

    public void onBatchScanResults(List<ScanResult> results) {
    }

    public void onScanFailed(int errorCode) {
    }

    public void onScanResult(int callbackType, ScanResult result) {
    }
}
