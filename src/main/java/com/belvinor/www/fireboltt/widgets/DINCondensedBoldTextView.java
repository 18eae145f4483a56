/*
 * Text view that loads fonts/DINCondensedBold.ttf from the app's assets and sets it as its
 * typeface in every constructor, after super returns. Each instance creates its own Typeface, and
 * a missing asset makes createFromAsset throw.
 */
package com.belvinor.www.fireboltt.widgets;

import android.content.Context;
import android.graphics.Typeface;
import android.util.AttributeSet;

import androidx.annotation.Nullable;
import androidx.appcompat.widget.AppCompatTextView;

public class DINCondensedBoldTextView extends AppCompatTextView {
    public DINCondensedBoldTextView(Context context) {
        super(context);
        applyFont(context);
    }

    private void applyFont(Context context) {
        Typeface typeface = Typeface.createFromAsset(context.getAssets(), "fonts/DINCondensedBold.ttf");
        setTypeface(typeface);
    }

    public DINCondensedBoldTextView(Context context, @Nullable AttributeSet attrs) {
        super(context, attrs);
        applyFont(context);
    }

    public DINCondensedBoldTextView(Context context, @Nullable AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        applyFont(context);
    }
}
