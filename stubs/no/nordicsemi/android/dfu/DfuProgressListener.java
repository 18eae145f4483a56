// Stand-in for Nordic DFU (DfuProgressListener): the update's progress, called on the main thread.
package no.nordicsemi.android.dfu;

public interface DfuProgressListener {
    void onDeviceConnecting(String deviceAddress);

    void onDeviceConnected(String deviceAddress);

    void onDfuProcessStarting(String deviceAddress);

    void onDfuProcessStarted(String deviceAddress);

    void onEnablingDfuMode(String deviceAddress);

    /** percent 0..100; speeds in bytes/ms; currentPart of partsTotal. */
    void onProgressChanged(String deviceAddress, int percent, float speed, float avgSpeed, int currentPart, int partsTotal);

    void onFirmwareValidating(String deviceAddress);

    void onDeviceDisconnecting(String deviceAddress);

    void onDeviceDisconnected(String deviceAddress);

    void onDfuCompleted(String deviceAddress);

    void onDfuAborted(String deviceAddress);

    /** error is one of DfuBaseService.ERROR_*, errorType DfuBaseService.ERROR_TYPE_*. */
    void onError(String deviceAddress, int error, int errorType, String message);
}
