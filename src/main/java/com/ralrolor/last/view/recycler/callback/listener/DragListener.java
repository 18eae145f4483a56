/*
 * Callbacks DragHelper makes when a drag starts, on each move with the start and current
 * positions, and when the drag ends.
 */
package com.ralrolor.last.view.recycler.callback.listener;

import androidx.recyclerview.widget.RecyclerView;

public abstract class DragListener {
    public abstract void onMove(int fromPosition, int toPosition);

    public abstract void onDragStart(RecyclerView.ViewHolder viewHolder, int position);

    public abstract void onDragEnd(int fromPosition, int toPosition);
}
