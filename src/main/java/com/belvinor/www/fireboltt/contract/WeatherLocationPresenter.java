package com.belvinor.www.fireboltt.contract;

import com.belvinor.www.fireboltt.base.Presenter;

/**
 * Shared base for many presenters here: weather by location, the sport and sleep loads and the
 * firmware check.
 */
public interface WeatherLocationPresenter extends Presenter {
    void requestWeatherByLocation(double latitude, double longitude);

    void requestWeatherForecast(double latitude, double longitude);

    void loadSleepOfDay(String date);

    void loadSportDetails(String startDate, String endDate);

    void checkFirmwareUpgrade(int deviceId);
}
