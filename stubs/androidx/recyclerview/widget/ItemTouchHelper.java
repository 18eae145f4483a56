// Stand-in for androidx.recyclerview.widget.ItemTouchHelper (not served here). Attached to the
// RecyclerView stand-in, it follows touches on the items: a long press starts a drag, a sideways (or
// up/down) move starts a swipe, as the callback's movement flags allow. While dragging, passing over
// another item calls onMove; a swipe released past half the list's width (or height) calls onSwiped;
// each gesture ends in onSelectedChanged(null, IDLE) and clearView. The callback draws the moving
// item (by default it translates it).
package androidx.recyclerview.widget;

import android.graphics.Canvas;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewConfiguration;

public class ItemTouchHelper extends RecyclerView.ItemDecoration implements RecyclerView.OnItemTouchListener {
    public static final int UP = 1;
    public static final int DOWN = 1 << 1;
    public static final int LEFT = 1 << 2;
    public static final int RIGHT = 1 << 3;

    public static final int ACTION_STATE_IDLE = 0;
    public static final int ACTION_STATE_SWIPE = 1;
    public static final int ACTION_STATE_DRAG = 2;

    /** Share of the item (for a move) or of the list (for a swipe) a gesture must cross. */
    private static final float THRESHOLD = 0.5f;

    private final Callback mCallback;
    private RecyclerView mRecyclerView;
    private RecyclerView.ViewHolder mCandidate;
    private RecyclerView.ViewHolder mSelected;
    private int mActionState = ACTION_STATE_IDLE;
    private int mDirections;
    private float mInitialX, mInitialY, mDx, mDy;
    private int mSelectedStartX, mSelectedStartY;
    private int mSlop;

    private final Runnable mLongPress = new Runnable() {
        @Override
        public void run() {
            if (mSelected == null && mCandidate != null && mCandidate.getAdapterPosition() != RecyclerView.NO_POSITION
                    && flags(mCandidate, ACTION_STATE_DRAG) != 0) {
                select(mCandidate, ACTION_STATE_DRAG);
            }
        }
    };

    public ItemTouchHelper(Callback callback) {
        mCallback = callback;
    }

    public void attachToRecyclerView(RecyclerView recyclerView) {
        if (mRecyclerView == recyclerView) return;
        if (mRecyclerView != null) {
            select(null, ACTION_STATE_IDLE);
            mRecyclerView.removeCallbacks(mLongPress);
            mRecyclerView.removeItemDecoration(this);
            mRecyclerView.removeOnItemTouchListener(this);
        }
        mRecyclerView = recyclerView;
        if (recyclerView != null) {
            mSlop = ViewConfiguration.get(recyclerView.getContext()).getScaledTouchSlop();
            recyclerView.addItemDecoration(this);
            recyclerView.addOnItemTouchListener(this);
        }
    }

    /** The directions the callback allows for this holder in the given action state. */
    private int flags(RecyclerView.ViewHolder holder, int actionState) {
        return (mCallback.getMovementFlags(mRecyclerView, holder) >> (actionState * 8)) & 0xFF;
    }

    @Override
    public boolean onInterceptTouchEvent(RecyclerView rv, MotionEvent e) {
        // Only the event's default pointer coordinates are read, whereas the library follows an
        // active pointer id and handles extra fingers.
        switch (e.getActionMasked()) {
            case MotionEvent.ACTION_DOWN:
                mInitialX = e.getX();
                mInitialY = e.getY();
                View child = rv.findChildViewUnder(mInitialX, mInitialY);
                mCandidate = child == null ? null : rv.getChildViewHolder(child);
                rv.removeCallbacks(mLongPress);
                if (mSelected == null && mCandidate != null && mCallback.isLongPressDragEnabled()) {
                    rv.postDelayed(mLongPress, ViewConfiguration.getLongPressTimeout());
                }
                break;
            case MotionEvent.ACTION_MOVE:
                if (mSelected == null) {
                    if (Math.hypot(e.getX() - mInitialX, e.getY() - mInitialY) > mSlop) rv.removeCallbacks(mLongPress);
                    checkSwipe(e);
                }
                if (mSelected != null) follow(e);
                break;
            case MotionEvent.ACTION_UP:
            case MotionEvent.ACTION_CANCEL:
                rv.removeCallbacks(mLongPress);
                select(null, ACTION_STATE_IDLE);
                mCandidate = null;
                break;
        }
        return mSelected != null;
    }

    @Override
    public void onTouchEvent(RecyclerView rv, MotionEvent e) {
        if (mSelected == null) return;
        switch (e.getActionMasked()) {
            case MotionEvent.ACTION_MOVE:
                follow(e);
                break;
            case MotionEvent.ACTION_CANCEL:
                mDx = mDy = 0;
                // fall through
            case MotionEvent.ACTION_UP:
                select(null, ACTION_STATE_IDLE);
                mCandidate = null;
                break;
        }
    }

    @Override
    public void onRequestDisallowInterceptTouchEvent(boolean disallowIntercept) {
        if (disallowIntercept) select(null, ACTION_STATE_IDLE);
    }

    /** Starts a swipe on the touched item once the finger has moved past the slop in an allowed direction. */
    private void checkSwipe(MotionEvent e) {
        if (mCandidate == null || !mCallback.isItemViewSwipeEnabled()
                || mRecyclerView.getScrollState() == RecyclerView.SCROLL_STATE_DRAGGING
                || mCandidate.getAdapterPosition() == RecyclerView.NO_POSITION) {
            return;
        }
        float dx = e.getX() - mInitialX, dy = e.getY() - mInitialY;
        if (Math.abs(dx) < mSlop && Math.abs(dy) < mSlop) return;
        int swipe = flags(mCandidate, ACTION_STATE_SWIPE);
        int direction = Math.abs(dx) > Math.abs(dy) ? (dx < 0 ? LEFT : RIGHT) : (dy < 0 ? UP : DOWN);
        if ((swipe & direction) != 0) select(mCandidate, ACTION_STATE_SWIPE);
    }

    /** Follows the finger in the allowed directions; a drag moves the item once it is over another. */
    private void follow(MotionEvent e) {
        mDx = e.getX() - mInitialX;
        mDy = e.getY() - mInitialY;
        if ((mDirections & LEFT) == 0) mDx = Math.max(0, mDx);
        if ((mDirections & RIGHT) == 0) mDx = Math.min(0, mDx);
        if ((mDirections & UP) == 0) mDy = Math.max(0, mDy);
        if ((mDirections & DOWN) == 0) mDy = Math.min(0, mDy);
        // A drag that reaches the list's edge never scrolls the list here, unlike the library's
        // drag, which auto-scrolls it.
        if (mActionState == ACTION_STATE_DRAG) moveIfNecessary();
        mRecyclerView.invalidate();
    }

    private void moveIfNecessary() {
        View item = mSelected.itemView;
        int x = (int) (mSelectedStartX + mDx), y = (int) (mSelectedStartY + mDy);
        if (Math.abs(y - item.getTop()) < item.getHeight() * THRESHOLD
                && Math.abs(x - item.getLeft()) < item.getWidth() * THRESHOLD) {
            return;
        }
        float cx = x + item.getWidth() / 2f, cy = y + item.getHeight() / 2f;
        for (int i = 0; i < mRecyclerView.getChildCount(); i++) {
            View child = mRecyclerView.getChildAt(i);
            if (child == item || cx < child.getLeft() || cx > child.getRight() || cy < child.getTop() || cy > child.getBottom()) {
                continue;
            }
            RecyclerView.ViewHolder target = mRecyclerView.getChildViewHolder(child);
            if (target != null && target.getAdapterPosition() != RecyclerView.NO_POSITION) {
                // The result of onMove is ignored here, whereas the library asks canDropOver first
                // and calls onMoved after onMove returns true.
                mCallback.onMove(mRecyclerView, mSelected, target);
            }
            return;
        }
    }

    /** The direction a released swipe went far enough in, or 0. */
    private int swipeDirection() {
        int swipe = mDirections;
        if (Math.abs(mDx) > Math.abs(mDy)) {
            int direction = mDx > 0 ? RIGHT : LEFT;
            if ((swipe & direction) != 0 && Math.abs(mDx) > mRecyclerView.getWidth() * THRESHOLD) return direction;
        } else if (mDy != 0) {
            int direction = mDy > 0 ? DOWN : UP;
            if ((swipe & direction) != 0 && Math.abs(mDy) > mRecyclerView.getHeight() * THRESHOLD) return direction;
        }
        return 0;
    }

    private void select(RecyclerView.ViewHolder holder, int actionState) {
        if (holder == mSelected && (holder == null || actionState == mActionState)) return;
        mRecyclerView.removeCallbacks(mLongPress);
        RecyclerView.ViewHolder previous = mSelected;
        int swiped = previous != null && mActionState == ACTION_STATE_SWIPE ? swipeDirection() : 0;
        mSelected = holder;
        mActionState = holder == null ? ACTION_STATE_IDLE : actionState;
        if (holder != null) {
            mDirections = flags(holder, actionState);
            mSelectedStartX = holder.itemView.getLeft();
            mSelectedStartY = holder.itemView.getTop();
            mDx = mDy = 0;
            if (mRecyclerView.getParent() != null) mRecyclerView.getParent().requestDisallowInterceptTouchEvent(true);
        }
        mCallback.onSelectedChanged(mSelected, mActionState);
        if (previous != null) {
            // The library animates a swiped item out before calling onSwiped, and animates a
            // released item back before clearView. Here both happen at once, so the item jumps
            // back into place.
            if (swiped != 0) mCallback.onSwiped(previous, swiped);
            mCallback.clearView(mRecyclerView, previous);
        }
        mRecyclerView.invalidate();
    }

    @Override
    public void onDraw(Canvas c, RecyclerView parent, RecyclerView.State state) {
        if (mSelected != null) {
            mCallback.onChildDraw(c, parent, mSelected, mSelectedStartX + mDx - mSelected.itemView.getLeft(),
                    mSelectedStartY + mDy - mSelected.itemView.getTop(), mActionState, true);
        }
    }

    @Override
    public void onDrawOver(Canvas c, RecyclerView parent, RecyclerView.State state) {
        if (mSelected != null) {
            mCallback.onChildDrawOver(c, parent, mSelected, mSelectedStartX + mDx - mSelected.itemView.getLeft(),
                    mSelectedStartY + mDy - mSelected.itemView.getTop(), mActionState, true);
        }
    }

    public abstract static class Callback {
        public abstract int getMovementFlags(RecyclerView recyclerView, RecyclerView.ViewHolder viewHolder);

        public abstract boolean onMove(RecyclerView recyclerView, RecyclerView.ViewHolder viewHolder,
                                       RecyclerView.ViewHolder target);

        public abstract void onSwiped(RecyclerView.ViewHolder viewHolder, int direction);

        /** Packs drag and swipe directions: swipe in bits 8-15, drag in bits 16-23, both in 0-7. */
        public static int makeMovementFlags(int dragFlags, int swipeFlags) {
            return (swipeFlags | dragFlags) | swipeFlags << (ACTION_STATE_SWIPE * 8) | dragFlags << (ACTION_STATE_DRAG * 8);
        }

        public boolean isLongPressDragEnabled() {
            return true;
        }

        public boolean isItemViewSwipeEnabled() {
            return true;
        }

        public void onSelectedChanged(RecyclerView.ViewHolder viewHolder, int actionState) {
        }

        public void clearView(RecyclerView recyclerView, RecyclerView.ViewHolder viewHolder) {
            viewHolder.itemView.setTranslationX(0);
            viewHolder.itemView.setTranslationY(0);
        }

        /**
         * The library's default also raises the active item's elevation above its siblings, and
         * its clearView resets it; this default only translates.
         */
        public void onChildDraw(Canvas c, RecyclerView recyclerView, RecyclerView.ViewHolder viewHolder,
                                float dX, float dY, int actionState, boolean isCurrentlyActive) {
            viewHolder.itemView.setTranslationX(dX);
            viewHolder.itemView.setTranslationY(dY);
        }

        public void onChildDrawOver(Canvas c, RecyclerView recyclerView, RecyclerView.ViewHolder viewHolder,
                                    float dX, float dY, int actionState, boolean isCurrentlyActive) {
        }
    }
}
