/*
 * Reads single-day and date-range health records from the local greenDAO database, and builds JSON
 * request bodies for the remote device-function, firmware, weather and weather-detail calls. Each
 * database method parses its date strings with DateUtils and runs its query synchronously on the
 * calling thread. It then wraps the finished list in Flowable.just, so the work happens when the
 * method is called, not when the Flowable is subscribed. Each network method fills a JSONObject,
 * sends it as a UTF-8 JSON RequestBody and hands back the Flowable from getApi() untouched. The
 * subclasses in this package attach these shared methods to their own contract interfaces.
 */
package com.belvinor.www.fireboltt.data.repository;

import android.content.Context;

import com.belvinor.www.fireboltt.base.BaseModel;
import com.belvinor.www.fireboltt.bean.dao.BloodData;
import com.belvinor.www.fireboltt.bean.dao.HeartData;
import com.belvinor.www.fireboltt.bean.dao.OxygenData;
import com.belvinor.www.fireboltt.bean.dao.SleepData;
import com.belvinor.www.fireboltt.bean.dao.SportDetailData;
import com.belvinor.www.fireboltt.bean.dao.StepData;
import com.belvinor.www.fireboltt.bean.dao.TiwenData;
import com.belvinor.www.fireboltt.contract.HealthDataModel;
import com.belvinor.www.fireboltt.db.BloodDataDao;
import com.belvinor.www.fireboltt.db.HeartDataDao;
import com.belvinor.www.fireboltt.db.OxygenDataDao;
import com.belvinor.www.fireboltt.db.SleepDataDao;
import com.belvinor.www.fireboltt.db.SportDetailDataDao;
import com.belvinor.www.fireboltt.db.StepDataDao;
import com.belvinor.www.fireboltt.db.TiwenDataDao;
import com.belvinor.www.fireboltt.http.BaseEntity;
import com.belvinor.www.fireboltt.http.bean.DeviceFunBean;
import com.belvinor.www.fireboltt.http.bean.UpgradeFirmwareBean;
import com.belvinor.www.fireboltt.http.bean.WeatherBean;
import com.belvinor.www.fireboltt.http.bean.WeatherDetailBean;
import com.belvinor.www.fireboltt.util.DateUtils;
import com.belvinor.www.fireboltt.util.MiscUtils;

import io.reactivex.Flowable;

import java.util.List;

import okhttp3.MediaType;
import okhttp3.RequestBody;

import org.greenrobot.greendao.query.Query;
import org.greenrobot.greendao.query.QueryBuilder;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Abstract, so it is only instantiated through a subclass. getDatabase and getApi are inherited,
 * not defined here.
 */
public abstract class HealthDataRepository extends BaseModel implements HealthDataModel
{

    public HealthDataRepository(Context context)
    {
        super(context);
    }


    @Override
    public Flowable<List<OxygenData>> queryOxygenData(String date)
    {
        // A single-day query matches rows whose Timestamp equals exactly the value DateUtils
        // returns for the date in yyyy-MM-dd form. Rows stored under any other timestamp, even one
        // within that same day, are not returned.
        long startTimeStamps = DateUtils.parseToTimestamp(date, "yyyy-MM-dd");
        QueryBuilder<OxygenData> builder = getDatabase().getOxygenDataDao().queryBuilder();
        builder.where(OxygenDataDao.Properties.Timestamp.eq(startTimeStamps));
        Query<OxygenData> query = builder.build();
        // forCurrentThread gives a Query instance bound to this thread, and list() runs it
        // immediately. An empty table or no match yields an empty list, which Flowable.just still
        // emits as one item.
        List<OxygenData> list = query.forCurrentThread().list();
        return Flowable.just(list);
    }

    @Override
    public Flowable<List<BloodData>> queryBloodData(String date)
    {
        long startTimeStamps = DateUtils.parseToTimestamp(date, "yyyy-MM-dd");
        QueryBuilder<BloodData> builder = getDatabase().getBloodDataDao().queryBuilder();
        builder.where(BloodDataDao.Properties.Timestamp.eq(startTimeStamps));
        Query<BloodData> query = builder.build();
        List<BloodData> list = query.forCurrentThread().list();
        return Flowable.just(list);
    }

    @Override
    public Flowable<List<HeartData>> queryHeartData(String startDate, String endDate)
    {
        // Both ends are parsed the same way, and the range includes both ends because greenDAO's
        // between maps to SQL BETWEEN. Passing the same date twice gives the same rows as
        // queryHeartDataOfDay, and an end before the start matches nothing.
        long startTimeStamps = DateUtils.parseToTimestamp(startDate, "yyyy-MM-dd");
        long endTimeStamps = DateUtils.parseToTimestamp(endDate, "yyyy-MM-dd");
        QueryBuilder<HeartData> builder = getDatabase().getHeartDataDao().queryBuilder();
        // Sorted by Timestamp descending, so the newest rows come first.
        builder.where(HeartDataDao.Properties.Timestamp.between(startTimeStamps, endTimeStamps)).orderDesc(HeartDataDao.Properties.Timestamp);
        Query<HeartData> query = builder.build();
        List<HeartData> list = query.forCurrentThread().list();
        return Flowable.just(list);
    }

    @Override
    public Flowable<BaseEntity<List<DeviceFunBean>>> queryDeviceFunctions(int brandCode)
    {
        JSONObject object = new JSONObject();
        try
        {
            // brandCode is sent as a string, so 7 goes out as "7", not as a JSON number.
            object.put("brandCode", String.valueOf(brandCode));
        }
        catch (JSONException e)
        {
            // A JSONException is only printed; the request is still sent with whatever keys were
            // put before it.
            e.printStackTrace();
        }
        MediaType mediaType = MediaType.parse("application/json;charset=utf-8");
        RequestBody body = RequestBody.create(mediaType, object.toString());
        // The API's Flowable is returned as is, so when the request runs depends on getApi() and
        // on how the caller subscribes.
        return getApi().getDeviceFunByBrandCode(body);
    }

    @Override
    public Flowable<List<SportDetailData>> querySportDetails(String startTime, String endTime)
    {
        // Unlike the other range methods, this one appends clock times and uses the one-argument
        // parser. The window therefore runs from the 00:00:00 of startTime's day to the 23:59:59
        // of endTime's day, not between two day keys.
        long startTimeStamps = DateUtils.parseToTimestamp(startTime + " 00:00:00");
        long endTimeStamps = DateUtils.parseToTimestamp(endTime + " 23:59:59");
        QueryBuilder<SportDetailData> builder = getDatabase().getSportDetailDataDao().queryBuilder();
        // Filters and sorts on SportTimes rather than Timestamp, returning the latest sport
        // records first.
        builder.where(SportDetailDataDao.Properties.SportTimes.between(startTimeStamps, endTimeStamps)).orderDesc(SportDetailDataDao.Properties.SportTimes);
        Query<SportDetailData> query = builder.build();
        List<SportDetailData> list = query.forCurrentThread().list();
        return Flowable.just(list);
    }

    @Override
    public Flowable<BaseEntity<UpgradeFirmwareBean>> checkFirmwareUpgrade(int deviceId)
    {
        JSONObject object = new JSONObject();
        try
        {
            // The package name is a fixed text ending in a dot followed by the numeric id, so
            // deviceId 42 is sent as that text plus "42". performType is always APP.
            object.put("packageName", "lookfit." + deviceId);
            object.put("performType", "APP");
        }
        catch (JSONException e)
        {
            e.printStackTrace();
        }
        MediaType mediaType = MediaType.parse("application/json;charset=utf-8");
        RequestBody body = RequestBody.create(mediaType, object.toString());

        return getApi().getFirmwareServerBean(body);
    }

    @Override
    public Flowable<List<TiwenData>> queryTiwenData(String startDate, String endDate)
    {
        long startTimeStamps = DateUtils.parseToTimestamp(startDate, "yyyy-MM-dd");
        long endTimeStamps = DateUtils.parseToTimestamp(endDate, "yyyy-MM-dd");
        QueryBuilder<TiwenData> builder = getDatabase().getTiwenDataDao().queryBuilder();
        // Body-temperature range, inclusive on both day keys and sorted newest first like the
        // heart range.
        builder.where(TiwenDataDao.Properties.Timestamp.between(startTimeStamps, endTimeStamps)).orderDesc(TiwenDataDao.Properties.Timestamp);
        Query<TiwenData> query = builder.build();
        List<TiwenData> list = query.forCurrentThread().list();
        return Flowable.just(list);
    }

    @Override
    public Flowable<List<HeartData>> queryHeartDataOfDay(String date)
    {
        long startTimeStamps = DateUtils.parseToTimestamp(date, "yyyy-MM-dd");
        QueryBuilder<HeartData> builder = getDatabase().getHeartDataDao().queryBuilder();
        // Same exact-day match as the oxygen query, with the rows ordered by Timestamp descending.
        builder.where(HeartDataDao.Properties.Timestamp.eq(startTimeStamps)).orderDesc(HeartDataDao.Properties.Timestamp);
        Query<HeartData> query = builder.build();
        List<HeartData> list = query.forCurrentThread().list();
        return Flowable.just(list);
    }

    @Override
    public Flowable<BaseEntity<WeatherBean>> queryWeather(double lat, double lon, boolean isMetric)
    {
        JSONObject object = new JSONObject();
        try
        {
            // Only a language value exactly equal to "zh" sends zh. Every other value, including a
            // longer code that starts with zh, sends en.
            object.put("lang", MiscUtils.getLanguage().equals("zh") ? "zh" : "en");
            // Coordinates go out as decimal strings, so a latitude of 22.5 is sent as "22.5".
            object.put("lat", String.valueOf(lat));
            object.put("lon", String.valueOf(lon));
            // Unit is m when isMetric is true and i otherwise.
            object.put("unit", isMetric ? "m" : "i");
        }
        catch (JSONException e)
        {
            e.printStackTrace();
        }
        MediaType mediaType = MediaType.parse("application/json;charset=utf-8");
        RequestBody body = RequestBody.create(mediaType, object.toString());
        return getApi().getWeatherServerBean(body);
    }

    @Override
    public Flowable<List<TiwenData>> queryTiwenDataOfDay(String date)
    {
        long startTimeStamps = DateUtils.parseToTimestamp(date, "yyyy-MM-dd");
        QueryBuilder<TiwenData> builder = getDatabase().getTiwenDataDao().queryBuilder();
        // Exact-day temperature match, ordered like queryHeartDataOfDay.
        builder.where(TiwenDataDao.Properties.Timestamp.eq(startTimeStamps)).orderDesc(TiwenDataDao.Properties.Timestamp);
        Query<TiwenData> query = builder.build();
        List<TiwenData> list = query.forCurrentThread().list();
        return Flowable.just(list);
    }


    @Override
    public Flowable<List<SleepData>> querySleepData(String startDate, String endDate)
    {
        long startTimeStamps = DateUtils.parseToTimestamp(startDate, "yyyy-MM-dd");
        long endTimeStamps = DateUtils.parseToTimestamp(endDate, "yyyy-MM-dd");
        QueryBuilder<SleepData> builder = getDatabase().getSleepDataDao().queryBuilder();
        // Sleep ranges include both ends like the heart range, but no orderDesc is applied, so
        // rows come back in whatever order the database returns.
        builder.where(SleepDataDao.Properties.Timestamp.between(startTimeStamps, endTimeStamps));
        Query<SleepData> query = builder.build();
        List<SleepData> list = query.forCurrentThread().list();
        return Flowable.just(list);
    }

    @Override
    public Flowable<List<StepData>> queryStepData(String date)
    {
        long startTimeStamps = DateUtils.parseToTimestamp(date, "yyyy-MM-dd");
        QueryBuilder<StepData> builder = getDatabase().getStepDataDao().queryBuilder();
        // Step records for one day, matched on the exact parsed day value and left unordered.
        builder.where(StepDataDao.Properties.Timestamp.eq(startTimeStamps));
        Query<StepData> query = builder.build();
        List<StepData> list = query.forCurrentThread().list();
        return Flowable.just(list);
    }

    @Override
    public Flowable<List<SleepData>> querySleepDataOfDay(String date)
    {
        long startTimeStamps = DateUtils.parseToTimestamp(date, "yyyy-MM-dd");
        QueryBuilder<SleepData> builder = getDatabase().getSleepDataDao().queryBuilder();
        // Same exact-day match as querySleepData with equal dates, since between on one value
        // equals eq.
        builder.where(SleepDataDao.Properties.Timestamp.eq(startTimeStamps));
        Query<SleepData> query = builder.build();
        List<SleepData> list = query.forCurrentThread().list();
        return Flowable.just(list);
    }

    @Override
    public Flowable<List<BloodData>> queryBloodDataRange(String startDate, String endDate)
    {
        long startTimeStamps = DateUtils.parseToTimestamp(startDate, "yyyy-MM-dd");
        long endTimeStamps = DateUtils.parseToTimestamp(endDate, "yyyy-MM-dd");
        QueryBuilder<BloodData> builder = getDatabase().getBloodDataDao().queryBuilder();
        // Blood and oxygen range queries mirror their single-day forms with an inclusive between
        // and no ordering.
        builder.where(BloodDataDao.Properties.Timestamp.between(startTimeStamps, endTimeStamps));
        Query<BloodData> query = builder.build();
        List<BloodData> list = query.forCurrentThread().list();
        return Flowable.just(list);
    }

    @Override
    public Flowable<List<OxygenData>> queryOxygenDataRange(String startDate, String endDate)
    {
        long startTimeStamps = DateUtils.parseToTimestamp(startDate, "yyyy-MM-dd");
        long endTimeStamps = DateUtils.parseToTimestamp(endDate, "yyyy-MM-dd");
        QueryBuilder<OxygenData> builder = getDatabase().getOxygenDataDao().queryBuilder();
        builder.where(OxygenDataDao.Properties.Timestamp.between(startTimeStamps, endTimeStamps));
        Query<OxygenData> query = builder.build();
        List<OxygenData> list = query.forCurrentThread().list();
        return Flowable.just(list);
    }

    @Override
    public Flowable<BaseEntity<List<WeatherDetailBean>>> queryWeatherDetail(double lat, double lon, boolean isMetric)
    {
        // Builds the same four fields as queryWeather, with the same language, coordinate and unit
        // rules. It differs only in the API method called.
        JSONObject object = new JSONObject();
        try
        {
            object.put("lang", MiscUtils.getLanguage().equals("zh") ? "zh" : "en");
            object.put("lat", String.valueOf(lat));
            object.put("lon", String.valueOf(lon));
            object.put("unit", isMetric ? "m" : "i");
        }
        catch (JSONException e)
        {
            e.printStackTrace();
        }
        MediaType mediaType = MediaType.parse("application/json;charset=utf-8");
        RequestBody body = RequestBody.create(mediaType, object.toString());
        return getApi().getWeatherServerDetailBean(body);
    }

    @Override
    public Flowable<List<StepData>> queryStepDataRange(String startDate, String endDate)
    {
        long startTimeStamps = DateUtils.parseToTimestamp(startDate, "yyyy-MM-dd");
        long endTimeStamps = DateUtils.parseToTimestamp(endDate, "yyyy-MM-dd");
        QueryBuilder<StepData> builder = getDatabase().getStepDataDao().queryBuilder();
        // Step range, inclusive on both day keys and unordered, with each key parsed from a
        // yyyy-MM-dd string as elsewhere.
        builder.where(StepDataDao.Properties.Timestamp.between(startTimeStamps, endTimeStamps));
        Query<StepData> query = builder.build();
        List<StepData> list = query.forCurrentThread().list();
        return Flowable.just(list);
    }
}
