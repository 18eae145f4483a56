/* Stand-in for MPAndroidChart's LineData: the data sets of a line chart (e = count, d = by index,
   r = data changed). */
package com.github.mikephil.charting.data;

import c.e.b.a.e.b.f_2;

import java.util.ArrayList;
import java.util.List;

public class LineData {

    private final List<f_2> dataSets;

    public LineData(List<f_2> dataSets) {
        this.dataSets = dataSets != null ? dataSets : new ArrayList<>();
    }

    public int e() {
        return dataSets.size();
    }

    public f_2 d(int index) {
        return index < 0 || index >= dataSets.size() ? null : dataSets.get(index);
    }

    /** Bounds are worked out from the entries each time the chart draws, so nothing is cached. */
    public void r() {
    }
}
