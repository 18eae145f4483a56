/*
 * Item decoration for a grid whose adapter is a BaseSectionQuickAdapter. It spaces items so each
 * column gets an equal share of the horizontal gaps, and gives each section extra space above its
 * first row and below its last. Sections are rebuilt from the adapter on any reported change,
 * through an observer that moves to a new adapter whenever the RecyclerView's adapter differs from
 * the stored one. Pixel sizes are computed from the dp fields on the first offset request, and
 * items whose b() returns true get zero offsets. Other layout managers or adapters fall back to
 * the default offsets.
 */
package com.belvinor.www.fireboltt.adapter;

import android.graphics.Rect;
import android.os.Build;
import android.util.DisplayMetrics;
import android.util.TypedValue;
import android.view.View;

import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.BaseSectionQuickAdapter;
import com.chad.library.adapter.base.viewholder.BaseViewHolder;

import java.util.ArrayList;
import java.util.List;

public class GridSectionAverageGapItemDecoration extends RecyclerView.ItemDecoration {

    // spacing values in dp
    private float horizontalSpacingDp;
    private float verticalSpacingDp;
    private float edgeSpacingDp;
    private float sectionSpacingDp;

    // spacing values in pixels
    private int horizontalSpacing = -1;
    /**
     * -1 marks the pixel values as not yet computed. getItemOffsets calls computeGaps only while
     * either one is negative, so after the first call they are not recomputed, even if spanCount
     * changes.
     */
    private int verticalSpacing = -1;
    private int edgeSpacing;
    private int averageGap;
    private int sectionSpacing;

    // list of sections on adapter
    private List<Section> sections = new ArrayList<>();

    private BaseSectionQuickAdapter adapter;

    /**
     * Every kind of change, moves and range updates included, triggers a full rebuild of the
     * section list.
     */
    private RecyclerView.AdapterDataObserver adapterDataObserver = new RecyclerView.AdapterDataObserver() {
        @Override
        public void onChanged() {
            updateSections();
        }

        @Override
        public void onItemRangeChanged(int positionStart, int itemCount) {
            updateSections();
        }

        @Override
        public void onItemRangeInserted(int positionStart, int itemCount) {
            updateSections();
        }

        @Override
        public void onItemRangeRemoved(int positionStart, int itemCount) {
            updateSections();
        }

        @Override
        public void onItemRangeMoved(int fromPosition, int toPosition, int itemCount) {
            updateSections();
        }
    };

    private Section findSectionAt(int position) {
        for (Section s : sections) {
            if (s.contains(position)) {
                return s;
            }
        }
        return null;
    }

    /**
     * posInSection counts from 1. The last row holds size % span items, or a full span when that
     * remainder is 0. With 7 items in 3 columns the remainder is 1, so only position 7 passes (>
     * 6). With 6 items, positions 4 to 6 pass (> 3).
     */
    private boolean isLastRowInSection(int posInSection, int spanCount, int sectionSize) {
        int remainder = sectionSize % spanCount;
        return posInSection > sectionSize - (remainder != 0 ? remainder : spanCount);
    }

    /**
     * Trace for items H, a, b, H, c, where H makes b() true. Index 0 adds nothing and opens a
     * section at 1, and indexes 1 and 2 extend it to end at 2. Index 3 closes it as 1..2 and opens
     * one at 4, and index 4 ends that one at 4. The section still open after the loop, 4..4, is
     * added below.
     */
    private void updateSections() {
        BaseQuickAdapter adapter = this.adapter;
        if (adapter != null) {
            sections.clear();
            Section section = new Section();
            int count = adapter.getItemCount();
            for (int i = 0; i < count; i++) {
                com.chad.library.adapter.base.c.b model = (com.chad.library.adapter.base.c.b) adapter.getItem(i);
                // a header item ends the current section
                if (model != null && model.b()) {
                    if (i != 0) {
                        section.endPos = i - 1;
                        sections.add(section);
                    }
                    section = new Section();
                    section.startPos = i + 1;
                } else {
                    section.endPos = i;
                }
            }
            // Section does not override equals, so contains checks identity. The open section is
            // added unless this exact object is already stored.
            if (!sections.contains(section)) {
                sections.add(section);
            }
        }
    }

    /**
     * The observer is removed from the old adapter first, so the decoration never listens to two
     * adapters. Sections are rebuilt right away because the new adapter's items already exist and
     * no change event has arrived for them.
     */
    private void attachAdapter(BaseSectionQuickAdapter<com.chad.library.adapter.base.c.b, BaseViewHolder> adapter) {
        RecyclerView.Adapter oldAdapter = this.adapter;
        if (oldAdapter != null) {
            oldAdapter.unregisterAdapterDataObserver(adapterDataObserver);
        }
        this.adapter = adapter;
        adapter.registerAdapterDataObserver(adapterDataObserver);
        updateSections();
    }

    private void computeGaps(RecyclerView parent, int spanCount) {
        DisplayMetrics dm = new DisplayMetrics();
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN_MR1) {
            parent.getDisplay().getMetrics(dm);
        }
        horizontalSpacing = (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, horizontalSpacingDp, dm);
        verticalSpacing = (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, verticalSpacingDp, dm);
        edgeSpacing = (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, edgeSpacingDp, dm);
        sectionSpacing = (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, sectionSpacingDp, dm);
        // averageGap is each item's share of a row's horizontal spacing, and every item splits it
        // between its left and right offsets. With edge 16, spacing 8 and 3 columns, (32 + 16) / 3
        // = 16 pixels.
        averageGap = (edgeSpacing * 2 + horizontalSpacing * (spanCount - 1)) / spanCount;
    }

    @Override
    public void getItemOffsets(Rect outRect, View view, RecyclerView parent,
                               RecyclerView.State state) {

        // only for RecyclerView whose LayoutManager is GridLayoutManager
        if (parent.getLayoutManager() instanceof GridLayoutManager
                && parent.getAdapter() instanceof BaseSectionQuickAdapter) {

            GridLayoutManager gridlayoutManager = (GridLayoutManager) parent.getLayoutManager();
            BaseSectionQuickAdapter adapter = (BaseSectionQuickAdapter) parent.getAdapter();
            if (this.adapter != adapter) {
                attachAdapter(adapter);
            }
            int spanCount = gridlayoutManager.getSpanCount();
            int itemIndex = parent.getChildAdapterPosition(view);
            // RecyclerView.NO_POSITION (-1) arrives for views with no adapter position, and
            // outRect is then left as it was given.
            if (itemIndex < 0) {
                return;
            }
            // header items get no offsets
            com.chad.library.adapter.base.c.b model = (com.chad.library.adapter.base.c.b) adapter.getItem(itemIndex);
            if (model != null && model.b()) {
                outRect.set(0, 0, 0, 0);
                return;
            }
            Section section = findSectionAt(itemIndex);
            if (horizontalSpacing < 0 || verticalSpacing < 0) {
                computeGaps(parent, spanCount);
            }
            outRect.top = verticalSpacing;
            outRect.bottom = 0;

            // 1-based index within the section: with startPos 4, item 4 gives 1 and item 6 gives
            // 3.
            int posInSection = itemIndex + 1 - section.startPos;
            if (posInSection % spanCount == 1) {
                // left side item
                outRect.left = edgeSpacing;
                outRect.right = averageGap - edgeSpacing;
            } else if (posInSection % spanCount == 0) {
                // right side item
                outRect.left = averageGap - edgeSpacing;
                outRect.right = edgeSpacing;
            } else {
                // middle item
                outRect.left = horizontalSpacing - (averageGap - edgeSpacing);
                // With the numbers above, the left column gets 16 and 0, the middle 8 and 8, and
                // the right 0 and 16. Each inner gap then sums to 8 and both outer edges to 16.
                outRect.right = averageGap - outRect.left;
            }

            if (posInSection - spanCount <= 0) {
                // the top line
                outRect.top = sectionSpacing;
            }

            if (isLastRowInSection(posInSection, spanCount, section.size())) {
                outRect.bottom = sectionSpacing;
            }

        } else {
            super.getItemOffsets(outRect, view, parent, state);
        }

    }

    /**
     * Inclusive range of adapter positions. size counts both ends, so 4..4 has size 1.
     */
    private class Section {
        public int startPos = 0;
        public int endPos = 0;

        public boolean contains(int pos) {
            return pos >= startPos && pos <= endPos;
        }

        public int size() {
            return endPos - startPos + 1;
        }

        @Override
        public String toString() {
            return "Section{startPos=" + startPos + ", endPos=" + endPos + "}";
        }
    }

}
