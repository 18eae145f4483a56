/*
 * Derives one side's measure spec from the other side's size and a ratio read from XML attributes,
 * which keeps the view's aspect ratio fixed.
 */
package com.ralrolor.last.view.scale;

import android.content.Context;
import android.content.res.TypedArray;
import android.util.AttributeSet;
import android.view.View;

import androidx.annotation.IntRange;
import androidx.annotation.NonNull;

public class ScaleHelper {
    public float scale;
    @IntRange(from = 0, to = 2)
    public int mode;

    private int shrinkMeasureSpec(int widthMeasureSpec) {
        int width = (int) (View.MeasureSpec.getSize(widthMeasureSpec) / scale);
        return View.MeasureSpec.makeMeasureSpec(width, View.MeasureSpec.EXACTLY);
    }

    private int enlargeMeasureSpec(int heightMeasureSpec) {
        int height = (int) (View.MeasureSpec.getSize(heightMeasureSpec) * scale);
        return View.MeasureSpec.makeMeasureSpec(height, View.MeasureSpec.EXACTLY);
    }

    @NonNull
    public int[] scaleMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        // A scale of 0 leaves both specs unchanged, which also keeps shrinkMeasureSpec from
        // dividing by zero. Mode 0, or any value other than 1 or 2, also leaves both specs
        // unchanged.
        if (scale != 0) {
            switch (mode) {
                case 1:
                    //收缩
                    heightMeasureSpec = shrinkMeasureSpec(widthMeasureSpec);
                    break;

                case 2:
                    //扩张
                    widthMeasureSpec = enlargeMeasureSpec(heightMeasureSpec);
                    break;
            }
        }

        return new int[]{widthMeasureSpec, heightMeasureSpec};
    }

    public void init(@NonNull Context context, AttributeSet attrs, @NonNull int[] attr, int scale, int mode){
        TypedArray typedArray = context.obtainStyledAttributes(attrs, attr);

        // Here scale and mode are attribute indices within attr, and absent attributes give a
        // scale of 1 and mode 0.
        this.scale = typedArray.getFloat(scale, 1);
        this.mode = typedArray.getInt(mode, 0);

        typedArray.recycle();
    }
}
