package com.belvinor.www.fireboltt.contract;

import com.belvinor.www.fireboltt.base.Presenter;

/**
 * Shared base for many presenters here, covering location, city and firmware-check calls.
 */
public interface WeatherLocationPresenter extends Presenter {
    void requestWeatherByLocation(double latitude, double longitude);

    void updateLocation(double latitude, double longitude);

    void setCityName(String cityName);

    void updateCityInfo(String city, String district);

    void checkFirmwareUpgrade(int deviceId);
}
