/*
 * Shows one row per weekday flag, with labels from the week_array resource and a check icon for
 * entries equal to "1". A tap flips the flag in place in the shared checkedStates list. The tap
 * then reports the whole list, the position and the new state to OnDayChangeListener, so the
 * caller sees the same list object the adapter edits.
 */
package com.belvinor.www.fireboltt.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import com.belvinor.www.fireboltt.R;

import java.util.ArrayList;

public class RepeatAdapter extends RecyclerView.Adapter<RepeatAdapter.ViewHolder> {
    private Context context;
    private String[] weekNames;
    /**
     * An entry of "1" means checked and any other string means unchecked. The row count follows
     * this list, not the label array.
     */
    private ArrayList<String> checkedStates;

    private OnDayChangeListener listener;

    public RepeatAdapter(Context context, ArrayList<String> checkedStates) {
        this.context = context;
        this.checkedStates = checkedStates;
        weekNames = context.getResources().getStringArray(R.array.week_array);
    }

    @NonNull
    @Override
    public ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(context).inflate(R.layout.adapter_repeat_item, parent, false);
        return new ViewHolder(view);
    }

    @Override
    public void onBindViewHolder(@NonNull ViewHolder holder, int position) {
        // Positions past the end of the label array reuse the first label: with N names, position
        // N shows name 0.
        holder.weekView.setText(position > weekNames.length - 1 ? weekNames[0] : weekNames[position]);
        if (position <= checkedStates.size() - 1) {
            holder.checkBox.setVisibility(checkedStates.get(position).equals("1") ? View.VISIBLE : View.GONE);
        } else {
            holder.checkBox.setVisibility(View.GONE);
        }

        holder.itemView.setOnClickListener(v -> {
            // The icon is toggled directly instead of by rebinding. For example, an entry of "0"
            // shows the icon, becomes "1", and the listener receives true.
            if (checkedStates.get(position).equals("1")) {
                holder.checkBox.setVisibility(View.GONE);
            } else {
                holder.checkBox.setVisibility(View.VISIBLE);
            }
            checkedStates.set(position, checkedStates.get(position).equals("1") ? "0" : "1");
            if (listener != null) {
                listener.onDayChanged(checkedStates, position, checkedStates.get(position).equals("1"));
            }
        });
    }

    @Override
    public int getItemCount() {
        return checkedStates == null ? 0 : checkedStates.size();
    }

    public class ViewHolder extends RecyclerView.ViewHolder {
        private TextView weekView;
        private ImageView checkBox;

        public ViewHolder(View itemView) {
            super(itemView);
            weekView = itemView.findViewById(R.id.item_repeat_week);
            checkBox = itemView.findViewById(R.id.item_repeat_checkBox);
        }
    }

    public interface OnDayChangeListener {
        void onDayChanged(ArrayList<String> checkedStates, int position, boolean isChecked);
    }

    /**
     * Registers the OnDayChangeListener called after each tap; while it is null, taps still flip
     * the flags but report nothing.
     */
    public void setOnItemClickListener(OnDayChangeListener listener) {
        this.listener = listener;
    }
}
