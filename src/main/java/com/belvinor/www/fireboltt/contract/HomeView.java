/*
 * Callbacks for the home screens: current weather and its detail list, sport records singly or as
 * a list, a sleep record, and firmware upgrade data. Weather, weather details, sleep and the
 * firmware check each have a matching failure or empty signal; sport has none.
 */
package com.belvinor.www.fireboltt.contract;

import com.belvinor.www.fireboltt.base.BaseView;
import com.belvinor.www.fireboltt.bean.dao.SleepData;
import com.belvinor.www.fireboltt.bean.dao.SportDetailData;
import com.belvinor.www.fireboltt.http.bean.UpgradeFirmwareBean;
import com.belvinor.www.fireboltt.http.bean.WeatherBean;
import com.belvinor.www.fireboltt.http.bean.WeatherDetailBean;

import java.util.List;

public interface HomeView extends BaseView {
    void showWeatherFailed();

    /**
     * A general failure signal that carries no payload.
     */
    void showError();

    void showSport(SportDetailData sportDetailData);

    void showSportList(List<SportDetailData> list);

    void showSleep(SleepData sleepData);

    void showFirmwareCheckFailed();

    void showWeatherDetailsFailed();

    void showFirmwareUpgrade(UpgradeFirmwareBean upgradeFirmwareBean);

    void showNoSleepData();

    void showWeather(WeatherBean weatherBean);

    void showWeatherDetails(List<WeatherDetailBean> list);
}
