/*
 * Shows a "more" settings menu with four entries: do-not-disturb, sedentary reminder, water
 * reminder and alarm settings. Each row is visible only when its feature code is available, and a
 * click opens the matching setting screen.
 */
package com.belvinor.www.fireboltt.mvp.view.activity;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;

import com.belvinor.www.fireboltt.R;
import com.belvinor.www.fireboltt.base.BaseBluetoothDataActivity;
import com.belvinor.www.fireboltt.contract.HeartView;
import com.belvinor.www.fireboltt.contract.SettingsPresenter;
import com.belvinor.www.fireboltt.mvp.presenter.WeatherPresenter;
import com.belvinor.www.fireboltt.event.FunctionSupportUtils;

public class DeviceMoreActivity extends BaseBluetoothDataActivity<SettingsPresenter> implements HeartView {

    /**
     * Asks FunctionSupportUtils, with this screen's context, whether the given feature code is
     * available.
     */
    private boolean isFeatureEnabled(String feature) {
        return FunctionSupportUtils.isFunctionAvailable(context, feature);
    }

    public static void start(Context context) {
        Intent starter = new Intent(context, DeviceMoreActivity.class);
        context.startActivity(starter);
    }

    @Override
    protected void initContent(Bundle bundle) {
        super.initContent(bundle);
        setTitle(getString(R.string.string_more));
    }

    @Override
    protected SettingsPresenter createPresenter() {
        // Returns a WeatherPresenter, which is the presenter this screen uses under the
        // SettingsPresenter type.
        return new WeatherPresenter(this);
    }

    @Override
    protected int getLayoutId() {
        return R.layout.activity_device_more;
    }

    @Override
    protected void initData() {
        super.initData();
        findViewById(R.id.device_disturb_mode_layout).setOnClickListener(this);
        findViewById(R.id.device_sedentary_reminder_layout).setOnClickListener(this);
        findViewById(R.id.device_water_reminder_layout).setOnClickListener(this);
        findViewById(R.id.device_alarm_setting_layout).setOnClickListener(this);

        // A row whose code is unavailable is set to GONE, so it takes no space in the layout.
        findViewById(R.id.device_disturb_mode_layout).setVisibility(isFeatureEnabled("17") ? View.VISIBLE : View.GONE);
        findViewById(R.id.device_sedentary_reminder_layout).setVisibility(isFeatureEnabled("19") ? View.VISIBLE : View.GONE);
        findViewById(R.id.device_water_reminder_layout).setVisibility(isFeatureEnabled("20") ? View.VISIBLE : View.GONE);
        findViewById(R.id.device_alarm_setting_layout).setVisibility(isFeatureEnabled("18") ? View.VISIBLE : View.GONE);
    }

    @Override
    public void onClick(View v) {
        super.onClick(v);
        // The alarm row opens AlarmClockReminderActivity. The other three rows open
        // ReminderSettingActivity, told apart only by the integer passed.
        switch (v.getId()) {
            case R.id.device_alarm_setting_layout:
                AlarmClockReminderActivity.start(context);
                break;
            case R.id.device_disturb_mode_layout:
                ReminderSettingActivity.start(context, 4);
                break;
            case R.id.device_sedentary_reminder_layout:
                ReminderSettingActivity.start(context, 0);
                break;
            case R.id.device_water_reminder_layout:
                ReminderSettingActivity.start(context, 1);
                break;
            default:
                break;
        }
    }

    @Override
    public boolean isImmersionBarEnabled() {
        return true;
    }
}
