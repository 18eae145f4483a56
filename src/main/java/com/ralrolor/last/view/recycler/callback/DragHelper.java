/*
 * Keeps a shared item list in step with a RecyclerView while an item is dragged.
 * ItemHelperCallback forwards ItemTouchHelper calls here. getDragFlags reports the allowed
 * directions and captures the RecyclerView, and onMove swaps items and notifies the adapter.
 * onSelectedChanged compares the previous and new action states to detect the start and end of a
 * drag.
 */
package com.ralrolor.last.view.recycler.callback;

import android.graphics.Canvas;

import androidx.recyclerview.widget.ItemTouchHelper;
import androidx.recyclerview.widget.RecyclerView;

import com.ralrolor.last.view.recycler.callback.listener.DragListener;

import java.util.Collections;
import java.util.List;

/**
 *
 * 主要操作拖拽，也就是 dragFlags
 */
public class DragHelper<T> {
    private boolean enabled = true;
    /**
     * Direction bits for ItemTouchHelper, returned as they are by getDragFlags while enabled is
     * true; otherwise getDragFlags returns 0.
     */
    public int dragFlags;

    /**
     * The list reference given to the constructor. onMove reorders it in place and reports each
     * move to the adapter by position, so the adapter must show this same list.
     */
    private List<T> items;
    private DragListener dragListener;

    /**
     * fromPosition is set once when a drag starts, and toPosition follows the target of the latest
     * onMove. They differ at the end only if the item moved.
     */
    private int fromPosition, toPosition;
    private RecyclerView recyclerView;
    /**
     * Action state from the previous onSelectedChanged call, used to spot the transitions into and
     * out of dragging.
     */
    private int actionState;
    public DragHelper(int dragFlags, List<T> items){
        this.dragFlags = dragFlags;
        this.items = items;
    }

    public int getDragFlags(RecyclerView recyclerView, RecyclerView.ViewHolder viewHolder) {
        if (this.recyclerView != recyclerView) this.recyclerView = recyclerView;
        return enabled ? dragFlags : 0;
    }

    public boolean isLongPressDragEnabled(){ return true;}

    /**
     * 这个是拖拽过程不断执行的函数
     */
    public boolean onMove(RecyclerView recyclerView, RecyclerView.ViewHolder viewHolder, RecyclerView.ViewHolder target) {
        if (this.recyclerView != recyclerView) this.recyclerView = recyclerView;

        if (this.recyclerView == null) return false;

        RecyclerView.Adapter adapter = recyclerView.getAdapter();

        if (adapter == null) return false;

        toPosition = target.getAdapterPosition();
        int position = viewHolder.getAdapterPosition();

        // The list is swapped before notifyItemMoved, so the adapter sees the new order when it
        // rebinds.
        Collections.swap(items, position, toPosition);
        adapter.notifyItemMoved(position, toPosition);

        if (dragListener != null) dragListener.onMove(fromPosition, viewHolder.getAdapterPosition());
        return true;
    }

    /**
     * viewHolder 不为空，actionState 变大表示开始滑动
     */
    public void onSelectedChanged(RecyclerView.ViewHolder viewHolder, int _actionState) {
        if (actionState != ItemTouchHelper.ACTION_STATE_DRAG
                && viewHolder != null && _actionState == ItemTouchHelper.ACTION_STATE_DRAG){
            int position = viewHolder.getAdapterPosition();

            fromPosition = position;
            toPosition = position;
            if (dragListener != null) dragListener.onDragStart(viewHolder, position);
        } else if (actionState == ItemTouchHelper.ACTION_STATE_DRAG
                && viewHolder == null && _actionState == ItemTouchHelper.ACTION_STATE_IDLE){
            // Example: a drag from 2 to 5 calls notifyItemRangeChanged(2, 4), which covers
            // positions 2 through 5. The positions can differ only after onMove ran, and onMove
            // set the recyclerView used here.
            if (fromPosition != toPosition) {
                //拖拽结束后刷新起止位置之间的所有项
                recyclerView.getAdapter().notifyItemRangeChanged(Math.min(fromPosition, toPosition), Math.abs(fromPosition - toPosition) + 1);
            }

            if (dragListener != null) dragListener.onDragEnd(fromPosition, toPosition);
        }

        // Stored after both checks, so each call compares against the state before it.
        this.actionState = _actionState;
    }

    public boolean onClearView(RecyclerView recyclerView, RecyclerView.ViewHolder viewHolder) {return false;}

    public boolean onChildDraw(Canvas c, RecyclerView recyclerView, RecyclerView.ViewHolder viewHolder, float dX, float dY, int actionState, boolean isCurrentlyActive) {return false;}

    public boolean onChildDrawOver(Canvas c, RecyclerView recyclerView, RecyclerView.ViewHolder viewHolder, float dX, float dY, int actionState, boolean isCurrentlyActive) {return false;}
}
