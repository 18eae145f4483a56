/*
 * Lists up to five alarm clocks, lets the user add, edit, toggle and delete them, and pushes the
 * whole list to the connected band. The presenter loads alarms into the shared alarmClocks list,
 * which the adapter displays directly. Adapter clicks either open the edit screen or go through
 * the presenter to save or delete, and the presenter answers through showAlarmSaved or
 * showAlarmDeleted. Results from the add and edit screens arrive in onActivityResult under request
 * codes 102 and 101. After each change that reaches the activity, syncAlarmClocksToDevice rewrites
 * every alarm slot on the device in one command.
 */
package com.belvinor.www.fireboltt.mvp.view.activity;

import android.bluetooth.BluetoothGatt;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.Toast;

import androidx.annotation.Nullable;
import androidx.recyclerview.widget.LinearLayoutManager;

import com.belvinor.www.fireboltt.R;
import com.belvinor.www.fireboltt.adapter.AlarmClockReminderAdapter;
import com.belvinor.www.fireboltt.base.BaseActivity;
import com.belvinor.www.fireboltt.bean.dao.AlarmClockData;
import com.belvinor.www.fireboltt.connection.BleManager;
import com.belvinor.www.fireboltt.event.KeyValue;
import com.belvinor.www.fireboltt.contract.AlarmPresenter;
import com.belvinor.www.fireboltt.contract.AlarmView;
import com.belvinor.www.fireboltt.util.MiscUtils;
import com.belvinor.www.fireboltt.widgets.SlideRecyclerView;

import org.greenrobot.eventbus.EventBus;

import java.util.ArrayList;
import java.util.List;

public class AlarmClockReminderActivity extends BaseActivity<AlarmPresenter> implements AlarmView, AlarmClockReminderAdapter.ItemClickListener, AlarmClockReminderAdapter.ChildClickListener {

    private SlideRecyclerView recyclerView;
    private AlarmClockReminderAdapter adapter;
    /**
     * The adapter is built on this same list instance, so changes made here only need a notify
     * call to show up on screen.
     */
    private List<AlarmClockData> alarmClocks = new ArrayList<>();

    public static void start(Context context) {
        Intent starter = new Intent(context, AlarmClockReminderActivity.class);
        context.startActivity(starter);
    }

    @Override
    protected int getLayoutId() {
        return R.layout.activity_alarm_clock_reminder;
    }

    @Override
    protected void initData() {
        recyclerView = findViewById(R.id.recyclerView);
        // The toolbar share icon is reused as the add button; its click is handled in
        // onShareClick.
        shareView.setImageResource(R.mipmap.ic_add);
    }

    @Override
    protected void initContent(Bundle savedInstanceState) {
        setTitle(this.getString(R.string.daily_alarm_clock));
        adapter = new AlarmClockReminderAdapter(context, alarmClocks);
        adapter.setOnItemClickListener(this);
        adapter.setOnChildItemClickListener(this);
        recyclerView.setLayoutManager(new LinearLayoutManager(context));
        recyclerView.setAdapter(adapter);
        if (null != presenter) {
            presenter.loadAlarms();
        }
    }

    @Override
    protected void onShareClick() {
        super.onShareClick();
        // The list is capped at five because the payload built in syncAlarmClocksToDevice holds
        // exactly five 5-byte slots.
        if (alarmClocks.size()>= 5) {
            Toast.makeText(context,R.string.save_last_to_five,Toast.LENGTH_SHORT).show();
            return;
        }
        // A null alarm with request code 102 opens the screen for a new alarm; the result is
        // appended in onActivityResult.
        AddAlarmClockActivity.start(this, null, 102);
    }

    @Override
    protected AlarmPresenter createPresenter() {
        return new com.belvinor.www.fireboltt.mvp.presenter.AlarmPresenter(this);
    }

    @Override
    public void showAlarms(List<AlarmClockData> results) {
        if (results != null && results.size() > 0) {
            // Results are appended rather than replacing the list; a null or empty result leaves
            // the list and the screen unchanged.
            alarmClocks.addAll(results);
            adapter.notifyDataSetChanged();
        }
    }

    @Override
    public void showEmptyAlarms() {

    }

    @Override
    public void onItemClick(List<AlarmClockData> alarmClocks, int position) {
        // Request code 101 marks an edit; onActivityResult matches the returned alarm to the list
        // by id.
        AddAlarmClockActivity.start(this, alarmClocks.get(position), 101);
    }

    @Override
    public boolean isToolbarShareVisible() {
        return true;
    }

    @Override
    public void onChildSwitchChanged(View childView, List<AlarmClockData> alarmClocks, int position, boolean isChecked) {
        switch (childView.getId()) {
            case R.id.alarm_clock_reminder_item_switch:
                AlarmClockData alarmClock = this.alarmClocks.get(position);
                // The "1" or "0" stored here becomes the on/off byte when the list is next synced.
                alarmClock.setType(isChecked ? "1" : "0");
                if (null != presenter) {
                    // Nothing is sent here; the device is updated only when the presenter reports
                    // success through showAlarmSaved.
                    presenter.saveAlarmChange(alarmClock);
                }
                break;
            case R.id.txt_delete:
                if (null != presenter) {
                    // The row stays in the list until the presenter confirms the deletion through
                    // showAlarmDeleted.
                    presenter.removeAlarm(this.alarmClocks.get(position));
                }
                break;
        }
    }

    @Override
    public void showAlarmSaveFailed() {

    }

    @Override
    public void showAlarmSaved(AlarmClockData saved) {
        syncAlarmClocksToDevice();
    }

    @Override
    public void showAlarmDeleted(AlarmClockData deleted) {
        // contains and indexOf rely on AlarmClockData equality; an object the list does not hold
        // is ignored and nothing is synced.
        if (alarmClocks.contains(deleted)) {
            int position = alarmClocks.indexOf(deleted);
            alarmClocks.remove(position);
            adapter.notifyItemRemoved(position);
            // Rebinds every row after the removed one so their positions stay current; with four
            // items and position 1 removed, size becomes 3 and rows 1 to 2 (count 3 - 1 = 2) are
            // refreshed.
            adapter.notifyItemRangeChanged(position, alarmClocks.size() - position);
            syncAlarmClocksToDevice();
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, @Nullable Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        if (requestCode == 101 && resultCode == RESULT_OK && null != data) {
            AlarmClockData alarmClockData = (AlarmClockData) data.getSerializableExtra("alarmClock");
            if (null != alarmClockData) {
                for (int i = 0; i < alarmClocks.size(); i++) {
                    // The entry whose id equals the returned one is replaced and synced; if no id
                    // matches, neither the list nor the device changes.
                    if (alarmClocks.get(i).getId().equals(alarmClockData.getId())) {
                        alarmClocks.set(i, alarmClockData);
                        adapter.notifyItemChanged(i);
                        syncAlarmClocksToDevice();
                        break;
                    }
                }
            }
        } else if (requestCode == 102 && resultCode == RESULT_OK && null != data) {
            AlarmClockData alarmClockData = (AlarmClockData) data.getSerializableExtra("alarmClock");
            if (null != alarmClockData) {
                // New alarms go to the end of the list; the limit of five was checked before the
                // add screen opened.
                alarmClocks.add(alarmClockData);
                adapter.notifyDataSetChanged();
                syncAlarmClocksToDevice();
            }
        }
    }

    private void syncAlarmClocksToDevice() {
        // When the band is not connected nothing is sent and no event is posted.
        if (BleManager.getInstance().getConnectionState() == BluetoothGatt.STATE_CONNECTED) {
            // 5 bytes per alarm: hour, minute, weekday cycle, 1, on/off
            byte[] alarms = new byte[25];
            // The array is always 25 bytes, five slots; slots past the list size stay zero, so
            // after a deletion the freed slot is sent as zeros.
            for (int i = 0; i < alarmClocks.size(); i++) {
                // The time string is split on ':'; for "07:30" in slot 1 the bytes 7 and 30 go to
                // indices 5 and 6.
                alarms[i * 5] = Byte.parseByte(alarmClocks.get(i).getTime().split(":")[0]);
                alarms[i * 5 + 1] = Byte.parseByte(alarmClocks.get(i).getTime().split(":")[1]);
                alarms[i * 5 + 2] = MiscUtils.binaryWeekToByte(alarmClocks.get(i).getCycle());
                alarms[i * 5 + 3] = 1;
                // The type string is parsed as a decimal byte, such as the "1" or "0" written by
                // the switch.
                alarms[i * 5 + 4] = Byte.parseByte(alarmClocks.get(i).getType()); //闹钟状态
            }
            // The whole table goes out in one command, so every slot on the device is overwritten,
            // not just the changed alarm.
            BleManager.getInstance().getDeviceConfig().sendCommand((byte) 0x02, (byte) 0x21, alarms);
            // Other EventBus subscribers are told that the alarm list on the device changed.
            EventBus.getDefault().post(new KeyValue("receive_change_alarm_clock"));
        }
    }
}
