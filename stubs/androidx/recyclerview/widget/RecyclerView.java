// Stand-in for androidx.recyclerview.widget.RecyclerView (not served here). A ViewGroup that keeps one
// holder per adapter item: it creates holders through the adapter, binds them, applies each notify* at
// once, lays the items out in position order as a list or grid (from its layout manager, a vertical
// list without one) and scrolls by dragging. No view recycling: every item stays a child, and
// getChildAt(i) is the item at position i.
package androidx.recyclerview.widget;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Rect;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewConfiguration;
import android.view.ViewGroup;

import java.util.ArrayDeque;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

public class RecyclerView extends ViewGroup {
    public static final int HORIZONTAL = 0;
    public static final int VERTICAL = 1;
    public static final int NO_POSITION = -1;
    public static final long NO_ID = -1;
    public static final int SCROLL_STATE_IDLE = 0;
    public static final int SCROLL_STATE_DRAGGING = 1;

    private static final int OP_ALL = 0, OP_CHANGE = 1, OP_INSERT = 2, OP_REMOVE = 3, OP_MOVE = 4;

    private Adapter mAdapter;
    private LayoutManager mLayout;
    private final List<ViewHolder> mHolders = new ArrayList<>();
    private final List<ItemDecoration> mDecorations = new ArrayList<>();
    private final List<OnItemTouchListener> mTouchListeners = new ArrayList<>();
    private OnItemTouchListener mActiveTouchListener;
    private final State mState = new State();
    private final AdapterDataObserver mObserver = new UpdateObserver();
    private final ArrayDeque<Object[]> mPendingOps = new ArrayDeque<>();
    private boolean mApplying;
    private final int mTouchSlop;
    private int mScrollState = SCROLL_STATE_IDLE;
    private float mDownTouch, mLastTouch;
    private int mScroll, mContentMain, mMeasuredCount;
    private int[] mRowStart = new int[1];
    private int mLastWidthSpec, mLastHeightSpec;

    public RecyclerView(Context context) {
        this(context, null);
    }

    public RecyclerView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public RecyclerView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        mTouchSlop = ViewConfiguration.get(context).getScaledTouchSlop();
    }

    public void setAdapter(Adapter adapter) {
        if (mAdapter != null) {
            mAdapter.unregisterAdapterDataObserver(mObserver);
            mAdapter.onDetachedFromRecyclerView(this);
        }
        for (ViewHolder holder : mHolders) {
            release(holder);
        }
        mHolders.clear();
        mScroll = 0;
        mAdapter = adapter;
        if (adapter != null) {
            adapter.registerAdapterDataObserver(mObserver);
            adapter.onAttachedToRecyclerView(this);
        }
        update(OP_ALL, 0, 0, null);
    }

    public Adapter getAdapter() {
        return mAdapter;
    }

    public void setLayoutManager(LayoutManager layout) {
        if (mLayout != null) mLayout.mRecyclerView = null;
        mLayout = layout;
        if (layout != null) layout.mRecyclerView = this;
        requestLayout();
    }

    public LayoutManager getLayoutManager() {
        return mLayout;
    }

    public void addItemDecoration(ItemDecoration decoration) {
        mDecorations.add(decoration);
        setWillNotDraw(false);
        requestLayout();
    }

    public void removeItemDecoration(ItemDecoration decoration) {
        mDecorations.remove(decoration);
        requestLayout();
    }

    public int getScrollState() {
        return mScrollState;
    }

    public void addOnItemTouchListener(OnItemTouchListener listener) {
        mTouchListeners.add(listener);
    }

    public void removeOnItemTouchListener(OnItemTouchListener listener) {
        mTouchListeners.remove(listener);
        if (mActiveTouchListener == listener) mActiveTouchListener = null;
    }

    /** The holder whose item view is this child, or null. */
    public ViewHolder getChildViewHolder(View child) {
        // A view that is not one of the items gives null here, whereas the library throws
        // IllegalArgumentException for a view that is not a direct child.
        for (ViewHolder holder : mHolders) {
            if (holder.itemView == child) return holder;
        }
        return null;
    }

    public int getChildAdapterPosition(View child) {
        ViewHolder holder = getChildViewHolder(child);
        return holder == null ? NO_POSITION : holder.getAdapterPosition();
    }

    /** The topmost child under the point (translation included), or null. */
    public View findChildViewUnder(float x, float y) {
        for (int i = getChildCount() - 1; i >= 0; i--) {
            View child = getChildAt(i);
            float left = child.getLeft() + child.getTranslationX();
            float top = child.getTop() + child.getTranslationY();
            if (x >= left && x <= left + child.getWidth() && y >= top && y <= top + child.getHeight()) {
                return child;
            }
        }
        return null;
    }

    // ---- adapter updates, applied at once ----

    private void update(int op, int a, int b, Object payload) {
        // The library throws IllegalStateException when a notify arrives while it computes a
        // layout or scrolls; in this stub such a call is only queued.
        mPendingOps.add(new Object[]{op, a, b, payload});
        // A notify from inside a bind is queued and applied after the current one.
        if (mApplying) return;
        mApplying = true;
        try {
            Object[] next;
            while ((next = mPendingOps.poll()) != null) {
                apply((Integer) next[0], (Integer) next[1], (Integer) next[2], next[3]);
            }
        } finally {
            mApplying = false;
        }
        // There is no item animator, so inserts, removes, moves and changes show at once; the
        // library animates them by default.
        syncChildren();
        requestLayout();
        invalidate();
        // Lay out again now, so positions and bounds are current before the next frame.
        if (isLaidOut() && !isInLayout()) {
            measure(mLastWidthSpec, mLastHeightSpec);
            layout(getLeft(), getTop(), getRight(), getBottom());
        }
    }

    private void apply(int op, int a, int b, Object payload) {
        int size = mHolders.size();
        switch (op) {
            case OP_INSERT:
                for (int k = 0; k < b; k++) mHolders.add(Math.min(a, size) + k, null);
                break;
            case OP_REMOVE:
                for (int k = Math.min(b, size - a); k > 0; k--) release(mHolders.remove(a));
                break;
            case OP_MOVE:
                if (a < size && b < size) mHolders.add(b, mHolders.remove(a));
                break;
            default:
                // A change or a full refresh also takes on items the adapter holds but was not told of.
                fitCount();
                break;
        }
        for (int i = 0; i < mHolders.size(); i++) {
            if (mHolders.get(i) != null) mHolders.get(i).mPosition = i;
        }
        // Each notify binds at once, so a bind gets at most one payload. The library gathers every
        // payload sent before its next layout into one list, and it binds with an empty list if
        // any of those notifies had no payload.
        List<Object> payloads = payload == null ? Collections.emptyList() : Collections.singletonList(payload);
        for (int i = 0; i < mHolders.size(); i++) {
            boolean changed = op == OP_ALL || (op == OP_CHANGE && i >= a && i < a + b);
            if (mHolders.get(i) == null || changed) bind(i, changed ? payloads : Collections.emptyList());
        }
    }

    private void fitCount() {
        int count = mAdapter == null ? 0 : mAdapter.getItemCount();
        while (mHolders.size() > count) release(mHolders.remove(mHolders.size() - 1));
        while (mHolders.size() < count) mHolders.add(null);
    }

    @SuppressWarnings("unchecked")
    private void bind(int position, List<Object> payloads) {
        ViewHolder holder = mHolders.get(position);
        int type = mAdapter.getItemViewType(position);
        if (holder == null || holder.mItemViewType != type) {
            if (holder != null) release(holder);
            // Unlike the library, this does not check that the new holder's itemView has no
            // parent. The library throws IllegalStateException when it does, as after inflating
            // with attachToRoot true.
            holder = mAdapter.onCreateViewHolder(this, type);
            holder.mItemViewType = type;
            holder.mOwner = this;
            holder.mPosition = position;
            mHolders.set(position, holder);
            payloads = Collections.emptyList();
        }
        holder.mItemId = mAdapter.hasStableIds() ? mAdapter.getItemId(position) : NO_ID;
        mAdapter.onBindViewHolder(holder, position, payloads);
    }

    /**
     * No adapter callback runs when a holder is dropped, whereas the library calls
     * onViewDetachedFromWindow and onViewRecycled.
     */
    private void release(ViewHolder holder) {
        if (holder == null) return;
        holder.mOwner = null;
        if (holder.itemView.getParent() == this) removeView(holder.itemView);
    }

    /** Puts the item views in position order as children. */
    private void syncChildren() {
        for (int i = 0; i < mHolders.size(); i++) {
            View view = mHolders.get(i).itemView;
            if (getChildAt(i) == view) continue;
            if (view.getParent() == this) {
                detachViewFromParent(view);
                attachViewToParent(view, i, view.getLayoutParams());
            } else {
                addViewInLayout(view, i, view.getLayoutParams() == null
                        ? generateDefaultLayoutParams() : view.getLayoutParams(), true);
            }
        }
    }

    // ---- layout ----

    private boolean isVertical() {
        // With no layout manager this stub gives a vertical list, whereas the library skips layout
        // altogether and places no children.
        return !(mLayout instanceof LinearLayoutManager) || ((LinearLayoutManager) mLayout).getOrientation() == VERTICAL;
    }

    private int spans() {
        return mLayout instanceof GridLayoutManager ? Math.max(1, ((GridLayoutManager) mLayout).getSpanCount()) : 1;
    }

    private Rect insets(ViewHolder holder) {
        Rect sum = holder.mInsets, one = new Rect();
        sum.setEmpty();
        for (ItemDecoration decoration : mDecorations) {
            one.setEmpty();
            decoration.getItemOffsets(one, holder.itemView, this, mState);
            sum.left += one.left;
            sum.top += one.top;
            sum.right += one.right;
            sum.bottom += one.bottom;
        }
        return sum;
    }

    private static MarginLayoutParams margins(View child) {
        ViewGroup.LayoutParams lp = child.getLayoutParams();
        return lp instanceof MarginLayoutParams ? (MarginLayoutParams) lp : new MarginLayoutParams(lp);
    }

    @Override
    protected void onMeasure(int widthSpec, int heightSpec) {
        mLastWidthSpec = widthSpec;
        mLastHeightSpec = heightSpec;
        boolean vertical = isVertical();
        int spans = spans();
        int crossSpec = vertical ? widthSpec : heightSpec;
        int crossPad = vertical ? getPaddingLeft() + getPaddingRight() : getPaddingTop() + getPaddingBottom();
        int mainPad = vertical ? getPaddingTop() + getPaddingBottom() : getPaddingLeft() + getPaddingRight();
        int cellSpec = MeasureSpec.makeMeasureSpec(Math.max(0, MeasureSpec.getSize(crossSpec) - crossPad) / spans,
                MeasureSpec.getMode(crossSpec));
        int mainSpec = MeasureSpec.makeMeasureSpec(0, MeasureSpec.UNSPECIFIED);
        mMeasuredCount = mHolders.size();
        int rows = (mMeasuredCount + spans - 1) / spans;
        mRowStart = new int[rows + 1];
        int maxCross = 0;
        for (int i = 0; i < mMeasuredCount; i++) {
            View child = mHolders.get(i).itemView;
            if (child.getVisibility() == GONE) continue;
            Rect in = insets(mHolders.get(i));
            MarginLayoutParams lp = margins(child);
            int hUsed = in.left + in.right + lp.leftMargin + lp.rightMargin;
            int vUsed = in.top + in.bottom + lp.topMargin + lp.bottomMargin;
            if (vertical) {
                child.measure(getChildMeasureSpec(cellSpec, hUsed, lp.width), getChildMeasureSpec(mainSpec, vUsed, lp.height));
            } else {
                child.measure(getChildMeasureSpec(mainSpec, hUsed, lp.width), getChildMeasureSpec(cellSpec, vUsed, lp.height));
            }
            int main = vertical ? child.getMeasuredHeight() + vUsed : child.getMeasuredWidth() + hUsed;
            int cross = vertical ? child.getMeasuredWidth() + hUsed : child.getMeasuredHeight() + vUsed;
            mRowStart[i / spans + 1] = Math.max(mRowStart[i / spans + 1], main);
            maxCross = Math.max(maxCross, cross);
        }
        for (int r = 1; r <= rows; r++) mRowStart[r] += mRowStart[r - 1];
        mContentMain = mRowStart[rows];
        int mainSize = mContentMain + mainPad, crossSize = maxCross * spans + crossPad;
        setMeasuredDimension(resolveSize(vertical ? crossSize : mainSize, widthSpec),
                resolveSize(vertical ? mainSize : crossSize, heightSpec));
    }

    @Override
    protected void onLayout(boolean changed, int l, int t, int r, int b) {
        boolean vertical = isVertical();
        int spans = spans();
        int viewport = vertical ? getHeight() - getPaddingTop() - getPaddingBottom()
                : getWidth() - getPaddingLeft() - getPaddingRight();
        mScroll = Math.max(0, Math.min(mScroll, mContentMain - viewport));
        int crossStart = vertical ? getPaddingLeft() : getPaddingTop();
        int cell = (vertical ? getWidth() - getPaddingLeft() - getPaddingRight()
                : getHeight() - getPaddingTop() - getPaddingBottom()) / spans;
        int mainStart = (vertical ? getPaddingTop() : getPaddingLeft()) - mScroll;
        for (int i = 0; i < Math.min(mMeasuredCount, mHolders.size()); i++) {
            View child = mHolders.get(i).itemView;
            if (child.getVisibility() == GONE) continue;
            Rect in = mHolders.get(i).mInsets;
            MarginLayoutParams lp = margins(child);
            int along = mainStart + mRowStart[i / spans];
            int across = crossStart + (i % spans) * cell;
            int x = (vertical ? across : along) + in.left + lp.leftMargin;
            int y = (vertical ? along : across) + in.top + lp.topMargin;
            child.layout(x, y, x + child.getMeasuredWidth(), y + child.getMeasuredHeight());
        }
    }

    @Override
    protected LayoutParams generateDefaultLayoutParams() {
        return new LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);
    }

    @Override
    public LayoutParams generateLayoutParams(AttributeSet attrs) {
        return new LayoutParams(getContext(), attrs);
    }

    @Override
    protected LayoutParams generateLayoutParams(ViewGroup.LayoutParams p) {
        return p instanceof MarginLayoutParams ? new LayoutParams((MarginLayoutParams) p) : new LayoutParams(p);
    }

    @Override
    protected boolean checkLayoutParams(ViewGroup.LayoutParams p) {
        return p instanceof LayoutParams;
    }

    // ---- drawing, scrolling, touch ----

    @Override
    public void onDraw(Canvas c) {
        super.onDraw(c);
        for (ItemDecoration decoration : mDecorations) decoration.onDraw(c, this, mState);
    }

    @Override
    public void draw(Canvas c) {
        super.draw(c);
        for (ItemDecoration decoration : mDecorations) decoration.onDrawOver(c, this, mState);
    }

    /** Scrolls the items along the layout direction, within the content. */
    @Override
    public void scrollBy(int x, int y) {
        boolean vertical = isVertical();
        int viewport = vertical ? getHeight() - getPaddingTop() - getPaddingBottom()
                : getWidth() - getPaddingLeft() - getPaddingRight();
        int to = Math.max(0, Math.min(mScroll + (vertical ? y : x), mContentMain - viewport));
        int delta = to - mScroll;
        if (delta == 0) return;
        mScroll = to;
        for (int i = 0; i < getChildCount(); i++) {
            if (vertical) getChildAt(i).offsetTopAndBottom(-delta);
            else getChildAt(i).offsetLeftAndRight(-delta);
        }
        invalidate();
    }

    private void setScrollState(int state) {
        if (state == mScrollState) return;
        // Only the field changes, whereas the library also tells its scroll listeners and the
        // layout manager of the new state.
        mScrollState = state;
    }

    private boolean findTouchInterceptor(MotionEvent e) {
        for (OnItemTouchListener listener : new ArrayList<>(mTouchListeners)) {
            if (listener.onInterceptTouchEvent(this, e) && e.getActionMasked() != MotionEvent.ACTION_CANCEL) {
                mActiveTouchListener = listener;
                return true;
            }
        }
        return false;
    }

    /** Follows a drag along the layout direction; true while it scrolls. */
    private boolean trackScroll(MotionEvent e) {
        float pos = isVertical() ? e.getY() : e.getX();
        switch (e.getActionMasked()) {
            case MotionEvent.ACTION_DOWN:
                mDownTouch = mLastTouch = pos;
                break;
            case MotionEvent.ACTION_MOVE:
                if (mScrollState != SCROLL_STATE_DRAGGING && Math.abs(pos - mDownTouch) > mTouchSlop) {
                    setScrollState(SCROLL_STATE_DRAGGING);
                    if (getParent() != null) getParent().requestDisallowInterceptTouchEvent(true);
                }
                if (mScrollState == SCROLL_STATE_DRAGGING) {
                    int d = (int) (mLastTouch - pos);
                    mLastTouch = pos;
                    scrollBy(isVertical() ? 0 : d, isVertical() ? d : 0);
                }
                break;
            // Lifting the finger stops the scroll at once, whereas the library starts a fling from
            // the release velocity and passes through a settling state.
            case MotionEvent.ACTION_UP:
            case MotionEvent.ACTION_CANCEL:
                setScrollState(SCROLL_STATE_IDLE);
                break;
        }
        return mScrollState == SCROLL_STATE_DRAGGING;
    }

    @Override
    public boolean onInterceptTouchEvent(MotionEvent e) {
        mActiveTouchListener = null;
        if (findTouchInterceptor(e)) {
            setScrollState(SCROLL_STATE_IDLE);
            return true;
        }
        return trackScroll(e);
    }

    @Override
    public boolean onTouchEvent(MotionEvent e) {
        if (mActiveTouchListener != null) {
            mActiveTouchListener.onTouchEvent(this, e);
            int action = e.getActionMasked();
            if (action == MotionEvent.ACTION_UP || action == MotionEvent.ACTION_CANCEL) mActiveTouchListener = null;
            return true;
        }
        if (findTouchInterceptor(e)) {
            setScrollState(SCROLL_STATE_IDLE);
            return true;
        }
        trackScroll(e);
        // The event is always claimed, even with no layout manager, whereas the library's
        // onTouchEvent returns false when none is set.
        return true;
    }

    @Override
    public void requestDisallowInterceptTouchEvent(boolean disallow) {
        for (OnItemTouchListener listener : mTouchListeners) listener.onRequestDisallowInterceptTouchEvent(disallow);
        super.requestDisallowInterceptTouchEvent(disallow);
    }

    private class UpdateObserver extends AdapterDataObserver {
        @Override
        public void onChanged() {
            update(OP_ALL, 0, 0, null);
        }

        @Override
        public void onItemRangeChanged(int positionStart, int itemCount, Object payload) {
            update(OP_CHANGE, positionStart, itemCount, payload);
        }

        @Override
        public void onItemRangeInserted(int positionStart, int itemCount) {
            update(OP_INSERT, positionStart, itemCount, null);
        }

        @Override
        public void onItemRangeRemoved(int positionStart, int itemCount) {
            update(OP_REMOVE, positionStart, itemCount, null);
        }

        @Override
        public void onItemRangeMoved(int fromPosition, int toPosition, int itemCount) {
            update(OP_MOVE, fromPosition, toPosition, null);
        }
    }

    // ---- nested types ----

    public abstract static class Adapter<VH extends ViewHolder> {
        private final List<AdapterDataObserver> mObservers = new ArrayList<>();
        private boolean mHasStableIds;

        public abstract VH onCreateViewHolder(ViewGroup parent, int viewType);

        public abstract void onBindViewHolder(VH holder, int position);

        public void onBindViewHolder(VH holder, int position, List<Object> payloads) {
            onBindViewHolder(holder, position);
        }

        public abstract int getItemCount();

        public int getItemViewType(int position) {
            return 0;
        }

        public long getItemId(int position) {
            return NO_ID;
        }

        public void setHasStableIds(boolean hasStableIds) {
            if (!mObservers.isEmpty()) {
                throw new IllegalStateException("Cannot change whether this adapter has stable IDs while the adapter has registered observers.");
            }
            mHasStableIds = hasStableIds;
        }

        public final boolean hasStableIds() {
            return mHasStableIds;
        }

        public void onAttachedToRecyclerView(RecyclerView recyclerView) {
        }

        public void onDetachedFromRecyclerView(RecyclerView recyclerView) {
        }

        public void registerAdapterDataObserver(AdapterDataObserver observer) {
            if (!mObservers.contains(observer)) mObservers.add(observer);
        }

        public void unregisterAdapterDataObserver(AdapterDataObserver observer) {
            mObservers.remove(observer);
        }

        private List<AdapterDataObserver> observers() {
            return new ArrayList<>(mObservers);
        }

        public final void notifyDataSetChanged() {
            for (AdapterDataObserver o : observers()) o.onChanged();
        }

        public final void notifyItemChanged(int position) {
            notifyItemRangeChanged(position, 1, null);
        }

        public final void notifyItemChanged(int position, Object payload) {
            notifyItemRangeChanged(position, 1, payload);
        }

        public final void notifyItemRangeChanged(int positionStart, int itemCount) {
            notifyItemRangeChanged(positionStart, itemCount, null);
        }

        public final void notifyItemRangeChanged(int positionStart, int itemCount, Object payload) {
            for (AdapterDataObserver o : observers()) o.onItemRangeChanged(positionStart, itemCount, payload);
        }

        public final void notifyItemRangeInserted(int positionStart, int itemCount) {
            for (AdapterDataObserver o : observers()) o.onItemRangeInserted(positionStart, itemCount);
        }

        public final void notifyItemRemoved(int position) {
            notifyItemRangeRemoved(position, 1);
        }

        public final void notifyItemRangeRemoved(int positionStart, int itemCount) {
            for (AdapterDataObserver o : observers()) o.onItemRangeRemoved(positionStart, itemCount);
        }

        public final void notifyItemMoved(int fromPosition, int toPosition) {
            for (AdapterDataObserver o : observers()) o.onItemRangeMoved(fromPosition, toPosition, 1);
        }
    }

    public abstract static class AdapterDataObserver {
        public void onChanged() {
        }

        public void onItemRangeChanged(int positionStart, int itemCount) {
        }

        public void onItemRangeChanged(int positionStart, int itemCount, Object payload) {
            onItemRangeChanged(positionStart, itemCount);
        }

        public void onItemRangeInserted(int positionStart, int itemCount) {
        }

        public void onItemRangeRemoved(int positionStart, int itemCount) {
        }

        public void onItemRangeMoved(int fromPosition, int toPosition, int itemCount) {
        }
    }

    public abstract static class ViewHolder {
        public final View itemView;
        int mPosition = NO_POSITION;
        int mItemViewType;
        long mItemId = NO_ID;
        RecyclerView mOwner;
        final Rect mInsets = new Rect();

        public ViewHolder(View itemView) {
            if (itemView == null) throw new IllegalArgumentException("itemView may not be null");
            this.itemView = itemView;
        }

        /** The item's position in the adapter, or NO_POSITION once it is removed. */
        public final int getAdapterPosition() {
            return mOwner == null ? NO_POSITION : mPosition;
        }

        public final int getItemViewType() {
            return mItemViewType;
        }

        public final long getItemId() {
            return mItemId;
        }
    }

    /** Says how the items are placed; the list and grid managers carry the orientation and span count. */
    public abstract static class LayoutManager {
        RecyclerView mRecyclerView;
    }

    public static class LayoutParams extends MarginLayoutParams {
        public LayoutParams(Context c, AttributeSet attrs) {
            super(c, attrs);
        }

        public LayoutParams(int width, int height) {
            super(width, height);
        }

        public LayoutParams(MarginLayoutParams source) {
            super(source);
        }

        public LayoutParams(ViewGroup.LayoutParams source) {
            super(source);
        }
    }

    public abstract static class ItemDecoration {
        public void getItemOffsets(Rect outRect, View view, RecyclerView parent, State state) {
            outRect.set(0, 0, 0, 0);
        }

        public void onDraw(Canvas c, RecyclerView parent, State state) {
        }

        public void onDrawOver(Canvas c, RecyclerView parent, State state) {
        }
    }

    /** Handed to decorations; it carries nothing the callers read. */
    public static class State {
    }

    public interface OnItemTouchListener {
        boolean onInterceptTouchEvent(RecyclerView rv, MotionEvent e);

        void onTouchEvent(RecyclerView rv, MotionEvent e);

        void onRequestDisallowInterceptTouchEvent(boolean disallowIntercept);
    }
}
