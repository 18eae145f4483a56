/*
 * RecyclerView adapter that lists alarm clocks, each row showing its time, a repeat-day
 * description, an on/off switch and a delete control. Binding reads each AlarmClockData and turns
 * the switch off for a one-time alarm whose time has already passed today. Switch changes and
 * delete taps both go to the same ChildClickListener callback and are told apart by the view
 * passed in. A row tap goes to ItemClickListener, and every callback receives the adapter's list
 * and the bound position.
 */
package com.belvinor.www.fireboltt.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import com.belvinor.www.fireboltt.R;
import com.belvinor.www.fireboltt.bean.dao.AlarmClockData;
import com.belvinor.www.fireboltt.util.DateUtils;
import com.belvinor.www.fireboltt.util.FormatUtils;
import com.belvinor.www.fireboltt.widgets.SwitchButton;

import java.util.Date;
import java.util.List;

public class AlarmClockReminderAdapter extends RecyclerView.Adapter<AlarmClockReminderAdapter.ViewHolder> {

    private Context context;
    private List<AlarmClockData> alarmClocks;

    private ChildClickListener childClickListener;
    private ItemClickListener itemClickListener;

    public AlarmClockReminderAdapter(Context context, List<AlarmClockData> alarmClocks) {
        this.context = context;
        this.alarmClocks = alarmClocks;
    }

    @Override
    public int getItemCount() {
        // A null list shows as empty instead of failing.
        return alarmClocks == null ? 0 : alarmClocks.size();
    }

    @Override
    @NonNull
    public AlarmClockReminderAdapter.ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(this.context).inflate(R.layout.adapter_alarm_clock_reminder_item, parent, false);
        return new ViewHolder(view);
    }

    @Override
    public void onBindViewHolder(@NonNull AlarmClockReminderAdapter.ViewHolder holder, int position) {
        AlarmClockData alarmClock = alarmClocks.get(position);
        holder.titleText.setText(alarmClock.getTime());
        // The listener is cleared before setChecked, so restoring state on a recycled holder does
        // not fire the previous row's callback. It is attached again only after the state is
        // final.
        holder.switchButton.setOnCheckedChangeListener(null);
        // The switch is on only when the type is exactly "1".
        holder.switchButton.setChecked(alarmClock.getType().equals("1"));
        holder.contentText.setText(FormatUtils.describeRepeatDays(context, FormatUtils.splitDays(alarmClock.getCycle())));
        if (holder.contentText.getText().toString().equals(context.getString(R.string.only_once))) {
            // Both sides are compared as strings, which orders zero-padded 24-hour times
            // correctly. At 14:05, an alarm at 09:30 gives a positive result and is shown as off,
            // and so does one set to the current minute. Only the switch display changes; the
            // stored data does not.
            if (DateUtils.format("HH:mm", new Date()).compareTo(alarmClock.getTime()) >= 0) {
                holder.switchButton.setChecked(false);
            }
        } holder.switchButton.setOnCheckedChangeListener((buttonView, isChecked) -> onSwitchToggled(holder, position, buttonView, isChecked));
        // These lambdas capture position at bind time, so each callback reports the index the row
        // had when it was last bound.
        holder.deleteText.setOnClickListener(v -> {
            onDeleteClicked(holder, position, v);
        });
        holder.itemView.setOnClickListener(v -> {
            onItemClicked(position, v);
        });
    }

    private void onSwitchToggled(ViewHolder holder, int position, SwitchButton buttonView, boolean isChecked) {
        if (childClickListener != null) {
            childClickListener.onChildSwitchChanged(holder.switchButton, alarmClocks, position, isChecked);
        }
    }

    private void onDeleteClicked(ViewHolder holder, int position, View v) {
        if (childClickListener != null) {
            // Delete reuses the switch callback with deleteText as the view and check fixed at
            // false, so the listener must compare the view to tell a delete from a toggle.
            childClickListener.onChildSwitchChanged(holder.deleteText, alarmClocks, position, false);
        }
    }

    private void onItemClicked(int position, View v) {
        if (itemClickListener != null) {
            itemClickListener.onItemClick(alarmClocks, position);
        }
    }

    /**
     * 接口
     */
    public interface ChildClickListener {
        void onChildSwitchChanged(View view, List<AlarmClockData> alarmClocks, int position, boolean check);
    }

    public void setOnChildItemClickListener(ChildClickListener childClickListener) {
        this.childClickListener = childClickListener;
    }

    public interface ItemClickListener {
        void onItemClick(List<AlarmClockData> alarmClocks, int position);
    }

    public void setOnItemClickListener(ItemClickListener itemClickListener) {
        this.itemClickListener = itemClickListener;
    }

    /**
     * ViewHolder
     */
    public class ViewHolder extends RecyclerView.ViewHolder {

        private TextView titleText, contentText, deleteText;
        private SwitchButton switchButton;

        public ViewHolder(@NonNull View itemView) {
            super(itemView);
            titleText = itemView.findViewById(R.id.alarm_clock_reminder_item_title);
            contentText = itemView.findViewById(R.id.alarm_clock_reminder_item_content);
            switchButton = itemView.findViewById(R.id.alarm_clock_reminder_item_switch);
            deleteText = itemView.findViewById(R.id.txt_delete);
        }

    }

}
