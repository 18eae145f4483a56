/*
 * Fragment counterpart of the activity base for Bluetooth data: it supplies empty HomeView
 * defaults plus a switch that maps KeyValue keys to hooks. Data keys cast their payload to a
 * record type and skip nulls, and connection and real-time keys only signal. A further group
 * covers battery level, device version, notification toggling, binding and each settings change.
 * The handler makes no super call and has no top-of-stack check, and keys outside the switch are
 * ignored.
 */
package com.belvinor.www.fireboltt.base;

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

import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

/**
 * Every hook is a public no-op, so a fragment overrides only the events it shows.
 */
public abstract class BaseBluetoothDataFragment<P extends WeatherLocationPresenter>
        extends BaseFragment<P>
        implements HomeView {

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
    public void showFirmwareUpgrade(UpgradeFirmwareBean data) {

    }

    @Override
    public void showWeatherDetailsFailed() {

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
    public void showSportList(List<SportDetailData> list) {

    }

    /**
     * Kept true because the hooks below are reached only through delivered KeyValue events.
     */
    @Override
    public boolean isEventBusEnabled() {
        return true;
    }

    @Override
    public void showWeatherFailed() {
    }

    /**
     * Runs on the main thread, so hooks may update views directly; a null key makes the String
     * switch throw a NullPointerException.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onMessageEvent(KeyValue event) {
        if (event != null) {
            String key = event.getKey();
            switch (key) {
                case "receive_response_step_data":
                    // Cases share one scope, which is why each payload local has its own name.
                    StepData stepData = (StepData) event.getValue();
                    // A null payload is dropped without calling the hook, and the cast throws
                    // ClassCastException if a sender uses the wrong type for the key.
                    if (stepData != null) {
                        onStepData(stepData);
                    }
                    break;
                case "receive_response_sleep_data":
                    // Sleep goes to showSleep from HomeView rather than to an on* hook; sport
                    // below goes to showSport in the same way.
                    SleepData sleepData = (SleepData) event.getValue();
                    if (sleepData != null) {
                        showSleep(sleepData);
                    }
                    break;
                case "receive_response_heart_data":
                    HeartData heartData = (HeartData) event.getValue();
                    if (heartData != null) {
                        onHeartData(heartData);
                    }
                    break;
                case "receive_response_tiwen_data":
                    TiwenData tiwenData = (TiwenData) event.getValue();
                    if (tiwenData != null) {
                        onTiwenData(tiwenData);
                    }
                    break;
                case "receive_response_blood_data":
                    BloodData bloodData = (BloodData) event.getValue();
                    if (bloodData != null) {
                        onBloodData(bloodData);
                    }
                    break;
                case "receive_response_oxygen_data":
                    OxygenData oxygenData = (OxygenData) event.getValue();
                    if (oxygenData != null) {
                        onOxygenData(oxygenData);
                    }
                    break;
                case "receive_response_sport_data":
                    SportDetailData sportData = (SportDetailData) event.getValue();
                    if (sportData != null) {
                        showSport(sportData);
                    }
                    break;
                // Connection keys report only the state change; their hooks receive nothing from
                // the event.
                case "response_connect_success":
                    onConnectSuccess();
                    break;
                case "response_connect_fail":
                    onConnectFail();
                    break;
                case "connecting":
                    onConnecting();
                    break;
                case "receive_response_real_step_data":

                    // Real-time keys call their hook without passing the event value.
                    onRealStepData();

                    break;
                case "receive_response_real_heart_data":

                    onRealHeartData();

                    break;
                case "receive_response_real_tiwen_data":

                    onRealTiwenData();

                    break;
                case "receive_response_real_blood_data":

                    onRealBloodData();

                    break;
                case "receive_response_real_oxygen_data":

                    onRealOxygenData();

                    break;
                case "receive_battery":

                    // The value is unboxed to int, so this key needs a non-null Integer payload;
                    // null throws NullPointerException and another type throws ClassCastException.
                    onBatteryLevel((Integer) event.getValue());

                    break;
                case "receive_device_version":

                    // The device-version key, like the settings keys below, passes nothing to its
                    // hook.
                    onDeviceVersion();

                    break;
                case "open_notification":

                    // One hook serves both notification keys, and its boolean tells open from
                    // close.
                    onNotificationToggled(true);

                    break;
                case "close_notification":

                    onNotificationToggled(false);

                    break;
                case "receive_change_user_icon":

                    // Each settings-change key maps to its own no-argument hook, and the event
                    // value is not passed on.
                    onUserIconChanged();

                    break;
                case "receive_change_user_name":

                    onUserNameChanged();

                    break;
                case "receive_change_time_system":

                    onTimeSystemChanged();

                    break;
                case "receive_change_raise_hand":

                    onRaiseHandChanged();

                    break;
                case "receive_change_reminder_mode":

                    onReminderModeChanged();

                    break;
                case "receive_change_disturb_mode":

                    onDisturbModeChanged();

                    break;
                case "receive_change_heart_detection":

                    onHeartDetectionChanged();

                    break;
                case "receive_change_tiwen_detection":

                    onTiwenDetectionChanged();

                    break;
                case "receive_change_metric":

                    onMetricChanged();

                    break;
                case "receive_change_water":

                    onWaterChanged();

                    break;
                case "receive_change_sit_sedentary":

                    onSitSedentaryChanged();

                    break;
                case "receive_change_step_goal":

                    onStepGoalChanged();

                    break;
                case "receive_change_sleep_goal":

                    onSleepGoalChanged();

                    break;
                case "receive_change_alarm_clock":

                    onAlarmClockChanged();

                    break;
                case "response_bind":

                    // response_bind is the last case; a key that matches no case does nothing.
                    onBindResponse();

                    break;
            }
        }
    }

    /**
     * Receives the level unchanged from the receive_battery payload.
     */
    public void onBatteryLevel(int level) {

    }

    public void onDeviceVersion() {

    }

    public void onBindResponse() {

    }

    /**
     * true for open_notification, false for close_notification.
     */
    public void onNotificationToggled(boolean open) {

    }

    public void onUserIconChanged() {

    }

    public void onUserNameChanged() {

    }

    public void onTimeSystemChanged() {

    }

    public void onRaiseHandChanged() {

    }

    public void onReminderModeChanged() {

    }

    public void onDisturbModeChanged() {

    }

    public void onHeartDetectionChanged() {

    }

    public void onTiwenDetectionChanged() {

    }

    public void onMetricChanged() {

    }

    public void onWaterChanged() {

    }

    public void onSitSedentaryChanged() {
    }

    public void onStepGoalChanged() {

    }

    public void onSleepGoalChanged() {

    }

    public void onAlarmClockChanged() {

    }

    /**
     * Connection and real-time hooks take no arguments and do nothing by default.
     */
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
}
