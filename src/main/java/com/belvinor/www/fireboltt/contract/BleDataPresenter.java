package com.belvinor.www.fireboltt.contract;

import java.util.Map;

/**
 * Takes raw byte payloads, one handler per data category. The weather, location, city and
 * firmware-check calls come from WeatherLocationPresenter.
 */
public interface BleDataPresenter extends WeatherLocationPresenter {
    void handleHeartData(byte[] data);

    void handleStepData(byte[] data);

    void handleSleepData(byte[] data);

    void handleBloodData(byte[] data);

    void handleOxygenData(byte[] data);

    void handleTiwenData(byte[] data);

    void handleFirmwareData(byte[] data);

    void handleDeviceInfo(byte[] rawData);

    void handleAlarmData(byte[] data);

    void handleSportFileData(byte[] file, Map<String, Object> map, boolean flag);

    void resetConnection();

    void handleWeatherData(byte[] data);

    void handleSettingsData(byte[] data);

    void handleContactData(byte[] data);

    void handleNotificationData(byte[] data);

    void handleMusicData(byte[] data);
}
