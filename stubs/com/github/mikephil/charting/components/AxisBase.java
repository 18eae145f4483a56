/* Stand-in for MPAndroidChart's AxisBase: grid lines (F), fixed maximum (D) and minimum (E), the
   minimum in use (l) and the label formatter (I). */
package com.github.mikephil.charting.components;

import com.github.mikephil.charting.formatter.ValueFormatter;

public class AxisBase extends ComponentBase {

    private boolean drawGridLines = true;
    private Float customMax;
    private Float customMin;
    private float dataMin;
    private ValueFormatter formatter;

    public void F(boolean drawGridLines) {
        this.drawGridLines = drawGridLines;
    }

    public boolean isDrawGridLinesEnabled() {
        return drawGridLines;
    }

    public void D(float max) {
        customMax = max;
    }

    public void E(float min) {
        customMin = min;
    }

    /** The axis minimum: the fixed one, else the smallest value of the data last drawn. */
    public float l() {
        return customMin != null ? customMin : dataMin;
    }

    /** The axis maximum: the fixed one, else dataMax. */
    public float getAxisMaximum(float dataMax) {
        return customMax != null ? customMax : dataMax;
    }

    public void setDataMinimum(float dataMin) {
        this.dataMin = dataMin;
    }

    public void I(ValueFormatter formatter) {
        this.formatter = formatter;
    }

    /** The label for a value, through the formatter when one is set. */
    public String label(float value) {
        if (formatter != null) {
            return formatter.getFormattedValue(value);
        }
        return value == (int) value ? String.valueOf((int) value) : String.valueOf(value);
    }
}
