/*
 * Binds a list of recorded workouts. Each row shows the sport name and icon, the distance in
 * kilometres or miles, the duration, the calories and the start time. Row taps and delete taps
 * both go to one OnItemClickListener. The sport type integer picks the name from the
 * sport_detail_type string array and, separately, the icon. The unit choice is read from stored
 * preferences on each bind, and any removal of rows is left to the listener.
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
import com.belvinor.www.fireboltt.bean.dao.SportDetailData;
import com.belvinor.www.fireboltt.util.DateUtils;
import com.belvinor.www.fireboltt.util.MiscUtils;
import com.belvinor.www.fireboltt.util.SpUtils;

import java.util.List;

public class SportAdapter extends RecyclerView.Adapter<SportAdapter.ViewHolder> {
    /**
     * A null list gives zero rows.
     */
    private List<SportDetailData> items;
    private Context context;

    private OnItemClickListener listener;

    public SportAdapter(Context context, List<SportDetailData> items) {
        this.context = context;
        this.items = items;
    }

    @Override
    public void onBindViewHolder(@NonNull ViewHolder holder, int position) {
        SportDetailData data = items.get(position);
        // The name array is fetched again on every bind.
        String[] sportTypes = context.getResources().getStringArray(R.array.sport_detail_type);
        // Types outside 0 to length-1, negatives included, fall back to the first name, so an
        // unknown value cannot index past the array.
        if (data.getSportType() < sportTypes.length && data.getSportType() >= 0) {
            holder.typeView.setText(sportTypes[data.getSportType()]);
        } else {
            holder.typeView.setText(sportTypes[0]);
        }
        //根据运动类型变更view图标
        if (data.getSportType() == 0) {
            // Types 0 to 21 each have their own icon. This chain is separate from the name array,
            // so if the array is shorter than 22, a type can get its own icon but the first name.
            holder.iconView.setImageResource(R.mipmap.icon_walk);
        } else if (data.getSportType() == 1) {
            holder.iconView.setImageResource(R.mipmap.icon_run);
        } else if (data.getSportType() == 2) {
            holder.iconView.setImageResource(R.mipmap.icon_runindoor);
        } else if (data.getSportType() == 3) {
            holder.iconView.setImageResource(R.mipmap.icon_climb);
        } else if (data.getSportType() == 4) {
            holder.iconView.setImageResource(R.mipmap.icon_cross_country);
        } else if (data.getSportType() == 5) {
            holder.iconView.setImageResource(R.mipmap.icon_half_marathon);
        } else if (data.getSportType() == 6) {
            holder.iconView.setImageResource(R.mipmap.icon_full_marathon);
        } else if (data.getSportType() == 7) {
            holder.iconView.setImageResource(R.mipmap.icon_skipping);
        } else if (data.getSportType() == 8) {
            holder.iconView.setImageResource(R.mipmap.icon_badminton);
        } else if (data.getSportType() == 9) {
            holder.iconView.setImageResource(R.mipmap.icon_basketball);
        } else if (data.getSportType() == 10) {
            holder.iconView.setImageResource(R.mipmap.icon_bike);
        } else if (data.getSportType() == 11) {
            holder.iconView.setImageResource(R.mipmap.icon_skating);
        } else if (data.getSportType() == 12) {
            holder.iconView.setImageResource(R.mipmap.icon_gym);
        } else if (data.getSportType() == 13) {
            holder.iconView.setImageResource(R.mipmap.icon_yoga);
        } else if (data.getSportType() == 14) {
            holder.iconView.setImageResource(R.mipmap.icon_tennis);
        } else if (data.getSportType() == 15) {
            holder.iconView.setImageResource(R.mipmap.icon_pingpong);
        } else if (data.getSportType() == 16) {
            holder.iconView.setImageResource(R.mipmap.icon_football);
        } else if (data.getSportType() == 17) {
            holder.iconView.setImageResource(R.mipmap.icon_swim);
        } else if (data.getSportType() == 18) {
            holder.iconView.setImageResource(R.mipmap.icon_sex);
        } else if (data.getSportType() == 19) {
            holder.iconView.setImageResource(R.mipmap.icon_indoor_cycling);
        } else if (data.getSportType() == 20) {
            holder.iconView.setImageResource(R.mipmap.icon_indoor_walking);
        } else if (data.getSportType() == 21) {
            holder.iconView.setImageResource(R.mipmap.icon_free);
        } else {
            //找不到就直接显示走步类型
            holder.iconView.setImageResource(R.mipmap.icon_walk);
        }
        //距离转换，根据单位
        boolean ifMetric = (Boolean) SpUtils.get(context, "metric", true);//true:公制，false:英制

        // Distance is divided by 1000 for kilometres, and also multiplied by 0.62137 for miles,
        // then passed to MiscUtils.roundDouble with 2. For example, 5000 gives 5 km, or 3.10685
        // miles before rounding. With no stored preference, metric is used.
        holder.distanceView.setText(String.valueOf(MiscUtils.roundDouble(ifMetric ? data.getDistance() / 1000 : (data.getDistance() / 1000) * 0.62137, 2)));
        // The label follows the same flag, so the number and the unit always agree.
        holder.unitView.setText(ifMetric ? "km" : "mile");
        // Formatting the duration is left entirely to MiscUtils.formatMinutes.
        holder.durationView.setText(MiscUtils.formatMinutes(data.getDuration()));
        holder.calorieView.setText(String.valueOf(MiscUtils.roundDouble(data.getCalorie(), 2)));
        // Start time uses pattern "MM-dd HH:mm": month and day with 24-hour time, and no year.
        holder.timeView.setText(DateUtils.formatTimestamp(data.getSportTimes(), "MM-dd HH:mm"));

        // Both handlers capture the bind-time position as the index they report.
        holder.itemView.setOnClickListener(v -> onItemClick(position, v));
        holder.deleteView.setOnClickListener(v -> onDeleteClick(position, v));
    }

    @Override
    public ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(context).inflate(R.layout.adapter_sport_item_detail2, parent, false);

        return new ViewHolder(view);
    }

    /**
     * Passes the whole list and the index, so the caller reads the tapped record directly.
     */
    private void onItemClick(int index, View view) {
        if (listener != null) {
            listener.onItemClick(items, index);
        }
    }

    /**
     * Only reports the delete tap; the row stays until the caller changes the list and notifies
     * the adapter.
     */
    private void onDeleteClick(int index, View view) {
        if (listener != null) {
            listener.onDelete(items, index);
        }
    }


    @Override
    public int getItemCount() {
        return items == null ? 0 : items.size();
    }

    /**
     * Returns the record's getId(); RecyclerView uses this only when stable ids are enabled.
     */
    @Override
    public long getItemId(int position) {
        return items.get(position).getId();
    }

    /**
     * deleteView is held as a plain View because only its click is used.
     */
    public class ViewHolder extends RecyclerView.ViewHolder {
        private TextView timeView;
        private TextView typeView;
        private TextView durationView;
        private TextView distanceView;
        private TextView calorieView;
        private ImageView iconView;
        private TextView unitView;
        private View deleteView;

        public ViewHolder(View itemView) {
            super(itemView);
            timeView = itemView.findViewById(R.id.adapter_sport_item_time);
            typeView = itemView.findViewById(R.id.adapter_sport_item_type_tv);
            durationView = itemView.findViewById(R.id.adapter_sport_item_duration);
            distanceView = itemView.findViewById(R.id.adapter_sport_item_distance);
            calorieView = itemView.findViewById(R.id.adapter_sport_item_calorie);
            iconView = itemView.findViewById(R.id.adapter_sport_item_type_iv);
            unitView = itemView.findViewById(R.id.adapter_sport_item_distance_unit);
            deleteView = itemView.findViewById(R.id.tv_delete);
        }
    }

    /**
     * Both callbacks receive the backing list and the tapped index, one for a row tap and one for
     * a delete tap.
     */
    public interface OnItemClickListener {
        void onItemClick(List<SportDetailData> items, int index);

        void onDelete(List<SportDetailData> items, int index);
    }

    public void setOnItemClickListener(OnItemClickListener listener) {
        this.listener = listener;
    }
}
