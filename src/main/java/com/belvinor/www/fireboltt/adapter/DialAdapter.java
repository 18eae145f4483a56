/*
 * RecyclerView adapter that shows watch-face previews as square cells, three across the screen
 * width, each loading the WatchFaceBean's icon with rounded corners. A tap on the image passes the
 * list, the position and the whole row view to OnChildItemClickListener, if one is set.
 */
package com.belvinor.www.fireboltt.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import com.belvinor.www.fireboltt.R;
import com.belvinor.www.fireboltt.util.DensityUtils;
import com.belvinor.www.fireboltt.util.ImageLoader;
import com.belvinor.www.fireboltt.http.bean.WatchFaceBean;

import java.util.List;

public class DialAdapter extends RecyclerView.Adapter<DialAdapter.ViewHolder> {

    private Context context;
    private List<WatchFaceBean> watchFaces;

    // 子item点击事件
    private OnChildItemClickListener childClickListener;

    public DialAdapter(Context context, List<WatchFaceBean> watchFaces, int dialType) {
        this.context = context;
        this.watchFaces = watchFaces;
    }

    /**
     * 子item点击事件
     */
    public interface OnChildItemClickListener {
        void onChildItemClick(List<WatchFaceBean> watchFaces, int position, View view);
    }

    /**
     * 设置子item点击事件
     */
    public void setOnChildItemClickListener(OnChildItemClickListener childClickListener) {
        this.childClickListener = childClickListener;
    }

    @Override
    public int getItemCount() {
        return watchFaces == null ? 0 : watchFaces.size();
    }

    @Override
    @NonNull
    public ViewHolder onCreateViewHolder(@NonNull ViewGroup viewGroup, int i) {
        View view = LayoutInflater.from(this.context).inflate(R.layout.adapter_item_dial_detail, viewGroup, false);
        // Three columns share the width left after four 10dp gaps. On a 1080-pixel screen where
        // 10dp is 30 pixels, (1080 − 120) / 3 gives 320 pixels, and integer division drops any
        // remainder.
        int width = (DensityUtils.getScreenWidth(context) - DensityUtils.dp2px(context, 10f) * 4) / 3 ;
        ViewGroup.LayoutParams layoutParams = view.getLayoutParams();
        layoutParams.width = width;
        // Height equals width, so every cell is square whatever size the inflated layout had.
        layoutParams.height = width;
        view.setLayoutParams(layoutParams);
        return new ViewHolder(view);
    }

    @Override
    public void onBindViewHolder(@NonNull ViewHolder holder, int position) {
        WatchFaceBean watchFace = watchFaces.get(position);
        ImageLoader.with(context).loadRoundImage(watchFace.getIcon(), holder.icon, DensityUtils.dp2px(context, 10f));
        // Only the image takes taps, but the listener receives itemView rather than the image, so
        // callers get the whole cell.
        holder.icon.setOnClickListener(v -> {
            this.onItemClicked(position, holder, v);
        });
    }

    private void onItemClicked(int position, ViewHolder holder, View v) {
        if (childClickListener != null) {
            childClickListener.onChildItemClick(watchFaces, position, holder.itemView);
        }
    }

    public class ViewHolder extends RecyclerView.ViewHolder {

        private ImageView icon;

        public ViewHolder(@NonNull View itemView) {
            super(itemView);
            icon = itemView.findViewById(R.id.adapter_item_dial_detail_iv);
        }

    }

}
