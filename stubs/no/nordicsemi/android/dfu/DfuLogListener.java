// Stand-in for Nordic DFU (DfuLogListener): log lines of the update, called on the main thread.
package no.nordicsemi.android.dfu;

public interface DfuLogListener {
    /** level as android.util.Log priorities. */
    void onLogEvent(String deviceAddress, int level, String message);
}
