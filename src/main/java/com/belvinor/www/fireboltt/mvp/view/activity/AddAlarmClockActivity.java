/*
 * Lets the user pick an alarm time on wheels plus repeat days, then hands the alarm to the
 * presenter to save while a Bluetooth device is connected. start passes an optional existing alarm
 * and handleIntent reads it back. initData finds the views and reads the system 12/24-hour
 * setting, and initContent fills the wheels and preselects the stored time, so it relies on both
 * having run. Wheel listeners keep the indices current, and the save click turns them into an
 * "HH:mm" string.
 */
package com.belvinor.www.fireboltt.mvp.view.activity;

import android.app.Activity;
import android.bluetooth.BluetoothProfile;
import android.content.Intent;
import android.os.Bundle;
import android.provider.Settings;
import android.text.TextUtils;
import android.view.View;
import android.widget.TextView;
import android.widget.Toast;

import androidx.annotation.Nullable;
import androidx.core.content.ContextCompat;

import c.i.a.a.a;

import com.belvinor.www.fireboltt.R;
import com.belvinor.www.fireboltt.base.BaseActivity;
import com.belvinor.www.fireboltt.bean.dao.AlarmClockData;
import com.belvinor.www.fireboltt.connection.BleManager;
import com.belvinor.www.fireboltt.contract.AlarmPresenter;
import com.belvinor.www.fireboltt.contract.AlarmView;
import com.belvinor.www.fireboltt.util.DateUtils;
import com.belvinor.www.fireboltt.util.DensityUtils;
import com.belvinor.www.fireboltt.util.FormatUtils;
import com.belvinor.www.fireboltt.util.SpUtils;
import com.wx.wheelview.widget.WheelView;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;
import java.util.Locale;

public class AddAlarmClockActivity extends BaseActivity<AlarmPresenter> implements AlarmView {

    /**
     * Only filled in 12-hour mode, with the morning and afternoon labels at indices 0 and 1.
     */
    private List<String> ampmList = new ArrayList<>(2);
    /**
     * Holds 24 entries, 00..23, in 24-hour mode, and 13 entries, 00..12, for the morning wheel in
     * 12-hour mode.
     */
    private List<String> hourList = new ArrayList<>();
    /**
     * Afternoon hours 00..11; the save step adds 12, so index 3 becomes hour 15.
     */
    private List<String> hourAfterList = new ArrayList<>();
    private List<String> minuteList = new ArrayList<>();
    /**
     * Repeat-day selection: replaced from the stored alarm, changed in place by onActivityResult,
     * and joined back into the alarm's cycle on save.
     */
    private ArrayList<String> cycleList = new ArrayList<>();
    private WheelView ampmWheelView;
    private WheelView hourWheelView;
    private WheelView hourAfterWheelView;
    private WheelView minuteWheelView;
    private TextView repeatContentView;
    private int ampmIndex;
    /**
     * Index into whichever hour wheel is showing. Both hour listeners write it, and in 12-hour
     * mode it is only an hour once combined with ampmIndex.
     */
    private int hourIndex;
    private int minuteIndex;
    private boolean is24HourFormat;
    /**
     * Null while adding a new alarm. When editing it is set from the intent and reused as the
     * object that gets saved.
     */
    private AlarmClockData alarmClockData;

    private void onHourWheelSelected(int selectedIndex, Object item) {
        hourIndex = selectedIndex;
    }

    private void onMinuteWheelSelected(int selectedIndex, Object item) {
        minuteIndex = selectedIndex;
    }

    private void onHourAfterWheelSelected(int selectedIndex, Object item) {
        hourIndex = selectedIndex;
    }

    /**
     * In 12-hour mode only one hour wheel is visible at a time: index 0 shows the morning list and
     * any other index the afternoon list.
     */
    private void onAmPmWheelSelected(int selectedIndex, Object item) {
        if (selectedIndex == 0) {
            hourWheelView.setVisibility(View.VISIBLE);
            hourAfterWheelView.setVisibility(View.INVISIBLE);
        } else {
            hourWheelView.setVisibility(View.INVISIBLE);
            hourAfterWheelView.setVisibility(View.VISIBLE);
        }
        ampmIndex = selectedIndex;
        // Index 12 exists only in the morning list, so moving to afternoon resets it to 0. Morning
        // 12 therefore becomes afternoon 00, which is saved as hour 12.
        if (selectedIndex != 0 && hourIndex >= hourAfterList.size()) {
            hourIndex = 0;
        }
        // The hour wheel now shown takes the hour picked so far, kept within its range, so the saved hour is the one shown.
        (selectedIndex == 0 ? hourWheelView : hourAfterWheelView).setSelection(hourIndex);
    }

    public static void start(Activity activity, AlarmClockData alarmClockData, int reqCode) {
        Intent intent = new Intent(activity, AddAlarmClockActivity.class);
        // With no alarm the extra is left out, so handleIntent keeps alarmClockData null and the
        // screen opens in add mode.
        if (alarmClockData != null) {
            intent.putExtra("alarmClock", alarmClockData);
        }
        activity.startActivityForResult(intent, reqCode);
    }

    @Override
    protected int getLayoutId() {
        return R.layout.activity_add_alarm_clock;
    }

    @Override
    protected void initContent(Bundle savedInstanceState) {
        // Every label is two digits in Locale.ENGLISH, so the indexOf lookups below match stored
        // texts such as "07" whatever the device locale.
        if (is24HourFormat) {
            for (int i = 0; i < 24; i++) {
                hourList.add(String.format(Locale.ENGLISH, "%02d", i));
            }
        } else {
            ampmList.add(getString(R.string.morning));
            ampmList.add(getString(R.string.afternoon));
            for (int i = 0; i < 13; i++) {
                hourList.add(String.format(Locale.ENGLISH, "%02d", i));
            }
            for (int i = 0; i < 12; i++) {
                hourAfterList.add(String.format(Locale.ENGLISH, "%02d", i));
            }
        }
        for (int i = 0; i < 60; i++) {
            minuteList.add(String.format(Locale.ENGLISH, "%02d", i));
        }
        if (alarmClockData != null) {
            setTitle(getString(R.string.edit_alarm_clock));
            String time = alarmClockData.getTime();
            // The stored time is "HH:mm" in 24-hour form, so in 24-hour mode the hour text is
            // looked up directly.
            if (is24HourFormat) {
                hourIndex = hourList.indexOf(time.split(":")[0]);
            } else {
                // Example: "14:30" gives 14 > 12, so afternoon with index 14 - 12 = 2 ("02").
                // "09:05" stays morning at index 9, and "12:00" is morning at index 12.
                ampmIndex = Integer.parseInt(time.split(":")[0]) <= 12 ? 0 : 1;
                hourIndex = ampmIndex == 0 ? hourList.indexOf(time.split(":")[0]) : Integer.parseInt(time.split(":")[0]) - 12;
            }
            minuteIndex = minuteList.indexOf(time.split(":")[1]);
            // The stored cycle string is split into the list that the repeat screen edits and the
            // repeat label shows.
            cycleList = FormatUtils.splitDays(alarmClockData.getCycle());
            repeatContentView.setText(FormatUtils.describeRepeatDays(context, cycleList));
        } else {
            setTitle(getString(R.string.add_alarm_clock));
            cycleList = FormatUtils.splitDays("");
        }
        WheelView.k wheelStyle = new WheelView.k();
        wheelStyle.c = ContextCompat.getColor(context, R.color.color_888888);
        wheelStyle.e = DensityUtils.dp2px(context, 9);
        wheelStyle.d = ContextCompat.getColor(context, R.color.color_2A2A2A);
        wheelStyle.f = DensityUtils.dp2px(context, 10);
        WheelView.k ampmWheelStyle = new WheelView.k();
        ampmWheelStyle.c = ContextCompat.getColor(context, R.color.color_888888);
        ampmWheelStyle.e = DensityUtils.dp2px(context, 6);
        ampmWheelStyle.d = ContextCompat.getColor(context, R.color.color_2A2A2A);
        ampmWheelStyle.f = DensityUtils.dp2px(context, 7);
        hourWheelView.setWheelAdapter(new a(this));
        hourWheelView.setWheelData(hourList);
        hourWheelView.setSelection(hourIndex);
        hourWheelView.setStyle(wheelStyle);
        hourWheelView.setSkin(WheelView.j.None);
        hourWheelView.setOnWheelItemSelectedListener(this::onHourWheelSelected);
        minuteWheelView.setWheelAdapter(new a(this));
        minuteWheelView.setWheelData(minuteList);
        minuteWheelView.setSelection(minuteIndex);
        minuteWheelView.setStyle(wheelStyle);
        minuteWheelView.setSkin(WheelView.j.None);
        minuteWheelView.setOnWheelItemSelectedListener(this::onMinuteWheelSelected);
        if (!is24HourFormat) {
            hourAfterWheelView.setWheelAdapter(new a(this));
            hourAfterWheelView.setWheelData(hourAfterList);
            // Both hour wheels start on the same hourIndex; onAmPmWheelSelected later keeps it
            // within the afternoon list's range.
            hourAfterWheelView.setSelection(hourIndex);
            hourAfterWheelView.setStyle(wheelStyle);
            hourAfterWheelView.setSkin(WheelView.j.None);
            hourAfterWheelView.setOnWheelItemSelectedListener(this::onHourAfterWheelSelected);
            ampmWheelView.setWheelAdapter(new a(this));
            ampmWheelView.setWheelData(ampmList);
            ampmWheelView.setSelection(ampmIndex);
            ampmWheelView.setStyle(ampmWheelStyle);
            ampmWheelView.setSkin(WheelView.j.None);
            ampmWheelView.setOnWheelItemSelectedListener(this::onAmPmWheelSelected);
        } else {
            // In 24-hour mode the am/pm wheel is removed from the layout with GONE, while the
            // afternoon wheel is INVISIBLE and still keeps its space.
            ampmWheelView.setVisibility(View.GONE);
            hourAfterWheelView.setVisibility(View.INVISIBLE);
        }
    }

    @Override
    protected void handleIntent(Intent intent) {
        super.handleIntent(intent);
        if (intent != null) {
            Serializable serializableExtra = intent.getSerializableExtra("alarmClock");
            if (serializableExtra != null) {
                alarmClockData = (AlarmClockData) serializableExtra;
            }
        }
    }

    @Override
    protected AlarmPresenter createPresenter() {
        // Gets this activity as its AlarmView; of that interface, only the save callbacks below do
        // anything here.
        return new com.belvinor.www.fireboltt.mvp.presenter.AlarmPresenter(this);
    }

    @Override
    public void showAlarms(List<AlarmClockData> dbAlarms) {
    }

    @Override
    public void showAlarmSaveFailed() {
        Toast.makeText(context, R.string.save_fail, Toast.LENGTH_SHORT).show();
    }

    @Override
    public void showAlarmDeleted(AlarmClockData alarmClockData) {
    }

    @Override
    public void showEmptyAlarms() {
    }

    @Override
    public void showAlarmSaved(AlarmClockData alarmClockData) {
        Toast.makeText(context, R.string.save_success, Toast.LENGTH_SHORT).show();
        Intent intent = new Intent();
        intent.putExtra("alarmClock", alarmClockData);
        // RESULT_OK with the alarm under "alarmClock" lets the caller read back the saved record,
        // and then the screen closes.
        setResult(RESULT_OK, intent);
        finish();
    }

    @Override
    protected void initData() {
        ampmWheelView = findViewById(R.id.time_wheelView);
        hourWheelView = findViewById(R.id.start_wheelView);
        minuteWheelView = findViewById(R.id.end_wheelView);
        hourAfterWheelView = findViewById(R.id.start_after_wheelView);
        repeatContentView = findViewById(R.id.repeat_setting_content);
        rightView.setVisibility(View.VISIBLE);
        rightView.setOnClickListener(this);
        findViewById(R.id.repeat_setting_layout).setOnClickListener(this);
        // TIME_12_24 may be null or empty when it was never set, and that case counts as 24-hour,
        // as does "24". Any other value gives 12-hour mode.
        String hour_format = Settings.System.getString(getContentResolver(), Settings.System.TIME_12_24);
        is24HourFormat = TextUtils.isEmpty(hour_format) || hour_format.equals("24");
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, @Nullable Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // 1001 matches the request code passed to RepeatActivity.start below. An empty or missing
        // list leaves the current repeat days untouched.
        if (requestCode == 1001 && resultCode == RESULT_OK && data != null) {
            ArrayList<String> dataList = data.getStringArrayListExtra("data");
            if (dataList != null && dataList.size() > 0) {
                cycleList.clear();
                cycleList.addAll(dataList);
                repeatContentView.setText(FormatUtils.describeRepeatDays(context, cycleList));
            }
        }
    }

    @Override
    public void onClickView(View v) {
        super.onClickView(v);
        if (v.getId() == R.id.repeat_setting_layout) {
            RepeatActivity.start(this, cycleList, 1001);
        } else if (v.getId() == R.id.toolbar_right) {
            // Saving is allowed only while BleManager reports STATE_CONNECTED; otherwise a toast
            // is shown and nothing is stored.
            if (BleManager.getInstance().getConnectionState() == BluetoothProfile.STATE_CONNECTED) {
                if (alarmClockData == null) {
                    alarmClockData = new AlarmClockData();
                    // A new alarm gets fixed starting values for remind, mid, type and upload,
                    // plus the string stored under "mac", or an empty string if none is stored.
                    alarmClockData.setRemind("0");
                    if (is24HourFormat) {
                        alarmClockData.setTime(String.format(Locale.getDefault(), "%02d", hourIndex) + ":" + minuteList.get(minuteIndex));
                    } else {
                        // In 12-hour mode afternoon adds 12: ampmIndex 1 with hourIndex 7 and
                        // minute index 30 gives "19:30".
                        alarmClockData.setTime(String.format(Locale.getDefault(), "%02d", ampmIndex == 0 ? hourIndex : hourIndex + 12) + ":" + minuteList.get(minuteIndex));
                    }
                    alarmClockData.setCycle(FormatUtils.joinStrings(cycleList));
                    alarmClockData.setMac((String) SpUtils.get(context, "mac", ""));
                    alarmClockData.setMid(0);
                    alarmClockData.setType("1");
                    if (is24HourFormat) {
                        // alarm_time is today's date as formatted by DateUtils.formatDate, then a
                        // space, then the same two-digit hour and minute as time.
                        alarmClockData.setAlarm_time(DateUtils.formatDate(new Date()) + " " + String.format(Locale.getDefault(), "%02d", hourIndex) + ":" + minuteList.get(minuteIndex));
                    } else {
                        alarmClockData.setAlarm_time(DateUtils.formatDate(new Date()) + " " + String.format(Locale.getDefault(), "%02d", ampmIndex == 0 ? hourIndex : hourIndex + 12) + ":" + minuteList.get(minuteIndex));
                    }
                    alarmClockData.setUpload("0");
                } else {
                    // Editing rewrites only alarm_time, cycle and time; mac, type, remind and the
                    // other stored fields keep their values.
                    if (is24HourFormat) {
                        alarmClockData.setAlarm_time(DateUtils.formatDate(new Date()) + " " + String.format(Locale.getDefault(), "%02d", hourIndex) + ":" + minuteList.get(minuteIndex));
                    } else {
                        alarmClockData.setAlarm_time(DateUtils.formatDate(new Date()) + " " + String.format(Locale.getDefault(), "%02d", ampmIndex == 0 ? hourIndex : hourIndex + 12) + ":" + minuteList.get(minuteIndex));
                    }
                    alarmClockData.setCycle(FormatUtils.joinStrings(cycleList));
                    if (is24HourFormat) {
                        alarmClockData.setTime(String.format(Locale.getDefault(), "%02d", hourIndex) + ":" + minuteList.get(minuteIndex));
                    } else {
                        alarmClockData.setTime(String.format(Locale.getDefault(), "%02d", ampmIndex == 0 ? hourIndex : hourIndex + 12) + ":" + minuteList.get(minuteIndex));
                    }
                }
                if (presenter != null) {
                    presenter.saveAlarmChange(alarmClockData);
                }
            } else {
                Toast.makeText(context, R.string.please_connect_device_first, Toast.LENGTH_SHORT).show();
            }
        }
    }
}
