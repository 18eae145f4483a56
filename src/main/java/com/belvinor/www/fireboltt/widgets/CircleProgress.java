/*
 * A progress ring. A light full circle is drawn first, then a coloured arc from the top that is
 * value / maxValue of the full turn, clamped to 0 to 1, then the integer value in the centre.
 * Stroke and text sizes scale with the smaller side of the view, and each setter invalidates the
 * view to redraw.
 */
package com.belvinor.www.fireboltt.widgets;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.RectF;
import android.util.AttributeSet;
import android.view.View;

import androidx.core.content.ContextCompat;

import com.belvinor.www.fireboltt.R;

/**
 * Ring that fills clockwise from the top by value / maximum (full at or past the maximum, empty
 * with no maximum) and shows the value in its centre.
 */
public class CircleProgress extends View {

    private final Paint ringPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final Paint textPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final RectF oval = new RectF();
    private float maxValue;
    private float value;

    public CircleProgress(Context context) {
        this(context, null);
    }

    public CircleProgress(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public CircleProgress(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        ringPaint.setStyle(Paint.Style.STROKE);
        ringPaint.setStrokeCap(Paint.Cap.ROUND);
        textPaint.setTextAlign(Paint.Align.CENTER);
        textPaint.setColor(ContextCompat.getColor(context, R.color.color_2A2A2A));
    }

    public void setMaxValue(float maxValue) {
        this.maxValue = maxValue;
        invalidate();
    }

    public void setValue(float value) {
        this.value = value;
        invalidate();
    }

    public float getValue() {
        return value;
    }

    @Override
    protected void onDraw(Canvas canvas) {
        float size = Math.min(getWidth(), getHeight());
        if (size <= 0) {
            return;
        }
        // The stroke is one twelfth of the side. For 120×120 that gives a stroke of 10, with the
        // oval running from 5 to 115 on each axis.
        float stroke = size / 12f;
        ringPaint.setStrokeWidth(stroke);
        // The oval is inset by half a stroke because a stroke is centred on the path, so the outer
        // edge of the ring touches the square and does not go past it.
        float left = (getWidth() - size) / 2f + stroke / 2f;
        float top = (getHeight() - size) / 2f + stroke / 2f;
        oval.set(left, top, left + size - stroke, top + size - stroke);
        ringPaint.setColor(ContextCompat.getColor(getContext(), R.color.color_EBEBEB));
        canvas.drawArc(oval, 0, 360, false, ringPaint);
        // maxValue 0 or less gives no arc. For example, value 3000 with maxValue 6000 gives 0.5, a
        // 180° sweep, and value 9000 is clamped to 1, a full ring.
        float fraction = maxValue > 0 ? Math.max(0f, Math.min(1f, value / maxValue)) : 0f;
        if (fraction > 0) {
            ringPaint.setColor(ContextCompat.getColor(getContext(), R.color.color_2C7AFF));
            canvas.drawArc(oval, -90, 360 * fraction, false, ringPaint);
        }
        textPaint.setTextSize(size / 5f);
        // The text is the value truncated to an int, so 72.9 shows as 72. Subtracting half of
        // ascent plus descent moves the baseline so the glyphs sit vertically centred.
        canvas.drawText(String.valueOf((int) value), getWidth() / 2f,
                getHeight() / 2f - (textPaint.ascent() + textPaint.descent()) / 2f, textPaint);
    }
}
