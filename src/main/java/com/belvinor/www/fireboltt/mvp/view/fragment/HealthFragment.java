/*
 * Shows the health dashboard: a header with user name, avatar, watch connection and battery, a
 * step ring with calories and distance, and a two-column grid of health cards. Values come from
 * SpUtils preferences, and only readings stamped within today are shown; older ones show as zero.
 * Which cards appear depends on the firmware checks, the bind state and a cached JSON list of
 * device functions, all rebuilt by updateFunctionList. Bluetooth and settings callbacks from the
 * base fragment, EventBus events and onResume rewrite the five shared Health objects and then
 * notify the adapter. initView must run before any of these, since it creates the Health objects
 * and the adapter.
 */
package com.belvinor.www.fireboltt.mvp.view.fragment;

import android.bluetooth.BluetoothProfile;
import android.content.Context;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.Nullable;
import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.belvinor.www.fireboltt.R;
import com.belvinor.www.fireboltt.adapter.HealthAdapter;
import com.belvinor.www.fireboltt.base.BaseBluetoothDataFragment;
import com.belvinor.www.fireboltt.bean.dao.SleepData;
import com.belvinor.www.fireboltt.bean.health.Health;
import com.belvinor.www.fireboltt.connection.BleManager;
import com.belvinor.www.fireboltt.event.KeyValue;
import com.belvinor.www.fireboltt.contract.SleepPresenter;
import com.belvinor.www.fireboltt.contract.OxygenView;
import com.belvinor.www.fireboltt.mvp.presenter.SettingsPresenter2;
import com.belvinor.www.fireboltt.util.MiscUtils;
import com.belvinor.www.fireboltt.util.DateUtils;
import com.belvinor.www.fireboltt.util.ImageLoader;
import com.belvinor.www.fireboltt.util.BitmapUtils;
import com.belvinor.www.fireboltt.util.SpUtils;
import com.belvinor.www.fireboltt.http.bean.DeviceFunBean;
import com.belvinor.www.fireboltt.mvp.view.activity.HealthDetailActivity;
import com.belvinor.www.fireboltt.mvp.view.activity.UserInfoActivity;
import com.belvinor.www.fireboltt.widgets.CircleProgress;
import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.gyf.immersionbar.ImmersionBar;

import java.util.ArrayList;
import java.util.Date;
import java.util.List;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

public class HealthFragment extends BaseBluetoothDataFragment<SleepPresenter> implements OxygenView {
    private ImageView userIconView, deviceStateIcon, batteryIcon;
    private TextView userNameView, deviceStateView, distanceUnitView, calorieView, distanceView, dateView;
    /**
     * The Health cards shown in the grid, created once in initView with type codes 1 (sleep) to 5
     * (oxygen); the list builders only add or remove these same objects, so data written into them
     * stays put when the grid changes.
     */
    private Health sleepHealth, heartHealth, temperatureHealth, bloodHealth, oxygenHealth;
    private CircleProgress stepProgress;
    /**
     * Every builder clears and refills this same list object and returns it, so reassigning
     * functionList in updateFunctionList never swaps in a new object and the list given to the
     * adapter in initView is the one refreshed.
     */
    private List<Health> functionList = new ArrayList<>();
    private HealthAdapter functionAdapter;
    private RecyclerView functionRecyclerView;
    /**
     * Today's date as last formatted by refreshAllData; onResume compares against it to detect a
     * day change, and it is null until the first refresh.
     */
    private String sDate;

    // Opens the detail screen matching the tapped health type
    private HealthAdapter.OnItemClickListener onItemClickListener = (data, position) -> {
        int type = ((Health) data.get(position)).type;
        switch (type) {
            case 1:
                HealthDetailActivity.start(context, 102);
                break;
            case 2:
                HealthDetailActivity.start(context, 103);
                break;
            case 3:
                HealthDetailActivity.start(context, 104);
                break;
            case 4:
                HealthDetailActivity.start(context, 105);
                break;
            case 5:
                HealthDetailActivity.start(context, 106);
                break;
            default:
                break;
        }
    };

    /**
     * The order of checks decides the card set: firmware 9999 wins even when unbound, then
     * firmware 5001, then an unbound device empties the grid, and only a bound device on other
     * firmware uses the cached function list.
     */
    private void updateFunctionList() {
        if (MiscUtils.isFirmware9999(getActivity())) {
            functionList = buildMinimalFunctionList();
        } else if (MiscUtils.isFirmware5001(getActivity())) {
            functionList = buildExtendedFunctionList();
        } else if (!MiscUtils.isDeviceBound(getActivity())) {
            clearFunctionList();
        } else {
            functionList = loadFunctionListFromCache(getActivity());
        }

        // Needed because the builders change the list without notifying; on the unbound branch
        // clearFunctionList has already notified, so this second call just repeats it.
        functionAdapter.notifyDataSetChanged();
    }

    /**
     * Starting set used by initView for firmware other than 9999: sleep, heart and temperature.
     */
    private List<Health> buildDefaultFunctionList() {
        functionList.clear();
        functionList.add(sleepHealth);
        functionList.add(heartHealth);
        functionList.add(temperatureHealth);
        return functionList;
    }

    /**
     * The firmware number picks the cache key, so function lists saved for different firmware
     * never mix; with no stored number the key becomes "DEVICE_FUNCTION_0".
     */
    private List<Health> loadFunctionListFromCache(Context context) {
        int versionProduct = (int) SpUtils.getFromFile(context, "FIRMWARE_INFO", "FIRMWARE_NUMBER", 0);

        String json = (String) SpUtils.get(context, "DEVICE_FUNCTION_" +
                versionProduct, "");

        functionList.clear();
        // With nothing cached for this firmware, the grid falls back to the heart card alone.
        if (TextUtils.isEmpty(json)) {
            functionList.add(heartHealth);
            return functionList;
        }

        List<DeviceFunBean> beans = new Gson().fromJson(json, new TypeToken<List<DeviceFunBean>>() {
        }.getType());

        // Cards follow the order of the cached JSON; codes outside the five below add nothing, and
        // a repeated code adds the same Health object twice. For example, entries "1","7","24"
        // give heart, oxygen, sleep.
        for (DeviceFunBean bean : beans) {
            switch (bean.getFuncCmd()) {
                case "24":
                    functionList.add(sleepHealth);
                    break;
                case "1":
                    functionList.add(heartHealth);
                    break;
                case "5":
                    functionList.add(temperatureHealth);
                    break;
                case "6":
                    functionList.add(bloodHealth);
                    break;
                case "7":
                    functionList.add(oxygenHealth);
                    break;
            }
        }
        return functionList;
    }

    /**
     * Heart-only set used when the firmware 9999 check passes, both at startup and on later
     * refreshes.
     */
    private List<Health> buildMinimalFunctionList() {
        functionList.clear();
        functionList.add(heartHealth);
        return functionList;
    }

    /**
     * Set used for firmware 5001 regardless of the cache: sleep, heart and oxygen.
     */
    private List<Health> buildExtendedFunctionList() {
        functionList.clear();
        functionList.add(sleepHealth);
        functionList.add(heartHealth);
        functionList.add(oxygenHealth);
        return functionList;
    }

    /**
     * Unlike the builders this notifies the adapter itself, so callers such as onVisible and
     * onBindResponse need no extra refresh.
     */
    private void clearFunctionList() {
        functionList.clear();
        functionAdapter.notifyDataSetChanged();
    }

    private void updateDistanceUnit() {
        // The preference defaults to true when never set; true selects string_distance_unit and
        // false selects string_distance_unit_metric.
        boolean isMetric = (Boolean) SpUtils.get(context, "metric", true);
        distanceUnitView.setText(getString(isMetric ? R.string.string_distance_unit : R.string.string_distance_unit_metric));
    }

    private void refreshUserAndConnection() {
        userNameView.setText((String) SpUtils.get(context, "username", getString(R.string.string_nickname)));

        // The avatar is stored as a Base64 string; any failure while decoding or loading it falls
        // back to the default icon rather than leaving the view blank.
        String iconPath = (String) SpUtils.get(context, "userIcon", "");
        if (!TextUtils.isEmpty(iconPath)) {
            try {
                ImageLoader.with(context).load(BitmapUtils.base64ToBitmap(iconPath), userIconView);
            } catch (Exception e) {
                userIconView.setImageResource(R.mipmap.ic_user_icon_default);
            }
        } else {
            userIconView.setImageResource(R.mipmap.ic_user_icon_default);
        }

        // Bound state comes from the stored flag, not from BLE; an unbound watch shows "not
        // connect" even if BleManager reports a connection, and only STATE_CONNECTED gets the
        // connected icon.
        boolean isBound = (boolean) SpUtils.get(context, "bind_device", false);
        if (isBound) {
            if (BleManager.getInstance().getConnectionState() == BluetoothProfile.STATE_CONNECTED) {
                deviceStateView.setText(getString(R.string.string_connected));
                deviceStateIcon.setImageResource(R.mipmap.icon_watch_connect);
            } else if (BleManager.getInstance().getConnectionState() == BluetoothProfile.STATE_CONNECTING) {
                deviceStateView.setText(getString(R.string.string_connecting));
                deviceStateIcon.setImageResource(R.mipmap.icon_watch_not_connect);
            } else {
                deviceStateView.setText(getString(R.string.string_disconnected));
                deviceStateIcon.setImageResource(R.mipmap.icon_watch_not_connect);
            }
        } else {
            deviceStateView.setText(getString(R.string.string_not_connect));
            deviceStateIcon.setImageResource(R.mipmap.icon_watch_not_connect);
        }
    }

    /**
     * Reads the cached battery level and charging flag rather than the value passed to
     * onBatteryLevel, so the icon always reflects what is stored.
     */
    private void updateBatteryIcon() {
        boolean isBound = (boolean) SpUtils.get(context, "bind_device", false);
        if (isBound) {
            int batteryLevel = (int) SpUtils.get(context, "battery", 0);
            int chargingStatus = (int) SpUtils.get(context, "battery_type", 0);

            // 2 means the watch is charging
            if (chargingStatus == 2) {
                batteryIcon.setImageResource(R.mipmap.power_charge);
            } else if (batteryLevel > 75) {
                batteryIcon.setImageResource(R.mipmap.power_4);
            } else if (batteryLevel > 50) {
                batteryIcon.setImageResource(R.mipmap.power_3);
            } else if (batteryLevel > 25) {
                batteryIcon.setImageResource(R.mipmap.power_2);
            } else if (batteryLevel > 10) {
                batteryIcon.setImageResource(R.mipmap.power_1);
            } else {
                batteryIcon.setImageResource(R.mipmap.power_0);
            }
        } else {
            // An unbound watch always shows the empty battery icon, whatever level is cached.
            batteryIcon.setImageResource(R.mipmap.power_0);
        }
    }

    private void refreshFunctionList() {
        updateFunctionList();
    }

    private void refreshAllData() {
        // Storing the date here is what lets onResume later notice that midnight has passed.
        sDate = DateUtils.formatDate(new Date());
        dateView.setText(sDate);

        // The presenter is checked before any reading is refreshed, so nothing on screen updates,
        // not even steps, if it is missing.
        if (presenter != null) {
            onRealStepData();
            onRealHeartData();
            onRealTiwenData();
            onRealBloodData();
            onRealOxygenData();
            // Sleep is not read from preferences like the others; showSleep updates the sleep card
            // and accepts only a record stamped at today's start.
            presenter.loadSleepOfDay(sDate);
        }

    }

    @Override
    protected int getLayoutId() {
        return R.layout.fragment_health;
    }

    @Override
    protected SleepPresenter createPresenter() {
        // SettingsPresenter2 is created with this fragment, which serves as its OxygenView.
        return new SettingsPresenter2(this);
    }

    @Override
    public void initImmersionBar() {
        super.initImmersionBar();
        ImmersionBar immersionBar = ImmersionBar.with(this);
        immersionBar.b0(true);
        immersionBar.C();
    }

    @Override
    public boolean immersionBarEnabled() {
        return true;
    }

    @Override
    protected void initView(@Nullable Bundle savedInstanceState) {
        distanceView = rootView.findViewById(R.id.health_step_distance_value);
        calorieView = rootView.findViewById(R.id.health_step_calorie_value);
        userIconView = rootView.findViewById(R.id.health_user_icon);
        userNameView = rootView.findViewById(R.id.health_user_name);
        deviceStateView = rootView.findViewById(R.id.health_device_state_tv);
        deviceStateIcon = rootView.findViewById(R.id.health_device_state_iv);
        batteryIcon = rootView.findViewById(R.id.health_device_battery);
        dateView = rootView.findViewById(R.id.health_date);

        userIconView.setOnClickListener(this);
        userNameView.setOnClickListener(this);

        distanceUnitView = rootView.findViewById(R.id.health_step_distance_value_unit);
        stepProgress = rootView.findViewById(R.id.health_step_circle_progress_bar);
        rootView.findViewById(R.id.health_step_layout).setOnClickListener(this);

        String textUnit = getString(R.string.string_sleep_goal,
                (int) SpUtils.get(context, "sleep_goal", 8));
        sleepHealth = new Health(1, 0f, (int) SpUtils.get(context, "sleep_goal", 8), textUnit);
        heartHealth = new Health(2, 0);
        temperatureHealth = new Health(3, 0);
        bloodHealth = new Health(4, 0);
        oxygenHealth = new Health(5, 0);

        List<Health> healthList;
        // Only the firmware 9999 case is handled here; the full firmware, cache and bind rules are
        // applied later by updateFunctionList, for instance from onResume.
        if (MiscUtils.isFirmware9999(getActivity())) {
            healthList = buildMinimalFunctionList();
        } else {
            healthList = buildDefaultFunctionList();
        }

        functionRecyclerView = rootView.findViewById(R.id.health_function_rv);
        // Two columns, so the cards fill the grid left to right, two per row.
        GridLayoutManager gridLayoutManager = new GridLayoutManager(getActivity(), 2);
        functionAdapter = new HealthAdapter(getActivity(), healthList);
        functionAdapter.setOnItemClickListener(onItemClickListener);
        functionRecyclerView.setLayoutManager(gridLayoutManager);
        functionRecyclerView.setAdapter(functionAdapter);
    }

    @Override
    protected void initData() {

    }

    @Override
    protected void loadData() {
        // Runs the header, battery and data refreshes in order; refreshAllData also sets sDate,
        // which onResume relies on.
        updateDistanceUnit();
        refreshUserAndConnection();
        updateBatteryIcon();
        refreshAllData();
    }

    @Override
    public void onVisible() {
        // Only clears the grid when the watch is unbound; rebuilding for a bound watch is left to
        // onResume and the device callbacks.
        if (!MiscUtils.isDeviceBound(getActivity())) {
            clearFunctionList();
        }
    }

    @Override
    protected void onInvisible() {

    }

    @Override
    public void onClick(View v) {
        super.onClick(v);
        switch (v.getId()) {
            case R.id.health_user_icon:
            case R.id.health_user_name:
                UserInfoActivity.start(context);
                break;
            case R.id.health_step_layout:
                HealthDetailActivity.start(context, 101);
                break;
            default:
                break;
        }
    }

    @Override
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onMessageEvent(KeyValue event) {
        // The base class gets every event first; this class then reacts only to the function-list
        // response key, rebuilding the cards from the newly cached data.
        super.onMessageEvent(event);
        if (event == null) {
            return;
        }
        if ("receive_device_fun_response".equals(event.getKey())) {
            updateFunctionList();
        }
    }

    @Override
    public void onResume() {
        super.onResume();
        String sNewDate = DateUtils.formatDate(new Date());
        // True on a day change, and also while sDate is still null, because equals(null) returns
        // false; only then are readings refreshed and, if connected, step start and sync events
        // posted.
        if (!sNewDate.equals(sDate)) {
            refreshAllData();
            if (BleManager.getInstance().getConnectionState() == BluetoothProfile.STATE_CONNECTED) {
                EventBus.getDefault().post(new KeyValue("receive_step_data_start"));
                EventBus.getDefault().post(new KeyValue("auto_syn_ble_data"));
            }
        }
        // The card set is rebuilt on every resume, even when the date is unchanged.
        updateFunctionList();
    }

    @Override
    public void onSleepGoalChanged() {
        super.onSleepGoalChanged();
        int goal = (int) SpUtils.get(context, "sleep_goal", 8);
        sleepHealth.title = getString(R.string.string_sleep_goal, goal);
        // The card maximum is kept in minutes to match showSleep; a goal of 7 hours gives 420.
        sleepHealth.fMaxValue = goal * 60;
        functionAdapter.notifyDataSetChanged();
    }

    @Override
    public void onStepGoalChanged() {
        super.onStepGoalChanged();
        stepProgress.setMaxValue((int) SpUtils.get(context, "step_goal", 10000));
        // Sets the current value again after the new maximum, so the ring keeps the same step
        // count measured against the new goal.
        stepProgress.setValue(stepProgress.getValue());
    }

    @Override
    public void onUserIconChanged() {
        super.onUserIconChanged();
        String iconPath = (String) SpUtils.get(context, "userIcon", "");

        if (!TextUtils.isEmpty(iconPath)) {
            try {
                ImageLoader.with(context).load(BitmapUtils.base64ToBitmap(iconPath), userIconView);
            } catch (Exception e) {
                userIconView.setImageResource(R.mipmap.ic_user_icon_default);
            }
        } else {
            userIconView.setImageResource(R.mipmap.ic_user_icon_default);
        }
    }

    @Override
    public void onMetricChanged() {
        super.onMetricChanged();
        updateDistanceUnit();
        // Step values are shown again because the distance figure sits next to the unit that just
        // changed.
        onRealStepData();
    }

    @Override
    public void onUserNameChanged() {
        super.onUserNameChanged();
        // Falls back to the localized default nickname when no name is stored.
        userNameView.setText((String) SpUtils.get(context, "username", getString(R.string.string_nickname)));
    }

    @Override
    public void onConnectSuccess() {
        super.onConnectSuccess();
        deviceStateView.setText(getString(R.string.string_connected));
        deviceStateIcon.setImageResource(R.mipmap.icon_watch_connect);
    }

    @Override
    public void onConnectFail() {
        super.onConnectFail();
        deviceStateView.setText(getString(R.string.string_disconnected));
        deviceStateIcon.setImageResource(R.mipmap.icon_watch_not_connect);
    }

    @Override
    public void onConnecting() {
        super.onConnecting();
        deviceStateView.setText(getString(R.string.string_connecting));
        deviceStateIcon.setImageResource(R.mipmap.icon_watch_not_connect);
    }

    @Override
    public void onBatteryLevel(int batteryLevel) {
        super.onBatteryLevel(batteryLevel);
        updateBatteryIcon();
    }

    /**
     * After a bind response the header shows "not connect" with an empty battery and the grid is
     * cleared, regardless of the current BLE state.
     */
    @Override
    public void onBindResponse() {
        super.onBindResponse();
        deviceStateView.setText(getString(R.string.string_not_connect));
        deviceStateIcon.setImageResource(R.mipmap.icon_watch_not_connect);
        batteryIcon.setImageResource(R.mipmap.power_0);
        clearFunctionList();
    }

    @Override
    public void onDeviceVersion() {
        super.onDeviceVersion();
        // A new firmware version may change which cards apply, so the whole list is rebuilt.
        refreshFunctionList();
    }

    @Override
    public void onRealStepData() {
        super.onRealStepData();
        long timestamp = (long) SpUtils.get(context, "realStep_timeStamp", 0L);
        // The window runs from today's 00:00:00 to 23:59:59 as parsed by DateUtils; a reading
        // stamped yesterday falls below todayStart and the display resets to zero.
        long todayStart = DateUtils.parseToTimestamp(DateUtils.formatDate(new Date()) + " 00:00:00");
        long todayEnd = DateUtils.parseToTimestamp(DateUtils.formatDate(new Date()) + " 23:59:59");
        int goal = (int) SpUtils.get(context, "step_goal", 10000);

        // A stored timestamp of 0 means no reading was ever saved and is rejected before the range
        // test.
        if (timestamp > 0L && timestamp >= todayStart && todayEnd >= timestamp) {
            int steps = (int) SpUtils.get(context, "realStep_data", 0);
            stepProgress.setMaxValue(goal);
            stepProgress.setValue(steps);
            float calories = (float) SpUtils.get(context, "realStep_calorie", 0F);
            float distance = (float) SpUtils.get(context, "realStep_distance", 0F);
            calorieView.setText(String.valueOf(calories));
            distanceView.setText(String.valueOf(distance));
        } else {
            // The goal is applied on both branches so the ring always has a current maximum even
            // with no valid steps.
            stepProgress.setMaxValue(goal);
            stepProgress.setValue(0);
            calorieView.setText("0");
            distanceView.setText("0");
        }
    }

    @Override
    public void onRealHeartData() {
        super.onRealHeartData();
        long timestamp = (long) SpUtils.get(context, "realHeart_timeStamp", 0L);
        long todayStart = DateUtils.parseToTimestamp(DateUtils.formatDate(new Date()) + " 00:00:00");
        long todayEnd = DateUtils.parseToTimestamp(DateUtils.formatDate(new Date()) + " 23:59:59");

        // Same today-only test as the step data; a stale heart reading is shown as 0, not as its
        // last value.
        if (timestamp > 0L && timestamp >= todayStart && todayEnd >= timestamp) {
            int heart = (int) SpUtils.get(context, "realHeart_data", 0);
            heartHealth.iValue = heart;
        } else {
            heartHealth.iValue = 0;
        }
        functionAdapter.notifyDataSetChanged();
    }

    @Override
    public void onRealTiwenData() {
        super.onRealHeartData();
        long timestamp = (long) SpUtils.get(context, "realTiwen_timeStamp", 0L);
        long todayStart = DateUtils.parseToTimestamp(DateUtils.formatDate(new Date()) + " 00:00:00");
        long todayEnd = DateUtils.parseToTimestamp(DateUtils.formatDate(new Date()) + " 23:59:59");

        // Temperature is stored as a float, so this card uses fValue while heart and oxygen use
        // iValue.
        if (timestamp > 0L && timestamp >= todayStart && todayEnd >= timestamp) {
            float tiwen = (float) SpUtils.get(context, "realTiwen_data", 0.0F);
            temperatureHealth.fValue = tiwen;
        } else {
            temperatureHealth.fValue = 0.0F;
        }
        functionAdapter.notifyDataSetChanged();
    }

    @Override
    public void onRealBloodData() {
        super.onRealBloodData();
        long timestamp = (long) SpUtils.get(context, "realBlood_timeStamp", 0L);
        long todayStart = DateUtils.parseToTimestamp(DateUtils.formatDate(new Date()) + " 00:00:00");
        long todayEnd = DateUtils.parseToTimestamp(DateUtils.formatDate(new Date()) + " 23:59:59");

        // Systolic and diastolic values are set or cleared together, so the card never mixes a
        // fresh value with a stale one.
        if (timestamp > 0L && timestamp >= todayStart && todayEnd >= timestamp) {
            int sbp = (int) SpUtils.get(context, "realBlood_sbp", 0);
            int dbp = (int) SpUtils.get(context, "realBlood_dbp", 0);
            bloodHealth.sbp = sbp;
            bloodHealth.dbp = dbp;
        } else {
            bloodHealth.sbp = 0;
            bloodHealth.dbp = 0;
        }
        functionAdapter.notifyDataSetChanged();
    }

    @Override
    public void showSleep(SleepData sleep) {
        super.showSleep(sleep);
        // Only a record whose timestamp equals the start of today is used; records for other days
        // are ignored and the card keeps its value.
        if (sleep.getTimestamp() == DateUtils.toTimestamp(DateUtils.startOfDay(new Date()))) {
            // Each duration is divided by 60 on its own with integer division, so 3599 and 59 give
            // 59 + 0 = 59 rather than 60.
            int minutes = sleep.getLightSleepDuration() / 60 + sleep.getDeepSleepDuration() / 60;
            sleepHealth.fMaxValue = (int) SpUtils.get(context, "sleep_goal", 8) * 60;
            sleepHealth.fValue = minutes;
            functionAdapter.notifyDataSetChanged();
        }
    }

    @Override
    public void onRealOxygenData() {
        super.onRealOxygenData();
        long timestamp = (long) SpUtils.get(context, "realOxygen_timeStamp", 0L);
        long todayStart = DateUtils.parseToTimestamp(DateUtils.formatDate(new Date()) + " 00:00:00");
        long todayEnd = DateUtils.parseToTimestamp(DateUtils.formatDate(new Date()) + " 23:59:59");

        // Oxygen follows the same today-only rule; outside the window the card shows 0.
        if (timestamp > 0L && timestamp >= todayStart && todayEnd >= timestamp) {
            int oxygen = (int) SpUtils.get(context, "realOxygen_data", 0);
            oxygenHealth.iValue = oxygen;

        } else {
            oxygenHealth.iValue = 0;

        }
        functionAdapter.notifyDataSetChanged();
    }
}
