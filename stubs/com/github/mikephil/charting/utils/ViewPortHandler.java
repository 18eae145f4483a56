/* Stand-in for MPAndroidChart's ViewPortHandler: holds the zoom/drag matrix the chart draws its
   data through (J = refresh). */
package com.github.mikephil.charting.utils;

import android.graphics.Matrix;
import android.view.View;

public class ViewPortHandler {

    private final Matrix matrix = new Matrix();

    /** Takes the new matrix; the chart is redrawn now only when asked. */
    public Matrix J(Matrix newMatrix, View chart, boolean invalidate) {
        matrix.set(newMatrix);
        if (invalidate) {
            chart.invalidate();
        }
        return matrix;
    }

    public Matrix getMatrixTouch() {
        return matrix;
    }
}
