/*
 * Lists plain strings using the scan-device row layout, leaving the name field empty and putting
 * each string in the address field. A tap hands the list and index to OnItemClickListener.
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

import java.util.List;

public class UpgradeDeviceAdapter  extends RecyclerView.Adapter<UpgradeDeviceAdapter.ViewHolder> {

    /**
     * A null list gives zero rows.
     */
    private List<String> items;
    private Context context;

    private OnItemClickListener listener;

    public UpgradeDeviceAdapter(Context context, List<String> devices) {
        this.context = context;
        this.items = devices;
    }

    @NonNull
    @Override
    public ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        // Shares adapter_item_scan_device with ScanDeviceAdapter. Only its name and address views
        // are looked up, and the layout's signal view is left as inflated.
        View view = LayoutInflater.from(context).inflate(R.layout.adapter_item_scan_device, parent, false);
        return new ViewHolder(view);
    }

    @Override
    public void onBindViewHolder(@NonNull ViewHolder holder, int position) {
        // Cleared on every bind, so a recycled row never shows text left from elsewhere.
        holder.nameView.setText("");
        holder.addressView.setText(items.get(position));
        // Captures the bind-time position, which becomes the index passed to the listener.
        holder.itemView.setOnClickListener(v -> onItemClick(position, v));
    }

    private void onItemClick(int index, View view) {
        if (listener != null) {
            listener.onItemClick(items, index);
        }
    }

    @Override
    public int getItemCount() {
        return items == null ? 0 : items.size();
    }

    public class ViewHolder extends RecyclerView.ViewHolder {
        private TextView nameView;
        private TextView addressView;

        public ViewHolder(View itemView) {
            super(itemView);
            nameView = itemView.findViewById(R.id.adapter_item_scan_name);
            addressView = itemView.findViewById(R.id.adapter_item_scan_address);
        }
    }

    /**
     * Receives the list and the tapped index; taps are dropped while no listener is set.
     */
    public interface OnItemClickListener {
        void onItemClick(List<String> devices, int index);
    }

    public void setOnItemClickListener(OnItemClickListener listener) {
        this.listener = listener;
    }
}
