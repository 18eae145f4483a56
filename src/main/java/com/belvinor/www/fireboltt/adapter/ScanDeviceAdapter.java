/*
 * Lists scanned devices, one row per ScannedDevice showing its device's name, address and signal
 * value. A tapped row is reported to OnItemClickListener together with the full list, so the
 * caller can read the entry itself.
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
import com.belvinor.www.fireboltt.data.repository.ScannedDevice;

import java.util.List;

public class ScanDeviceAdapter extends RecyclerView.Adapter<ScanDeviceAdapter.ViewHolder> {
    private Context context;
    /**
     * Kept by reference, so the caller's later changes show after a notify call; a null list gives
     * zero rows.
     */
    private List<ScannedDevice> devices;

    private OnItemClickListener listener;

    public ScanDeviceAdapter(Context context, List<ScannedDevice> devices) {
        this.context = context;
        this.devices = devices;
    }

    @NonNull
    @Override
    public ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(context).inflate(R.layout.adapter_item_scan_device, parent, false);
        return new ViewHolder(view);
    }

    @Override
    public void onBindViewHolder(@NonNull ViewHolder holder, int position) {
        holder.nameView.setText(devices.get(position).device.getName());
        holder.addressView.setText(devices.get(position).device.getAddress());
        // The rssi value is shown with a "dbm" suffix, so -62 becomes "-62dbm".
        holder.rssiView.setText(devices.get(position).rssi + "dbm");
        // Captures the bind-time position, which becomes the index passed to the listener.
        holder.itemView.setOnClickListener(v -> onItemClick(position, v));
    }

    private void onItemClick(int index, View view) {
        if (listener != null) {
            listener.onDeviceClick(devices, index);
        }
    }

    @Override
    public int getItemCount() {
        return devices == null ? 0 : devices.size();
    }

    public class ViewHolder extends RecyclerView.ViewHolder {
        private TextView nameView;
        private TextView addressView;
        private TextView rssiView;

        public ViewHolder(View itemView) {
            super(itemView);
            nameView = itemView.findViewById(R.id.adapter_item_scan_name);
            addressView = itemView.findViewById(R.id.adapter_item_scan_address);
            rssiView = itemView.findViewById(R.id.adapter_item_rssi);
        }
    }

    /**
     * Receives the adapter's list and the tapped index; taps are dropped while no listener is set.
     */
    public interface OnItemClickListener {
        void onDeviceClick(List<ScannedDevice> devices, int index);
    }

    public void setOnItemClickListener(OnItemClickListener listener) {
        this.listener = listener;
    }
}
