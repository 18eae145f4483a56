/*
 * Gives the items of a three-column list equal gaps and outer margins from one 10 dp spacing,
 * which is converted to pixels once in the constructor.
 */
package com.belvinor.www.fireboltt.adapter.Decoration;

import android.content.Context;
import android.graphics.Rect;
import android.view.View;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import com.belvinor.www.fireboltt.util.DensityUtils;

public class DialDecoration extends RecyclerView.ItemDecoration {
    private int spacing;

    public DialDecoration(Context context) {
        spacing = DensityUtils.dp2px(context, 10.0F);
    }

    @Override
    public void getItemOffsets(@NonNull Rect outRect, @NonNull View view, @NonNull RecyclerView parent, @NonNull RecyclerView.State state) {
        int position = parent.getChildAdapterPosition(view);
        outRect.top = spacing;
        // The adapter position modulo 3 picks the column. With 20 px spacing, columns 0, 1 and 2
        // get left/right offsets of 20/10, 10/10 and 10/20, so two neighbouring halves add up to
        // one full gap. A position of -1 gives -1 modulo 3 in Java and lands in the default
        // branch.
        switch (position % 3) {
            case 0:
                outRect.left = spacing;
                outRect.right = spacing / 2;
                break;
            case 1:
                outRect.left = spacing / 2;
                outRect.right = spacing / 2;
                break;
            default:
                outRect.left = spacing / 2;
                outRect.right = spacing;
                break;
        }
    }
}
