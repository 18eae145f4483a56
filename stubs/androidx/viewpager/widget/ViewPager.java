// Stand-in for androidx.viewpager.widget.ViewPager: shows the current page of its PagerAdapter,
// keeping the pages within the offscreen limit instantiated, each laid out one pager width
// from the next. setCurrentItem, a horizontal swipe and notifyDataSetChanged change the page
// and call the OnPageChangeListeners.
package androidx.viewpager.widget;

import android.content.Context;
import android.database.DataSetObserver;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewConfiguration;
import android.view.ViewGroup;

import java.util.ArrayList;
import java.util.List;

public class ViewPager extends ViewGroup {
    public static final int SCROLL_STATE_IDLE = 0;
    public static final int SCROLL_STATE_DRAGGING = 1;
    public static final int SCROLL_STATE_SETTLING = 2;

    public interface OnPageChangeListener {
        void onPageScrolled(int position, float positionOffset, int positionOffsetPixels);

        void onPageSelected(int position);

        void onPageScrollStateChanged(int state);
    }

    private static final class ItemInfo {
        final Object object;
        int position;

        ItemInfo(Object object, int position) {
            this.object = object;
            this.position = position;
        }
    }

    private final List<ItemInfo> items = new ArrayList<>();
    private final List<OnPageChangeListener> listeners = new ArrayList<>();
    private final DataSetObserver observer = new DataSetObserver() {
        @Override
        public void onChanged() {
            dataSetChanged();
        }
    };
    private final Runnable endScroll = () -> setScrollState(SCROLL_STATE_IDLE);
    private final int touchSlop;
    private PagerAdapter adapter;
    private int curItem;
    private int offscreenPageLimit = 1;
    private int scrollState = SCROLL_STATE_IDLE;
    private float downX;
    private float downY;
    private boolean dragging;

    public ViewPager(Context context) {
        this(context, null);
    }

    public ViewPager(Context context, AttributeSet attrs) {
        super(context, attrs);
        touchSlop = ViewConfiguration.get(context).getScaledTouchSlop();
    }

    public void setAdapter(PagerAdapter newAdapter) {
        if (adapter != null) {
            adapter.unregisterDataSetObserver(observer);
            adapter.startUpdate(this);
            for (ItemInfo ii : items) {
                adapter.destroyItem(this, ii.position, ii.object);
            }
            adapter.finishUpdate(this);
            items.clear();
            removeAllViews();
            curItem = 0;
        }
        adapter = newAdapter;
        if (adapter != null) {
            adapter.registerDataSetObserver(observer);
            populate();
        }
    }

    public PagerAdapter getAdapter() {
        return adapter;
    }

    /**
     * Unlike the library, which smooth-scrolls by default once the pager has been laid out, this
     * overload never smooth-scrolls.
     */
    public void setCurrentItem(int item) {
        setCurrentItemInternal(item, false, false);
    }

    public void setCurrentItem(int item, boolean smoothScroll) {
        setCurrentItemInternal(item, smoothScroll, false);
    }

    public int getCurrentItem() {
        return curItem;
    }

    public void setOffscreenPageLimit(int limit) {
        if (limit < 1) limit = 1;
        if (limit != offscreenPageLimit) {
            offscreenPageLimit = limit;
            populate();
        }
    }

    public void addOnPageChangeListener(OnPageChangeListener listener) {
        listeners.add(listener);
    }

    public void removeOnPageChangeListener(OnPageChangeListener listener) {
        listeners.remove(listener);
    }

    private void setCurrentItemInternal(int item, boolean smoothScroll, boolean always) {
        if (adapter == null || adapter.getCount() <= 0) return;
        if (!always && curItem == item && !items.isEmpty()) return;
        item = Math.max(0, Math.min(item, adapter.getCount() - 1));
        boolean changed = curItem != item;
        curItem = item;
        populate();
        // Smooth scrolling is not animated here. The page jumps at once, and listeners get one
        // onPageScrolled with zero offset. The state goes to SETTLING, then back to IDLE on the
        // next posted message. The library scrolls gradually and reports offsets as it goes.
        if (smoothScroll) setScrollState(SCROLL_STATE_SETTLING);
        if (changed) {
            for (OnPageChangeListener l : new ArrayList<>(listeners)) l.onPageSelected(item);
        }
        for (OnPageChangeListener l : new ArrayList<>(listeners)) l.onPageScrolled(item, 0f, 0);
        if (smoothScroll) {
            removeCallbacks(endScroll);
            post(endScroll);
        }
    }

    private void setScrollState(int newState) {
        if (scrollState == newState) return;
        scrollState = newState;
        for (OnPageChangeListener l : new ArrayList<>(listeners)) l.onPageScrollStateChanged(newState);
    }

    // Instantiates the pages around the current one and destroys those beyond the limit.
    private void populate() {
        if (adapter == null) return;
        // The library throws IllegalStateException when the adapter count has changed without
        // notifyDataSetChanged. This stub just uses the new count.
        int count = adapter.getCount();
        int start = Math.max(0, curItem - offscreenPageLimit);
        int end = Math.min(count - 1, curItem + offscreenPageLimit);
        adapter.startUpdate(this);
        for (ItemInfo ii : new ArrayList<>(items)) {
            if (ii.position < start || ii.position > end) {
                items.remove(ii);
                adapter.destroyItem(this, ii.position, ii.object);
            }
        }
        for (int position = start; position <= end; position++) {
            if (infoForPosition(position) == null) {
                items.add(new ItemInfo(adapter.instantiateItem(this, position), position));
            }
        }
        ItemInfo current = infoForPosition(curItem);
        if (count > 0) adapter.setPrimaryItem(this, curItem, current != null ? current.object : null);
        adapter.finishUpdate(this);
        requestLayout();
        invalidate();
    }

    private void dataSetChanged() {
        int count = adapter.getCount();
        int newCurItem = curItem;
        adapter.startUpdate(this);
        for (ItemInfo ii : new ArrayList<>(items)) {
            int newPos = adapter.getItemPosition(ii.object);
            if (newPos == PagerAdapter.POSITION_NONE) {
                items.remove(ii);
                adapter.destroyItem(this, ii.position, ii.object);
            } else if (newPos != PagerAdapter.POSITION_UNCHANGED && ii.position != newPos) {
                if (ii.position == curItem) newCurItem = newPos;
                ii.position = newPos;
            }
        }
        adapter.finishUpdate(this);
        newCurItem = Math.max(0, Math.min(newCurItem, count - 1));
        if (newCurItem != curItem) {
            setCurrentItemInternal(newCurItem, false, true);
        } else {
            // Pages beyond a shrunk count go, missing ones are instantiated.
            populate();
        }
    }

    private ItemInfo infoForPosition(int position) {
        for (ItemInfo ii : items) {
            if (ii.position == position) return ii;
        }
        return null;
    }

    private ItemInfo infoForChild(View child) {
        for (ItemInfo ii : items) {
            if (adapter.isViewFromObject(child, ii.object)) return ii;
        }
        return null;
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        int width = getDefaultSize(0, widthMeasureSpec);
        int height = getDefaultSize(0, heightMeasureSpec);
        setMeasuredDimension(width, height);
        int childWidth = MeasureSpec.makeMeasureSpec(
                Math.max(0, width - getPaddingLeft() - getPaddingRight()), MeasureSpec.EXACTLY);
        int childHeight = MeasureSpec.makeMeasureSpec(
                Math.max(0, height - getPaddingTop() - getPaddingBottom()), MeasureSpec.EXACTLY);
        for (int i = 0; i < getChildCount(); i++) {
            View child = getChildAt(i);
            if (child.getVisibility() != GONE) child.measure(childWidth, childHeight);
        }
    }

    @Override
    protected void onLayout(boolean changed, int l, int t, int r, int b) {
        int width = r - l;
        for (int i = 0; i < getChildCount(); i++) {
            View child = getChildAt(i);
            ItemInfo ii = adapter != null ? infoForChild(child) : null;
            if (ii == null || child.getVisibility() == GONE) continue;
            // Pages sit side by side; only the current one is inside the pager's bounds.
            int left = getPaddingLeft() + (ii.position - curItem) * width;
            child.layout(left, getPaddingTop(), left + child.getMeasuredWidth(),
                    getPaddingTop() + child.getMeasuredHeight());
        }
    }

    @Override
    public boolean onInterceptTouchEvent(MotionEvent ev) {
        trackDrag(ev);
        return dragging;
    }

    @Override
    public boolean onTouchEvent(MotionEvent ev) {
        if (adapter == null || adapter.getCount() == 0) return false;
        trackDrag(ev);
        int action = ev.getActionMasked();
        if ((action == MotionEvent.ACTION_UP || action == MotionEvent.ACTION_CANCEL) && dragging) {
            dragging = false;
            float dx = ev.getX() - downX;
            int next = curItem;
            // A swipe over a third of the page turns it: to the left for the next page.
            if (action == MotionEvent.ACTION_UP && Math.abs(dx) > getWidth() / 3f) {
                next = dx < 0 ? curItem + 1 : curItem - 1;
            }
            setCurrentItemInternal(next, true, true);
        }
        return true;
    }

    private void trackDrag(MotionEvent ev) {
        switch (ev.getActionMasked()) {
            case MotionEvent.ACTION_DOWN:
                downX = ev.getX();
                downY = ev.getY();
                dragging = false;
                break;
            case MotionEvent.ACTION_MOVE:
                float dx = ev.getX() - downX;
                if (!dragging && Math.abs(dx) > touchSlop && Math.abs(dx) > Math.abs(ev.getY() - downY)) {
                    dragging = true;
                    if (getParent() != null) getParent().requestDisallowInterceptTouchEvent(true);
                    setScrollState(SCROLL_STATE_DRAGGING);
                }
                break;
            default:
                break;
        }
    }
}
