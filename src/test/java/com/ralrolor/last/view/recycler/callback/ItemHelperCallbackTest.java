/*
 * Puts a RecyclerView of four 100 px rows in an activity and attaches an ItemTouchHelper driven by
 * ItemHelperCallback. The callback gets the same items list the adapter reads, with dragging
 * allowed up and down and swiping left and right. Each test feeds synthetic touch events to the
 * list. It then checks both the items list and the order and positions of the laid-out rows, so a
 * data change the adapter did not show appears as a mismatch.
 */
package com.ralrolor.last.view.recycler.callback;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.os.Looper;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewConfiguration;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.recyclerview.widget.ItemTouchHelper;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import java.time.Duration;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

/** Drag a row to reorder the list, swipe a row away to remove it. */
@RunWith(RobolectricTestRunner.class)
public class ItemHelperCallbackTest {
    /**
     * Row height in pixels; rows() expects row i to start at i * ROW.
     */
    private static final int ROW = 100;
    private final List<String> items = new ArrayList<>(Arrays.asList("a", "b", "c", "d"));
    private RecyclerView list;

    @Before
    public void showList() {
        Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
        list = new RecyclerView(activity);
        list.setLayoutManager(new LinearLayoutManager(activity));
        list.setAdapter(new RecyclerView.Adapter<RecyclerView.ViewHolder>() {
            @Override
            public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
                TextView row = new TextView(parent.getContext());
                row.setLayoutParams(new RecyclerView.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ROW));
                return new RecyclerView.ViewHolder(row) {
                };
            }

            @Override
            public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
                ((TextView) holder.itemView).setText(items.get(position));
            }

            @Override
            public int getItemCount() {
                return items.size();
            }
        });
        activity.setContentView(list);
        // Lets the list lay out its rows before the helper is attached and touches arrive.
        shadowOf(Looper.getMainLooper()).idle();
        new ItemTouchHelper(new ItemHelperCallback<>(ItemTouchHelper.UP | ItemTouchHelper.DOWN,
                ItemTouchHelper.LEFT | ItemTouchHelper.RIGHT, items)).attachToRecyclerView(list);
    }

    private void touch(int action, float x, float y) {
        long now = SystemClock.uptimeMillis();
        // Down time and event time are both now, with no meta state. The event goes to the list,
        // where ItemTouchHelper's touch listener sees it.
        list.dispatchTouchEvent(MotionEvent.obtain(now, now, action, x, y, 0));
    }

    private List<String> rows() {
        List<String> texts = new ArrayList<>();
        for (int i = 0; i < list.getChildCount(); i++) {
            View row = list.getChildAt(i);
            assertEquals(i * ROW, row.getTop());
            texts.add(((TextView) row).getText().toString());
        }
        return texts;
    }

    @Test
    public void longPressDragReordersTheList() {
        touch(MotionEvent.ACTION_DOWN, 10, ROW / 2f);
        // Waiting past the long-press timeout lets the helper pick up row a for dragging.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(ViewConfiguration.getLongPressTimeout() + 50));
        // Moves to y 100, 150, 200 and 250 in half-row steps and ends in the middle of the third
        // row, so a passes b and c.
        for (int y = ROW; y <= 2 * ROW + ROW / 2; y += ROW / 2) {
            touch(MotionEvent.ACTION_MOVE, 10, y);
        }
        touch(MotionEvent.ACTION_UP, 10, 2 * ROW + ROW / 2f);
        assertEquals(Arrays.asList("b", "c", "a", "d"), items);
        assertEquals(items, rows());
    }

    @Test
    public void swipeRemovesOnlyPastHalfTheWidth() {
        // Swiping 0.3 of the width leaves the list as it was, while 0.8 removes b.
        swipe(0.3f);
        assertEquals(Arrays.asList("a", "b", "c", "d"), items);

        swipe(0.8f);
        assertEquals(Arrays.asList("a", "c", "d"), items);
        assertEquals(items, rows());
    }

    /** Swipes the second row to the right by this share of the list's width. */
    private void swipe(float share) {
        // y 150 is the middle of the second row, b.
        float y = ROW + ROW / 2f;
        touch(MotionEvent.ACTION_DOWN, 10, y);
        // A first 50 px step to the right starts the swipe before the long move. For a 1000 px
        // wide list, a share of 0.8 then ends at x 810.
        touch(MotionEvent.ACTION_MOVE, 60, y);
        touch(MotionEvent.ACTION_MOVE, 10 + list.getWidth() * share, y);
        touch(MotionEvent.ACTION_UP, 10 + list.getWidth() * share, y);
    }
}
