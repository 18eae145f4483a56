// Stand-in for the Nordic scanner compat library (obfuscated name j, ScanCallback).
package no.nordicsemi.android.support.v18.scanner;

import java.util.List;

public abstract class j {
    /** A batch of results (report delay set). */
    public void a(List<ScanResult> results) {
    }

    /** The scan failed; errorCode is the framework's ScanCallback.SCAN_FAILED_* code. */
    public void b(int errorCode) {
    }

    /** One result (no report delay). */
    public void c(int callbackType, ScanResult result) {
    }
}
