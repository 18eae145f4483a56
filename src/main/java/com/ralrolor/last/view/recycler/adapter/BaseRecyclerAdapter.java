package com.ralrolor.last.view.recycler.adapter;

import android.content.Context;
import android.view.View;
import android.widget.Checkable;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.recyclerview.widget.RecyclerView;

import java.util.ArrayList;
import java.util.List;

/**
 * List adapter over a data list with single selection. A tap on a row selects it (a second tap
 * clears it) and is passed on to the item click listener; every bind shows the row's selection
 * through applySelection.
 */
public abstract class BaseRecyclerAdapter<T> extends RecyclerView.Adapter<RecyclerView.ViewHolder> {

    /** NONE turns selection off; SINGLE keeps at most one row selected. */
    public enum SelectionMode {
        NONE,
        SINGLE,
    }

    /** How a selected row shows: SELECT as the selected state, CHECK as the checked state. */
    public enum SelectType {
        SELECT,
        CHECK,
    }

    /** What applySelection is to show on a row. */
    public enum SelectState {
        SELECT,
        CHECKED,
        NONE,
    }

    public interface OnItemClickListener {
        void onItemClick(View view, int position);
    }

    protected final Context context;
    @NonNull
    protected List<T> dataList = new ArrayList<>();
    private SelectionMode selectionMode = SelectionMode.SINGLE;
    private SelectType selectType = SelectType.SELECT;
    private int selectedPosition = RecyclerView.NO_POSITION;
    @Nullable
    private OnItemClickListener onItemClickListener;

    public BaseRecyclerAdapter(Context context) {
        this.context = context;
    }

    /**
     * Shows the row's selection on its views: state comes from the select type (NONE while
     * selection is off), selected says whether this row is the selected one.
     */
    public abstract void applySelection(@NonNull RecyclerView.ViewHolder holder, int position,
                                        @NonNull SelectState state, boolean selected);

    @Override
    public int getItemCount() {
        return dataList.size();
    }

    public T getItem(int position) {
        return dataList.get(position);
    }

    /** Installs a new list; the selection is cleared, as its position belongs to the old one. */
    public void setDataList(@Nullable List<T> list) {
        dataList = list == null ? new ArrayList<T>() : list;
        selectedPosition = RecyclerView.NO_POSITION;
    }

    public void setSelectionMode(@NonNull SelectionMode selectionMode) {
        this.selectionMode = selectionMode;
        if (selectionMode == SelectionMode.NONE) selectedPosition = RecyclerView.NO_POSITION;
    }

    public void setSelectType(@NonNull SelectType selectType) {
        this.selectType = selectType;
    }

    public void resetSelection() {
        selectedPosition = RecyclerView.NO_POSITION;
    }

    /** Binds every row again. */
    public void refresh() {
        notifyDataSetChanged();
    }

    /** The selected item, or null. */
    @Nullable
    public T getSelectedItem() {
        return selectedPosition >= 0 && selectedPosition < dataList.size() ? dataList.get(selectedPosition) : null;
    }

    public void setOnItemClickListener(@Nullable OnItemClickListener onItemClickListener) {
        this.onItemClickListener = onItemClickListener;
    }

    public void setViewSelected(@NonNull View view, boolean selected) {
        view.setSelected(selected);
    }

    /** Checks a Checkable view; any other view shows it as its activated state. */
    public void setViewChecked(@NonNull View view, boolean checked) {
        if (view instanceof Checkable) {
            ((Checkable) view).setChecked(checked);
        } else {
            view.setActivated(checked);
        }
    }

    /** Shows the selection of the row bound to this holder. */
    protected void showSelection(@NonNull RecyclerView.ViewHolder holder, int position) {
        SelectState state = selectionMode == SelectionMode.NONE ? SelectState.NONE
                : selectType == SelectType.SELECT ? SelectState.SELECT : SelectState.CHECKED;
        applySelection(holder, position, state, position == selectedPosition);
    }

    /** A tap on a row: selects it, or clears it when it was selected, then tells the listener. */
    protected void onItemClicked(@NonNull View view, int position) {
        if (position == RecyclerView.NO_POSITION) return;
        if (selectionMode == SelectionMode.SINGLE) {
            int old = selectedPosition;
            selectedPosition = old == position ? RecyclerView.NO_POSITION : position;
            if (old != RecyclerView.NO_POSITION && old != position) notifyItemChanged(old);
            notifyItemChanged(position);
        }
        if (onItemClickListener != null) onItemClickListener.onItemClick(view, position);
    }
}
