/*
 * Callbacks SwipeHelper makes when a swipe starts, just before a swiped item is removed, and when
 * the swipe ends.
 */
package com.ralrolor.last.view.recycler.callback.listener;

import androidx.recyclerview.widget.RecyclerView;

public abstract class SwipeListener {
    /** 删除前执行 */
    public abstract void onBeforeRemove();

    public abstract void onSwipeStart(RecyclerView.ViewHolder viewHolder);

    public abstract void onSwipeEnd();
}
