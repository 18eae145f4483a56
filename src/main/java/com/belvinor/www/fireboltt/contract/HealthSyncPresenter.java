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
 * Sync entry points of the health detail pages: a day, or a week or month range, of each
 * category, with the page index.
 */
public interface HealthSyncPresenter extends WeatherLocationPresenter {
    void syncStepMonth(String timeStart, String timeEnd, int deviceId);

    void syncHeartWeek(String timeStart, String timeEnd, int deviceId);

    void syncStepWeek(String timeStart, String timeEnd, int deviceId);

    void syncBloodWeek(String timeStart, String timeEnd, int deviceId);

    void syncOxygen(String day, int deviceId);

    void syncOxygenWeek(String timeStart, String timeEnd, int deviceId);

    /**
     * Day syncs take a single day, week and month syncs a start/end range.
     */
    void syncTiwen(String day, int deviceId);

    void syncHeart(String day, int deviceId);

    void syncSteps(String address, int deviceId);

    void syncSleep(String address, int deviceId);

    void syncTiwenWeek(String timeStart, String timeEnd, int deviceId);

    void syncHeartMonth(String timeStart, String timeEnd, int deviceId);

    void syncOxygenMonth(String timeStart, String timeEnd, int deviceId);

    void syncSleepWeek(String timeStart, String timeEnd, int deviceId);

    void syncSleepMonth(String timeStart, String timeEnd, int deviceId);

    void syncTiwenMonth(String timeStart, String timeEnd, int deviceId);

    void syncBlood(String day, int deviceId);

    void syncBloodMonth(String timeStart, String timeEnd, int deviceId);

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
