package com.ralrolor.last.view.recycler.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

/**
 * Adapter whose rows are holders of type VH: each row view is inflated from getItemLayoutId and
 * wrapped by createHolder, filled by bindItem, and shows its selection after every bind.
 */
public abstract class BaseRecyclerHFAdapter<VH extends RecyclerView.ViewHolder, T> extends BaseRecyclerAdapter<T> {

    public BaseRecyclerHFAdapter(Context context) {
        super(context);
    }

    public abstract int getItemLayoutId(@NonNull ViewGroup parent, int viewType);

    public abstract VH createHolder(ViewGroup parent, View itemView, int viewType);

    public abstract void bindItem(VH holder, int position);

    @NonNull
    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        View itemView = LayoutInflater.from(context).inflate(getItemLayoutId(parent, viewType), parent, false);
        final VH holder = createHolder(parent, itemView, viewType);
        itemView.setOnClickListener(v -> onItemClicked(v, holder.getAdapterPosition()));
        return holder;
    }

    @SuppressWarnings("unchecked")
    @Override
    public void onBindViewHolder(@NonNull RecyclerView.ViewHolder holder, int position) {
        bindItem((VH) holder, position);
        showSelection(holder, position);
    }
}
