/*
 * Adds synchronous writes to HealthDataModel's queries. Each save method takes one record and
 * returns a record of the same type, except the sport one, which returns a list. syncAlarms takes
 * a type int, an address and a list of AlarmClockData, and returns nothing.
 */
package com.belvinor.www.fireboltt.contract;

import com.belvinor.www.fireboltt.bean.dao.AlarmClockData;
import com.belvinor.www.fireboltt.bean.dao.BloodData;
import com.belvinor.www.fireboltt.bean.dao.HeartData;
import com.belvinor.www.fireboltt.bean.dao.OxygenData;
import com.belvinor.www.fireboltt.bean.dao.SleepData;
import com.belvinor.www.fireboltt.bean.dao.SportDetailData;
import com.belvinor.www.fireboltt.bean.dao.StepData;
import com.belvinor.www.fireboltt.bean.dao.TiwenData;

import java.util.List;

public interface HealthDataRepository extends HealthDataModel {
    void syncAlarms(int type, String address, List<AlarmClockData> list);

    BloodData saveBlood(BloodData bloodData);

    HeartData saveHeart(HeartData heartData);

    /**
     * Returns a List even though one SportDetailData goes in, unlike every other save here.
     */
    List<SportDetailData> saveSportDetails(SportDetailData sportDetailData);

    TiwenData saveTiwen(TiwenData tiwenData);

    OxygenData saveOxygen(OxygenData oxygenData);

    SleepData saveSleep(SleepData sleepData);

    StepData saveStep(StepData stepData);
}
