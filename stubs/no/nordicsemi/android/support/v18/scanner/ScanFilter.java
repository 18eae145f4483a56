// Stand-in for the Nordic scanner compat library (ScanFilter). The code only passes empty filter
// lists, so a filter holds no criteria and matches every device.
package no.nordicsemi.android.support.v18.scanner;

public class ScanFilter {
}
