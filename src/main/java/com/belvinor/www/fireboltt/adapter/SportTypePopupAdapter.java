/*
 * Lists sport types in a popup. The entry whose type equals the selectedType given at construction
 * is shown in the highlight color and bold. A tap reports the list and index to
 * OnItemClickListener. The adapter never changes selectedType, so moving the highlight takes a new
 * adapter.
 */
package com.belvinor.www.fireboltt.adapter;

import android.content.Context;
import android.text.TextPaint;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import com.belvinor.www.fireboltt.R;
import com.belvinor.www.fireboltt.bean.sport.SportTypeEntity;

import java.util.List;

public class SportTypePopupAdapter extends RecyclerView.Adapter<SportTypePopupAdapter.ViewHolder> {

    private OnItemClickListener listener;
    private Context context;
    private List<SportTypeEntity> items;
    /**
     * A type code compared against getType(), not a list index; if no entry matches, no row is
     * highlighted.
     */
    private int selectedType;

    public interface OnItemClickListener {
        void onItemClick(List<SportTypeEntity> items , int index);
    }

    public SportTypePopupAdapter(Context context,List<SportTypeEntity> items,int selectedType){
        this.context = context;
        this.items = items;
        this.selectedType = selectedType;
    }
    @Override
    public void onBindViewHolder(@NonNull ViewHolder holder, int position) {

        // The divider uses the holder's adapter position, while the text, highlight and click use
        // the bound position.
        int pos = holder.getAdapterPosition();

        // Fake bold is set on the row's own paint. Both branches set the color and the bold flag,
        // so a recycled holder never keeps the previous row's style.
        TextPaint tp = holder.textView.getPaint();

        if(items.get(position).getType() == selectedType){

            holder.textView.setTextColor(context.getResources().getColor(R.color.color_0076FF));
            tp.setFakeBoldText(true);
        }else{
            holder.textView.setTextColor(context.getResources().getColor(R.color.color_2A2A2A));
            tp.setFakeBoldText(false);
        }
        // Hides the divider under the last row only.
        holder.lineView.setVisibility(pos == items.size() -1 ? View.GONE :View.VISIBLE);

        holder.textView.setText(items.get(position).getSportName());

        // The bind-time position becomes the index passed to the listener.
        holder.itemView.setOnClickListener(v -> onItemClick(position, v));

    }

    @NonNull
    @Override
    public ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(context).inflate(R.layout.popup_list_item_view, parent, false);

        return new ViewHolder(view);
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
        private TextView textView;
        private View lineView;
        public ViewHolder(View itemView) {
            super(itemView);
            textView = itemView.findViewById(R.id.sport_popup_item_text);
            lineView = itemView.findViewById(R.id.line);
        }
    }

    public void setOnItemClickListener(OnItemClickListener listener) {
        this.listener = listener;
    }
}
