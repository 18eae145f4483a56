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
import java.util.Locale;

/**
 * One night's sleep as a timeline: each segment is a block from its begin time for its duration,
 * in the band of its stage (awake on top, light in the middle, deep at the bottom). The time axis
 * runs from the first segment's begin to the last segment's end, across midnight; its two ends are
 * labelled.
 */
public class SleepChartView extends View {

    /** Sleep stages as the watch sends them; any other value is deep sleep. */
    private static final int MODE_AWAKE = 0;
    private static final int MODE_LIGHT = 1;

    private final List<SleepChartEntry> entries = new ArrayList<>();
    private final Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final float density;

    public SleepChartView(Context context) {
        this(context, null);
    }

    public SleepChartView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public SleepChartView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        density = context.getResources().getDisplayMetrics().density;
    }

    public void setValue(List<SleepChartEntry> list) {
        entries.clear();
        if (list != null) {
            entries.addAll(list);
        }
        invalidate();
    }

    public void clearData() {
        entries.clear();
        invalidate();
    }

    private static int toMinutes(String hhmm) {
        String[] parts = hhmm.split(":");
        return Integer.parseInt(parts[0].trim()) * 60 + Integer.parseInt(parts[1].trim());
    }

    @Override
    protected void onDraw(Canvas canvas) {
        if (entries.isEmpty() || getWidth() <= 0 || getHeight() <= 0) {
            return;
        }
        // Begins in minutes after the first begin; a begin earlier in the day than the one
        // before it lies on the next day.
        int[] begins = new int[entries.size()];
        int first = toMinutes(entries.get(0).beginTime);
        int dayOffset = 0;
        int span = 0;
        for (int i = 0; i < entries.size(); i++) {
            int begin = toMinutes(entries.get(i).beginTime) + dayOffset - first;
            if (i > 0 && begin < begins[i - 1]) {
                dayOffset += 1440;
                begin += 1440;
            }
            begins[i] = begin;
            span = Math.max(span, begin + entries.get(i).duration);
        }
        if (span <= 0) {
            return;
        }
        float textSize = 12 * density;
        float left = getPaddingLeft();
        float width = getWidth() - getPaddingLeft() - getPaddingRight();
        float top = getPaddingTop();
        float band = (getHeight() - getPaddingTop() - getPaddingBottom() - textSize * 1.5f) / 3f;
        for (int i = 0; i < entries.size(); i++) {
            SleepChartEntry entry = entries.get(i);
            int row;
            int color;
            if (entry.sleepMode == MODE_AWAKE) {
                row = 0;
                color = R.color.color_EEA82C;
            } else if (entry.sleepMode == MODE_LIGHT) {
                row = 1;
                color = R.color.color_3A92FE;
            } else {
                row = 2;
                color = R.color.color_6161ED;
            }
            paint.setColor(ContextCompat.getColor(getContext(), color));
            canvas.drawRect(left + width * begins[i] / span, top + band * row,
                    left + width * (begins[i] + entry.duration) / span, top + band * (row + 1), paint);
        }
        paint.setColor(ContextCompat.getColor(getContext(), R.color.color_888888));
        paint.setTextSize(textSize);
        float baseline = getHeight() - getPaddingBottom() - textSize * 0.25f;
        paint.setTextAlign(Paint.Align.LEFT);
        canvas.drawText(entries.get(0).beginTime, left, baseline, paint);
        int end = (first + span) % 1440;
        paint.setTextAlign(Paint.Align.RIGHT);
        canvas.drawText(String.format(Locale.getDefault(), "%02d:%02d", end / 60, end % 60),
                left + width, baseline, paint);
    }

    /** One sleep segment: begin as "HH:mm", duration in minutes, stage (0 awake, 1 light, else deep). */
    public static class SleepChartEntry {
        private String beginTime;
        private int duration;
        private int sleepMode;

        public void setBeginTime(String beginTime) {
            this.beginTime = beginTime;
        }

        public void setDuration(int duration) {
            this.duration = duration;
        }

        public void setSleepMode(int sleepMode) {
            this.sleepMode = sleepMode;
        }
    }
}
