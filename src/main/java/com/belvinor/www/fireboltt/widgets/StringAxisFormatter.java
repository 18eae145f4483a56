package com.belvinor.www.fireboltt.widgets;

import com.github.mikephil.charting.formatter.ValueFormatter;

/**
 * Axis labels from a list: the value is the index of its label; values between or past the
 * labels get none.
 */
public class StringAxisFormatter extends ValueFormatter {

    private final String[] labels;

    public StringAxisFormatter(String[] labels) {
        this.labels = labels;
    }

    @Override
    public String getFormattedValue(float value) {
        int index = Math.round(value);
        if (labels == null || index != value || index < 0 || index >= labels.length) {
            return "";
        }
        return labels[index];
    }
}
