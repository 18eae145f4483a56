package com.belvinor.www.fireboltt.contract;

import com.belvinor.www.fireboltt.bean.dao.BloodData;
import com.belvinor.www.fireboltt.bean.dao.HeartData;
import com.belvinor.www.fireboltt.bean.dao.OxygenData;
import com.belvinor.www.fireboltt.bean.dao.StepData;
import com.belvinor.www.fireboltt.bean.dao.TiwenData;
import com.belvinor.www.fireboltt.bean.health.HealthBloodDetailData;
import com.belvinor.www.fireboltt.bean.health.HealthHeartDetailData;
import com.belvinor.www.fireboltt.bean.health.HealthOxygenDetailData;
import com.belvinor.www.fireboltt.bean.health.HealthStepDetailData;
import com.belvinor.www.fireboltt.bean.health.HealthTiwenDetailData;

/**
 * Sync entry points, one per category. Most take start and end time strings plus a numeric device
 * id.
 */
public interface HealthSyncPresenter extends WeatherLocationPresenter {
    void syncSport(String timeStart, String timeEnd, int deviceId);

    void syncHeartRate(String timeStart, String timeEnd, int deviceId);

    void syncStepDetail(String timeStart, String timeEnd, int deviceId);

    void syncBloodDetail(String timeStart, String timeEnd, int deviceId);

    /**
     * Weather sync takes its location as one string rather than two doubles.
     */
    void syncWeather(String latlon, int deviceId);

    void syncOxygen(String timeStart, String timeEnd, int deviceId);

    /**
     * Tiwen sync takes a single day, whereas syncTiwenDetail takes a start/end range.
     */
    void syncTiwen(String day, int deviceId);

    /**
     * Alarms, steps, sleep and device info sync by address instead of by a time range.
     */
    void syncAlarms(String address, int deviceId);

    void syncSteps(String address, int deviceId);

    void syncSleep(String address, int deviceId);

    void syncTemperature(String timeStart, String timeEnd, int deviceId);

    void syncHeartDetail(String timeStart, String timeEnd, int deviceId);

    void syncOxygenDetail(String timeStart, String timeEnd, int deviceId);

    void syncSleepDetail(String timeStart, String timeEnd, int deviceId);

    void syncSportDetail(String timeStart, String timeEnd, int deviceId);

    void syncTiwenDetail(String timeStart, String timeEnd, int deviceId);

    void syncDeviceInfo(String address, int deviceId);

    void syncDeviceSettings(String timeStart, String timeEnd, int deviceId);

    /**
     * Each save*Detail call takes a stored record, its detail bean, a network-availability flag,
     * the device address, a title and the device id.
     */
    void saveTiwenDetail(TiwenData tiwenData, HealthTiwenDetailData tiwenDetailData, boolean isNetworkAvailable, String deviceAddress, String title, int deviceId);

    void saveBloodDetail(BloodData bloodData, HealthBloodDetailData bloodDetailData, boolean isNetworkAvailable, String deviceAddress, String title, int deviceId);

    /**
     * Each build*Detail call returns the detail bean directly from the record, a title and the
     * device id.
     */
    HealthBloodDetailData buildBloodDetail(BloodData bloodData, String title, int deviceId);

    void saveStepDetail(StepData stepData, HealthStepDetailData stepDetailData, boolean isNetworkAvailable, String deviceAddress, String title, int deviceId);

    void saveOxygenDetail(OxygenData oxygenData, HealthOxygenDetailData oxygenDetailData, boolean isNetworkAvailable, String deviceAddress, String title, int deviceId);

    void saveHeartDetail(HeartData heartData, HealthHeartDetailData heartDetailData, boolean isNetworkAvailable, String deviceAddress, String title, int deviceId);

    HealthOxygenDetailData buildOxygenDetail(OxygenData oxygenData, String title, int deviceId);

    HealthStepDetailData buildStepDetail(StepData stepData, String title, int deviceId);

    HealthHeartDetailData buildHeartDetail(HeartData heartData, String title, int deviceId);

    HealthTiwenDetailData buildTiwenDetail(TiwenData tiwenData, String title, int deviceId);
}
