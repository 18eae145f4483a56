package com.belvinor.www.fireboltt.widgets;

import android.content.Context;

import com.github.mikephil.charting.components.MarkerView;

/**
 * Value bubble of the heart-rate chart, from the given layout (custom_marker_view).
 */
public class MyMarkerView extends MarkerView {

    public MyMarkerView(Context context, int layoutResource) {
        super(context, layoutResource);
    }
}
