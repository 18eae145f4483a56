/*
 * Query contract for the per-category models. Each call returns an RxJava Flowable that emits
 * either a list of stored records or a BaseEntity-wrapped reply, the reply form covering device
 * functions, weather and firmware. Record queries come in two shapes: a single day string, or a
 * timeStart/timeEnd pair. Heart, sleep and Tiwen data give the range form the plain name and mark
 * the day form with OfDay, while step, blood and oxygen give the day form the plain name and mark
 * the range form with Range.
 */
package com.belvinor.www.fireboltt.contract;

import com.belvinor.www.fireboltt.base.Destroyable;
import com.belvinor.www.fireboltt.bean.dao.BloodData;
import com.belvinor.www.fireboltt.bean.dao.HeartData;
import com.belvinor.www.fireboltt.bean.dao.OxygenData;
import com.belvinor.www.fireboltt.bean.dao.SleepData;
import com.belvinor.www.fireboltt.bean.dao.SportDetailData;
import com.belvinor.www.fireboltt.bean.dao.StepData;
import com.belvinor.www.fireboltt.bean.dao.TiwenData;
import com.belvinor.www.fireboltt.http.BaseEntity;
import com.belvinor.www.fireboltt.http.bean.DeviceFunBean;
import com.belvinor.www.fireboltt.http.bean.UpgradeFirmwareBean;
import com.belvinor.www.fireboltt.http.bean.WeatherBean;
import com.belvinor.www.fireboltt.http.bean.WeatherDetailBean;

import io.reactivex.Flowable;

import java.util.List;

public interface HealthDataModel extends Destroyable {
    Flowable<BaseEntity<List<DeviceFunBean>>> queryDeviceFunctions(int deviceId);

    Flowable<List<StepData>> queryStepData(String day);

    Flowable<List<StepData>> queryStepDataRange(String timeStart, String timeEnd);

    Flowable<List<SleepData>> querySleepData(String timeStart, String timeEnd);

    Flowable<List<SleepData>> querySleepDataOfDay(String day);

    Flowable<List<BloodData>> queryBloodData(String day);

    Flowable<List<BloodData>> queryBloodDataRange(String timeStart, String timeEnd);

    Flowable<List<OxygenData>> queryOxygenData(String day);

    Flowable<List<OxygenData>> queryOxygenDataRange(String timeStart, String timeEnd);

    Flowable<List<HeartData>> queryHeartData(String timeStart, String timeEnd);

    Flowable<List<HeartData>> queryHeartDataOfDay(String day);

    Flowable<List<TiwenData>> queryTiwenData(String timeStart, String timeEnd);

    Flowable<List<TiwenData>> queryTiwenDataOfDay(String day);

    /**
     * Sport details have only the range form; there is no single-day query.
     */
    Flowable<List<SportDetailData>> querySportDetails(String timeStart, String timeEnd);

    /**
     * Weather and its detail list both take coordinates and an isMetric flag, so the caller
     * chooses units on each call.
     */
    Flowable<BaseEntity<WeatherBean>> queryWeather(double lat, double lon, boolean isMetric);

    Flowable<BaseEntity<List<WeatherDetailBean>>> queryWeatherDetail(double lat, double lon, boolean isMetric);

    Flowable<BaseEntity<UpgradeFirmwareBean>> checkFirmwareUpgrade(int deviceId);
}
