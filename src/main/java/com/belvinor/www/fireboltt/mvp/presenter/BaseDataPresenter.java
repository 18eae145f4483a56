/*
 * Shared presenter logic for the health screens. It loads sport lists, sleep, per-device function
 * lists, current weather, forecasts and firmware info through the model, and sends results to the
 * view, or, for device functions, posts a "receive_device_fun_response" KeyValue on the EventBus.
 * Device functions, weather and forecasts are cached in preferences through SpUtils together with
 * the formatted date of the fetch. A request is skipped when that stored date equals today's
 * DateUtils.formatDate(new Date()), so after one successful fetch there are no more fetches that
 * day. Subclasses supply the model through createModel, and every subscription goes through
 * addDisposable.
 */
package com.belvinor.www.fireboltt.mvp.presenter;

import android.text.TextUtils;

import com.belvinor.www.fireboltt.R;
import com.belvinor.www.fireboltt.base.BasePresenter;
import com.belvinor.www.fireboltt.bean.dao.SleepData;
import com.belvinor.www.fireboltt.contract.HealthDataModel;
import com.belvinor.www.fireboltt.contract.HomeView;
import com.belvinor.www.fireboltt.contract.WeatherLocationPresenter;
import com.belvinor.www.fireboltt.event.KeyValue;
import com.belvinor.www.fireboltt.util.DateUtils;
import com.belvinor.www.fireboltt.util.LogUtils;
import com.belvinor.www.fireboltt.util.RxSchedulers;
import com.belvinor.www.fireboltt.util.SpUtils;
import com.belvinor.www.fireboltt.http.BaseEntity;
import com.belvinor.www.fireboltt.http.bean.DeviceFunBean;
import com.belvinor.www.fireboltt.http.bean.UpgradeFirmwareBean;
import com.belvinor.www.fireboltt.http.bean.WeatherBean;
import com.google.gson.Gson;
import com.vincent.filepicker.h;

import java.util.Date;
import java.util.List;

import org.greenrobot.eventbus.EventBus;

import io.reactivex.disposables.Disposable;

public abstract class BaseDataPresenter<M extends HealthDataModel, V extends HomeView> extends BasePresenter<M, V> implements WeatherLocationPresenter {

    public BaseDataPresenter(V v) {
        super(v);
    }

    /** The sport list load in flight. A newer load drops it, so an older answer never replaces a newer one. */
    private Disposable sportListLoad;

    protected void startSportListLoad(Disposable load) {
        if (sportListLoad != null) sportListLoad.dispose();
        sportListLoad = load;
        addDisposable(load);
    }

    @Override
    public void loadSportDetails(String startDate, String endDate) {
        // Goes through startSportListLoad, so a second call for another date range disposes the
        // first; switching quickly from one range to the next shows only the later range.
        startSportListLoad(model.querySportDetails(startDate, endDate).compose(RxSchedulers.applySchedulers()).subscribe(lists -> onListResult(lists), throwable -> onListError(throwable)));
    }

    @Override
    public void loadSleepOfDay(String date) {
        // Sleep loads are not cancelled by newer ones as sport lists are, so overlapping calls can
        // each reach the view in whatever order they finish.
        addDisposable(model.querySleepDataOfDay(date).compose(RxSchedulers.applySchedulers()).subscribe(lists -> onSleepResult(lists), throwable -> onSleepError(throwable)));
    }

    public void loadDeviceFunctions(int wearable_id) {
        String value = (String) SpUtils.get(context, "DEVICE_FUNCTION_" + wearable_id, "");
        String today = DateUtils.formatDate(new Date());
        String storedDay = (String) SpUtils.get(context, "DEVICE_FUNCTION_TIME_" + wearable_id, "");
        // Fetches when nothing is cached for this wearable or when the cache was stamped on
        // another day; a list cached yesterday has a different date string from today's, so a new
        // request goes out.
        if (TextUtils.isEmpty(value) || !today.equals(storedDay)) {
            // retry(3) resubscribes up to three more times after an error, so there are up to four
            // attempts before onDeviceFunctionError runs.
            addDisposable(model.queryDeviceFunctions(wearable_id).retry(3).compose(RxSchedulers.applySchedulers()).subscribe(baseEntity -> onDeviceFunctionResult(wearable_id, baseEntity), throwable -> onDeviceFunctionError(throwable)));
        } else {
            // On a cache hit the event is posted without a list; the cached JSON stays under
            // DEVICE_FUNCTION_<id>.
            EventBus.getDefault().post(new KeyValue("receive_device_fun_response"));
        }
    }

    @Override
    public void requestWeatherForecast(double lat, double lon) {
        String today = DateUtils.formatDate(new Date());
        String storedDay = (String) SpUtils.get(context, "weather_detail_info_server_time", "");
        // Forecast already fetched today: the method returns and the view gets no callback at all.
        if (today.equals(storedDay)) {
            return;
        }
        // Unit flag, true when unset. It goes to the model but is not part of the date check, so
        // changing it on the same day does not trigger a new fetch.
        boolean metric = (boolean) SpUtils.get(context, "metric", true);
        addDisposable(model.queryWeatherDetail(lat, lon, metric).compose(RxSchedulers.applySchedulers()).subscribe(weatherListBaseEntity -> onWeatherDetailResult(weatherListBaseEntity), throwable -> onWeatherDetailError(throwable)));
    }

    @Override
    public void checkFirmwareUpgrade(int wearableId) {
        addDisposable(model.checkFirmwareUpgrade(wearableId).compose(RxSchedulers.applySchedulers()).subscribe(upgradeFirmwareBeanBaseEntity -> onFirmwareResult(upgradeFirmwareBeanBaseEntity), throwable -> onFirmwareError(throwable)));
    }

    @Override
    public void requestWeatherByLocation(double lat, double lon) {
        String today = DateUtils.formatDate(new Date());
        String storedDay = (String) SpUtils.get(context, "weather_info_server_time", "");

        // Uses its own date key, weather_info_server_time, so current weather and the forecast are
        // cached and refreshed independently.
        if (today.equals(storedDay)) {
            return;
        }

        boolean metric = (boolean) SpUtils.get(context, "metric", true);
        addDisposable(model.queryWeather(lat, lon, metric).compose(RxSchedulers.applySchedulers()).subscribe(r -> onWeatherResult(r), throwable -> onWeatherError(throwable)));
    }

    /**
     * -----------------天气数据
     */
    private void onWeatherResult(BaseEntity weatherBeanBaseEntity) throws Exception {
        if (weatherBeanBaseEntity.isSuccess() && weatherBeanBaseEntity.getData() != null) {
            LogUtils.debug(this.getClass().getSimpleName(), "requestServerWeather = " + ((WeatherBean) weatherBeanBaseEntity.getData()).toString());
            SpUtils.put(context, "weather_info_server", new Gson().toJson(weatherBeanBaseEntity.getData()));
            // The date is stamped only on success, so a failed or empty answer leaves the next
            // call free to fetch again.
            SpUtils.put(context, "weather_info_server_time", DateUtils.formatDate(new Date()));
            if (view != null) {
                view.showWeather((WeatherBean) weatherBeanBaseEntity.getData());
            }
        } else {
            if (view != null) {
                view.showWeatherFailed();
            }
        }
    }


    private void onWeatherError(Throwable throwable) throws Exception {
        if (view != null) {
            view.showWeatherFailed();
        }
    }


    /**
     * 查询天气预报细节的结果
     */

    private void onWeatherDetailResult(BaseEntity weatherBeanBaseEntity) throws Exception {
        // The data must be a non-empty list; an empty forecast counts as a failure and is neither
        // cached nor dated.
        if (weatherBeanBaseEntity.isSuccess() && weatherBeanBaseEntity.getData() != null && ((List) weatherBeanBaseEntity.getData()).size() > 0) {
            List weatherBeanList = (List) weatherBeanBaseEntity.getData();
            LogUtils.debug(this.getClass().getSimpleName(), "requestServerWeatherDetail = " + weatherBeanList.toString());
            SpUtils.put(context, "weather_detail_info_server", new Gson().toJson(weatherBeanList));
            SpUtils.put(context, "weather_detail_info_server_time", DateUtils.formatDate(new Date()));
            if (view != null) {
                view.showWeatherDetails(weatherBeanList);
            }
        } else if (view != null) {
            view.showWeatherDetailsFailed();
        }
    }

    private void onWeatherDetailError(Throwable throwable) throws Exception {
        if (view != null) {
            view.showWeatherDetailsFailed();
        }
    }

    private void onSleepResult(List<SleepData> lists) throws Exception {
        // Only the first SleepData of the day is shown; a null or empty list shows the no-data
        // state, the same as an error.
        if (lists != null && lists.size() > 0) {
            if (view != null) {
                view.showSleep(lists.get(0));
            }
        } else {
            if (view != null) {
                view.showNoSleepData();
            }
        }
    }

    private void onSleepError(Throwable throwable) throws Exception {
        if (view != null) {
            view.showNoSleepData();
        }
    }

    private void onListResult(List lists) throws Exception {
        // An empty list goes to showError, the same as a failed query, so the view cannot tell "no
        // sport data" from a failure.
        if (lists != null && lists.size() > 0) {
            if (view != null) {
                view.showSportList(lists);
            }
        } else {
            if (view != null) {
                view.showError();
            }
        }
    }

    private void onListError(Throwable throwable) throws Exception {
        if (view != null) {
            view.showError();
        }
    }

    private void onDeviceFunctionResult(int wearable_id, BaseEntity<List<DeviceFunBean>> listBaseEntity) throws Exception {
        // Unsuccessful, null or empty answers count as a failure. Every outcome posts the event
        // once: with the list on success and without data otherwise, followed by the fun_get_fail
        // string.
        if (listBaseEntity.isSuccess() && listBaseEntity.getData() != null && listBaseEntity.getData().size() > 0) {
            List<DeviceFunBean> list = listBaseEntity.getData();
            LogUtils.debug(this.getClass().getSimpleName(), "requestServerDeviceFunList = " + listBaseEntity.toString());
            SpUtils.put(context, "DEVICE_FUNCTION_" + wearable_id, new Gson().toJson(list));
            // The date is stamped per wearable id, so the once-a-day check in loadDeviceFunctions
            // is kept separately for each device.
            SpUtils.put(context, "DEVICE_FUNCTION_TIME_" + wearable_id, DateUtils.formatDate(new Date()));
            EventBus.getDefault().post(new KeyValue("receive_device_fun_response", list));
        } else {
            EventBus.getDefault().post(new KeyValue("receive_device_fun_response"));
            h.a(context).b(R.string.fun_get_fail);
        }
    }

    private void onDeviceFunctionError(Throwable throwable) throws Exception {
        EventBus.getDefault().post(new KeyValue("receive_device_fun_response"));
        h.a(context).b(R.string.fun_get_fail);
    }

    private void onFirmwareResult(BaseEntity<UpgradeFirmwareBean> listBaseEntity) throws Exception {
        if (listBaseEntity.isSuccess() && listBaseEntity.getData() != null) {
            LogUtils.debug(this.getClass().getSimpleName(), "requestServerFirmwareInfo = " + listBaseEntity.getData().toString());
            // Stored through putToFile under FIRMWARE_INFO / FIRMWARE_INFO_SERVICE with no date
            // stamp, so each checkFirmwareUpgrade call goes to the server.
            SpUtils.putToFile(context, "FIRMWARE_INFO", "FIRMWARE_INFO_SERVICE", new Gson().toJson(listBaseEntity.getData()));
            if (view != null) {
                view.showFirmwareUpgrade(listBaseEntity.getData());
            }
        } else {
            if (view != null) {
                view.showFirmwareCheckFailed();
            }
        }
    }

    private void onFirmwareError(Throwable throwable) throws Exception {
        if (view != null) {
            view.showFirmwareCheckFailed();
        }
        LogUtils.debug(this.getClass().getSimpleName(), "requestServerFirmwareInfo error !!!");
    }
}
