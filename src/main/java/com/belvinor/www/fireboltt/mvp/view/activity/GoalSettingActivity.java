/*
 * Shows and edits six activity goals: steps, sleep, walking, running, cycling and climbing. Saved
 * values are read from SpUtils under keys such as "step_goal" and shown in six TextViews. Tapping
 * a row's layout goes through onClick to a show method, which builds its selector once from a
 * fixed list of allowed values and caches it in a field. The selection callback turns the chosen
 * index back into a value through that same list, saves it, refreshes the label and, when
 * BleManager reports a connected device, sends it through the device config. initData must run
 * before initContent, because initContent writes into views that initData looks up.
 */
package com.belvinor.www.fireboltt.mvp.view.activity;

import android.bluetooth.BluetoothProfile;
import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.view.View;
import android.widget.TextView;

import c.b.a.g.a;
import c.b.a.k.b;

import com.belvinor.www.fireboltt.R;
import com.belvinor.www.fireboltt.base.BaseActivity;
import com.belvinor.www.fireboltt.base.Presenter;
import com.belvinor.www.fireboltt.connection.BleManager;
import com.belvinor.www.fireboltt.event.KeyValue;
import com.belvinor.www.fireboltt.util.SpUtils;

import java.util.ArrayList;
import java.util.List;

import org.greenrobot.eventbus.EventBus;

public class GoalSettingActivity extends BaseActivity {

    /**
     * Each label shows the saved value of one goal; every label except sleep uses the
     * string_step_goal_value format.
     */
    private TextView stepGoalText,sleepGoalText,walkGoalText,runGoalText,cyclingGoalText,climbGoalText;
    /**
     * Each selector field stays null until its row is first tapped, then keeps the built instance
     * so later taps reuse it.
     */
    private b stepGoalPicker;//步数目标
    private b sleepGoalPicker;//睡眠目标
    private b walkGoalPicker;//步行目标
    private b runGoalPicker;//跑步目标
    private b cyclingGoalPicker;//骑行目标
    private b climbGoalPicker;//登山目标

    /**
     * Launches the screen with a plain intent; no extras are needed because every value comes from
     * SpUtils.
     */
    public static void start(Context context){
        context.startActivity(new Intent(context,GoalSettingActivity.class));
    }

    @Override
    protected Presenter createPresenter() {
        // Returns no presenter; this screen reads and writes SpUtils and BleManager itself.
        return null;
    }

    @Override
    protected int getLayoutId() {
        return R.layout.activity_goal_setting;
    }

    @Override
    protected void initContent(Bundle savedInstanceState) {
        setTitle(getString(R.string.string_goal_setting));
        // Reads each goal with its default (10000 for steps, 8 for sleep, 5000 for the other four)
        // and casts it to int, so each stored value must be an Integer. These TextView fields are
        // assigned in initData; running this first would throw a NullPointerException.
        stepGoalText.setText(getString(R.string.string_step_goal_value,(int) SpUtils.get(context,"step_goal",10000)));
        sleepGoalText.setText(getString(R.string.string_sleep_goal_value,(int) SpUtils.get(context,"sleep_goal",8)));
        walkGoalText.setText(getString(R.string.string_step_goal_value,(int) SpUtils.get(context,"walk_goal",5000)));
        runGoalText.setText(getString(R.string.string_step_goal_value,(int) SpUtils.get(context,"run_goal",5000)));
        cyclingGoalText.setText(getString(R.string.string_step_goal_value,(int) SpUtils.get(context,"cycling_goal",5000)));
        climbGoalText.setText(getString(R.string.string_step_goal_value,(int) SpUtils.get(context,"climb_goal",5000)));
    }

    @Override
    protected void initData() {
        // Look up the six value labels before initContent writes into them.
        stepGoalText = findViewById(R.id.step_goal_setting);
        sleepGoalText = findViewById(R.id.sleep_goal_setting);
        walkGoalText = findViewById(R.id.walk_goal_setting);
        runGoalText = findViewById(R.id.run_goal_setting);
        cyclingGoalText = findViewById(R.id.cycling_goal_setting);
        climbGoalText = findViewById(R.id.climb_goal_setting);

        // The whole row layout, not just its label, receives clicks; onClick tells the rows apart
        // by id.
        findViewById(R.id.step_goal_setting_layout).setOnClickListener(this);
        findViewById(R.id.sleep_goal_setting_layout).setOnClickListener(this);
        findViewById(R.id.walk_goal_setting_layout).setOnClickListener(this);
        findViewById(R.id.run_goal_setting_layout).setOnClickListener(this);
        findViewById(R.id.cycling_goal_setting_layout).setOnClickListener(this);
        findViewById(R.id.climb_goal_setting_layout).setOnClickListener(this);
        // A firmware number read from the FIRMWARE_INFO file, defaulting to 0, decides which rows
        // exist; when it equals 9999, the climb and sleep rows are set to GONE, so they neither
        // show nor take taps.
        int firmwareNumber = (int) SpUtils.getFromFile(this,"FIRMWARE_INFO","FIRMWARE_NUMBER",0);
        if (firmwareNumber==9999){
            findViewById(R.id.climb_goal_setting_layout).setVisibility(View.GONE);
            findViewById(R.id.sleep_goal_setting_layout).setVisibility(View.GONE);
        }
    }

    @Override
    public void onClick(View view) {
        // Lets BaseActivity do its own click handling first, then opens the matching goal
        // selector; ids not listed fall to default and are ignored.
        super.onClick(view);
        switch (view.getId()){
            case R.id.step_goal_setting_layout:
                showStepGoalPicker();
                break;
            case R.id.sleep_goal_setting_layout:
                showSleepGoalPicker();
                break;
            case R.id.walk_goal_setting_layout:
                showWalkGoalPicker();
                break;
            case R.id.run_goal_setting_layout:
                showRunGoalPicker();
                break;
            case R.id.cycling_goal_setting_layout:
                showCyclingGoalPicker();
                break;
            case R.id.climb_goal_setting_layout:
                showClimbGoalPicker();
                break;
            default:
                break;
        }
    }

    private void showStepGoalPicker() {
        // Builds the selector only on the first tap; the saved value is read only here, so the
        // starting index is fixed when the selector is built.
        if (stepGoalPicker==null){
            int current = (int) SpUtils.get(context,"step_goal",10000);
            List<Integer> laps = new ArrayList<>();
            // Allowed step goals run from 5000 to 50000 in steps of 1000, which gives 46 entries;
            // the default 10000 sits at index 5.
            for (int i=5000;i<=50000;i+=1000){
                laps.add(i);
            }
            // The callback receives the chosen index as options1 and passes it, with this same
            // list, to onStepGoalSelected, which maps the index back to a value.
            a builder = new a(this, (options1, option2, options3, v) -> onStepGoalSelected(laps,options1,option2,options3,v)
            );
            builder.n(getString(R.string.string_step_goal_unit));
            builder.f(20);
            builder.g(getResources().getColor(R.color.color_EBEBEB));
            // Starts at the saved value's index; indexOf gives -1 for a value not in the list,
            // while values stored by onStepGoalSelected always come from this list.
            builder.i(laps.indexOf(current));
            builder.d(Color.WHITE);
            builder.l(Color.WHITE);
            builder.m(getResources().getColor(R.color.color_888888));
            builder.e(getResources().getColor(R.color.color_ED3131));
            builder.j(getResources().getColor(R.color.color_2C7AFF));
            builder.k(getResources().getColor(R.color.color_2A2A2A));
            builder.c(true);
            builder.b(false);
            builder.h(0);
            stepGoalPicker = builder.a();
            // The callback indexes laps with options1, so the list given here must be the same one
            // the lambda captured.
            stepGoalPicker.z(laps);
        }
        // Runs on every tap, whether the selector was just built or taken from the field.
        stepGoalPicker.u();
    }

    private void showSleepGoalPicker() {
        if (sleepGoalPicker==null){
            int current = (int) SpUtils.get(context,"sleep_goal",8);
            List<Integer> laps = new ArrayList<>();
            // Sleep goals are the whole numbers 1 to 23, which gives 23 entries; the default 8 is
            // at index 7.
            for (int i=1;i<=23;i++){
                laps.add(i);
            }
            a builder = new a(this, (options1, option2, options3, v) -> onSleepGoalSelected(laps,options1,option2,options3,v)
            );
            builder.n(getString(R.string.string_sleep_goal_unit));
            builder.f(20);
            builder.g(getResources().getColor(R.color.color_EBEBEB));
            builder.i(laps.indexOf(current));
            builder.d(Color.WHITE);
            builder.l(Color.WHITE);
            builder.m(getResources().getColor(R.color.color_888888));
            builder.e(getResources().getColor(R.color.color_ED3131));
            builder.j(getResources().getColor(R.color.color_2C7AFF));
            builder.k(getResources().getColor(R.color.color_2A2A2A));
            builder.c(true);
            builder.b(false);
            builder.h(0);
            sleepGoalPicker = builder.a();
            sleepGoalPicker.z(laps);
        }
        sleepGoalPicker.u();
    }

    private void showWalkGoalPicker() {
        if (walkGoalPicker==null){
            int current = (int) SpUtils.get(context,"walk_goal",5000);
            List<Integer> laps = new ArrayList<>();
            // Walking goals span 3000 to 100000 in steps of 500, which gives 195 entries; the
            // default 5000 is at index 4.
            for (int i=3000;i<=100000;i+=500){
                laps.add(i);
            }
            a builder = new a(this, (options1, option2, options3, v) -> onWalkGoalSelected(laps,options1,option2,options3,v)
            );
            builder.n(getString(R.string.string_walk_goal_unit));
            builder.f(20);
            builder.g(getResources().getColor(R.color.color_EBEBEB));
            builder.i(laps.indexOf(current));
            builder.d(Color.WHITE);
            builder.l(Color.WHITE);
            builder.m(getResources().getColor(R.color.color_888888));
            builder.e(getResources().getColor(R.color.color_ED3131));
            builder.j(getResources().getColor(R.color.color_2C7AFF));
            builder.k(getResources().getColor(R.color.color_2A2A2A));
            builder.c(true);
            builder.b(false);
            builder.h(0);
            walkGoalPicker = builder.a();
            walkGoalPicker.z(laps);
        }
        walkGoalPicker.u();
    }

    private void showRunGoalPicker() {
        if (runGoalPicker==null){
            int current = (int) SpUtils.get(context,"run_goal",5000);
            List<Integer> laps = new ArrayList<>();
            // Same 195-entry range as walking, so the default 5000 again starts at index 4.
            for (int i=3000;i<=100000;i+=500){
                laps.add(i);
            }
            a builder = new a(this, (options1, option2, options3, v) -> onRunGoalSelected(laps,options1,option2,options3,v)
            );
            builder.n(getString(R.string.string_run_goal_unit));
            builder.f(20);
            builder.g(getResources().getColor(R.color.color_EBEBEB));
            builder.i(laps.indexOf(current));
            builder.d(Color.WHITE);
            builder.l(Color.WHITE);
            builder.m(getResources().getColor(R.color.color_888888));
            builder.e(getResources().getColor(R.color.color_ED3131));
            builder.j(getResources().getColor(R.color.color_2C7AFF));
            builder.k(getResources().getColor(R.color.color_2A2A2A));
            builder.c(true);
            builder.b(false);
            builder.h(0);
            runGoalPicker = builder.a();
            runGoalPicker.z(laps);
        }
        runGoalPicker.u();
    }

    private void showCyclingGoalPicker() {
        if (cyclingGoalPicker==null){
            int current = (int) SpUtils.get(context,"cycling_goal",5000);
            List<Integer> laps = new ArrayList<>();
            // Shares the walking and running range; choosing index 0 stores 3000.
            for (int i=3000;i<=100000;i+=500){
                laps.add(i);
            }
            a builder = new a(this, (options1, option2, options3, v) -> onCyclingGoalSelected(laps,options1,option2,options3,v)
            );
            builder.n(getString(R.string.string_cycling_goal_unit));
            builder.f(20);
            builder.g(getResources().getColor(R.color.color_EBEBEB));
            builder.i(laps.indexOf(current));
            builder.d(Color.WHITE);
            builder.l(Color.WHITE);
            builder.m(getResources().getColor(R.color.color_888888));
            builder.e(getResources().getColor(R.color.color_ED3131));
            builder.j(getResources().getColor(R.color.color_2C7AFF));
            builder.k(getResources().getColor(R.color.color_2A2A2A));
            builder.c(true);
            builder.b(false);
            builder.h(0);
            cyclingGoalPicker = builder.a();
            cyclingGoalPicker.z(laps);
        }
        cyclingGoalPicker.u();
    }

    private void showClimbGoalPicker() {
        if (climbGoalPicker==null){
            int current = (int) SpUtils.get(context,"climb_goal",5000);
            List<Integer> laps = new ArrayList<>();
            // Same 3000 to 100000 range in steps of 500 as the other activity goals; the last
            // index, 194, gives 100000.
            for (int i=3000;i<=100000;i+=500){
                laps.add(i);
            }
            a builder = new a(this, (options1, option2, options3, v) -> onClimbGoalSelected(laps,options1,option2,options3,v)
            );
            builder.n(getString(R.string.string_climb_goal_unit));
            builder.f(20);
            builder.g(getResources().getColor(R.color.color_EBEBEB));
            builder.i(laps.indexOf(current));
            builder.d(Color.WHITE);
            builder.l(Color.WHITE);
            builder.m(getResources().getColor(R.color.color_888888));
            builder.e(getResources().getColor(R.color.color_ED3131));
            builder.j(getResources().getColor(R.color.color_2C7AFF));
            builder.k(getResources().getColor(R.color.color_2A2A2A));
            builder.c(true);
            builder.b(false);
            builder.h(0);
            climbGoalPicker = builder.a();
            climbGoalPicker.z(laps);
        }
        climbGoalPicker.u();
    }

    /**
     * Maps the chosen index to a goal (options1 5 gives 10000), then saves it and updates the
     * label. Only while BleManager reports STATE_CONNECTED is the goal sent, with setGoal and
     * second argument 0. A choice made while disconnected is kept in SpUtils and not sent to the
     * device here.
     */
    private void onStepGoalSelected(List<Integer> laps,int options1,int option2,int options3,View view){
        SpUtils.put(context, "step_goal", laps.get(options1));
        stepGoalText.setText(getString(R.string.string_step_goal_value,laps.get(options1)));
        if(BleManager.getInstance().getConnectionState() == BluetoothProfile.STATE_CONNECTED){
            BleManager.getInstance().getDeviceConfig().setGoal(laps.get(options1),0);
        }
        // Posted after the device step, whether or not a device was connected, so subscribers
        // learn that the step goal changed.
        EventBus.getDefault().post(new KeyValue("receive_change_step_goal"));
    }

    /**
     * Sleep differs from the others: the event is posted before the device write, and the value
     * goes through setSleepGoal instead of setGoal. For example, index 7 stores and sends 8.
     */
    private void onSleepGoalSelected(List<Integer> laps,int options1,int option2,int options3,View view){
        SpUtils.put(context, "sleep_goal", laps.get(options1));
        sleepGoalText.setText(getString(R.string.string_sleep_goal_value,laps.get(options1)));
        EventBus.getDefault().post(new KeyValue("receive_change_sleep_goal"));
        if(BleManager.getInstance().getConnectionState() == BluetoothProfile.STATE_CONNECTED){
            BleManager.getInstance().getDeviceConfig().setSleepGoal(laps.get(options1));
        }
    }

    /**
     * Walking uses setGoal with second argument 1; like running, cycling and climbing, it posts no
     * EventBus event, so on this screen only the label is refreshed.
     */
    private void onWalkGoalSelected(List<Integer> laps,int options1,int option2,int options3,View view){
        SpUtils.put(context, "walk_goal", laps.get(options1));
        walkGoalText.setText(getString(R.string.string_step_goal_value,laps.get(options1)));
        if(BleManager.getInstance().getConnectionState() == BluetoothProfile.STATE_CONNECTED){
            BleManager.getInstance().getDeviceConfig().setGoal(laps.get(options1),1);
        }
    }

    /**
     * Running is sent with second argument 2; index 0 stores 3000.
     */
    private void onRunGoalSelected(List<Integer> laps,int options1,int option2,int options3,View view){
        SpUtils.put(context, "run_goal", laps.get(options1));
        runGoalText.setText(getString(R.string.string_step_goal_value,laps.get(options1)));
        if(BleManager.getInstance().getConnectionState() == BluetoothProfile.STATE_CONNECTED){
            BleManager.getInstance().getDeviceConfig().setGoal(laps.get(options1),2);
        }
    }

    /**
     * Cycling is sent with setGoal and second argument 3.
     */
    private void onCyclingGoalSelected(List<Integer> laps,int options1,int option2,int options3,View view){
        SpUtils.put(context, "cycling_goal", laps.get(options1));
        cyclingGoalText.setText(getString(R.string.string_step_goal_value,laps.get(options1)));
        if(BleManager.getInstance().getConnectionState() == BluetoothProfile.STATE_CONNECTED) {
            BleManager.getInstance().getDeviceConfig().setGoal(laps.get(options1), 3);
        }
    }

    /**
     * Climbing is sent with second argument 4; the row that leads here is hidden when the firmware
     * number is 9999.
     */
    private void onClimbGoalSelected(List<Integer> laps,int options1,int option2,int options3,View view){
        SpUtils.put(context, "climb_goal", laps.get(options1));
        climbGoalText.setText(getString(R.string.string_step_goal_value,laps.get(options1)));

        if(BleManager.getInstance().getConnectionState() == BluetoothProfile.STATE_CONNECTED){
            BleManager.getInstance().getDeviceConfig().setGoal(laps.get(options1),4);
        }
    }
}
