/*
 * Gives home-style activities empty defaults for every HomeView callback and turns KeyValue events
 * into typed data and connection hooks. onMessageEvent first lets BaseActivity handle its own
 * keys, then matches the key again and passes a cast, non-null payload to the matching hook.
 * Subclasses override only the hooks they need; initContent and initData are emptied too, so a
 * subclass does not have to implement them.
 */
package com.belvinor.www.fireboltt.base;

import android.os.Bundle;

import com.belvinor.www.fireboltt.bean.dao.BloodData;
import com.belvinor.www.fireboltt.bean.dao.HeartData;
import com.belvinor.www.fireboltt.bean.dao.OxygenData;
import com.belvinor.www.fireboltt.bean.dao.SleepData;
import com.belvinor.www.fireboltt.bean.dao.SportDetailData;
import com.belvinor.www.fireboltt.bean.dao.StepData;
import com.belvinor.www.fireboltt.bean.dao.TiwenData;
import com.belvinor.www.fireboltt.contract.HomeView;
import com.belvinor.www.fireboltt.contract.WeatherLocationPresenter;
import com.belvinor.www.fireboltt.event.KeyValue;
import com.belvinor.www.fireboltt.http.bean.UpgradeFirmwareBean;
import com.belvinor.www.fireboltt.http.bean.WeatherBean;
import com.belvinor.www.fireboltt.http.bean.WeatherDetailBean;

import java.util.List;

public abstract class BaseBluetoothDataActivity<P extends WeatherLocationPresenter>
        extends BaseActivity<P>
        implements HomeView {

    /**
     * Empty so that subclasses with nothing to set up can skip it; BaseActivity calls it after
     * initData.
     */
    @Override
    protected void initContent(Bundle savedInstanceState) {

    }

    @Override
    protected void initData() {

    }

    @Override
    public void showWeather(WeatherBean weatherBean) {
    }

    @Override
    public void showWeatherDetails(List<WeatherDetailBean> weatherDetailList) {
    }

    @Override
    public void showNoSleepData() {

    }

    @Override
    public void showSleep(SleepData sleepData) {
    }

    /**
     * These hooks receive the stored record from their receive_response_* event, while the onReal*
     * hooks below get only the signal, with no payload.
     */
    public void onStepData(StepData data) {
    }

    public void onHeartData(HeartData data) {
    }

    public void onTiwenData(TiwenData data) {
    }

    public void onBloodData(BloodData data) {
    }

    public void onOxygenData(OxygenData data) {
    }

    @Override
    public void showSportList(List<SportDetailData> list) {

    }

    @Override
    public void showFirmwareUpgrade(UpgradeFirmwareBean data) {

    }

    @Override
    public void showWeatherDetailsFailed() {

    }

    public void onConnectSuccess() {

    }

    public void onConnectFail() {

    }

    public void onConnecting() {

    }

    public void onRealOxygenData() {

    }

    public void onRealBloodData() {

    }

    public void onRealTiwenData() {

    }

    public void onRealHeartData() {

    }

    public void onRealStepData() {

    }

    /**
     * Returns true so that BaseActivity registers this activity for the events dispatched below; a
     * subclass returning false would silence every hook in this class.
     */
    @Override
    public boolean isEventBusEnabled() {
        return true;
    }

    @Override
    public void showError() {

    }

    @Override
    public void showSport(SportDetailData sportDetailData) {
    }

    @Override
    public void showFirmwareCheckFailed() {

    }

    @Override
    public void showWeatherFailed() {
    }

    /**
     * Unlike the navigation keys in BaseActivity, this dispatch has no top-of-stack check, so
     * every live instance of a subclass reacts to data and connection events.
     */
    @Override
    public void onMessageEvent(KeyValue event) {
        // The super call comes first, so a key such as open_camera still starts its screen from
        // the top activity before the matching below runs; the two key sets do not overlap.
        super.onMessageEvent(event);
        if (event != null) {

            String key = event.getKey();
            if (key.equals("receive_response_step_data")) {
                // Each payload is cast to the type tied to its key, so a sender that posts another
                // type under that key causes a ClassCastException here; a null payload is skipped.
                StepData data = (StepData) event.getValue();
                if (data != null) {
                    onStepData(data);
                }
            } else if (key.equals("receive_response_sleep_data")) {
                // Sleep and sport records go to the HomeView show methods rather than to an on*
                // hook, so overriding showSleep or showSport also covers these events.
                SleepData data = (SleepData) event.getValue();
                if (data != null) {
                    showSleep(data);
                }

            } else if (key.equals("receive_response_heart_data")) {
                HeartData data = (HeartData) event.getValue();
                if (data != null) {
                    onHeartData(data);
                }

            } else if (key.equals("receive_response_tiwen_data")) {
                TiwenData data = (TiwenData) event.getValue();
                if (data != null) {
                    onTiwenData(data);
                }

            } else if (key.equals("receive_response_blood_data")) {
                BloodData data = (BloodData) event.getValue();
                if (data != null) {
                    onBloodData(data);
                }

            } else if (key.equals("receive_response_oxygen_data")) {
                OxygenData data = (OxygenData) event.getValue();
                if (data != null) {
                    onOxygenData(data);
                }

            } else if (key.equals("receive_response_sport_data")) {
                SportDetailData data = (SportDetailData) event.getValue();
                if (data != null) {
                    showSport(data);
                }
            } else if (key.equals("response_connect_success")) {
                // Connection-state and real-time keys pass nothing to their hook; a key not listed
                // here falls through without effect.
                onConnectSuccess();
            } else if (key.equals("response_connect_fail")) {
                onConnectFail();
            } else if (key.equals("connecting")) {
                onConnecting();
            } else if (key.equals("receive_response_real_step_data")) {

                onRealStepData();

            } else if (key.equals("receive_response_real_heart_data")) {

                onRealHeartData();

            } else if (key.equals("receive_response_real_tiwen_data")) {

                onRealTiwenData();

            } else if (key.equals("receive_response_real_blood_data")) {

                onRealBloodData();

            } else if (key.equals("receive_response_real_oxygen_data")) {

                onRealOxygenData();
            }
        }
    }

}
