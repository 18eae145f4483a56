/*
 * Draws daily sleep as stacked bars on a canvas. setMode sets the slot count, and setValue or
 * clearData replace the entries; each of these calls invalidates the view so that onDraw repaints.
 * onDraw scales every bar against the largest total among all entries, including entries it later
 * skips for their slot. It then writes labels from a string array along a strip at the bottom.
 */
package com.belvinor.www.fireboltt.widgets;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.view.View;

import androidx.core.content.ContextCompat;

import com.belvinor.www.fireboltt.R;

import java.util.ArrayList;
import java.util.List;

/**
 * Sleep per day as stacked bars (deep at the bottom, then light, then awake) over a week (mode
 * 0: seven slots, Monday first) or a month (mode 1: 31 slots). An entry's day is its slot index;
 * the longest night fills the height.
 */
public class SleepHistogramView extends View {

    private final List<SleepHistogramEntry> entries = new ArrayList<>();
    private final Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final float density;
    /**
     * 0 gives seven slots; any other value is drawn as a month of 31 slots.
     */
    private int mode;

    public SleepHistogramView(Context context) {
        this(context, null);
    }

    public SleepHistogramView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public SleepHistogramView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        density = context.getResources().getDisplayMetrics().density;
    }

    public void setMode(int mode) {
        this.mode = mode;
        invalidate();
    }

    public void setValue(List<SleepHistogramEntry> list) {
        entries.clear();
        if (list != null) {
            // Copies the items into the view's own list, so adding to or removing from the
            // caller's list afterwards doesn't change what is drawn.
            entries.addAll(list);
        }
        invalidate();
    }

    public void clearData() {
        entries.clear();
        invalidate();
    }

    @Override
    protected void onDraw(Canvas canvas) {
        if (getWidth() <= 0 || getHeight() <= 0) {
            return;
        }
        // A content area 700 px wide gives 100 px per slot in week mode and about 22.6 px per slot
        // in month mode.
        int slots = mode == 0 ? 7 : 31;
        float textSize = 12 * density;
        float left = getPaddingLeft();
        float slot = (getWidth() - getPaddingLeft() - getPaddingRight()) / (float) slots;
        float bottom = getHeight() - getPaddingBottom() - textSize * 1.5f;
        float height = bottom - getPaddingTop();
        int max = 0;
        for (SleepHistogramEntry entry : entries) {
            max = Math.max(max, entry.deepSleep + entry.lightSleep + entry.awakeTime);
        }
        for (SleepHistogramEntry entry : entries) {
            // When every total is zero, no bar is drawn, which also keeps the division below from
            // dividing by zero. Entries outside 0 to slots-1 are dropped.
            if (max <= 0 || entry.day < 0 || entry.day >= slots) {
                continue;
            }
            // Each bar is half a slot wide and centred in its slot: with 100 px slots, day 2 spans
            // 225 to 275 px past the left padding.
            float barLeft = left + slot * entry.day + slot / 4f;
            float barRight = barLeft + slot / 2f;
            float y = bottom;
            int[] parts = {entry.deepSleep, entry.lightSleep, entry.awakeTime};
            int[] colors = {R.color.color_6161ED, R.color.color_3A92FE, R.color.color_EEA82C};
            for (int i = 0; i < parts.length; i++) {
                if (parts[i] <= 0) {
                    continue;
                }
                // With a max of 480 minutes and a 240 px drawing area, 120 minutes of deep sleep
                // is 60 px tall.
                float h = height * parts[i] / max;
                paint.setColor(ContextCompat.getColor(getContext(), colors[i]));
                canvas.drawRect(barLeft, y - h, barRight, y, paint);
                // Raises the base so the next part stacks on top of this one; a part of zero or
                // less was skipped above and adds no height.
                y -= h;
            }
        }
        // Week labels sit under each slot; month labels (day numbers) under their day's slot.
        String[] labels = getResources().getStringArray(mode == 0 ? R.array.chart_view_week : R.array.chart_view_month);
        paint.setColor(ContextCompat.getColor(getContext(), R.color.color_888888));
        paint.setTextSize(textSize);
        paint.setTextAlign(Paint.Align.CENTER);
        for (int i = 0; i < labels.length; i++) {
            // Each month label must parse as an integer day number, which places it in slot number
            // minus one: label "1" goes to slot 0.
            int index = mode == 0 ? i : Integer.parseInt(labels[i]) - 1;
            // The baseline sits a quarter of a text height above the bottom padding, inside the
            // strip kept free of bars.
            canvas.drawText(labels[i], left + slot * (index + 0.5f), getHeight() - getPaddingBottom() - textSize * 0.25f, paint);
        }
    }

    /** One day's sleep in minutes, and its slot (0-based day of the week or of the month). */
    public static class SleepHistogramEntry {
        private int deepSleep;
        private int lightSleep;
        private int awakeTime;
        /**
         * A 0-based slot; a value outside the current slot range means onDraw skips the entry.
         */
        private int day;

        public void setDeepSleep(int deepSleep) {
            this.deepSleep = deepSleep;
        }

        public void setLightSleep(int lightSleep) {
            this.lightSleep = lightSleep;
        }

        public void setAwakeTime(int awakeTime) {
            this.awakeTime = awakeTime;
        }

        public void setDay(int day) {
            this.day = day;
        }
    }
}
