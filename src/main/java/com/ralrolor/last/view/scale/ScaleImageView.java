/*
 * An AppCompatImageView whose measure specs are rewritten by a ScaleHelper before normal
 * measuring. With mode 1 the height follows the width, and with mode 2 the width follows the
 * height.
 */
package com.ralrolor.last.view.scale;

import android.content.Context;
import android.util.AttributeSet;

import androidx.annotation.NonNull;
import androidx.appcompat.widget.AppCompatImageView;

import com.ralrolor.last.Styleable;

/**
 *
 * @attr ref com.ralrolor.last.Styleable#ScaleImageView_scale
 * @attr ref com.ralrolor.last.Styleable#ScaleImageView_known
 */
public class ScaleImageView extends AppCompatImageView{
    @NonNull
    public ScaleHelper scaleHelper;

    public ScaleImageView(Context context) {
        this(context, null);
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        // The derived side arrives as an EXACTLY spec. The helper is created in the three-argument
        // constructor, which every constructor reaches, so it exists by the time of measuring.
        int[] measureSpec = scaleHelper.scaleMeasure(widthMeasureSpec, heightMeasureSpec);
        super.onMeasure(measureSpec[0], measureSpec[1]);
    }

    public ScaleImageView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public ScaleImageView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        scaleHelper = new ScaleHelper();
        scaleHelper.init(context, attrs, Styleable.ScaleImageView, Styleable.ScaleImageView_scale, Styleable.ScaleImageView_known);
    }
}
