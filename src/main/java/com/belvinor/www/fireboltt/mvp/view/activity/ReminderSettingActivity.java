/*
 * Lets the user view and edit one of six device settings, chosen by an integer type in the
 * launching intent: sedentary reminder (0), drinking reminder (1), heart-rate detection (2),
 * reminder mode (3), do-not-disturb (4) and the TIWEN detection setting (5). Setup is spread over
 * three methods that share the fields: handleIntent reads the type, initData binds the views and
 * hides rows per type, and initContent loads saved values from SpUtils into option lists and
 * selected indexes before wiring the wheel pickers. Wheel and switch callbacks only update those
 * fields, so nothing is stored until the toolbar's right button is tapped. When no data sync is
 * running and the Bluetooth link is connected, that tap turns the selected indexes back into
 * numbers, writes them to SpUtils, sends a byte payload to the device, posts a KeyValue event and
 * closes the screen.
 */
package com.belvinor.www.fireboltt.mvp.view.activity;

import android.bluetooth.BluetoothProfile;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.TextView;
import android.widget.Toast;

import androidx.annotation.Nullable;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.core.content.ContextCompat;

import common.widget.wheel.adapter.TextWheelAdapter;

import com.belvinor.www.fireboltt.R;
import com.belvinor.www.fireboltt.base.BaseActivity;
import com.belvinor.www.fireboltt.base.Presenter;
import com.belvinor.www.fireboltt.connection.BleManager;
import com.belvinor.www.fireboltt.event.DataSyncManager;
import com.belvinor.www.fireboltt.event.KeyValue;
import com.belvinor.www.fireboltt.util.FormatUtils;
import com.belvinor.www.fireboltt.util.MiscUtils;
import com.belvinor.www.fireboltt.util.DensityUtils;
import com.belvinor.www.fireboltt.util.SpUtils;
import com.belvinor.www.fireboltt.widgets.SwitchButton;
import com.wx.wheelview.widget.WheelView;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.Locale;

import org.greenrobot.eventbus.EventBus;

/**
 * Implements SwitchButton.OnSwitchCheckedListener so the on/off switch reports to
 * onCheckedChanged. The same activity is registered as click listener in initData, and onClickView
 * tells the repeat row and the save button apart by view id.
 */
public class ReminderSettingActivity extends BaseActivity implements SwitchButton.OnSwitchCheckedListener {
    /**
     * Four pickers: start time, stop time, sedentary duration, and frequency or interval. For type
     * 3 the start wheel shows the reminder-mode names instead of times.
     */
    private WheelView startWheel, stopWheel, timeWheel, intervalWheel;
    private TextView startTv, stopTv, timeTv, intervalTv, repeatSettingTv, openTv, tipTv;
    private ConstraintLayout timeIntervalLayout, repeatSettingLayout, openLayout;
    private SwitchButton openSwitch;
    /**
     * Option lists shown by the wheels. Each stays null for types that don't fill it in
     * loadSettings, and initContent skips any wheel whose list is null or empty.
     */
    private List<String> timeList, sitDurationList, frequencyList;
    /**
     * Selected repeat days. loadSettings replaces this list for types 0, 1, 2 and 5, while types 3
     * and 4 keep the empty initial list. onActivityResult changes it in place.
     */
    private ArrayList<String> repeatDays = new ArrayList<>(7);
    /**
     * The *Index fields are positions in the option lists, and the save path reads them. The hour,
     * minute, sitTime and frequency fields hold values read from SpUtils and only serve to find
     * those initial positions.
     */
    private int type, sitTime, startHour, startMinute, stopHour, stopMinute, frequency, sitDurationIndex, startIndex, stopIndex, frequencyIndex;
    /**
     * Current switch state, loaded from SpUtils and then kept in step with the switch by
     * onCheckedChanged.
     */
    private boolean switchOn;

    /**
     * Launches this screen. The extra key "type" must match the one handleIntent reads, and its
     * value (0 to 5) picks which setting is edited.
     */
    public static void start(Context context, int type) {
        Intent intent = new Intent(context, ReminderSettingActivity.class);
        intent.putExtra("type", type);
        context.startActivity(intent);
    }

    @Override
    protected void initContent(Bundle savedInstanceState) {
        // Shared style for all four wheels. It assigns two color resources and two sizes given in
        // dp, converted to pixels for this device's density.
        WheelView.WheelViewStyle wheelViewStyle = new WheelView.WheelViewStyle();
        wheelViewStyle.c = ContextCompat.getColor(context, R.color.color_808080);
        wheelViewStyle.e = DensityUtils.dp2px(context, 9);
        wheelViewStyle.d = ContextCompat.getColor(context, R.color.color_323232);
        wheelViewStyle.f = DensityUtils.dp2px(context, 10);
        // Must run before the wheels are set up, since it creates the option lists and computes
        // the selected indexes used below. The visibility checks that follow rely on initData
        // having already hidden the rows this type does not use.
        loadSettings();
        // Each wheel is configured only when its list exists and the wheel itself is visible, so
        // wheels the current type does not use are left untouched.
        if (timeList != null && timeList.size() > 0 && startWheel.getVisibility() == View.VISIBLE) {
            startWheel.setWheelAdapter(new TextWheelAdapter(this)); // 文本数据源
            startWheel.setWheelData(timeList);  // 数据集合
            startWheel.setSelection(startIndex);
            startWheel.setStyle(wheelViewStyle);
            startWheel.setSkin(WheelView.Skin.None);
            // A selection only updates the index field. The setting is rebuilt from these indexes
            // when saving.
            startWheel.setOnWheelItemSelectedListener((index, o) -> onStartIndexChanged(index, o));
        }
        if (timeList != null && timeList.size() > 0 && stopWheel.getVisibility() == View.VISIBLE) {
            stopWheel.setWheelAdapter(new TextWheelAdapter(this)); // 文本数据源
            stopWheel.setWheelData(timeList);  // 数据集合
            stopWheel.setSelection(stopIndex);
            stopWheel.setStyle(wheelViewStyle);
            stopWheel.setSkin(WheelView.Skin.None);
            stopWheel.setOnWheelItemSelectedListener((index, o) -> onStopIndexChanged(index, o));
        }
        if (sitDurationList != null && sitDurationList.size() > 0 && timeWheel.getVisibility() == View.VISIBLE) {
            timeWheel.setWheelAdapter(new TextWheelAdapter(this)); // 文本数据源
            timeWheel.setWheelData(sitDurationList);  // 数据集合
            timeWheel.setSelection(sitDurationIndex);
            timeWheel.setStyle(wheelViewStyle);
            timeWheel.setSkin(WheelView.Skin.None);
            // For type 0 this list holds the sitting-time choices, and sitDurationIndex selects
            // the value written as SIT_TIME.
            timeWheel.setOnWheelItemSelectedListener((index, o) -> onSitDurationChanged(index, o));
        }
        if (frequencyList != null && frequencyList.size() > 0 && intervalWheel.getVisibility() == View.VISIBLE) {
            intervalWheel.setWheelAdapter(new TextWheelAdapter(this)); // 文本数据源
            intervalWheel.setWheelData(frequencyList);  // 数据集合
            intervalWheel.setSelection(frequencyIndex);
            intervalWheel.setStyle(wheelViewStyle);
            intervalWheel.setSkin(WheelView.Skin.None);
            // This frequency wheel serves the step value of type 0 and the minute interval of
            // types 1, 2 and 5.
            intervalWheel.setOnWheelItemSelectedListener((index, o) -> onFrequencyChanged(index, o));
        }
    }

    /**
     * Fills the option lists, labels and title for the current type and reads the saved values.
     * Each saved number is turned back into an index by rebuilding the string format used in the
     * lists. The view fields must already be bound, because this method calls setText and
     * setChecked on them.
     */
    private void loadSettings() {
        switch (type) {
            case 0: // 久坐提醒
                // Type 0 stores whole hours only, so the lookups below append ":00". The SIT keys
                // default to hour 0, 30 for sitting time and 100 for steps.
                timeList = MiscUtils.getHourOptions(false);
                sitDurationList = MiscUtils.getDurationOptions();
                frequencyList = MiscUtils.getStepGoalOptions();

                tipTv.setText(getString(R.string.sedentary_reminder_tips));
                setTitle(getString(R.string.sedentary_reminder));

                // 获取持久化存储配置
                switchOn = (boolean) SpUtils.get(context, "SIT_SWITCH", false);
                repeatDays = FormatUtils.splitDays((String) SpUtils.get(context, "SIT_REPEAT_WEEK", ""));
                startHour = (int) SpUtils.get(context, "SIT_START_TIME", 0);
                stopHour = (int) SpUtils.get(context, "SIT_STOP_TIME", 0);
                sitTime = (int) SpUtils.get(context, "SIT_TIME", 30);
                frequency = (int) SpUtils.get(context, "SIT_STEP", 100);

                // 更新布局控件
                repeatSettingTv.setText(FormatUtils.describeRepeatDays(context, repeatDays));
                openSwitch.setChecked(switchOn);
                // Example: a saved start hour of 7 becomes "07:00", and that string's position in
                // timeList becomes startIndex.
                startIndex = timeList.indexOf(String.format(Locale.getDefault(), "%02d", startHour) + ":00");
                stopIndex = timeList.indexOf(String.format(Locale.getDefault(), "%02d", stopHour) + ":00");
                // Duration and frequency lists are matched by the decimal string of the stored
                // number, so 30 is looked up as "30".
                sitDurationIndex = sitDurationList.indexOf(String.valueOf(sitTime));
                frequencyIndex = frequencyList.indexOf(String.valueOf(frequency));
                break;
            case 1: // 喝水提醒
                timeList = MiscUtils.getHourOptions(false);
                // Unlike type 0, the drink reminder saves minutes too, so its indexes are found
                // from "HH:MM" strings. Its frequency defaults to 30.
                frequencyList = MiscUtils.getTimeIntervalOptions();

                intervalTv.setText(getText(R.string.interval_of_minute));
                openTv.setText(getText(R.string.water_reminder));
                setTitle(getString(R.string.water_reminder));

                // 获取持久化存储配置
                switchOn = (boolean) SpUtils.get(context, "DRINK_SWITCH", false);
                repeatDays = FormatUtils.splitDays((String) SpUtils.get(context, "DRINK_REPEAT_WEEK", ""));
                startHour = (int) SpUtils.get(context, "DRINK_START_TIME", 0);
                startMinute = (int) SpUtils.get(context, "DRINK_START_TIME_MIN", 0);
                stopHour = (int) SpUtils.get(context, "DRINK_STOP_TIME", 0);
                stopMinute = (int) SpUtils.get(context, "DRINK_STOP_TIME_MIN", 0);
                frequency = (int) SpUtils.get(context, "DRINK_FREQUENCY", 30);

                // 更新布局控件
                repeatSettingTv.setText(FormatUtils.describeRepeatDays(context, repeatDays));
                openSwitch.setChecked(switchOn);
                // Example: start hour 8 with minute 30 is looked up as "08:30".
                startIndex = timeList.indexOf(String.format(Locale.getDefault(), "%02d", startHour) + ":" + String.format(Locale.getDefault(), "%02d", startMinute));
                stopIndex = timeList.indexOf(String.format(Locale.getDefault(), "%02d", stopHour) + ":" + String.format(Locale.getDefault(), "%02d", stopMinute));
                frequencyIndex = frequencyList.indexOf(String.valueOf(frequency));
                break;
            case 2: // 心率检测
                // Heart-rate detection shares the drink reminder's start, stop and interval
                // fields, with 10 as the default interval. Its repeat row is hidden, but the saved
                // repeat string is still loaded here.
                timeList = MiscUtils.getHourOptions(false);
                frequencyList = MiscUtils.getTenStepOptions();

                intervalTv.setText(getText(R.string.interval_of_minute));
                openTv.setText(getText(R.string.heart_detection));
                tipTv.setText(getString(R.string.heart_rate_detection_tips));
                setTitle(getString(R.string.heart_detection));

                // 获取持久化存储配置
                switchOn = (boolean) SpUtils.get(context, "HEART_SWITCH", false);
                repeatDays = FormatUtils.splitDays((String) SpUtils.get(context, "HEART_REPEAT_WEEK", ""));
                startHour = (int) SpUtils.get(context, "HEART_START_TIME", 0);
                startMinute = (int) SpUtils.get(context, "HEART_START_TIME_MIN", 0);
                stopHour = (int) SpUtils.get(context, "HEART_STOP_TIME", 0);
                stopMinute = (int) SpUtils.get(context, "HEART_STOP_TIME_MIN", 0);
                frequency = (int) SpUtils.get(context, "HEART_FREQUENCY", 10);

                // 更新布局控件
                openSwitch.setChecked(switchOn);
                repeatSettingTv.setText(FormatUtils.describeRepeatDays(context, repeatDays));
                startIndex = timeList.indexOf(String.format(Locale.getDefault(), "%02d", startHour) + ":" + String.format(Locale.getDefault(), "%02d", startMinute));
                stopIndex = timeList.indexOf(String.format(Locale.getDefault(), "%02d", stopHour) + ":" + String.format(Locale.getDefault(), "%02d", stopMinute));
                frequencyIndex = frequencyList.indexOf(String.valueOf(frequency));
                break;
            case 3: // 提醒模式
                // Type 3 reuses timeList and the start wheel for a list of mode names from
                // resources, so no time parsing happens for this type.
                timeList = Arrays.asList(getResources().getStringArray(R.array.reminder_mode_array));

                setTitle(getString(R.string.reminder_mode));

                // 获取持久化存储配置
                startIndex = (int) SpUtils.get(context, "ALARM_MODE", 3) - 1;
                break;
            case 4: // 勿扰模式
                // Do-not-disturb builds its hour list with the true flag of getHourOptions, unlike
                // the other types. Only the start and stop times and the switch are loaded, with
                // no repeat days or frequency.
                timeList = MiscUtils.getHourOptions(true);

                openTv.setText(getText(R.string.disturb_mode));
                tipTv.setText(getString(R.string.quiet_mode_tips));
                // The tip text is set but hidden with INVISIBLE, which keeps its space in the
                // layout, unlike GONE.
                tipTv.setVisibility(View.INVISIBLE);
                setTitle(getString(R.string.disturb_mode));

                // 获取持久化存储配置
                switchOn = (boolean) SpUtils.get(context, "NO_SWITCH", false);
                startHour = (int) SpUtils.get(context, "NO_START_TIME", 0);
                startMinute = (int) SpUtils.get(context, "NO_START_TIME_MIN", 0);
                stopHour = (int) SpUtils.get(context, "NO_STOP_TIME", 0);
                stopMinute = (int) SpUtils.get(context, "NO_STOP_TIME_MIN", 0);

                // 更新布局控件
                openSwitch.setChecked(switchOn);
                startIndex = timeList.indexOf(String.format(Locale.getDefault(), "%02d", startHour) + ":" + String.format(Locale.getDefault(), "%02d", startMinute));
                stopIndex = timeList.indexOf(String.format(Locale.getDefault(), "%02d", stopHour) + ":" + String.format(Locale.getDefault(), "%02d", stopMinute));
                break;
            case 5: // 体温检测
                // Type 5 mirrors type 2 under the TIWEN keys, with its own tip and title.
                timeList = MiscUtils.getHourOptions(false);
                frequencyList = MiscUtils.getTenStepOptions();

                intervalTv.setText(getText(R.string.interval_of_minute));
                openTv.setText(getText(R.string.tiwen_detection));
                tipTv.setText(getString(R.string.tiwen_rate_detection_tips));
                setTitle(getString(R.string.tiwen_detection));

                // 获取持久化存储配置
                switchOn = (boolean) SpUtils.get(context, "TIWEN_SWITCH", false);
                repeatDays = FormatUtils.splitDays((String) SpUtils.get(context, "TIWEN_REPEAT_WEEK", ""));
                startHour = (int) SpUtils.get(context, "TIWEN_START_TIME", 0);
                startMinute = (int) SpUtils.get(context, "TIWEN_START_TIME_MIN", 0);
                stopHour = (int) SpUtils.get(context, "TIWEN_STOP_TIME", 0);
                stopMinute = (int) SpUtils.get(context, "TIWEN_STOP_TIME_MIN", 0);
                frequency = (int) SpUtils.get(context, "TIWEN_FREQUENCY", 10);

                // 更新布局控件
                openSwitch.setChecked(switchOn);
                repeatSettingTv.setText(FormatUtils.describeRepeatDays(context, repeatDays));
                startIndex = timeList.indexOf(String.format(Locale.getDefault(), "%02d", startHour) + ":" + String.format(Locale.getDefault(), "%02d", startMinute));
                stopIndex = timeList.indexOf(String.format(Locale.getDefault(), "%02d", stopHour) + ":" + String.format(Locale.getDefault(), "%02d", stopMinute));
                frequencyIndex = frequencyList.indexOf(String.valueOf(frequency));
                break;
            // Any other type leaves every list null, so initContent configures no wheel.
            default:
                break;
        }
    }

    @Override
    protected Presenter createPresenter() {
        return null;
    }

    @Override
    protected int getLayoutId() {
        return R.layout.activity_reminder_setting;
    }

    @Override
    protected void handleIntent(Intent intent) {
        // Reads the type passed by start(). A missing extra yields -1 and the screen finishes. If
        // the intent is null, type keeps its field default of 0, the sedentary screen.
        super.handleIntent(intent);
        if (intent != null) {
            type = intent.getIntExtra("type", -1);
            if (type == -1) {
                finish();
            }
        }
    }

    @Override
    protected void initData() {
        // Shows the toolbar's right button, which acts as the save button in onClickView.
        rightView.setVisibility(View.VISIBLE);
        startWheel = findViewById(R.id.start_wheelView);
        stopWheel = findViewById(R.id.end_wheelView);
        timeWheel = findViewById(R.id.time_wheelView);
        intervalWheel = findViewById(R.id.interval_wheelView);
        startTv = findViewById(R.id.start);
        stopTv = findViewById(R.id.end);
        timeTv = findViewById(R.id.time);
        intervalTv = findViewById(R.id.interval);
        repeatSettingTv = findViewById(R.id.repeat_setting_content);
        openTv = findViewById(R.id.open_tv);
        tipTv = findViewById(R.id.tip_tv);
        timeIntervalLayout = findViewById(R.id.time_interval_layout);
        repeatSettingLayout = findViewById(R.id.repeat_setting_layout);
        openLayout = findViewById(R.id.open_layout);
        openSwitch = findViewById(R.id.open_switch);

        // The switch and both click targets are routed to this activity.
        openSwitch.setOnCheckedChangeListener(this);
        repeatSettingLayout.setOnClickListener(this);
        rightView.setOnClickListener(this);

        // Called last, after every view is bound, because it touches several of them.
        updateLayoutVisibility();
    }

    /**
     * Hides the rows the current type does not use. This must happen before initContent's wheel
     * setup, which skips any wheel that is not VISIBLE. For example, types 1, 2 and 5 hide
     * timeWheel here, so it is never configured.
     */
    private void updateLayoutVisibility() {
        switch (type) {
            case 0: // 久坐提醒
                timeIntervalLayout.setVisibility(View.VISIBLE);
                repeatSettingLayout.setVisibility(View.VISIBLE);
                openLayout.setVisibility(View.VISIBLE);
                tipTv.setVisibility(View.VISIBLE);
                break;
            case 1: // 喝水提醒
            case 5: // 体温检测
                timeIntervalLayout.setVisibility(View.VISIBLE);
                repeatSettingLayout.setVisibility(View.VISIBLE);
                openLayout.setVisibility(View.VISIBLE);
                timeWheel.setVisibility(View.GONE);
                timeTv.setVisibility(View.GONE);
                break;
            case 2: // 心率检测
                timeIntervalLayout.setVisibility(View.VISIBLE);
                repeatSettingLayout.setVisibility(View.GONE);
                openLayout.setVisibility(View.VISIBLE);
                timeWheel.setVisibility(View.GONE);
                timeTv.setVisibility(View.GONE);
                break;
            // Reminder mode keeps only the start wheel, which shows the mode list. It hides the
            // start and stop labels, the stop wheel and the other rows.
            case 3: // 提醒模式
                timeIntervalLayout.setVisibility(View.GONE);
                repeatSettingLayout.setVisibility(View.GONE);
                openLayout.setVisibility(View.GONE);
                startTv.setVisibility(View.GONE);
                stopTv.setVisibility(View.GONE);
                stopWheel.setVisibility(View.GONE);
                break;
            // Do-not-disturb hides the interval and repeat rows, leaving the start and stop wheels
            // and the switch.
            case 4: // 勿扰模式
                timeIntervalLayout.setVisibility(View.GONE);
                repeatSettingLayout.setVisibility(View.GONE);
                openLayout.setVisibility(View.VISIBLE);
                break;
            default:
                break;
        }
    }

    @Override
    public void onCheckedChanged(SwitchButton switchButton, boolean isChecked) {
        this.switchOn = isChecked;
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, @Nullable Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        if (requestCode == 1001 && resultCode == RESULT_OK && data != null) {
            ArrayList<String> list = data.getStringArrayListExtra("data");
            if (list != null && list.size() > 0) {
                repeatDays.clear();
                repeatDays.addAll(list);
                repeatSettingTv.setText(FormatUtils.describeRepeatDays(context, repeatDays));
            }
        }
    }

    @Override
    public void onClickView(View v) {
        super.onClickView(v);
        // While DataSyncManager reports isSyncing(), every click, including save and repeat, is
        // refused with a wait toast.
        if (DataSyncManager.getInstance().isSyncing()) {
            Toast.makeText(context, getString(R.string.is_syn_data_wait), Toast.LENGTH_SHORT).show();
            return;
        }
        // The repeat row opens RepeatActivity with the current days, and the answer arrives in
        // onActivityResult under code 1001.
        switch (v.getId()) {
            case R.id.repeat_setting_layout:
                RepeatActivity.start(this, repeatDays, 1001);
                break;
            case R.id.toolbar_right:
                // Saving requires an active Bluetooth connection. Otherwise a toast is shown and
                // the screen stays open with the unsaved choices.
                if (BleManager.getInstance().getConnectionState() == BluetoothProfile.STATE_CONNECTED) {
                    // These locals shadow the fields of the same names. Here the hour and minute
                    // come from the selected strings, not from the loaded values, and stay 0 when
                    // a list is missing.
                    int start = 0, stop = 0, sitDuration = 0, frequency = 0;
                    byte startHour = 0, startMinute = 0, stopHour = 0, stopMinute = 0;
                    // Every type outside 0, 1, 2, 4 and 5 takes this branch, which among the
                    // configured screens means type 3. It stores the 1-based mode and sends it as
                    // a one-byte payload. Example: wheel index 0 is stored and sent as 1.
                    if (type != 0 && type != 1 && type != 2 && type != 4 && type != 5) {
                        SpUtils.put(context, "ALARM_MODE", startIndex + 1);
                        BleManager.getInstance().getDeviceConfig().sendCommand((byte) 6, (byte) 0x2b, new byte[]{(byte) (startIndex + 1)});
                    } else {
                        if (timeList != null && timeList.size() > 0) {
                            // Each selected entry has the form "HH:MM", so splitting on ":" gives
                            // the hour as element 0 and the minute as element 1. Example: "07:30"
                            // gives hour 7 and minute 30, each narrowed to a byte.
                            start = Integer.parseInt(timeList.get(startIndex).split(":")[0]);
                            startHour = (byte) start;
                        }
                        if (timeList != null && timeList.size() > 0) {
                            start = Integer.parseInt(timeList.get(startIndex).split(":")[1]);
                            startMinute = (byte) start;
                        }
                        if (timeList != null && timeList.size() > 0) {
                            stop = Integer.parseInt(timeList.get(stopIndex).split(":")[0]);
                            stopHour = (byte) stop;
                        }
                        if (timeList != null && timeList.size() > 0) {
                            stop = Integer.parseInt(timeList.get(stopIndex).split(":")[1]);
                            stopMinute = (byte) stop;
                        }
                        // joinStrings turns the repeat list into the string persisted under the
                        // *_REPEAT_WEEK keys. For types 0 and 1, binaryWeekToByte also packs it
                        // into one payload byte.
                        String w = FormatUtils.joinStrings(repeatDays);
                        // The duration and frequency are parsed back from the selected list
                        // strings. They remain 0 for types whose list is null.
                        if (sitDurationList != null && sitDurationList.size() > 0) {
                            sitDuration = Integer.parseInt(sitDurationList.get(sitDurationIndex));
                        }
                        if (frequencyList != null && frequencyList.size() > 0) {
                            frequency = Integer.parseInt(frequencyList.get(frequencyIndex));
                        }
                        switch (type) {
                            case 0: // 久坐提醒
                                // Type 0 payload, 8 bytes: switch, start hour, stop hour, day
                                // byte, then the duration and the step value, each as two bytes
                                // low byte first. Example: a step value of 300 (0x012C) is packed
                                // as 0x2C, then 0x01.
                                byte[] data0 = new byte[8];
                                data0[0] = (byte) (switchOn ? 1 : 0);
                                data0[1] = startHour;
                                data0[2] = stopHour;
                                data0[3] = MiscUtils.binaryWeekToByte(w);
                                data0[4] = (byte) (sitDuration & 0xFF);
                                data0[5] = (byte) (sitDuration >> 8);
                                data0[6] = (byte) (frequency & 0xFF);
                                data0[7] = (byte) (frequency >> 8);

                                // 持久化保存
                                SpUtils.put(context, "SIT_SWITCH", switchOn);
                                SpUtils.put(context, "SIT_REPEAT_WEEK", w);
                                SpUtils.put(context, "SIT_START_TIME", (int) startHour);
                                SpUtils.put(context, "SIT_STOP_TIME", (int) stopHour);
                                SpUtils.put(context, "SIT_TIME", sitDuration);
                                SpUtils.put(context, "SIT_STEP", frequency);
                                BleManager.getInstance().getDeviceConfig().sendSettings((byte) 0x25, data0);
                                // After saving and sending, a KeyValue event with a fixed name is
                                // posted on the default EventBus for any subscriber. Each type
                                // uses its own name.
                                EventBus.getDefault().post(new KeyValue("receive_change_sit_sedentary"));
                                break;
                            case 1: // 喝水提醒
                                // Type 1 payload, 8 bytes: switch, start hour and minute, stop
                                // hour and minute, day byte, then the interval as two bytes low
                                // byte first. It is sent with sendSettings like type 0, under a
                                // different code.
                                byte[] data1 = new byte[8];
                                data1[0] = (byte) (switchOn ? 1 : 0);
                                data1[1] = startHour;
                                data1[2] = startMinute;
                                data1[3] = stopHour;
                                data1[4] = stopMinute;
                                data1[5] = MiscUtils.binaryWeekToByte(w);
                                data1[6] = (byte) (frequency & 0xFF);
                                data1[7] = (byte) (frequency >> 8);

                                // 持久化保存
                                SpUtils.put(context, "DRINK_SWITCH", switchOn);
                                SpUtils.put(context, "DRINK_REPEAT_WEEK", w);
                                SpUtils.put(context, "DRINK_START_TIME", (int) startHour);
                                SpUtils.put(context, "DRINK_START_TIME_MIN", (int) startMinute);
                                SpUtils.put(context, "DRINK_STOP_TIME", (int) stopHour);
                                SpUtils.put(context, "DRINK_STOP_TIME_MIN", (int) stopMinute);
                                SpUtils.put(context, "DRINK_FREQUENCY", frequency);
                                BleManager.getInstance().getDeviceConfig().sendSettings((byte) 0x28, data1);
                                EventBus.getDefault().post(new KeyValue("receive_change_water"));
                                break;
                            case 2: // 心率检测
                                // Type 2 payload, 6 bytes: switch, start and stop times, and only
                                // the low byte of the interval, sent with sendCommand. The repeat
                                // string is persisted but not sent.
                                byte[] data2 = new byte[6];
                                data2[0] = (byte) (switchOn ? 1 : 0);
                                data2[1] = startHour;
                                data2[2] = startMinute;
                                data2[3] = stopHour;
                                data2[4] = stopMinute;
                                data2[5] = (byte) (frequency & 0xFF);

                                // 持久化保存
                                SpUtils.put(context, "HEART_SWITCH", switchOn);
                                SpUtils.put(context, "HEART_REPEAT_WEEK", w);
                                SpUtils.put(context, "HEART_START_TIME", (int) startHour);
                                SpUtils.put(context, "HEART_START_TIME_MIN", (int) startMinute);
                                SpUtils.put(context, "HEART_STOP_TIME", (int) stopHour);
                                SpUtils.put(context, "HEART_STOP_TIME_MIN", (int) stopMinute);
                                SpUtils.put(context, "HEART_FREQUENCY", frequency);
                                BleManager.getInstance().getDeviceConfig().sendCommand((byte) 2, (byte) 0x2c, data2);
                                EventBus.getDefault().post(new KeyValue("receive_change_heart_detection"));
                                break;
                            case 4: // 勿扰模式
                                // Do-not-disturb sends 5 bytes: the switch and the start and stop
                                // times, with no day byte or interval.
                                byte[] data4 = new byte[5];
                                data4[0] = (byte) (switchOn ? 1 : 0);
                                data4[1] = startHour;
                                data4[2] = startMinute;
                                data4[3] = stopHour;
                                data4[4] = stopMinute;

                                // 持久化保存
                                SpUtils.put(context, "NO_SWITCH", switchOn);
                                SpUtils.put(context, "NO_START_TIME", (int) startHour);
                                SpUtils.put(context, "NO_START_TIME_MIN", (int) startMinute);
                                SpUtils.put(context, "NO_STOP_TIME", (int) stopHour);
                                SpUtils.put(context, "NO_STOP_TIME_MIN", (int) stopMinute);
                                BleManager.getInstance().getDeviceConfig().sendCommand((byte) 2, (byte) 0x2a, data4);
                                EventBus.getDefault().post(new KeyValue("receive_change_disturb_mode"));
                                break;
                            case 5:
                                // Type 5 packs the same 6-byte layout as type 2, under the TIWEN
                                // keys and its own command code. It then falls into default, which
                                // only breaks.
                                byte[] data5 = new byte[6];
                                data5[0] = (byte) (switchOn ? 1 : 0);
                                data5[1] = startHour;
                                data5[2] = startMinute;
                                data5[3] = stopHour;
                                data5[4] = stopMinute;
                                data5[5] = (byte) (frequency & 0xFF);
                                // 持久化保存
                                SpUtils.put(context, "TIWEN_SWITCH", switchOn);
                                SpUtils.put(context, "TIWEN_REPEAT_WEEK", w);
                                SpUtils.put(context, "TIWEN_START_TIME", (int) startHour);
                                SpUtils.put(context, "TIWEN_START_TIME_MIN", (int) startMinute);
                                SpUtils.put(context, "TIWEN_STOP_TIME", (int) stopHour);
                                SpUtils.put(context, "TIWEN_STOP_TIME_MIN", (int) stopMinute);
                                SpUtils.put(context, "TIWEN_FREQUENCY", frequency);
                                BleManager.getInstance().getDeviceConfig().sendCommand((byte) 2, (byte) 0x35, data5);
                                EventBus.getDefault().post(new KeyValue("receive_change_tiwen_detection"));
                            default:
                                break;
                        }
                    }
                    // Every saving path ends here with a confirmation toast and closes the screen.
                    Toast.makeText(context, R.string.save_success, Toast.LENGTH_SHORT).show();
                    finish();
                } else
                    Toast.makeText(context, R.string.please_connect_device_first, Toast.LENGTH_SHORT).show();
                break;
            default:
                break;
        }
    }

    /**
     * The wheel listeners pass the index and the selected item, and only the index is kept. The
     * save path reads the string back from the list by this index.
     */
    private void onStartIndexChanged(int index, Object o) {
        startIndex = index;
    }

    private void onStopIndexChanged(int index, Object o) {
        stopIndex = index;
    }

    private void onSitDurationChanged(int index, Object o) {
        sitDurationIndex = index;
    }

    /**
     * Shared by the step choice of type 0 and the interval of types 1, 2 and 5.
     */
    private void onFrequencyChanged(int index, Object o) {
        frequencyIndex = index;
    }
}
