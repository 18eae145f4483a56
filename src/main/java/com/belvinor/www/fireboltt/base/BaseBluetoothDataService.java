/*
 * Turns data-sync callbacks and presenter results into EventBus KeyValue events for the rest of
 * the app. In onCreate it registers itself as DataSyncManager's listener. Each per-type data
 * callback logs and posts one named key. The HomeView display methods are empty except the
 * firmware ones, which compare the stored firmware version with the offered one. onSyncCompleted
 * runs a timed three-step sequence that advances the sync manager's state and finally resets it.
 */
package com.belvinor.www.fireboltt.base;

import android.text.TextUtils;

import com.belvinor.www.fireboltt.bean.dao.SleepData;
import com.belvinor.www.fireboltt.bean.dao.SportDetailData;
import com.belvinor.www.fireboltt.event.DataSyncManager;
import com.belvinor.www.fireboltt.event.KeyValue;
import com.belvinor.www.fireboltt.contract.HomeView;
import com.belvinor.www.fireboltt.contract.WeatherLocationPresenter;
import com.belvinor.www.fireboltt.util.LogUtils;
import com.belvinor.www.fireboltt.util.SpUtils;
import com.belvinor.www.fireboltt.http.bean.UpgradeFirmwareBean;
import com.belvinor.www.fireboltt.http.bean.WeatherBean;
import com.belvinor.www.fireboltt.http.bean.WeatherDetailBean;

import io.reactivex.Flowable;
import io.reactivex.android.schedulers.AndroidSchedulers;

import java.util.List;
import java.util.concurrent.TimeUnit;

import org.greenrobot.eventbus.EventBus;

/**
 * The presenter type is bound to WeatherLocationPresenter, and the service acts both as its
 * HomeView and as the sync listener.
 */
public abstract class BaseBluetoothDataService<P extends WeatherLocationPresenter> extends BaseService<P> implements HomeView, DataSyncManager.SyncListener {


    @Override
    public void onHeartData() {
        LogUtils.debug(getClass(), "onSynHeartSuccess");
        // The posted KeyValue holds only a key string, with no data attached.
        EventBus.getDefault().post(new KeyValue("receive_heart_data_success"));
    }

    @Override
    public void onSleepData() {
        LogUtils.debug(getClass(), "onSynSleepSuccess");
        EventBus.getDefault().post(new KeyValue("receive_sleep_data_success"));
    }

    @Override
    public void onTiwenData() {
        LogUtils.debug(getClass(), "onSynTiwenSuccess");
        EventBus.getDefault().post(new KeyValue("receive_tiwen_data_success"));
    }

    /**
     * The weather, sleep and sport display callbacks are empty, so the service ignores those
     * results.
     */
    @Override
    public void showWeather(WeatherBean weatherBean) {

    }

    @Override
    public void showWeatherDetails(List<WeatherDetailBean> weatherDetails) {

    }

    @Override
    public void showNoSleepData() {

    }

    @Override
    public void showSleep(SleepData data) {

    }

    @Override
    public void showWeatherDetailsFailed() {

    }

    @Override
    public void showError() {

    }

    @Override
    public void showSport(SportDetailData data) {
    }

    @Override
    public void showSportList(List<SportDetailData> data) {

    }

    /**
     * Posts two events in a fixed order, not-upgrade first and then next. It is used whenever no
     * upgrade is offered, including a failed check.
     */
    private void postFirmwareEvents() {
        EventBus.getDefault().post(new KeyValue("receive_response_firmware_not_upgrade"));
        EventBus.getDefault().post(new KeyValue("receive_response_firmware_next"));
    }

    @Override
    public void showFirmwareUpgrade(UpgradeFirmwareBean bean) {
        LogUtils.debug(getClass(), "BaseBluetoothDataService onResponseFirmwareBeanSuccess");
        // Reads the version saved under FIRMWARE_VERSION in the FIRMWARE_INFO file. The empty
        // default means no version is known.
        String firmwareVersion = (String) SpUtils.getFromFile(this, "FIRMWARE_INFO", "FIRMWARE_VERSION", "");
        if (!TextUtils.isEmpty(firmwareVersion)) {
            // Expects at least three dot-separated integer parts.
            String[] split = firmwareVersion.split("\\.");
            int bigVersion = Integer.parseInt(split[0]);
            int middleVersion = Integer.parseInt(split[1]);
            int smallVersion = Integer.parseInt(split[2]);
            // Packs the parts as major*1000 + middle*100 + small. For example, 2.3.15 gives 2000 +
            // 300 + 15 = 2315, which is then compared with the bean's numeric version.
            int version = bigVersion * 1000 + middleVersion * 100 + smallVersion;
            // Only a strictly higher offered version posts the success event with the bean. An
            // equal or lower one falls through to the no-upgrade events.
            if (bean.getVersion() > version) {
                EventBus.getDefault().post(new KeyValue("receive_response_firmware_success", bean));
            } else {
                postFirmwareEvents();
            }
        } else {
            // With no stored version, no upgrade is offered.
            postFirmwareEvents();
        }
    }

    @Override
    public void onBloodData() {
        LogUtils.debug(getClass(), "onSynBloodSuccess");
        EventBus.getDefault().post(new KeyValue("receive_response_blood_data"));
    }

    @Override
    public void onOxygenData() {
        LogUtils.debug(getClass(), "onSynOxygenSuccess");
        EventBus.getDefault().post(new KeyValue("receive_response_oxygen_data"));
    }

    @Override
    public void onStepData() {
        LogUtils.debug(getClass(), "onSynStepSuccess");
        EventBus.getDefault().post(new KeyValue("receive_step_data_success"));
    }

    @Override
    public void showFirmwareCheckFailed() {
        postFirmwareEvents();
    }

    @Override
    public void showWeatherFailed() {

    }


    @Override
    public void onSyncCompleted() {
        LogUtils.debug(getClass(), "onSynHealthSuccess");
        // Emits 0, 1 and 2 one second apart, starting at once, so the steps land at 0 s, 1 s and 2
        // s. The subscription is added to the service's disposables, so onDestroy cancels any step
        // still pending.
        addDisposable(Flowable.intervalRange(0L, 3L, 0L, 1L, TimeUnit.SECONDS)
                .observeOn(AndroidSchedulers.mainThread())
                .doOnNext(i -> {
                    // Step 0 sets state 4 and step 1 sets state 5. The last step ends syncing and
                    // resets the manager before posting the overall done event.
                    if (i == 0) {
                        DataSyncManager.getInstance().setState(4);
                        EventBus.getDefault().post(new KeyValue("receive_four_data_success"));
                    } else if (i == 1) {
                        DataSyncManager.getInstance().setState(5);
                        EventBus.getDefault().post(new KeyValue("receive_five_data_success"));
                    } else {
                        DataSyncManager.getInstance().setSyncing(false);
                        DataSyncManager.getInstance().reset();
                        EventBus.getDefault().post(new KeyValue("receive_data_success"));
                    }
                })
                .doOnComplete(() -> {
                })
                .subscribe());
    }


    @Override
    public void onCreate() {
        super.onCreate();
        // By this point super.onCreate has already created and attached the presenter.
        DataSyncManager.getInstance().setOnSynDataListener(this);
    }
}
