/*
 * Routes ItemTouchHelper callbacks to an optional DragHelper and SwipeHelper that share one item
 * list. Movement flags combine the flags of both helpers, moves go to the drag helper and swipes
 * to the swipe helper. clearView, onChildDraw and onChildDrawOver go to the helper that matches
 * the last non-idle action state. The default ItemTouchHelper behaviour runs unless that helper
 * returns true. onSelectedChanged forwards every state change to both helpers, so each one can
 * detect the start and end of its own gesture.
 */
package com.ralrolor.last.view.recycler.callback;

import android.graphics.Canvas;

import androidx.annotation.Nullable;
import androidx.recyclerview.widget.ItemTouchHelper;
import androidx.recyclerview.widget.RecyclerView;

import java.util.List;

/**
 * 主要实现
 */
public class ItemHelperCallback<T> extends ItemTouchHelper.Callback {
    /**
     * Last non-idle state from onSelectedChanged. It decides whether clearing and drawing go to the swipe
     * helper or the drag helper.
     */
    private int actionState;
    private RecyclerView recyclerView;

    @Nullable
    public DragHelper<T> dragHelper;
    @Nullable
    public SwipeHelper<T> swipeHelper;

    private List<T> items;

    /**
     * With null items and both flag sets at 0, no helper is created. The setters must attach them,
     * or no drag or swipe directions are reported.
     */
    public ItemHelperCallback(){ this(null);}
    public ItemHelperCallback(List<T> items) {
        this(0, 0, items);
    }

    public ItemHelperCallback(int dragFlags, int swipeFlags, List<T> items) {
        this.items = items;
        // A zero flag set leaves that helper null, and a null helper contributes 0 to
        // getMovementFlags.
        if (dragFlags != 0) setDragHelper(new DragHelper<>(dragFlags, items));
        if (swipeFlags != 0) setSwipeHelper(new SwipeHelper<>(swipeFlags, items));
    }

    /**
     * 如果这里不传对象，则代表对应能力被禁用
     */
    public ItemHelperCallback<T> setDragHelper(DragHelper<T> dragHelper) {
        // Passing null disables dragging, and the method returns this so the setters can be
        // chained.
        this.dragHelper = dragHelper;
        return this;
    }

    public ItemHelperCallback<T> setSwipeHelper(SwipeHelper<T> swipeHelper) {
        this.swipeHelper = swipeHelper;
        return this;
    }

    @Override
    public void clearView(RecyclerView recyclerView, RecyclerView.ViewHolder viewHolder) {
        // isClear becomes true only when the helper handles the reset itself, which skips the
        // default clearView.
        boolean isClear = false;
        if (this.actionState == ItemTouchHelper.ACTION_STATE_SWIPE && swipeHelper != null) {
            isClear = swipeHelper.onClearView(recyclerView, viewHolder);
        } else if (this.actionState == ItemTouchHelper.ACTION_STATE_DRAG && dragHelper != null) {
            isClear = dragHelper.onClearView(recyclerView, viewHolder);
        }

        if (!isClear) super.clearView(recyclerView, viewHolder);
    }

    @Override
    public int getMovementFlags(RecyclerView recyclerView, RecyclerView.ViewHolder viewHolder) {
        //检查 recyclerView 是否变化
        if (this.recyclerView != recyclerView) this.recyclerView = recyclerView;

        // Example: a drag helper with UP|DOWN and no swipe helper gives flags for vertical
        // dragging and no swiping.
        int dragFlag = dragHelper == null ? 0 : dragHelper.getDragFlags(recyclerView, viewHolder);
        int swipeFlag = swipeHelper == null ? 0 : swipeHelper.getSwipeFlags(recyclerView, viewHolder);
        return makeMovementFlags(dragFlag, swipeFlag);
    }

    @Override
    public boolean isItemViewSwipeEnabled() {
        // Returns true when there is no swipe helper, but getMovementFlags then reports no swipe
        // directions.
        return swipeHelper == null || swipeHelper.isItemViewSwipeEnabled();
    }

    @Override
    public boolean isLongPressDragEnabled() {
        return dragHelper == null || dragHelper.isLongPressDragEnabled();
    }

    @Override
    public void onChildDraw(Canvas c, RecyclerView recyclerView, RecyclerView.ViewHolder viewHolder, float dX, float dY, int actionState, boolean isCurrentlyActive) {
        boolean isDraw = false;
        if (this.actionState == ItemTouchHelper.ACTION_STATE_SWIPE && swipeHelper != null) {
            isDraw = swipeHelper.onChildDraw(c, recyclerView, viewHolder, dX, dY, actionState, isCurrentlyActive);
        } else if (this.actionState == ItemTouchHelper.ACTION_STATE_DRAG && dragHelper != null) {
            isDraw = dragHelper.onChildDraw(c, recyclerView, viewHolder, dX, dY, actionState, isCurrentlyActive);
        }

        if (!isDraw) super.onChildDraw(c, recyclerView, viewHolder, dX, dY, actionState, isCurrentlyActive);
    }

    @Override
    public void onChildDrawOver(Canvas c, RecyclerView recyclerView, RecyclerView.ViewHolder viewHolder, float dX, float dY, int actionState, boolean isCurrentlyActive) {
        boolean isDraw = false;
        if (this.actionState == ItemTouchHelper.ACTION_STATE_SWIPE && swipeHelper != null) {
            isDraw = swipeHelper.onChildDrawOver(c, recyclerView, viewHolder, dX, dY, actionState, isCurrentlyActive);
        } else if (this.actionState == ItemTouchHelper.ACTION_STATE_DRAG && dragHelper != null) {
            isDraw = dragHelper.onChildDrawOver(c, recyclerView, viewHolder, dX, dY, actionState, isCurrentlyActive);
        }

        if (!isDraw) super.onChildDrawOver(c, recyclerView, viewHolder, dX, dY, actionState, isCurrentlyActive);
    }

    @Override
    public boolean onMove(RecyclerView recyclerView, RecyclerView.ViewHolder viewHolder, RecyclerView.ViewHolder target) {
        // Without a drag helper the move is refused and the list stays unchanged.
        return dragHelper != null && dragHelper.onMove(recyclerView, viewHolder, target);
    }

    @Override
    public void onSelectedChanged(RecyclerView.ViewHolder viewHolder, int actionState) {
        super.onSelectedChanged(viewHolder, actionState);

        // The idle state is not stored. clearView, which ItemTouchHelper calls after a gesture
        // ends, therefore still routes to the helper of the gesture that just finished.
        if (actionState != ItemTouchHelper.ACTION_STATE_IDLE) this.actionState = actionState;
        // Both helpers receive every change, and each one reacts only to transitions into or out
        // of its own state.
        if (dragHelper != null) dragHelper.onSelectedChanged(viewHolder, actionState);
        if (swipeHelper != null) swipeHelper.onSelectedChanged(viewHolder, actionState);
    }

    /**
     * 滑动删除的操作监听（移除的时候回调）
     */
    @Override
    public void onSwiped(RecyclerView.ViewHolder viewHolder, int direction) {
        // The swipe helper handles the removal from the list and the adapter notification.
        if (swipeHelper != null) swipeHelper.onSwiped(viewHolder, direction);
    }
}
