/* Stand-in for MPAndroidChart's LineChart: a View that draws its LineData (lines, fill, circles,
   values, icons) over the left axis range, with x labels from the x axis formatter, through the
   view port's zoom matrix. Touch gestures, the legend, the description and animation are not
   provided: f (animateX) just redraws. */
package com.github.mikephil.charting.charts;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Matrix;
import android.graphics.Paint;
import android.graphics.Path;
import android.graphics.RectF;
import android.graphics.drawable.Drawable;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.View;

import c.e.b.a.e.a.g_2;
import c.e.b.a.e.b.f_2;

import com.github.mikephil.charting.components.Description;
import com.github.mikephil.charting.components.Legend;
import com.github.mikephil.charting.components.MarkerView;
import com.github.mikephil.charting.components.XAxis;
import com.github.mikephil.charting.components.YAxis;
import com.github.mikephil.charting.data.Entry;
import com.github.mikephil.charting.data.LineData;
import com.github.mikephil.charting.data.LineDataSet;
import com.github.mikephil.charting.utils.ViewPortHandler;

import java.util.List;

/**
 * The right axis keeps its settings but is never drawn, and every set is scaled against the left
 * axis, while the library draws a right axis by default and scales each set against the axis it
 * depends on.
 */
public class LineChart extends View implements g_2 {

    private final XAxis xAxis = new XAxis();
    private final YAxis axisLeft = new YAxis();
    private final YAxis axisRight = new YAxis();
    private final Description description = new Description();
    private final Legend legend = new Legend();
    private final ViewPortHandler viewPortHandler = new ViewPortHandler();
    private final Paint linePaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final Paint fillPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final Paint textPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final Paint gridPaint = new Paint();
    private LineData data;
    private String noDataText = "No chart data available.";
    private MarkerView marker;

    // Area and ranges of the current draw, used by the mapping helpers.
    private final RectF area = new RectF();
    private float xMin, xMax, yBottom, yTop;

    public LineChart(Context context) {
        this(context, null);
    }

    public LineChart(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public LineChart(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        linePaint.setStyle(Paint.Style.STROKE);
        textPaint.setColor(Color.DKGRAY);
        gridPaint.setColor(Color.LTGRAY);
    }

    public XAxis getXAxis() {
        return xAxis;
    }

    public YAxis getAxisLeft() {
        return axisLeft;
    }

    public YAxis getAxisRight() {
        return axisRight;
    }

    public Description getDescription() {
        return description;
    }

    public Legend getLegend() {
        return legend;
    }

    public ViewPortHandler getViewPortHandler() {
        return viewPortHandler;
    }

    public LineData getData() {
        return data;
    }

    public void setData(LineData data) {
        this.data = data;
        invalidate();
    }

    /** notifyDataSetChanged: the data is read again on the next draw. */
    public void t() {
        invalidate();
    }

    /** animateX: drawn at once, without animation. */
    public void f(int durationMillis) {
        invalidate();
    }

    public void setNoDataText(String text) {
        noDataText = text;
        invalidate();
    }

    /**
     * The marker is only held, never drawn, where the library draws it over a highlighted entry.
     */
    public void setMarker(MarkerView marker) {
        this.marker = marker;
    }

    /** Touch gestures are not provided by this stand-in. */
    public void setTouchEnabled(boolean enabled) {
    }

    public void setDragEnabled(boolean enabled) {
    }

    public void setScaleEnabled(boolean enabled) {
    }

    public void setPinchZoom(boolean enabled) {
    }

    /** The grid background is not drawn. */
    public void setDrawGridBackground(boolean enabled) {
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        textPaint.setTextSize(TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_SP, 10, getResources().getDisplayMetrics()));
        if (!computeRanges()) {
            textPaint.setTextAlign(Paint.Align.CENTER);
            canvas.drawText(noDataText, getWidth() / 2f, getHeight() / 2f, textPaint);
            return;
        }
        float density = getResources().getDisplayMetrics().density;
        // Fixed margins of 32, 20 and 8 dp frame the plot, where the library sizes its offsets
        // from the measured axis labels.
        area.set(getPaddingLeft() + (axisLeft.isEnabled() ? 32 : 8) * density, getPaddingTop() + 8 * density,
                getWidth() - getPaddingRight() - 8 * density,
                getHeight() - getPaddingBottom() - (xAxis.isEnabled() ? 20 : 8) * density);
        drawYAxis(canvas);
        drawXAxis(canvas, density);

        canvas.save();
        canvas.clipRect(area);
        canvas.translate(area.left, 0);
        canvas.concat(viewPortHandler.getMatrixTouch());
        canvas.translate(-area.left, 0);
        for (int i = 0; i < data.e(); i++) {
            f_2 set = data.d(i);
            if (set instanceof LineDataSet) {
                drawSet(canvas, (LineDataSet) set, density);
            }
        }
        canvas.restore();
    }

    /** Works out the x range over all entries and the y range of the left axis; false when empty. */
    private boolean computeRanges() {
        if (data == null) {
            return false;
        }
        float minX = Float.MAX_VALUE, maxX = -Float.MAX_VALUE, minY = Float.MAX_VALUE, maxY = -Float.MAX_VALUE;
        for (int i = 0; i < data.e(); i++) {
            f_2 set = data.d(i);
            if (!(set instanceof LineDataSet)) {
                continue;
            }
            for (Entry e : ((LineDataSet) set).values) {
                minX = Math.min(minX, e.getX());
                maxX = Math.max(maxX, e.getX());
                minY = Math.min(minY, e.getY());
                maxY = Math.max(maxY, e.getY());
            }
        }
        if (minX > maxX) {
            return false;
        }
        axisLeft.setDataMinimum(minY);
        xMin = minX;
        xMax = maxX > minX ? maxX : minX + 1;
        yBottom = axisLeft.l();
        // The range is exactly the data's minimum and maximum unless fixed, without the extra
        // space above and below that the library adds by default.
        yTop = axisLeft.getAxisMaximum(maxY);
        if (yTop <= yBottom) {
            yTop = yBottom + 1;
        }
        return true;
    }

    private float px(float x) {
        return area.left + (x - xMin) / (xMax - xMin) * area.width();
    }

    private float py(float y) {
        return area.bottom - (y - yBottom) / (yTop - yBottom) * area.height();
    }

    private void drawYAxis(Canvas canvas) {
        if (!axisLeft.isEnabled()) {
            return;
        }
        textPaint.setTextAlign(Paint.Align.RIGHT);
        // Always five labels at equal steps, rounded to whole numbers, not the library's rounded
        // label intervals.
        for (int k = 0; k <= 4; k++) {
            float value = yBottom + (yTop - yBottom) * k / 4f;
            float y = py(value);
            if (axisLeft.isDrawGridLinesEnabled()) {
                canvas.drawLine(area.left, y, area.right, y, gridPaint);
            }
            canvas.drawText(axisLeft.label(Math.round(value)), area.left - 4, y + textPaint.getTextSize() / 3, textPaint);
        }
    }

    /** One label per whole x value, thinned out to about six across the visible width. */
    private void drawXAxis(Canvas canvas, float density) {
        if (!xAxis.isEnabled()) {
            return;
        }
        textPaint.setTextAlign(Paint.Align.CENTER);
        Matrix matrix = viewPortHandler.getMatrixTouch();
        float[] scale = new float[9];
        matrix.getValues(scale);
        int step = Math.max(1, (int) Math.ceil((xMax - xMin) / 6f / Math.max(scale[Matrix.MSCALE_X], 0.01f)));
        for (int x = (int) Math.ceil(xMin); x <= xMax; x += step) {
            float[] point = {px(x) - area.left, 0};
            matrix.mapPoints(point);
            float sx = point[0] + area.left;
            if (sx < area.left || sx > area.right) {
                continue;
            }
            if (xAxis.isDrawGridLinesEnabled()) {
                canvas.drawLine(sx, area.top, sx, area.bottom, gridPaint);
            }
            canvas.drawText(xAxis.label(x), sx, area.bottom + 14 * density, textPaint);
        }
    }

    private void drawSet(Canvas canvas, LineDataSet set, float density) {
        List<Entry> values = set.values;
        if (values.isEmpty()) {
            return;
        }
        Path line = new Path();
        for (int k = 0; k < values.size(); k++) {
            Entry e = values.get(k);
            if (k == 0) {
                line.moveTo(px(e.getX()), py(e.getY()));
            } else {
                line.lineTo(px(e.getX()), py(e.getY()));
            }
        }
        if (set.drawFilled) {
            // Without a formatter the fill always runs to the axis bottom, where the library's
            // default fills to zero when a set crosses it and toward the top for negative sets.
            float fillY = py(set.fillFormatter != null ? set.fillFormatter.a(set, this) : yBottom);
            Path fill = new Path(line);
            fill.lineTo(px(values.get(values.size() - 1).getX()), fillY);
            fill.lineTo(px(values.get(0).getX()), fillY);
            fill.close();
            if (set.fillDrawable != null) {
                canvas.save();
                canvas.clipPath(fill);
                set.fillDrawable.setBounds((int) area.left, (int) area.top, (int) area.right, (int) area.bottom);
                set.fillDrawable.draw(canvas);
                canvas.restore();
            } else {
                fillPaint.setColor(set.fillColor);
                fillPaint.setAlpha(85);
                canvas.drawPath(fill, fillPaint);
            }
        }
        linePaint.setColor(set.color);
        linePaint.setStrokeWidth(set.lineWidth * density);
        canvas.drawPath(line, linePaint);

        textPaint.setTextAlign(Paint.Align.CENTER);
        for (Entry e : values) {
            float x = px(e.getX());
            float y = py(e.getY());
            if (set.circleRadius > 0) {
                fillPaint.setColor(set.circleColor);
                canvas.drawCircle(x, y, set.circleRadius * density, fillPaint);
                if (set.drawCircleHole) {
                    fillPaint.setColor(Color.WHITE);
                    canvas.drawCircle(x, y, set.circleRadius * density / 2, fillPaint);
                }
            }
            if (set.drawValues) {
                textPaint.setTextSize(set.valueTextSize * density);
                // Value labels use the left axis formatter, not the data set's own value formatter
                // as in the library.
                canvas.drawText(axisLeft.label(e.getY()), x, y - set.circleRadius * density - 2, textPaint);
            }
            Drawable icon = e.getIcon();
            if (set.drawIcons && icon != null) {
                int w = icon.getIntrinsicWidth() / 2;
                int h = icon.getIntrinsicHeight() / 2;
                icon.setBounds((int) x - w, (int) y - h, (int) x + w, (int) y + h);
                icon.draw(canvas);
            }
        }
    }
}
