/*
 * Shows a music list where each row has a number, title, artist and size, and select mode swaps
 * the number for a selected or unselected icon. toggleSelectMode flips the shared isEdit flag and
 * rebinds all rows. Row taps reach the OnSelectClickListener only while that flag is set. The
 * adapter never changes a Music's selected state itself, so the icon shows whatever isSelected()
 * returns at the next bind.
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
import com.belvinor.www.fireboltt.bean.Music;

import java.util.List;
import java.util.Locale;

public class MusicAdapter extends RecyclerView.Adapter<MusicAdapter.ViewHolder> {
    private Context context;
    private List<Music> musicList;

    private boolean isEdit;

    private OnSelectClickListener selectClickListener;

    public MusicAdapter(Context context, List<Music> musicList) {
        this.context = context;
        this.musicList = musicList;
    }

    @NonNull
    @Override
    public ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(context).inflate(R.layout.item_music, parent, false);
        return new ViewHolder(view);
    }

    @Override
    public void onBindViewHolder(@NonNull ViewHolder holder, final int position) {
        Music music = musicList.get(position);
        // The number is 1-based and comes from indexOf, which finds the first equal entry. Entries
        // that compare equal therefore all show the first one's number; otherwise the number is
        // position + 1.
        int index = musicList.indexOf(music) + 1;
        holder.indexView.setText(String.valueOf(index));
        holder.nameView.setText(music.getTitle());
        holder.artistView.setText(music.getArtist());
        // Both visibilities are set on every bind because holders are recycled across mode
        // changes, and a row must not keep the previous mode's layout.
        holder.selectView.setVisibility(isEdit ? View.VISIBLE : View.GONE);
        holder.indexView.setVisibility(isEdit ? View.GONE : View.VISIBLE);
        holder.selectView.setImageResource(music.isSelected() ? R.mipmap.ic_music_manager_chose_sel : R.mipmap.ic_music_manager_chose_nol);
        // getSize() is treated as bytes: 3,145,728 / 1024 / 1024 = 3.0, shown as "3.00MB" with the
        // default locale's decimal separator.
        float songSize = music.getSize() / 1024f / 1024f;
        holder.sizeView.setText(String.format(Locale.getDefault(), "%.2fMB", songSize));

        // The bind-time position is captured, so the index passed on is the one the row had when
        // it was last bound.
        holder.itemView.setOnClickListener(v -> onItemClick(position, v));
    }

    /**
     * Taps outside select mode are dropped, and so are taps made while no listener is set.
     */
    private void onItemClick(int index, View v) {
        if (selectClickListener != null && isEdit) {
            selectClickListener.onSelectClick(index);
        }
    }


    /**
     * Switches select mode (the screen's select button) and rebinds every row so all rows switch
     * between number and select icon together.
     */
    public void toggleSelectMode() {
        isEdit = !isEdit;
        notifyDataSetChanged();
    }

    public boolean isSelectMode() {
        return isEdit;
    }

    @Override
    public int getItemCount() {
        return musicList.size();
    }

    public class ViewHolder extends RecyclerView.ViewHolder {
        private TextView indexView;
        private TextView nameView;
        private TextView artistView;
        private TextView sizeView;
        private ImageView selectView;

        public ViewHolder(View itemView) {
            super(itemView);
            indexView = itemView.findViewById(R.id.tv_music_index);
            nameView = itemView.findViewById(R.id.tv_music_name);
            artistView = itemView.findViewById(R.id.tv_music_artist);
            sizeView = itemView.findViewById(R.id.tv_music_size);
            selectView = itemView.findViewById(R.id.iv_music_select);
        }
    }

    /**
     * Receives the list position of a row tapped in select mode.
     */
    public interface OnSelectClickListener {
        void onSelectClick(int index);
    }

    public void setOnSelectClickListener(OnSelectClickListener listener) {
        selectClickListener = listener;
    }
}
