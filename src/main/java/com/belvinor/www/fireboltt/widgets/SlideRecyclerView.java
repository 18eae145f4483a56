package com.belvinor.www.fireboltt.widgets;

import android.content.Context;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewConfiguration;
import android.view.ViewGroup;

import androidx.recyclerview.widget.RecyclerView;

/**
 * List whose rows slide left to show a menu. A row is a horizontal layout whose last child (the
 * menu, e.g. Delete) lies past the right edge; dragging a row left by more than half the menu's
 * width leaves it open, less closes it. One row is open at most: touching another row closes it.
 */
public class SlideRecyclerView extends RecyclerView {

    private final int touchSlop;
    private View openRow;
    private View slidingRow;
    private int menuWidth;
    private float downX, downY, lastX;
    private boolean sliding;
    private boolean swallow;

    public SlideRecyclerView(Context context) {
        this(context, null);
    }

    public SlideRecyclerView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public SlideRecyclerView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        touchSlop = ViewConfiguration.get(context).getScaledTouchSlop();
    }

    /** Slides the open row back, if any. */
    public void closeMenu() {
        if (openRow != null) {
            openRow.scrollTo(0, 0);
            openRow = null;
        }
    }

    private static int menuWidthOf(View row) {
        if (row instanceof ViewGroup && ((ViewGroup) row).getChildCount() > 1) {
            ViewGroup group = (ViewGroup) row;
            return group.getChildAt(group.getChildCount() - 1).getWidth();
        }
        return 0;
    }

    /** True once a drag runs sideways past the slop on a row that has a menu. */
    private boolean startsSlide(MotionEvent e) {
        float dx = e.getX() - downX;
        if (menuWidth > 0 && Math.abs(dx) > touchSlop && Math.abs(dx) > Math.abs(e.getY() - downY)) {
            sliding = true;
            lastX = downX;
            if (getParent() != null) {
                getParent().requestDisallowInterceptTouchEvent(true);
            }
        }
        return sliding;
    }

    @Override
    public boolean onInterceptTouchEvent(MotionEvent e) {
        if (e.getActionMasked() == MotionEvent.ACTION_DOWN) {
            downX = e.getX();
            downY = e.getY();
            sliding = false;
            swallow = false;
            slidingRow = findChildViewUnder(e.getX(), e.getY());
            if (openRow != null && openRow != slidingRow) {
                // A touch elsewhere only closes the open menu; the rest of that gesture goes nowhere.
                closeMenu();
                swallow = true;
                return true;
            }
            menuWidth = slidingRow == null ? 0 : menuWidthOf(slidingRow);
        } else if (e.getActionMasked() == MotionEvent.ACTION_MOVE && startsSlide(e)) {
            return true;
        }
        return super.onInterceptTouchEvent(e);
    }

    @Override
    public boolean onTouchEvent(MotionEvent e) {
        if (swallow) {
            return true;
        }
        if (!sliding && !(e.getActionMasked() == MotionEvent.ACTION_MOVE && startsSlide(e))) {
            return super.onTouchEvent(e);
        }
        switch (e.getActionMasked()) {
            case MotionEvent.ACTION_MOVE:
                int to = (int) (slidingRow.getScrollX() + lastX - e.getX());
                slidingRow.scrollTo(Math.max(0, Math.min(menuWidth, to)), 0);
                lastX = e.getX();
                break;
            case MotionEvent.ACTION_UP:
            case MotionEvent.ACTION_CANCEL:
                sliding = false;
                if (slidingRow.getScrollX() > menuWidth / 2) {
                    slidingRow.scrollTo(menuWidth, 0);
                    openRow = slidingRow;
                } else {
                    slidingRow.scrollTo(0, 0);
                    openRow = null;
                }
                break;
        }
        return true;
    }
}
