/*
 * Handlers that each take a raw byte array for one kind of record, either history or realtime,
 * layered on the weather, sleep, sport and firmware calls of WeatherLocationPresenter.
 */
package com.belvinor.www.fireboltt.contract;

import java.util.Map;

public interface BleDataPresenter extends WeatherLocationPresenter {
    void handleBloodHistory(byte[] data);

    void handleOxygenHistory(byte[] data);

    void handleDeviceSettings(byte[] data);

    void handleStepHistory(byte[] data);

    void handleRealtimeBlood(byte[] data);

    void handleHeartHistory(byte[] data);

    void handleSleepHistory(byte[] data);

    void handleRealtimeOxygen(byte[] rawData);

    void handleRealtimeTiwen(byte[] data);

    /**
     * The only handler that takes more than bytes: it also takes a string-keyed map and a boolean
     * flag.
     */
    void handleSportFileData(byte[] file, Map<String, Object> map, boolean flag);

    /**
     * The only method here that takes no payload.
     */
    void resetConnection();

    void handleTiwenHistory(byte[] data);

    void handleDeviceInfo(byte[] data);

    void handleSportSummary(byte[] data);

    void handleRealtimeHeart(byte[] data);

    void handleRealtimeStep(byte[] data);
}
