/*
 * Removes a swiped item from the shared list, notifies the adapter, and reports the start and end
 * of a swipe to an optional SwipeListener. getSwipeFlags supplies the directions and captures the
 * RecyclerView that onSwiped later uses for its adapter.
 */
package com.ralrolor.last.view.recycler.callback;

import android.graphics.Canvas;

import androidx.recyclerview.widget.ItemTouchHelper;
import androidx.recyclerview.widget.RecyclerView;

import com.ralrolor.last.view.recycler.callback.listener.SwipeListener;

import java.util.List;

public class SwipeHelper<T> {
    private boolean enabled = true;
    private int swipeFlags;

    private List<T> items;

    private RecyclerView recyclerView;
    private SwipeListener swipeListener;
    /**
     * State from the previous onSelectedChanged, used to detect entering and leaving the swipe
     * state.
     */
    private int actionState;

    public SwipeHelper(int swipeFlags, List<T> items){
        this.swipeFlags = swipeFlags;
        this.items = items;
    }

    public int getSwipeFlags(RecyclerView recyclerView, RecyclerView.ViewHolder viewHolder) {
        if (this.recyclerView != recyclerView) this.recyclerView = recyclerView;
        return enabled ? swipeFlags : 0;
    }

    public boolean isItemViewSwipeEnabled() { return true;}

    /**
     * viewHolder 不为空，actionState 变大表示开始滑动
     */
    public void onSelectedChanged(RecyclerView.ViewHolder viewHolder, int _actionState) {
        if (actionState != ItemTouchHelper.ACTION_STATE_SWIPE
                && viewHolder != null && _actionState == ItemTouchHelper.ACTION_STATE_SWIPE){

            if (swipeListener != null) swipeListener.onSwipeStart(viewHolder);
        } else if (actionState == ItemTouchHelper.ACTION_STATE_SWIPE
                && viewHolder == null && _actionState == ItemTouchHelper.ACTION_STATE_IDLE){

            if (swipeListener != null) swipeListener.onSwipeEnd();
        }

        this.actionState = _actionState;
    }

    public void onSwiped(RecyclerView.ViewHolder viewHolder, int direction) {
        // The listener is called before the position check, so it fires even when nothing is
        // removed.
        if (swipeListener != null) swipeListener.onBeforeRemove();

        int position = viewHolder.getAdapterPosition();
        if (position == RecyclerView.NO_POSITION) return;

        // Changes the list given to the constructor, so the adapter must show this same list for
        // the positions to match.
        items.remove(position);

        RecyclerView.Adapter adapter = recyclerView.getAdapter();
        adapter.notifyItemRemoved(position);
        // Example: removing position 1 from 5 items leaves 4, and notifyItemRangeChanged(1, 3)
        // refreshes positions 1 to 3. Removing the last item skips this refresh, because the
        // position equals the new size.
        if (position >= 0 && position < items.size()){
                //刷新被删除位置之后的所有项
                adapter.notifyItemRangeChanged(position, items.size() - position);
        }
    }

    public boolean onClearView(RecyclerView recyclerView, RecyclerView.ViewHolder viewHolder) {return false;}

    public boolean onChildDraw(Canvas c, RecyclerView recyclerView, RecyclerView.ViewHolder viewHolder, float dX, float dY, int actionState, boolean isCurrentlyActive) {return false;}

    public boolean onChildDrawOver(Canvas c, RecyclerView recyclerView, RecyclerView.ViewHolder viewHolder, float dX, float dY, int actionState, boolean isCurrentlyActive) {return false;}
}
