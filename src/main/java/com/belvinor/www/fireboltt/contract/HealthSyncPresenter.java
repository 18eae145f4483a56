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
    void syncStepMonth(String timeStart, String timeEnd, int pageIndex);

    void syncHeartWeek(String timeStart, String timeEnd, int pageIndex);

    void syncStepWeek(String timeStart, String timeEnd, int pageIndex);

    void syncBloodWeek(String timeStart, String timeEnd, int pageIndex);

    void syncOxygen(String day, int pageIndex);

    void syncOxygenWeek(String timeStart, String timeEnd, int pageIndex);

    /**
     * Day syncs take a single day, week and month syncs a start/end range.
     */
    void syncTiwen(String day, int pageIndex);

    void syncHeart(String day, int pageIndex);

    void syncSteps(String day, int pageIndex);

    void syncSleep(String day, int pageIndex);

    void syncTiwenWeek(String timeStart, String timeEnd, int pageIndex);

    void syncHeartMonth(String timeStart, String timeEnd, int pageIndex);

    void syncOxygenMonth(String timeStart, String timeEnd, int pageIndex);

    void syncSleepWeek(String timeStart, String timeEnd, int pageIndex);

    void syncSleepMonth(String timeStart, String timeEnd, int pageIndex);

    void syncTiwenMonth(String timeStart, String timeEnd, int pageIndex);

    void syncBlood(String day, int pageIndex);

    void syncBloodMonth(String timeStart, String timeEnd, int pageIndex);

    /**
     * Each save*Detail call takes a stored record, the detail bean of the open week or month page,
     * whether that page is a week, its first and last day and its page index.
     */
    void saveTiwenDetail(TiwenData tiwenData, HealthTiwenDetailData tiwenDetailData, boolean isWeekData, String startDate, String endDate, int pageIndex);

    void saveBloodDetail(BloodData bloodData, HealthBloodDetailData bloodDetailData, boolean isWeekData, String startDate, String endDate, int pageIndex);

    /**
     * Each build*Detail call returns the day's detail bean directly from the record, its date and
     * the page index.
     */
    HealthBloodDetailData buildBloodDetail(BloodData bloodData, String date, int pageIndex);

    void saveStepDetail(StepData stepData, HealthStepDetailData stepDetailData, boolean isWeekData, String startDate, String endDate, int pageIndex);

    void saveOxygenDetail(OxygenData oxygenData, HealthOxygenDetailData oxygenDetailData, boolean isWeekData, String startDate, String endDate, int pageIndex);

    void saveHeartDetail(HeartData heartData, HealthHeartDetailData heartDetailData, boolean isWeekData, String startDate, String endDate, int pageIndex);

    HealthOxygenDetailData buildOxygenDetail(OxygenData oxygenData, String date, int pageIndex);

    HealthStepDetailData buildStepDetail(StepData stepData, String date, int pageIndex);

    HealthHeartDetailData buildHeartDetail(HeartData heartData, String date, int pageIndex);

    HealthTiwenDetailData buildTiwenDetail(TiwenData tiwenData, String date, int pageIndex);
}
