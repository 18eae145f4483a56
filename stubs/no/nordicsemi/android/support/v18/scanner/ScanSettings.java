// Stand-in for the Nordic scanner compat library (ScanSettings with its builder under both names the
// code uses: the obfuscated b and the real Builder).
package no.nordicsemi.android.support.v18.scanner;

public class ScanSettings {
    int scanMode;
    long reportDelay;
    boolean hardwareBatching = true;

    /** Builder (obfuscated name). */
    public static class b {
        private final ScanSettings settings = new ScanSettings();

        /** Scan mode, as the framework's ScanSettings.SCAN_MODE_*. */
        public b j(int scanMode) {
            settings.scanMode = scanMode;
            return this;
        }

        /** Report delay in ms; results then come in batches. */
        public b i(long reportDelay) {
            settings.reportDelay = reportDelay;
            return this;
        }

        /** Whether the controller may batch the results; if not, they are batched here. */
        public b k(boolean useHardwareBatching) {
            settings.hardwareBatching = useHardwareBatching;
            return this;
        }

        public ScanSettings a() {
            return settings;
        }
    }

    public static class Builder {
        private final b builder = new b();

        public Builder j(int scanMode) {
            builder.j(scanMode);
            return this;
        }

        public Builder setReportDelay(long reportDelay) {
            builder.i(reportDelay);
            return this;
        }

        public Builder k(boolean useHardwareBatching) {
            builder.k(useHardwareBatching);
            return this;
        }

        public ScanSettings build() {
            return builder.a();
        }
    }
}
