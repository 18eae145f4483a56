/*
 * An AppCompatTextView that lets a ScaleHelper rewrite its width or height spec before measuring,
 * using the scale and mode from its attributes.
 */
package com.ralrolor.last.view.scale;

import android.content.Context;
import android.util.AttributeSet;

import androidx.annotation.NonNull;
import androidx.appcompat.widget.AppCompatTextView;

import com.ralrolor.last.Styleable;

public class ScaleTextView extends AppCompatTextView {
    @NonNull
    public ScaleHelper scaleHelper;

    public ScaleTextView(Context context) {
        this(context, null);
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        int[] measureSpec = scaleHelper.scaleMeasure(widthMeasureSpec, heightMeasureSpec);
        super.onMeasure(measureSpec[0], measureSpec[1]);
    }

    public ScaleTextView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public ScaleTextView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        // Each constructor chains here, so the helper is ready before any measure pass reads it.
        scaleHelper = new ScaleHelper();
        scaleHelper.init(context, attrs, Styleable.ScaleTextView, Styleable.ScaleTextView_scale, Styleable.ScaleTextView_known);
    }
}
