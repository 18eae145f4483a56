/*
 * Draws a chart in an Android view that combines rounded bars, optionally stacked, with up to two
 * smoothed or straight lines, dashed grid lines and axis labels. The constructor reads the styled
 * attributes, loads the X labels for the current mode and builds the paints. calculateLayout turns
 * the view size and paddings into a content rectangle and a horizontal step per time unit, and
 * every drawing helper maps a ValueBean's time and data to pixels through getPointX and getPointY.
 * The data setters only copy lists, so callers set data and maxValue and then call refresh() to
 * recompute layout, rebuild the line paths and redraw.
 */
package com.belvinor.www.fireboltt.widgets;

import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.DashPathEffect;
import android.graphics.Paint;
import android.graphics.Path;
import android.graphics.PathMeasure;
import android.graphics.RectF;
import android.text.TextPaint;
import android.util.AttributeSet;
import android.view.View;

import androidx.core.content.ContextCompat;

import com.belvinor.www.fireboltt.R;
import com.belvinor.www.fireboltt.util.DensityUtils;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

/**
 * Drawing state falls into two groups: fields read once from XML attributes in the constructor,
 * and content geometry that calculateLayout recomputes and that must be current before any point
 * is placed.
 */
public class ColumnChartView extends View {

    /**
     * Stroke paint shared by the horizontal grid lines and the vertical guide lines; drawGrid sets
     * its dash effect at draw time.
     */
    private Paint gridPaint;
    private Paint linePaint;
    private Paint firstPointPaint;
    private Paint secondPointPaint;
    /**
     * Centered text paint with a fixed size of 24 pixels, used only for the numbers drawn at the
     * first line's points.
     */
    private Paint valuePaint;

    /**
     * 第一条曲线
     */
    private Paint firstLinePaint;
    /**
     * 第二条曲线
     */
    private Paint secondLinePaint;
    /**
     * 直方图
     */
    private Paint histogramPaint;
    /**
     * 柱状图背景
     */
    private Paint barBackgroundPaint;
    /**
     * 标签文字
     */
    private TextPaint gridTextPaint;
    /**
     * 第一条曲线Path
     */
    private Path firstLinePath;
    /**
     * 第二条曲线Path
     */
    private Path secondLinePath;

    /**
     * Read from the cv_gridLineColor attribute and used only by drawAxisLine.
     */
    private int axisColor; // 坐标轴颜色

    private int lineColor; // 基准线颜色
    private int firstLineColor; // 第一条曲线的颜色
    private int secondLineColor; // 第二条曲线的颜色
    private int histogramColor; // 直方图颜色
    private int barBackgroundColor; // 柱状图背景颜色

    private int textColor; // 文字颜色
    /**
     * labelColor and textColor are both read from the same cv_axisTextColor attribute, so they
     * always hold the same value.
     */
    private int labelColor; // 标签颜色
    private float xLabelTextSize; // X轴标签文字大小

    private int axisStrokeWidth; // 坐标轴宽度
    private int lineStrokeWidth; // 线条宽度
    /**
     * Integer pixels, so barWidth / 2 truncates: a 5 px bar is offset 2 px left of its point and
     * reaches 3 px right of it.
     */
    private int barWidth; // 柱状图宽度
    private int barRadius; // 圆角半径
    private int pointRadius; // 线条上的点

    private float topPadding; // 上方间隔
    private float bottomPadding; // 下方间隔
    private float leftPadding; // 左方间隔
    private float rightPadding; // 右方间隔
    /**
     * markerWidth is the width of the small rounded marker drawn under a positive bar;
     * markerHeight is the gap between the axis and that marker.
     */
    private float markerWidth; // 标志宽度
    private float markerHeight; // 标志高度
    private float yLabelMargin;//y轴左右label到边距的距离
    private float yLabelTextSize; // Y轴标签文字大小
    /**
     * Fixed at 5dp in loadAttributes rather than read from an attribute; it is the marker's height
     * and part of the X label offset.
     */
    private int labelOffset; // 标签偏移

    private boolean showYLabels; // 是否显示左边Y轴坐标
    private boolean showYLabelsRight; // 是否显示右边Y轴坐标
    private boolean showAxisLine; // 是否显示坐标轴
    private boolean showXLabels; // 是否显示X轴标签
    private boolean showFirstLine; // 是否显示第一条曲线
    private boolean showSecondLine; // 是否显示第二条曲线
    private boolean showHistogram; // 是否显示直方图
    private boolean showHistogram2;//是否显示第二个直方图
    private boolean showMarkers; // 是否显示圆角矩形标志
    private boolean showBarBackground; // 是否显示柱状图背景
    private boolean showPoints; // 是否显示线上的点
    private boolean straightLine; // 是不是显示直线
    private boolean showGuideLines;//是否显示竖直的标志线（4条）
    private boolean showData;//是否显示文字

    /**
     * Data value mapped to the top of the content area; every scaling division treats 0 as 1, so
     * the field's starting value of 0 until setMaxValue is called never divides by zero.
     */
    private float maxValue; // Y轴坐标最大标签数值
    /**
     * Number of dashed horizontal grid lines; the value 0 makes drawGrid's loop draw none.
     */
    private int gridCount; // 栅格数量

    private int backgroundColor; // 图表背景色

    /**
     * X轴标签，按模式从资源加载
     */
    private List<String> xLabels = new ArrayList<>();
    /**
     * 0, 1 and 2 pick the day, week and month label arrays and step sizes; 3 spaces points by the
     * first line's size and loads no labels; any other value loads no labels and leaves stepX
     * unchanged.
     */
    private int mode;
    /**
     * Pixels per unit of ValueBean time, set by calculateLayout from contentWidth and the mode.
     */
    private float stepX;//点与点之间的x间距
    /**
     * contentLeft and contentBottom give the bottom-left corner of the plotting area; contentWidth
     * and contentHeight give its size, so its top edge lies at topPadding.
     */
    private float contentWidth;
    private float contentLeft;
    private float contentHeight;
    private float contentBottom;

    private List<ValueBean> firstLineData = new ArrayList<>();
    private List<ValueBean> secondLineData = new ArrayList<>();
    private List<ValueBean> histogramData = new ArrayList<>();
    private List<ValueBean> histogramData2 = new ArrayList<>();
    /**
     * Valid only while the constructor runs; it is recycled right after the attributes are read.
     */
    private TypedArray styledAttributes;
    /**
     * Multiplier for the lower bar heights; nothing in this class assigns it a value other than 1.
     */
    private float progress = 1;//图形的进度

    /**
     * Constructor.
     */
    public ColumnChartView(Context context) {
        this(context, null);
    }

    /**
     * Constructor.
     */
    public ColumnChartView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    /**
     * Constructor.
     */
    public ColumnChartView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        // loadAttributes must come first because loadXLabels reads mode and initPaints reads the
        // colors and sizes; recycling waits until all three are done.
        styledAttributes = context.obtainStyledAttributes(attrs, R.styleable.ColumnChartView);
        loadAttributes();
        loadXLabels();
        initPaints();
        styledAttributes.recycle();
    }

    /**
     * cacheBitmap is created in onLayout at view size and drawn over the chart at the end of
     * onDraw; cacheCanvas is aimed at that bitmap in onLayout, but onDraw replaces it with the
     * view's canvas, so all chart drawing goes straight to the screen canvas.
     */
    Bitmap cacheBitmap = null;
    Canvas cacheCanvas = null;

    /**
     * 画点上的数值
     */
    private void drawValueLabels(Canvas canvas, List<ValueBean> firstLineData) {
        String s;
        // Each label is the integer data value, centered on the point's x with its baseline at the
        // point's y, so the text sits just above the point.
        if (firstLineData != null && firstLineData.size() > 0) {
            for (int i = 0; i < firstLineData.size(); i++) {
                ValueBean beanF = firstLineData.get(i);
                float x = getPointX(beanF);
                float y = getPointY(beanF);
                int data = beanF.getData();
                s = data + "";
                canvas.drawText(s, x, y, valuePaint);
            }
        }
    }

    /**
     * 画第一条线上的点
     */
    private void drawFirstLinePoints(Canvas canvas, List<ValueBean> list) {
        // A null or empty list draws nothing.
        if (list == null || list.size() <= 0) {
            return;
        }
        for (int i = 0; i < list.size(); i++) {
            ValueBean bean = list.get(i);
            canvas.drawCircle(getPointX(bean), getPointY(bean), pointRadius, firstPointPaint);
        }
    }

    /**
     * 画栅格效果
     */
    private void drawGrid(Canvas canvas) {
        // Spacing between grid lines; for contentHeight 200 and gridCount 2 the lines fall 100 and
        // 200 px above contentBottom.
        float yNodeWidth = contentHeight / gridCount;
        Path path = new Path();
        DashPathEffect effects = new DashPathEffect(new float[]{3, 3, 3, 3}, 1);
        // Starting at 1 skips a grid line on contentBottom itself, where the axis line may be
        // drawn instead.
        for (int i = 1; i <= gridCount; i++) {
            if (showYLabels) {// 画左边刻度
                // The label is the truncated share of maxValue at that line: maxValue 100 with
                // gridCount 3 gives "33", "66" and "100"; the +10 px moves the baseline below the
                // line so the text sits roughly level with it.
                canvas.drawText(String.valueOf((int) (maxValue * i / gridCount)), leftPadding, contentBottom - i * yNodeWidth + 10, gridTextPaint);
            }
            if (showYLabelsRight) {//画右边刻度
                // Right labels are centered yLabelMargin past the content's right edge, inside the
                // strip that calculateLayout reserves when showYLabelsRight is set.
                canvas.drawText(String.valueOf((int) (maxValue * i / gridCount)), contentLeft + contentWidth + yLabelMargin, contentBottom - i * yNodeWidth + 10, gridTextPaint);
            }
            // The same path gathers each new segment, so every drawPath call repaints all the
            // lines added so far.
            path.moveTo(contentLeft, contentBottom - i * yNodeWidth);
            path.lineTo(contentLeft + contentWidth, contentBottom - i * yNodeWidth);
            gridPaint.setPathEffect(effects);
            canvas.drawPath(path, gridPaint);
        }
        if (showGuideLines) {//显示竖直的标志线（4条）
            Path line = new Path();
            // Draws three vertical lines at one quarter, one half and three quarters of the
            // content width, running from contentBottom up to the top of the view rather than to
            // the content's top.
            for (int i = 1; i < 4; i++) {
                line.moveTo(contentLeft + i * (contentWidth / 4), contentBottom);
                line.lineTo(contentLeft + i * (contentWidth / 4), 0);
                gridPaint.setPathEffect(effects);
                canvas.drawPath(line, gridPaint);
            }
        }
    }

    /**
     * 画直方图效果
     */
    private void drawHistogram(Canvas canvas, List<ValueBean> list) {
        // For each entry it draws, in order, the optional marker for positive data, the optional
        // full-height background and then the bar, so the bar always covers its background.
        for (int i = 0; i < list.size(); i++) {
            if (list.get(i).getData() > 0) {
                if (showMarkers) {
                    // The marker starts markerHeight below the axis, is labelOffset tall and
                    // markerWidth wide, centered on the bar; calculateLayout reserves that strip
                    // when showMarkers is set.
                    RectF rectF = new RectF(getPointX(list.get(i)) - markerWidth / 2, contentBottom + markerHeight, getPointX(list.get(i)) - markerWidth / 2 + markerWidth, contentBottom + markerHeight + labelOffset);
                    // 画圆角矩形标记
                    canvas.drawRoundRect(rectF, barRadius, barRadius, histogramPaint);
                }
            }
            if (showBarBackground) {
                // The background column runs from the top of the view (y 0) down to contentBottom,
                // not just from the content's top.
                RectF rectf = new RectF(getPointX(list.get(i)) - barWidth / 2, 0, getPointX(list.get(i)) - barWidth / 2 + barWidth, contentBottom);
                // 画圆角矩形背景
                canvas.drawRoundRect(rectf, barRadius, barRadius, barBackgroundPaint);
            }

            // 画柱子的矩形
            float l1 = getPointX(list.get(i)) - barWidth / 2;
            // Bar top = contentBottom minus data / maxValue of contentHeight, times progress: data
            // 30, maxValue 60 and contentHeight 200 give a top 100 px above the bottom; data above
            // maxValue rises past the content's top.
            float t1 = contentBottom - (list.get(i).getData() / (maxValue == 0 ? 1f : maxValue) * contentHeight) * progress;
            float r1 = l1 + barWidth;
            float b1 = contentBottom;
            RectF rf = new RectF(l1, t1, r1, b1);
            // 画圆角矩形
            canvas.drawRoundRect(rf, barRadius, barRadius, histogramPaint);
        }
    }


    /**
     * 画堆积图
     */
    private void drawStackedHistogram(Canvas canvas, List<ValueBean> list, List<ValueBean> list2) {
        // list2 must hold at least as many entries as list, or list2.get(i) throws
        // IndexOutOfBoundsException; both segments use list's x position, so list2's time values
        // are ignored.
        for (int i = 0; i < list.size(); i++) {
            if (list.get(i).getData() > 0) {
                if (showMarkers) {
                    RectF rectF = new RectF(getPointX(list.get(i)) - markerWidth / 2, contentBottom + markerHeight, getPointX(list.get(i)) - markerWidth / 2 + markerWidth, contentBottom + markerHeight + labelOffset);
                    // 画圆角矩形标记
                    canvas.drawRoundRect(rectF, barRadius, barRadius, histogramPaint);
                }
            }
            if (showBarBackground) {
                RectF rectf = new RectF(getPointX(list.get(i)) - barWidth / 2, 0, getPointX(list.get(i)) - barWidth / 2 + barWidth, contentBottom);
                // 画圆角矩形背景
                canvas.drawRoundRect(rectf, barRadius, barRadius, barBackgroundPaint);
            }

            // 画下层柱子的矩形
            float l1 = getPointX(list.get(i)) - barWidth / 2;
            float t1 = contentBottom - (list.get(i).getData() / (maxValue == 0 ? 1f : maxValue) * contentHeight) * progress;
            float r1 = l1 + barWidth;
            float b1 = contentBottom;
            RectF rf = new RectF(l1, t1, r1, b1);
            // 画圆角矩形
            canvas.drawRoundRect(rf, barRadius, barRadius, histogramPaint);


            // 上层
            float t2 = t1 - (list2.get(i).getData() / (maxValue == 0 ? 1f : maxValue) * contentHeight);
            // The upper segment sits right on the lower segment's top edge t1; its height scales
            // with list2's data and, unlike the lower one, is not multiplied by progress.
            float b2 = t1;
            RectF rf2 = new RectF(l1, t2, r1, b2);
            // 画圆角矩形
            canvas.drawRoundRect(rf2, barRadius, barRadius, histogram2Paint);


        }
    }

    /**
     * Built in initPaints with a fixed resource color instead of an attribute, and used only for
     * the upper stacked segments.
     */
    private Paint histogram2Paint;

    /**
     * 画第二条线上的点
     */
    private void drawSecondLinePoints(Canvas canvas, List<ValueBean> list) {
        if (list == null || list.size() <= 0) {
            return;
        }
        for (int i = 0; i < list.size(); i++) {
            ValueBean bean = list.get(i);
            canvas.drawCircle(getPointX(bean), getPointY(bean), pointRadius, secondPointPaint);
        }
    }

    /**
     * 画X轴坐标
     */
    private void drawXLabels(Canvas canvas) {
        // A new label paint is built on every call from labelColor and xLabelTextSize.
        Paint paint = new Paint();
        paint.setAntiAlias(true); // 抗缩放
        paint.setTextAlign(Paint.Align.CENTER);//设置文字居中
        paint.setColor(labelColor);
        paint.setDither(true); // 防抖
        paint.setTextSize(xLabelTextSize);
        for (int i = 0; i < this.xLabels.size(); i++) {
            // The first and last labels are pinned to the content's left and right edges whatever
            // the mode; only the labels in between use the mode's spacing.
            if (i == 0) {
                // Every label shares the baseline contentBottom + bottomPadding / 2 + labelOffset,
                // which matches the strip that calculateLayout reserves when showXLabels is set.
                canvas.drawText(xLabels.get(i), contentLeft, contentBottom + bottomPadding / 2 + labelOffset, paint);
            } else if (i == xLabels.size() - 1) {
                canvas.drawText(xLabels.get(i), contentWidth + contentLeft, contentBottom + bottomPadding / 2 + labelOffset, paint);
            } else {

                // In mode 0 stepX is contentWidth / 1440, so i * stepX * 360 puts label i at i
                // quarters of the width: with contentWidth 800, label 1 lands at contentLeft +
                // 200.
                if (mode == 0) {
                    //每日 00.00-24.00
                    canvas.drawText(xLabels.get(i), contentLeft + i * stepX * 60 * 6, contentBottom + bottomPadding / 2 + labelOffset, paint);
                } else if (mode == 2) {
                    // In mode 2 stepX is contentWidth / 30, so i * stepX * 6 puts label i at i
                    // fifths of the width.
                    canvas.drawText(xLabels.get(i), contentLeft + i * stepX * 6, contentBottom + bottomPadding / 2 + labelOffset, paint);
                } else {
                    // Modes 1 and 3 place label i at i steps, e.g. i sixths of the width in mode
                    // 1.
                    canvas.drawText(xLabels.get(i), contentLeft + i * stepX, contentBottom + bottomPadding / 2 + labelOffset, paint);
                }
            }
        }
    }

    /**
     * 画轴线
     */
    private void drawAxisLine(Canvas canvas) {
        // Draws a single horizontal axis line along contentBottom across the content width, using
        // a new paint on each call.
        Paint paint = new Paint();
        paint.setStyle(Paint.Style.STROKE);
        paint.setAntiAlias(true);
        paint.setDither(true);
        paint.setStrokeWidth(axisStrokeWidth);
        paint.setColor(axisColor);
        canvas.drawLine(contentLeft, //X 开始
                contentBottom, // Y 开始
                contentLeft + contentWidth, // X 结束
                contentBottom, // Y 结束
                paint);
    }

    /**
     * 获取该时间点x轴位置
     */
    private float getPointX(ValueBean bean) {
        // Mode 1 with contentWidth 600 gives stepX 100, so time 3 maps to contentLeft + 300; times
        // past the mode's range fall beyond the right edge.
        float pointX = contentLeft + bean.getTime() * stepX;
        return pointX;
    }

    /**
     * 获取该方向上y轴位置
     */
    private float getPointY(ValueBean bean) {
        // data 50 with maxValue 100 and contentHeight 200 maps to 100 px above contentBottom; a
        // maxValue of 0 is treated as 1.
        float data = bean.getData();
        float valus = (data * 1.0f) / ((maxValue == 0 ? 1 : maxValue) * 1.0f);
        float pointY = contentBottom - contentHeight * valus;
        return pointY;
    }

    /**
     * @param values   坐标List
     * @param path     输出Path
     */
    private void buildPath(List<ValueBean> values, Path path) {
        // Resetting first keeps a rebuild from adding to the previous curve; a null or empty list
        // leaves the path empty.
        path.reset();
        if (values == null || values.size() <= 0) {
            return;
        }
        for (int i = 0; i < values.size(); i++) {
            ValueBean pt = values.get(i);
            float px = getPointX(pt);
            float py = getPointY(pt);
            // Segments are added only while a next point exists, so a list with one point yields
            // an empty path because moveTo is never reached.
            if (i != values.size() - 1) {
                ValueBean nextPt = values.get(i + 1);
                float nextPointX = getPointX(nextPt);
                float nextPointY = getPointY(nextPt);
                float X = (px + nextPointX) / 2;
                if (i == 0) {
                    path.moveTo(px, py);
                }
                if (straightLine) {//显示直线
                    path.lineTo(nextPointX, nextPointY);
                } else {
                    // Both control points sit at the midpoint x, the first at the current y and
                    // the second at the next y, so the curve leaves and enters each point
                    // horizontally: (0,100) to (100,50) uses controls (50,100) and (50,50).
                    path.cubicTo(X, py, X, nextPointY, nextPointX, nextPointY);
                }
            }
        }
    }

    /**
     * 初始化画笔对象
     */
    private void initPaints() {
        // Depends on the colors and sizes set by loadAttributes, which the constructor runs before
        // this.
        linePaint = new Paint();
        linePaint.setStyle(Paint.Style.STROKE);// 设置绘制的图形为空心。
        linePaint.setAntiAlias(true); // 设置抗锯齿。
        linePaint.setColor(lineColor);
        linePaint.setDither(true); // 防抖动
        linePaint.setStrokeWidth(lineStrokeWidth); // 宽度


        // 初始化折线2的画笔
        secondLinePaint = new Paint();
        secondLinePaint.setStyle(Paint.Style.STROKE);
        secondLinePaint.setAntiAlias(true);
        secondLinePaint.setColor(secondLineColor);
        secondLinePaint.setDither(true);
        secondLinePaint.setStrokeWidth(lineStrokeWidth);

        // 第一条曲线的画笔
        firstLinePaint = new Paint();
        firstLinePaint.setStyle(Paint.Style.STROKE);
        firstLinePaint.setAntiAlias(true); // 设置抗锯齿
        firstLinePaint.setColor(firstLineColor);
        firstLinePaint.setDither(true); // 防抖
        firstLinePaint.setStrokeWidth(lineStrokeWidth); // 宽度

        histogramPaint = new Paint(); // 画直方图
        histogramPaint.setAntiAlias(true);
        histogramPaint.setColor(histogramColor);

        histogram2Paint = new Paint(); // 画直方图
        histogram2Paint.setAntiAlias(true);
        histogram2Paint.setColor(getResources().getColor(R.color.color_6161ED));


        // 设置柱状图的背景颜色
        barBackgroundPaint = new Paint();
        barBackgroundPaint.setAntiAlias(true);
        barBackgroundPaint.setColor(barBackgroundColor);
        //初始化栅格画笔，虚线效果在绘制时设置
        gridPaint = new Paint();
        gridPaint.setAntiAlias(true); // 抗缩放
        gridPaint.setStyle(Paint.Style.STROKE);//设置为空心
        gridPaint.setTextAlign(Paint.Align.CENTER);//设置文字居中
        gridPaint.setColor(textColor);
        gridPaint.setDither(true); // 防抖
        // The 1dp stroke is converted to pixels for the current screen density.
        gridPaint.setStrokeWidth(DensityUtils.dp2px(getContext(), 1));
        gridTextPaint = new TextPaint();//Y轴文字画笔
        gridTextPaint.setAntiAlias(true);
        gridTextPaint.setDither(true);
        // The Y label size comes from the cv_valueTextSize attribute.
        gridTextPaint.setTextSize(yLabelTextSize);
        gridTextPaint.setTextAlign(Paint.Align.CENTER);//设置文字居中
        gridTextPaint.setColor(textColor);
        valuePaint = new TextPaint();//数值文字画笔
        valuePaint.setAntiAlias(true);
        valuePaint.setDither(true);
        // A raw pixel size, not scaled by density like the other text sizes.
        valuePaint.setTextSize(24);
        valuePaint.setTextAlign(Paint.Align.CENTER);//设置文字居中
        valuePaint.setColor(textColor);
        firstPointPaint = new Paint(); // 曲线上的点
        firstPointPaint.setAntiAlias(true); // 设置抗锯齿
        firstPointPaint.setDither(true); // 防抖
        firstPointPaint.setStrokeWidth(lineStrokeWidth); // 宽度
        firstPointPaint.setStyle(Paint.Style.FILL);
        firstPointPaint.setColor(firstLineColor);
        secondPointPaint = new Paint(); // 第二条曲线上的点
        secondPointPaint.setAntiAlias(true);
        secondPointPaint.setDither(true);
        secondPointPaint.setStrokeWidth(lineStrokeWidth);
        secondPointPaint.setStyle(Paint.Style.FILL);
        secondPointPaint.setColor(secondLineColor);
    }

    /**
     * 更新View 所有的Path 对象
     */
    private void updatePaths() {
        // Builds the line paths from the current geometry, so it must run after calculateLayout;
        // when a line's flag is off its path keeps its previous value, null at first, which onDraw
        // only touches behind the same flag.
        if (showFirstLine) {
            firstLinePath = new Path();
        }
        if (showSecondLine) {
            secondLinePath = new Path();
        }
        if (showFirstLine) {
            buildPath(firstLineData, firstLinePath);
            PathMeasure firstPathMeasure = new PathMeasure(firstLinePath, false);
        }
        if (showSecondLine) {
            buildPath(secondLineData, secondLinePath);
            PathMeasure past2Measure = new PathMeasure(secondLinePath, false);
        }
    }

    /**
     * 加载横坐标的数据源
     */
    private void loadXLabels() {
        // Clearing first stops a mode change from appending to the old labels; modes other than 0,
        // 1 and 2 leave the list empty, so drawXLabels draws nothing.
        xLabels.clear();
        switch (mode) {
            case 0://每日
                xLabels.addAll(Arrays.asList(getContext().getResources().getStringArray(R.array.chart_view_day)));
                break;
            case 1://每周
                xLabels.addAll(Arrays.asList(getContext().getResources().getStringArray(R.array.chart_view_week)));
                break;
            case 2://每月
                xLabels.addAll(Arrays.asList(getContext().getResources().getStringArray(R.array.chart_view_month)));

                break;
            default:
                break;
        }
    }

    /**
     * 加载属性
     */
    private void loadAttributes() {
        // Dimension defaults are converted from dp to pixels; each attribute given in XML
        // overrides its default.
        mode = styledAttributes.getInteger(R.styleable.ColumnChartView_cv_mode, 0);
        topPadding = styledAttributes.getDimension(R.styleable.ColumnChartView_cv_paddingTop,
                DensityUtils.dp2px(getContext(), 10));
        bottomPadding = styledAttributes.getDimension(R.styleable.ColumnChartView_cv_paddingBottom,
                DensityUtils.dp2px(getContext(), 10));
        leftPadding = styledAttributes.getDimension(R.styleable.ColumnChartView_cv_paddingLeft,
                DensityUtils.dp2px(getContext(), 10));
        rightPadding = styledAttributes.getDimension(R.styleable.ColumnChartView_cv_paddingRight,
                DensityUtils.dp2px(getContext(), 10));
        yLabelTextSize = styledAttributes.getDimension(R.styleable.ColumnChartView_cv_valueTextSize,
                DensityUtils.dp2px(getContext(), 10));
        xLabelTextSize = styledAttributes.getDimension(R.styleable.ColumnChartView_cv_axisTextSize,
                DensityUtils.dp2px(getContext(), 10));
        // Stroke, bar and radius sizes are truncated to whole pixels.
        axisStrokeWidth = (int) styledAttributes.getDimension(R.styleable.ColumnChartView_cv_lineStrokeWidth,
                DensityUtils.dp2px(getContext(), 2));
        lineStrokeWidth = (int) styledAttributes.getDimension(R.styleable.ColumnChartView_cv_strokeWidth,
                DensityUtils.dp2px(getContext(), 1));
        styledAttributes.getDimension(R.styleable.ColumnChartView_cv_labelGridInterval,
                DensityUtils.dp2px(getContext(), 5));
        barWidth = (int) styledAttributes.getDimension(R.styleable.ColumnChartView_cv_barWidth,
                DensityUtils.dp2px(getContext(), 4));
        barRadius = (int) styledAttributes.getDimension(R.styleable.ColumnChartView_cv_barRadius,
                DensityUtils.dp2px(getContext(), 50));
        pointRadius = (int) styledAttributes.getDimension(R.styleable.ColumnChartView_cv_pointRadius,
                DensityUtils.dp2px(getContext(), 2.5f));
        markerWidth = styledAttributes.getDimension(R.styleable.ColumnChartView_cv_highlightBarWidth,
                DensityUtils.dp2px(getContext(), 5));
        markerHeight = styledAttributes.getDimension(R.styleable.ColumnChartView_cv_barVerticalOffset,
                DensityUtils.dp2px(getContext(), 5));
        yLabelMargin = styledAttributes.getDimension(R.styleable.ColumnChartView_cv_yLabelWidth,
                DensityUtils.dp2px(getContext(), 15));
        // Defaults to two grid lines when the attribute is absent.
        gridCount = styledAttributes.getInt(R.styleable.ColumnChartView_cv_gridLineCount, 2);
        axisColor = styledAttributes.getColor(R.styleable.ColumnChartView_cv_gridLineColor,
                getResources().getColor(R.color.color_888888));
        lineColor = styledAttributes.getColor(R.styleable.ColumnChartView_cv_xyAxisColor,
                getResources().getColor(R.color.color_888888));
        firstLineColor = styledAttributes.getColor(R.styleable.ColumnChartView_cv_pointColor,
                getResources().getColor(R.color.color_5CB712));
        secondLineColor = styledAttributes.getColor(R.styleable.ColumnChartView_cv_lineColor,
                getResources().getColor(R.color.color_CA1E44));
        histogramColor = styledAttributes.getColor(R.styleable.ColumnChartView_cv_barColor,
                getResources().getColor(R.color.color_1CBCDF));
        barBackgroundColor = styledAttributes.getColor(R.styleable.ColumnChartView_cv_barBackgroundColor,
                getResources().getColor(R.color.color_F1F3F8));
        labelColor = styledAttributes.getColor(R.styleable.ColumnChartView_cv_axisTextColor,
                getResources().getColor(R.color.color_888888));
        textColor = styledAttributes.getColor(R.styleable.ColumnChartView_cv_axisTextColor,
                getResources().getColor(R.color.color_888888));
        showFirstLine = styledAttributes.getBoolean(R.styleable.ColumnChartView_cv_showFirstLine, false);
        showSecondLine = styledAttributes.getBoolean(R.styleable.ColumnChartView_cv_showSecondLine, false);
        showHistogram = styledAttributes.getBoolean(R.styleable.ColumnChartView_cv_showHistogram, false);
        showBarBackground = styledAttributes.getBoolean(R.styleable.ColumnChartView_cv_showBarBackground, false);
        showAxisLine = styledAttributes.getBoolean(R.styleable.ColumnChartView_cv_showBaseLine, false);
        styledAttributes.getBoolean(R.styleable.ColumnChartView_cv_showXYDivider, false);
        styledAttributes.getBoolean(R.styleable.ColumnChartView_cv_showLine, false);
        showXLabels = styledAttributes.getBoolean(R.styleable.ColumnChartView_cv_showXLabels, false);
        showYLabels = styledAttributes.getBoolean(R.styleable.ColumnChartView_cv_showLeftYLabels, false);
        showYLabelsRight = styledAttributes.getBoolean(R.styleable.ColumnChartView_cv_showRightYLabels, false);
        showMarkers = styledAttributes.getBoolean(R.styleable.ColumnChartView_cv_showBarShadow, false);
        straightLine = styledAttributes.getBoolean(R.styleable.ColumnChartView_cv_straightLines, false);
        showPoints = styledAttributes.getBoolean(R.styleable.ColumnChartView_cv_showPoints, false);
        showGuideLines = styledAttributes.getBoolean(R.styleable.ColumnChartView_cv_showVerticalGrid, false);

        // Filled across the whole view at the start of each onDraw; its default is the color_write
        // resource.
        backgroundColor = styledAttributes.getColor(R.styleable.ColumnChartView_background, ContextCompat.getColor(getContext(), R.color.color_write));

        labelOffset = DensityUtils.dp2px(getContext(), 5f);

    }


    /**
     * 设置新的数据重新刷新绘制图形
     */
    public void refresh() {
        // Geometry has to be computed before the paths are rebuilt from it, and invalidate then
        // schedules onDraw with both current.
        calculateLayout();
        updatePaths();
        invalidate();
    }

    /**
     * 测量并且在测量后一些参数
     */
    public void calculateLayout() {
        // For a 300 px tall view with 10 px paddings and no markers or X labels, contentBottom is
        // 290 and contentHeight 280, so the content spans y 10 to 290.
        contentLeft = leftPadding + (showYLabels ? yLabelMargin : 0);
        // The bottom strip reserves bottomPadding, plus the marker gap and height when markers are
        // shown, plus half the bottom padding and labelOffset when X labels are shown.
        contentBottom = getHeight() - bottomPadding - (showMarkers ? markerHeight + labelOffset : 0) - (showXLabels ? bottomPadding / 2 + labelOffset : 0);
        // The width subtracts both Y label strips, while only the left strip shifts contentLeft.
        contentWidth = getWidth() - leftPadding -
                rightPadding - (showYLabels ? yLabelMargin : 0) - (showYLabelsRight ? yLabelMargin : 0);
        contentHeight = getHeight() - topPadding - bottomPadding - (showMarkers ? markerHeight + labelOffset : 0) - (showXLabels ? bottomPadding / 2 + labelOffset : 0);

        // Uses getWidth() and getHeight(), which are zero before the first layout, giving negative
        // content sizes if called earlier.
        switch (mode) {
            case 0:
                stepX = contentWidth / 1440f;
                break;
            case 1://每周
                stepX = contentWidth / 6f;
                break;
            case 2://每月
                stepX = contentWidth / 30f;
                break;
            case 3:
                // Mode 3 divides the width by the number of first-line points, with an empty list
                // giving stepX 0 so every point collapses onto contentLeft.
                stepX = firstLineData.size() == 0 ? 0 : contentWidth / firstLineData.size();
                break;
            // Unknown modes keep whatever stepX was last computed.
            default:
                break;
        }
    }

    /**
     * 重写draw绘图方法：
     */
    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);

        // From here on, every helper draws onto the view's own canvas through cacheCanvas.
        cacheCanvas = canvas;

        canvas.drawColor(backgroundColor);

        if (showAxisLine) {
            drawAxisLine(cacheCanvas);
        }

        if (showXLabels) {
            drawXLabels(cacheCanvas);
        }

        // The grid lines are drawn only when at least one side shows Y labels.
        if (showYLabels || showYLabelsRight) {
            drawGrid(cacheCanvas);
        }
        if (showPoints) {//显示圆点
            drawFirstLinePoints(cacheCanvas, firstLineData);
            drawSecondLinePoints(cacheCanvas, secondLineData);
        }

        // Single bars need both data and the cv_showHistogram attribute.
        if (histogramData.size() > 0 && showHistogram) {
            drawHistogram(cacheCanvas, histogramData);
        }

        // Stacked bars are enabled only through setShowHistogram2; when showHistogram is also set,
        // the lower bars are drawn twice.
        if (histogramData.size() > 0 && histogramData2.size() > 0 && showHistogram2) {
            drawStackedHistogram(cacheCanvas, histogramData, histogramData2);
        }

        // The lines are drawn after the bars, so they lie on top of them.
        if (showFirstLine) {
            cacheCanvas.drawPath(firstLinePath, firstLinePaint);
        }

        if (showSecondLine) {
            cacheCanvas.drawPath(secondLinePath, secondLinePaint);
        }

        if (showData)//是显示每个点的数值
            drawValueLabels(cacheCanvas, firstLineData);

        Paint paint = new Paint();

        // The bitmap made in onLayout is drawn last, on top of everything above.
        if (cacheBitmap != null) {
            canvas.drawBitmap(cacheBitmap, 0, 0, paint);
        }
    }


    /**
     * 布局时重新计算绘制区域并创建缓存Bitmap
     */
    @Override
    protected void onLayout(boolean changed, int left, int top, int right, int bottom) {
        super.onLayout(changed, left, top, right, bottom);
        // Geometry and paths are recomputed here because the view's final size is first known at
        // layout.
        calculateLayout();
        updatePaths();

        // A new bitmap is created on every layout pass that has a non-zero width and height.
        if (getWidth() > 0 && getHeight() > 0) {
            cacheBitmap = Bitmap.createBitmap(getWidth(), getHeight(), Bitmap.Config.ARGB_8888);
        }

        cacheCanvas = new Canvas();
        cacheCanvas.setBitmap(cacheBitmap);
    }

    /**
     * 设置第一条曲线的坐标
     */
    public void setFirstLineValue(List<ValueBean> lst) {
        // The entries are copied into the view's own list, so later changes to the caller's list
        // don't reach the chart, though changes to the shared ValueBean objects do; call refresh()
        // to redraw the line, and in mode 3 to update stepX.
        firstLineData.clear();
        if (lst != null && lst.size() > 0)
            firstLineData.addAll(lst);
    }


    /**
     * 设置直方图坐标数据
     */
    public void setHistogramData(List<ValueBean> lst) {
        // Replaces the bar data; an empty or null list makes onDraw skip the bars.
        histogramData.clear();
        if (lst != null && lst.size() > 0)
            histogramData.addAll(lst);
    }

    /**
     * 设置直方图2坐标数据
     */
    public void setHistogramData2(List<ValueBean> lst) {
        // Replaces the upper stacked data, which must be at least as long as the bar data.
        histogramData2.clear();
        if (lst != null && lst.size() > 0)
            histogramData2.addAll(lst);
    }


    /**
     * 设置第二条曲线坐标
     */
    public void setSecondLineValue(List<ValueBean> lst) {
        // Replaces the second line's data; the path is rebuilt only by refresh() or a layout pass.
        secondLineData.clear();
        if (lst != null && lst.size() > 0)
            secondLineData.addAll(lst);
    }

    /**
     * 设置对应的最大的数值
     */
    public void setMaxValue(float value){
        // Does not redraw; the new scale appears on the next refresh() or invalidate.
        this.maxValue=value;
    }

    /**
     * 设置模式
     */
    public void setMode(int mode) {
        // Reloads labels and recomputes stepX, but the line paths keep their old coordinates until
        // updatePaths runs through refresh() or onLayout.
        this.mode = mode;
        loadXLabels();
        calculateLayout();
        invalidate();
    }

    /**
     * Takes effect on the next draw; no redraw is requested here.
     */
    public void setShowHistogram2(boolean show) {
        this.showHistogram2 = show;
    }

    /**
     * When set, onDraw labels each first-line point with its value.
     */
    public void setShowData(boolean show) {
        this.showData = show;
    }

    /**
     * One data point: time is its position along X in stepX units and data is its height against
     * maxValue; both start at 0.
     */
    public static class ValueBean {
        private int time;
        private int data;

        public int getData() {
            return data;
        }

        public int getTime() {
            return time;
        }

        public void setData(int data) {
            this.data = data;
        }

        public void setTime(int time) {
            this.time = time;
        }

        @Override
        public String toString() {
            return "ValueBean{" +
                    "data=" + data +
                    ", time=" + time +
                    '}';
        }
    }
}
