/*
 * RecyclerView adapter that renders health summary cards, choosing one of five layouts and a
 * matching view holder from each Health item's type. The type returned by getItemViewType drives
 * both the layout lookup in layoutIdMap and the holder choice in onCreateViewHolder. Any type
 * outside 1 to 5 falls back to the heart layout and the heart holder in both places.
 * onBindViewHolder then fills each holder's views from the Health fields that card uses, and a tap
 * on a card reports the list and position to OnItemClickListener.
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
import com.belvinor.www.fireboltt.bean.health.Health;
import com.belvinor.www.fireboltt.widgets.CircleProgress;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class HealthAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {

    private Context context;
    private List<Health> healths;
    /**
     * Keys are view types written as strings, so viewType goes through String.valueOf before each
     * lookup.
     */
    private Map<String, Integer> layoutIdMap = new HashMap<>();
    private int defaultLayoutId;
    private OnItemClickListener itemClickListener;

    public HealthAdapter(Context context, List<Health> healths) {
        this.context = context;
        this.healths = healths;
        layoutIdMap.put("1", R.layout.health_item_sleep_layout);
        layoutIdMap.put("2", R.layout.health_item_heart_layout);
        layoutIdMap.put("3", R.layout.health_item_temp_layout);
        layoutIdMap.put("4", R.layout.health_item_blood_layout);
        layoutIdMap.put("5", R.layout.health_item_oxygen_layout);
        // Used for unknown types. It has to match the default case below, which builds a
        // HeartViewHolder that looks up health_heart_value in the inflated view.
        defaultLayoutId = R.layout.health_item_heart_layout;
    }


    @Override
    public int getItemCount() {
        return healths == null ? 0 : healths.size();
    }

    @Override
    public int getItemViewType(int position) {
        // Returns the item's type field unchanged, so Health.type values serve directly as view
        // types.
        return healths.get(position).type;
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        // For example, type 4 finds the blood layout, while type 7 finds nothing and gets
        // defaultLayoutId.
        Integer layoutId = layoutIdMap.get(String.valueOf(viewType)) == null ? defaultLayoutId : layoutIdMap.get(String.valueOf(viewType));
        View view = LayoutInflater.from(context).inflate(layoutId, parent, false);
        RecyclerView.ViewHolder holder = null;
        switch (viewType) {
            case 1:
                holder = new SleepViewHolder(view);
                break;

            case 2:
                holder = new HeartViewHolder(view);
                break;

            case 3:
                holder = new TempViewHolder(view);
                break;

            case 4:
                holder = new BloodViewHolder(view);
                break;

            case 5:
                holder = new OxygenViewHolder(view);
                break;

            default:
                // Unknown types are then bound like heart cards and show iValue.
                holder = new HeartViewHolder(view);
                break;
        }
        return holder;
    }

    @Override
    public void onBindViewHolder(@NonNull RecyclerView.ViewHolder holder, int position) {
        Health health = healths.get(position);
        if (holder instanceof SleepViewHolder) {
            SleepViewHolder sleepVH = (SleepViewHolder) holder;
            sleepVH.goalText.setText(health.title);
            sleepVH.progressBar.setMaxValue(health.fMaxValue);
            sleepVH.progressBar.setValue(health.fValue);

        } else if (holder instanceof HeartViewHolder) {
            HeartViewHolder heartVH = (HeartViewHolder) holder;
            heartVH.valueText.setText(String.valueOf(health.iValue));

        } else if (holder instanceof TempViewHolder) {
            TempViewHolder tempVH = (TempViewHolder) holder;
            tempVH.valueText.setText(String.valueOf(health.fValue));

        } else if (holder instanceof BloodViewHolder) {
            BloodViewHolder bloodVH = (BloodViewHolder) holder;
            bloodVH.sbpText.setText(String.valueOf(health.sbp));
            // The dbp view gets a leading slash so the pair reads as one value: sbp 120 and dbp 80
            // show as "120" and "/80".
            bloodVH.dbpText.setText("/" + health.dbp);

        } else if (holder instanceof OxygenViewHolder) {
            OxygenViewHolder oxygenVH = (OxygenViewHolder) holder;
            oxygenVH.valueText.setText(String.valueOf(health.iValue));

        }
        // The listener is replaced on every bind and captures position, so a moved item reports
        // its old index until it is bound again.
        holder.itemView.setOnClickListener(v -> {
            this.onItemClicked(position, v);
        });
    }

    private void onItemClicked(int position, View v) {
        if (itemClickListener != null) {
            itemClickListener.onItemClick(healths, position);
        }
    }

    /**
     * ViewHolder
     */
    public static class SleepViewHolder extends RecyclerView.ViewHolder {

        public TextView goalText;
        public CircleProgress progressBar;

        /**
         * Both views come from health_item_sleep_layout. Over another layout, findViewById would
         * return null for them.
         */
        public SleepViewHolder(@NonNull View itemView) {
            super(itemView);
            goalText = itemView.findViewById(R.id.health_sleep_goal);
            progressBar = itemView.findViewById(R.id.health_sleep_circle_progress_bar);
        }

    }

    /**
     * ViewHolder
     */
    public static class HeartViewHolder extends RecyclerView.ViewHolder {

        public TextView valueText;

        public HeartViewHolder(@NonNull View itemView) {
            super(itemView);
            valueText = itemView.findViewById(R.id.health_heart_value);
        }

    }

    /**
     * ViewHolder
     */
    public static class TempViewHolder extends RecyclerView.ViewHolder {

        public TextView valueText;

        public TempViewHolder(@NonNull View itemView) {
            super(itemView);
            valueText = itemView.findViewById(R.id.health_tiwen_value);
        }

    }

    /**
     * ViewHolder
     */
    public static class BloodViewHolder extends RecyclerView.ViewHolder {

        public TextView sbpText;
        public TextView dbpText;

        public BloodViewHolder(@NonNull View itemView) {
            super(itemView);
            sbpText = itemView.findViewById(R.id.health_bp_value);
            dbpText = itemView.findViewById(R.id.health_bp_value2);
        }

    }

    /**
     * ViewHolder
     */
    public static class OxygenViewHolder extends RecyclerView.ViewHolder {

        public TextView valueText;

        public OxygenViewHolder(@NonNull View itemView) {
            super(itemView);
            valueText = itemView.findViewById(R.id.health_bo_value);
        }

    }

    /**
     * 接口
     */
    public interface OnItemClickListener {
        void onItemClick(List<Health> healths, int position);
    }

    /**
     * With no listener set, which is the default, card taps do nothing.
     */
    public void setOnItemClickListener(OnItemClickListener itemClickListener) {
        this.itemClickListener = itemClickListener;
    }

}
