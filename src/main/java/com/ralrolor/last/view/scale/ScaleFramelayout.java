/*
 * A FrameLayout whose measure specs pass through a ScaleHelper first, so one side can follow the
 * other using the scale and mode set in its attributes.
 */
package com.ralrolor.last.view.scale;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.FrameLayout;

import androidx.annotation.NonNull;

import com.ralrolor.last.Styleable;

public class ScaleFramelayout extends FrameLayout{
    @NonNull
    public ScaleHelper scaleHelper;

    public ScaleFramelayout(Context context) {
        this(context, null);
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        // Every constructor chains to the three-argument one, which creates scaleHelper, so it
        // exists before any measure pass.
        int[] measureSpec = scaleHelper.scaleMeasure(widthMeasureSpec, heightMeasureSpec);
        super.onMeasure(measureSpec[0], measureSpec[1]);
    }

    public ScaleFramelayout(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public ScaleFramelayout(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        scaleHelper = new ScaleHelper();
        scaleHelper.init(context, attrs, Styleable.ScaleFramelayout, Styleable.ScaleFramelayout_scale, Styleable.ScaleFramelayout_known);
    }
    
}
