/*
 * Draws one row per SpeedChartBean, showing its index, pace and time texts and a horizontal
 * progress bar set from its value. Rows are inflated from item_speed_chart_view and bound straight
 * from the bean's fields, with no formatting in the adapter.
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
import com.belvinor.www.fireboltt.data.repository.SpeedChartBean;

import java.util.List;

import me.zhouzhuo.zzhorizontalprogressbar.ZzHorizontalProgressBar;

public class SpeedChartAdapter  extends RecyclerView.Adapter<SpeedChartAdapter.ViewHolder> {
    /**
     * Must be non-null, since getItemCount reads its size without a check.
     */
    private List<SpeedChartBean> items;
    private Context context;

    public SpeedChartAdapter(Context context, List<SpeedChartBean> items) {
        this.context = context;
        this.items = items;
    }

    @Override
    public void onBindViewHolder(@NonNull ViewHolder holder, int position) {

        SpeedChartBean bean = items.get(position);

        // The bean's fields go to the views without conversion, so any units or padding must
        // already be in the bean.
        holder.kmView.setText(bean.index);
        holder.speedView.setText(bean.pace);
        holder.timeView.setText(bean.time);
        // The bar shows bean.value as given, against the bar's own maximum.
        holder.progressBar.setProgress(bean.value);

    }

    @Override
    public ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {

        View view = LayoutInflater.from(context).inflate(R.layout.item_speed_chart_view, parent, false);

        return new ViewHolder(view);
    }

    @Override
    public int getItemCount() {
        return items.size();
    }

    /**
     * Caches the three text views and the progress bar from the row layout, so binding does no
     * repeated lookups.
     */
    public class ViewHolder extends RecyclerView.ViewHolder {
        private TextView kmView;
        private TextView speedView;
        private TextView timeView;
        private ZzHorizontalProgressBar progressBar;

        public ViewHolder(View itemView) {
            super(itemView);
            kmView = itemView.findViewById(R.id.tv_km);
            speedView = itemView.findViewById(R.id.tv_speed);
            timeView = itemView.findViewById(R.id.tv_time);
            progressBar = itemView.findViewById(R.id.pb);
        }
    }
}
