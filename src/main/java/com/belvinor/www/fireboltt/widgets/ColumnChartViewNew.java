/*
 * Draws a chart of bars and up to two lines on a shared x scale, with an optional baseline, dashed
 * grid, y value labels and x labels. Style and visibility flags are read once from XML attributes
 * in the constructor. Data arrives through the set* methods as ValueBean lists, which are copied
 * into the view's own lists. computeLayout works out the plot origin, size and xStep from the view
 * size and mode, and buildPaths then turns the line data into Paths using those values. Both run
 * in onLayout, and refresh must follow any data or maxValue change for the lines to move; onDraw
 * paints every layer through the same getPointX/getPointY mapping.
 */
package com.belvinor.www.fireboltt.widgets;

import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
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
import com.belvinor.www.fireboltt.util.HexUtil;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

/**
 * 柱状图
 */

public class ColumnChartViewNew extends View {

    //------------------------底部线-曲线和线段-------------------------------------
    //显示底部线
    private boolean showBaseline;
    //第二条线颜色
    private int lineColor;
    //曲线还是线段
    private boolean straightLines;

    //底部线的宽度
    private int lineStrokeWidth;

    //第一条线的上的点
    private boolean showPoints;
    //第一条线上的点的颜色
    private int pointColor;
    //线上点的半径
    private int pointRadius;

    //------------------------柱状图---------------------------------------
    //柱状条绘制类
    private Paint barPaint;


    //柱状条默认颜色
    private int barColor;
    //柱状条背景颜色
    private int barBackgroundColor;
    //柱状条宽度
    private int barWidth;
    //柱状条圆角
    private int barRadius;
    //柱状条下方高亮块宽度与偏移
    private float highlightBarWidth;
    /**
     * Gap below originY before the shadow block, which is labelOffset tall; computeLayout reserves
     * both only when showBarShadow is on.
     */
    private float barVerticalOffset;
    //背景
    private int backgroundColor;

    //---------------------文字显示------------------------------------
    private int strokeWidth;

    //--------------------底部标签--------------------------------------
    //底部标签大小
    private float axisTextSize;
    //底部标签字体颜色
    private int axisTextColor;
    //是否在底部显示标签
    private boolean showXLabels;
    //底部标签列表
    private List<String> labels = new ArrayList<String>();
    //横向网格线数量
    private int gridLineCount;

    //---------------------横向网格--------------------------------------
    private boolean showLeftYLabels;
    private boolean showRightYLabels;
    private float valueTextSize;
    private int gridColor;
    private int gridLineColor;
    /**
     * Horizontal room beside the plot for each side that shows y labels; computeLayout subtracts
     * it once per shown side from contentWidth.
     */
    private float yLabelWidth;


    //--------------------数据---------------------------------------------
    //-----------------------内边距----------------------------------------------------
    private float topPadding;
    private float bottomPadding;
    private float leftPadding;
    private float rightPadding;

    //---------------------数据点--------------------------------------
    //第一条线数据
    private List<ValueBean> firstLineData;
    //第二条线数据
    private List<ValueBean> secondLineData;
    //柱状条数据
    private List<ValueBean> histogramData;
    //数据值缩放
    private float valueScale = 1;


    //------------------X轴的显示模式-------------------------------------
    //显示模式(0:天模式, 1:星期模式, 2:月模式, 3:自定义模式)
    private int mode;
    //标签间隔
    private int labelOffset;

    //绘制类
    private Paint valueLabelPaint;
    //第二条线绘制类
    private Paint secondLinePaint;
    //第一条线绘制类
    private Paint firstLinePaint;
    //背景绘制类
    private Paint barBackgroundPaint;
    //网格绘制类
    private Paint gridPaint;
    //标签绘制类
    private TextPaint labelPaint;
    //第一条线的点绘制类
    private Paint firstPointPaint;
    //第二条线的点绘制类
    private Paint secondPointPaint;

    //--------------------测量的尺寸---------------------------------------------------
    // 原点坐标
    private float originX;
    /**
     * originY is the pixel row of value 0. Canvas y grows downward, so larger values get smaller
     * y.
     */
    private float originY;
    //横坐标平均间距
    private float xStep;

    /**
     * Top of the y scale: a value equal to maxValue maps to originY - contentHeight. Only
     * setMaxValue assigns it, and it starts at 0.
     */
    private float maxValue;

    /**
     * Plot size in pixels, set by computeLayout; originY - contentHeight always equals topPadding.
     */
    private float contentHeight;
    private float contentWidth;

    //---------------------控制显示与隐藏---------------------------------------------
    private boolean showBarShadow;
    private boolean showHistogram;
    private boolean showBarBackground;
    private boolean showVerticalGrid;
    private boolean showValueLabels;
    private boolean showSecondLine;
    private boolean showFirstLine;


    /**
     * Usable only inside the constructor, because it is recycled right after readAttributes,
     * loadLabels and initPaints.
     */
    private TypedArray typedArray;
    private Path firstPath;
    private Path secondPath;
    /**
     * Replaced with a view-sized bitmap on each layout pass; it stays null until the view has a
     * nonzero width and height.
     */
    Bitmap bitmap = null;
    /**
     * Bound to bitmap in onLayout, but re-pointed at the view's own canvas at the start of each
     * onDraw.
     */
    Canvas bitmapCanvas = null;


    public ColumnChartViewNew(Context context) {
        this(context, null);
    }

    public ColumnChartViewNew(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public ColumnChartViewNew(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        // The lists exist before anything else, so the setters, computeLayout (mode 3 reads
        // firstLineData.size()) and the draw code never meet null.
        firstLineData = new ArrayList<>();
        secondLineData = new ArrayList<>();
        histogramData = new ArrayList<>();


        // readAttributes must run first: loadLabels needs mode, and initPaints needs the colours
        // and sizes it reads.
        typedArray = context.obtainStyledAttributes(attrs, R.styleable.ColumnChartView);

        //读取属性
        readAttributes();
        //加载标签数据
        loadLabels();
        //初始化绘制类
        initPaints();

        typedArray.recycle();
    }

    @Override
    protected void onLayout(boolean changed, int left, int top, int right, int bottom) {
        // Layout must come before path building, because getPointX and getPointY read originX,
        // originY, xStep and contentHeight.
        super.onLayout(changed, left, top, right, bottom);
        //计算布局
        computeLayout();
        //创建路径
        buildPaths();

        // Recreated at the view size on every layout pass, and skipped when the width or height
        // is 0, since Bitmap.createBitmap throws IllegalArgumentException then.
        if (getWidth() > 0 && getHeight() > 0) {
            bitmap = Bitmap.createBitmap(getWidth(), getHeight(), Bitmap.Config.ARGB_8888); //画布bitmap
            bitmapCanvas = new Canvas();
            bitmapCanvas.setBitmap(bitmap); //画布与bitmap绑定
        }


    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        // Every helper below draws onto the canvas passed in. Layer order is background, baseline,
        // x labels, grid, points, bars, lines, value labels, so later layers cover earlier ones.
        this.bitmapCanvas = canvas;
        //绘制背景颜色
        canvas.drawColor(backgroundColor);
        //绘制基线
        if (showBaseline) {
            drawBaseline(bitmapCanvas);
        }
        //绘制标签
        if (showXLabels) {
            drawXLabels(bitmapCanvas);
        }
        //绘制网格
        if (showLeftYLabels || showRightYLabels) {
            drawGrid(bitmapCanvas);
        }
        //绘制数据点
        if (showPoints) {
            // Points are drawn before bars, so a bar at the same x covers part of its point.
            drawFirstPoints(bitmapCanvas, firstLineData);
            drawSecondPoints(bitmapCanvas, secondLineData);
        }
        //绘制柱状条
        if (histogramData.size() > 0 && showHistogram) {
            drawBars(bitmapCanvas, histogramData);
        }
        //绘制第一条线
        if (showFirstLine) {
            // buildPaths creates firstPath under the same flag, so the path drawn here is the one
            // from the last layout or refresh.
            bitmapCanvas.drawPath(firstPath, firstLinePaint);
        }
        //绘制第二条线
        if (showSecondLine) {
            bitmapCanvas.drawPath(secondPath, secondLinePaint);
        }//绘制值标签
        if (showValueLabels) {
            // Only the first line's values get labels; readAttributes sets showValueLabels to
            // true.
            drawValueLabels(bitmapCanvas, firstLineData);
        }

        Paint paint = new Paint();

        // bitmap is null until a layout pass has run with a nonzero size.
        if (bitmap != null) {
            canvas.drawBitmap(bitmap, 0, 0, paint);
        }
    }

    /**
     * 标签显示
     * @param canvas
     * @param dataList
     */
    private void drawValueLabels(Canvas canvas, List<ValueBean> dataList) {
        if (dataList == null || dataList.size() <= 0) {
            return;
        }

        // Each pass labels the current element, so every element gets a label.
        for (int i = 0; i < dataList.size(); i++) {
            ValueBean tmpValue = dataList.get(i);

            float x = getPointX(tmpValue);
            float y = getPointY(tmpValue);

            // %f prints six decimals in the default locale, so 12.5 becomes 12.500000. The text
            // baseline sits on the point.
            canvas.drawText(String.format("%f", tmpValue.getData()), x, y, valueLabelPaint);
        }
    }

    /**
     * 绘制第一条线的点
     * @param canvas
     * @param dataList
     */
    private void drawFirstPoints(Canvas canvas, List<ValueBean> dataList) {
        if (dataList == null || dataList.size() <= 0) {
            return;
        }

        for (int i = 0; i < dataList.size(); i++) {
            // Each circle has radius pointRadius and is centred on the mapped point.
            canvas.drawCircle(getPointX(dataList.get(i)), getPointY(dataList.get(i)), pointRadius, firstPointPaint);
        }
    }

    /**
     * 绘制第二条线的点
     * @param canvas
     * @param dataList
     */
    private void drawSecondPoints(Canvas canvas, List<ValueBean> dataList) {
        if (dataList == null || dataList.size() <= 0) {
            return;
        }
        
        for (int i = 0; i < dataList.size(); i++) {
            canvas.drawCircle(getPointX(dataList.get(i)), getPointY(dataList.get(i)), pointRadius, secondPointPaint);
        }
    }


    /**
     * 绘制底部悬浮标签
     * @param canvas
     */
    private void drawXLabels(Canvas canvas) {
        Paint paint = new Paint();;
        //划线的笔
        paint.setAntiAlias(true);
        paint.setTextAlign(Paint.Align.CENTER);
        paint.setColor(axisTextColor);
        paint.setDither(true);
        paint.setTextSize(axisTextSize);

        for(int i = 0; i < labels.size(); i++) {

            // The first and last labels sit on the plot's left and right edges in every mode; only
            // the middle labels use xStep.
            if (i == 0) {
                canvas.drawText(labels.get(i), originX, originY + bottomPadding / 2 + labelOffset, paint);
            } else if (i == labels.size() - 1) {

                canvas.drawText(labels.get(i), originX + contentWidth, originY + bottomPadding / 2 + labelOffset, paint);
            } else {
                //按显示模式计算横坐标
                if(mode == 0) {
                    // In mode 0, xStep is contentWidth/1440, so i*xStep*360 is i quarters of the
                    // width; with contentWidth 720, label 2 lands at originX + 360.
                    canvas.drawText(labels.get(i), originX + i * xStep * 60 * 6, originY + bottomPadding / 2 + labelOffset, paint);
                } else if(mode == 2) {
                    // In mode 2, xStep is contentWidth/30, so i*xStep*6 is i fifths of the width.
                    canvas.drawText(labels.get(i), originX + i * xStep * 6, originY + bottomPadding / 2 + labelOffset, paint);
                } else {
                    // In mode 1, xStep is contentWidth/6, so labels are one sixth of the width
                    // apart.
                    canvas.drawText(labels.get(i), originX + i * xStep, originY + bottomPadding / 2 + labelOffset, paint);
                }
            }
        }
    }

    /**
     * 绘制背景中的底部线
     * @param canvas
     */
    private void drawBaseline(Canvas canvas) {
        Paint paint = new Paint();
        //划线的笔
        paint.setStyle(Paint.Style.STROKE);
        paint.setAntiAlias(true);
        paint.setDither(true);
        paint.setStrokeWidth(lineStrokeWidth);

        paint.setColor(gridLineColor);
        // Spans exactly the plot width at value 0, using gridLineColor and lineStrokeWidth.
        canvas.drawLine(originX, originY, originX + contentWidth, originY, paint);
    }

    /**
     * 绘制线条分割
     * @param canvas
     */
    private void drawGrid(Canvas canvas) {
        // With contentHeight 280, gridLineCount 2 and maxValue 100, heightStep is 140, giving
        // lines at originY-140 and originY-280 labelled 50 and 100. i starts at 1 because row 0 is
        // the baseline.
        float heightStep = contentHeight / gridLineCount;
        Path gridPath = new Path();

        float intervals[]={3,3,3,3};//分别为虚线和间隔部分的长度，可以有多个值
        // Dashes of 3 px and gaps of 3 px, with the pattern started 1 px in.
        DashPathEffect dash=new DashPathEffect(intervals,1);
        for (int i = 1; i <= gridLineCount; i ++) {
            if (showLeftYLabels) {
                if (i == 1) {
                    // labelPaint centres text, so left labels are centred on leftPadding; the +10
                    // lowers the text baseline below the grid line.
                    canvas.drawText(HexUtil.formatDecimal(1, 1 * i * maxValue / gridLineCount * 1f), leftPadding, originY - i * heightStep + 10, labelPaint);
                } else {
                    canvas.drawText(HexUtil.formatDecimal(1, 1 * i * maxValue / gridLineCount * 1f), leftPadding, originY - i * heightStep + 10, labelPaint);
                }
            }

            if (showRightYLabels) {
                // Right labels are truncated to int, so 100/3 prints 33.
                canvas.drawText(String.valueOf((int) (1 * i * maxValue / gridLineCount)), originX + contentWidth + yLabelWidth, originY - i * heightStep + 10, labelPaint);
            }
            gridPath.moveTo(originX, originY - i * heightStep);
            gridPath.lineTo(originX + contentWidth, originY - i * heightStep);
            gridPaint.setPathEffect(dash);
            canvas.drawPath(gridPath, gridPaint);

        }
        if(showVerticalGrid) {
            Path verticalGridPath = new Path();
            // Three vertical lines at quarter widths, running from the baseline up to the top of
            // the view (y 0) rather than to the plot top.
            for(int i=1; i<4; i++) {
                verticalGridPath.moveTo(originX + contentWidth/4 * i, originY);
                verticalGridPath.lineTo(originX + contentWidth/4 * i, 0);
                gridPaint.setPathEffect(dash);
                canvas.drawPath(verticalGridPath, gridPaint);
            }
        }
    }

    /**
     * 绘制柱状条
     * @param canvas
     * @param dataList
     */
    private void drawBars(Canvas canvas, List<ValueBean> dataList) {


        // Every element draws a bar; only positive values also get the shadow block below the
        // baseline.
        for (int i = 0; i < dataList.size(); i ++) {
            if (dataList.get(i).getData() > 0) {
                if(showBarShadow) {
                    // The shadow is highlightBarWidth wide, centred on the bar, and runs from
                    // originY + barVerticalOffset down by labelOffset, inside the band
                    // computeLayout reserves.
                    RectF bgHighLight = new RectF(getPointX(dataList.get(i)) - highlightBarWidth / 2, originY + barVerticalOffset, getPointX(dataList.get(i)) - highlightBarWidth / 2 + highlightBarWidth, originY + barVerticalOffset + labelOffset);
                    canvas.drawRoundRect(bgHighLight, barRadius, barRadius, barPaint);
                }

            }

            if(showBarBackground) {
                //绘制柱状条背景
                RectF barBgRectF = new RectF(getPointX(dataList.get(i)) - barWidth / 2, 0, getPointX(dataList.get(i)) - barWidth / 2 + barWidth, originY);
                canvas.drawRoundRect(barBgRectF, barRadius, barRadius, barBackgroundPaint);
            }


            //绘制柱状条
            RectF tmpRect = new RectF(getPointX(dataList.get(i)) - barWidth / 2, originY - dataList.get(i).getData() / maxValue * contentHeight * valueScale, getPointX(dataList.get(i)) - barWidth / 2 + barWidth, originY);
            canvas.drawRoundRect(tmpRect, barRadius, barRadius, barPaint);


        }
    }

    //计算点的X坐标
    private float getPointX(ValueBean valueBean) {
        // time counts xStep units from originX; originX 40, xStep 0.5 and time 600 give x 340.
        return originX + valueBean.getTime() * xStep;

    }
    //计算点的Y坐标
    private float getPointY(ValueBean valueBean) {
        // Value 0 maps to originY and maxValue to originY - contentHeight; values above maxValue
        // go above the plot top.
        return originY - valueBean.getData() * 1.0f / maxValue * contentHeight;
    }

    private void buildPath(List<ValueBean> dataList, Path path) {
        // Reset first, so rebuilding replaces the old shape instead of adding to it.
        path.reset();
        if (dataList == null || dataList.size() <= 0) {
            return;
        }

        for (int i = 0; i < dataList.size(); i++) {
            ValueBean tmpValue = dataList.get(i);

            float x = getPointX(tmpValue);
            float y = getPointY(tmpValue);

            // The last point only ends the previous segment, so a one-element list leaves the path
            // empty.
            if (i == dataList.size() - 1) {
                continue;
            }
            tmpValue = dataList.get(i + 1);
            float nextX = getPointX(tmpValue);
            float nextY = getPointY(tmpValue);

            float averageX = (x + nextX) / 2;

            if (i == 0) {
                // moveTo happens once; each later segment continues from the previous end point.
                path.moveTo(x, y);
            }

            if (straightLines) {
                path.lineTo(nextX, nextY);
            } else {
                // Both control points share the midpoint x, which gives a flat tangent at each
                // data point; (0,100) to (40,60) uses controls (20,100) and (20,60).
                path.cubicTo(averageX, y, averageX, nextY, nextX, nextY);
            }
        }
    }

    /**
     * 初始化Paint
     */
    private void initPaints() {
        // Every paint uses fields set by readAttributes, so this must run after it. Value labels
        // use STROKE, so their text is drawn as outlines.
        valueLabelPaint = new Paint();
        valueLabelPaint.setStyle(Paint.Style.STROKE);
        valueLabelPaint.setAntiAlias(true);
        valueLabelPaint.setColor(Color.RED);
        valueLabelPaint.setDither(true);
        valueLabelPaint.setStrokeWidth(strokeWidth);

        secondLinePaint = new Paint();
        secondLinePaint.setStyle(Paint.Style.STROKE);
        secondLinePaint.setAntiAlias(true);
        secondLinePaint.setColor(lineColor);
        secondLinePaint.setDither(true);
        secondLinePaint.setStrokeWidth(strokeWidth);


        firstLinePaint = new Paint();
        //划线的笔
        firstLinePaint.setStyle(Paint.Style.STROKE);
        firstLinePaint.setAntiAlias(true);
        // The first line and its points both use pointColor; the second line and its points both
        // use lineColor.
        firstLinePaint.setColor(pointColor);
        firstLinePaint.setDither(true);
        firstLinePaint.setStrokeWidth(strokeWidth);
        //柱状条画笔
        barPaint = new Paint();
        barPaint.setAntiAlias(true);
        barPaint.setColor(barColor);

        //柱状条背景画笔
        barBackgroundPaint = new Paint();
        barBackgroundPaint.setAntiAlias(true);
        barBackgroundPaint.setColor(barBackgroundColor);

        //绘制网格画笔
        gridPaint = new Paint();
        gridPaint.setAntiAlias(true);
        gridPaint.setStyle(Paint.Style.STROKE);
        gridPaint.setTextAlign(Paint.Align.CENTER);
        gridPaint.setColor(gridColor);
        gridPaint.setDither(true);
        gridPaint.setStrokeWidth(DensityUtils.dp2px(getContext(), 1));


        labelPaint = new TextPaint();
        labelPaint.setAntiAlias(true);
        labelPaint.setDither(true);
        labelPaint.setTextSize(valueTextSize);
        labelPaint.setTextAlign(Paint.Align.CENTER);
        labelPaint.setColor(gridColor);


        firstPointPaint = new Paint();
        firstPointPaint.setAntiAlias(true);
        firstPointPaint.setDither(true);
        firstPointPaint.setStrokeWidth(strokeWidth);
        firstPointPaint.setStyle(Paint.Style.FILL);
        firstPointPaint.setColor(pointColor);

        secondPointPaint = new Paint();
        secondPointPaint.setAntiAlias(true);
        secondPointPaint.setDither(true);
        secondPointPaint.setStrokeWidth(strokeWidth);
        secondPointPaint.setStyle(Paint.Style.FILL);
        secondPointPaint.setColor(lineColor);
    }

    /**
     * 创建路径
     */
    private void buildPaths() {
        // A path is made only for an enabled line; a disabled line's path stays null, and onDraw
        // checks the same flag before drawing it.
        if (showFirstLine) {
            firstPath = new Path();
        }
        if (showSecondLine) {
            secondPath = new Path();
        }

        if (showFirstLine) {
            buildPath(firstLineData, firstPath);
            PathMeasure pathMeasure = new PathMeasure(firstPath, false);
        }

        if (showSecondLine) {
            buildPath(secondLineData, secondPath);
            PathMeasure pathMeasure2 = new PathMeasure(secondPath, false);
        }
    }

    /**
     * 加载标签
     */
    private void loadLabels() {
        // Labels are replaced, not appended. Mode 3 and any unknown mode leave the list empty, so
        // no x labels are drawn.
        labels.clear();
        switch (mode) {
            case 0:
                labels.addAll(Arrays.asList(getContext().getResources().getStringArray(R.array.chart_view_day)));
                break;
            case 1:
                labels.addAll(Arrays.asList(getContext().getResources().getStringArray(R.array.chart_view_week)));
                break;
            case 2:
                labels.addAll(Arrays.asList(getContext().getResources().getStringArray(R.array.chart_view_month)));
                break;
            default:break;

        }
    }

    /**
     * 读取属性
     */
    private void readAttributes() {
        // Not an attribute: value labels for the first line always show.
        showValueLabels = true;


        // mode picks both the label set and the xStep divisor, and defaults to 0.
        mode = typedArray.getInteger(R.styleable.ColumnChartView_cv_mode, 0);

        //padding
        topPadding = typedArray.getDimension(R.styleable.ColumnChartView_cv_paddingTop, DensityUtils.dp2px(getContext(), 10));
        bottomPadding = typedArray.getDimension(R.styleable.ColumnChartView_cv_paddingBottom, DensityUtils.dp2px(getContext(), 10));
        leftPadding = typedArray.getDimension(R.styleable.ColumnChartView_cv_paddingLeft, DensityUtils.dp2px(getContext(), 10));
        rightPadding = typedArray.getDimension(R.styleable.ColumnChartView_cv_paddingRight, DensityUtils.dp2px(getContext(), 10));


        //textSize
        valueTextSize = typedArray.getDimension(R.styleable.ColumnChartView_cv_valueTextSize, DensityUtils.dp2px(getContext(), 10));
        axisTextSize = typedArray.getDimension(R.styleable.ColumnChartView_cv_axisTextSize, DensityUtils.dp2px(getContext(), 10));

        //线宽
        lineStrokeWidth = (int) typedArray.getDimension(R.styleable.ColumnChartView_cv_lineStrokeWidth, DensityUtils.dp2px(getContext(), 2));
        strokeWidth = (int) typedArray.getDimension(R.styleable.ColumnChartView_cv_strokeWidth, DensityUtils.dp2px(getContext(), 1));
        int labelGridInterval = (int) typedArray.getDimension(R.styleable.ColumnChartView_cv_labelGridInterval, DensityUtils.dp2px(getContext(), 5));
        barWidth = (int) typedArray.getDimension(R.styleable.ColumnChartView_cv_barWidth, DensityUtils.dp2px(getContext(), 4));
        barRadius = (int) typedArray.getDimension(R.styleable.ColumnChartView_cv_barRadius, DensityUtils.dp2px(getContext(), 50));
        pointRadius = (int) typedArray.getDimension(R.styleable.ColumnChartView_cv_pointRadius, DensityUtils.dp2px(getContext(), 2.5f));
        highlightBarWidth = typedArray.getDimension(R.styleable.ColumnChartView_cv_highlightBarWidth, DensityUtils.dp2px(getContext(), 5));
        barVerticalOffset = typedArray.getDimension(R.styleable.ColumnChartView_cv_barVerticalOffset, DensityUtils.dp2px(getContext(), 5));
        yLabelWidth = typedArray.getDimension(R.styleable.ColumnChartView_cv_yLabelWidth, DensityUtils.dp2px(getContext(), 15.f));
        // drawGrid divides both contentHeight and maxValue by this count.
        gridLineCount = typedArray.getInt(R.styleable.ColumnChartView_cv_gridLineCount, 2);

        //颜色设置
        gridLineColor = typedArray.getColor(R.styleable.ColumnChartView_cv_gridLineColor, getResources().getColor(R.color.color_888888));
        int xyAxisColor = typedArray.getColor(R.styleable.ColumnChartView_cv_xyAxisColor, getResources().getColor(R.color.color_888888));
        pointColor = typedArray.getColor(R.styleable.ColumnChartView_cv_pointColor, getResources().getColor(R.color.color_FB5AFF));
        lineColor = typedArray.getColor(R.styleable.ColumnChartView_cv_lineColor, getResources().getColor(R.color.color_FB5AFF));
        barColor = typedArray.getColor(R.styleable.ColumnChartView_cv_barColor, getResources().getColor(R.color.color_FB5AFF));
        barBackgroundColor = typedArray.getColor(R.styleable.ColumnChartView_cv_barBackgroundColor, getResources().getColor(R.color.color_F1F3F8));
        axisTextColor = typedArray.getColor(R.styleable.ColumnChartView_cv_axisTextColor, getResources().getColor(R.color.color_888888));
        gridColor = typedArray.getColor(R.styleable.ColumnChartView_cv_axisTextColor, getResources().getColor(R.color.color_888888));


        //显示隐藏设置
        showFirstLine = typedArray.getBoolean(R.styleable.ColumnChartView_cv_showFirstLine, false);
        showSecondLine = typedArray.getBoolean(R.styleable.ColumnChartView_cv_showSecondLine, false);
        showHistogram = typedArray.getBoolean(R.styleable.ColumnChartView_cv_showHistogram, false);
        showBarBackground = typedArray.getBoolean(R.styleable.ColumnChartView_cv_showBarBackground, false);
        showBaseline = typedArray.getBoolean(R.styleable.ColumnChartView_cv_showBaseLine, false);
        boolean showXYDivider = typedArray.getBoolean(R.styleable.ColumnChartView_cv_showXYDivider, false);
        boolean showLine = typedArray.getBoolean(R.styleable.ColumnChartView_cv_showLine, false);

        //x轴设置
        showXLabels = typedArray.getBoolean(R.styleable.ColumnChartView_cv_showXLabels, false);

        //y轴设置
        showLeftYLabels = typedArray.getBoolean(R.styleable.ColumnChartView_cv_showLeftYLabels, false);
        showRightYLabels = typedArray.getBoolean(R.styleable.ColumnChartView_cv_showRightYLabels, false);


        showBarShadow = typedArray.getBoolean(R.styleable.ColumnChartView_cv_showBarShadow, false);
        straightLines = typedArray.getBoolean(R.styleable.ColumnChartView_cv_straightLines, false);
        showPoints = typedArray.getBoolean(R.styleable.ColumnChartView_cv_showPoints, false);
        showVerticalGrid = typedArray.getBoolean(R.styleable.ColumnChartView_cv_showVerticalGrid, false);

        // onDraw fills the whole canvas with this colour before any other layer.
        backgroundColor = typedArray.getColor(R.styleable.ColumnChartView_background, ContextCompat.getColor(getContext(), R.color.color_write));

        // Fixed rather than read from XML; it is both the gap under the x labels and the height of
        // the bar shadow.
        labelOffset = DensityUtils.dp2px(getContext(), 5);


    }

    /**
     * Rebuilds the line paths from the current data and maxValue, then redraws. It does not
     * recompute layout, so in mode 3 xStep keeps the value from the last layout or setMode.
     */
    public void refresh() {
        buildPaths();
        invalidate();
    }

    /**
     * 设置第一条线的数据
     *
     * @param values 数据值
     */
    public void setFirstLineValue(List<ValueBean> values) {
        // Clearing first means null or empty input empties the line. Nothing is redrawn here, so
        // call refresh afterwards.
        firstLineData.clear();

        if (values == null || values.size() <= 0) {
            return;
        }

        firstLineData.addAll(values);
    }

    /**
     * 设置第二条线的数据
     *
     * @param values 数据值
     */
    public void setSecondLineValue(List<ValueBean> values) {
        // Same rules as the first line: cleared first, and shown only after refresh.
        secondLineData.clear();

        if (values == null || values.size() <= 0) {
            return;
        }

        secondLineData.addAll(values);
    }

    /**
     * 设置柱状条数据
     *
     * @param values 数据值
     */
    public void setHistogramData(List<ValueBean> values) {
        // Bars are read at draw time, so any redraw, such as refresh, is enough to show new data.
        histogramData.clear();

        if (values == null || values.size() <= 0) {
            return;
        }
            histogramData.addAll(values);

    }

    /**
     * 设置标签显示和模式
     * @param mode
     */
    public void setMode (int mode) {
        // Reloads the labels and xStep, but the line paths keep their old x positions until
        // refresh.
        this.mode = mode;
        loadLabels();
        computeLayout();
        invalidate();
    }



    /**
     * 设置Y轴坐标最大值
     *
     * @param max
     */
    public void setMaxValue(float max) {
        // Bars, points and grid labels pick this up on the next draw; line paths need refresh.
        maxValue = max;
    }

    /**
     * 计算绘图区域的其实原点坐标和有效长宽
     */
    public void computeLayout() {
        // originX skips the left padding and, when left labels show, yLabelWidth.
        originX = leftPadding + (showLeftYLabels ? yLabelWidth : 0);

        // Example: height 400, bottomPadding 30, barVerticalOffset 15 and labelOffset 15, with
        // shadow and x labels on, gives 400-30-30-30 = 310.
        originY = getHeight() - bottomPadding - (showBarShadow?(barVerticalOffset+labelOffset) : 0) - (showXLabels?(bottomPadding/2 + labelOffset):0);

        contentWidth = getWidth() - leftPadding - rightPadding - (showLeftYLabels?yLabelWidth:0) - (showRightYLabels?yLabelWidth:0);
        // The same terms plus topPadding, so contentHeight = originY - topPadding; the example
        // above gives 280.
        contentHeight = getHeight() - topPadding - bottomPadding - (showBarShadow?(barVerticalOffset+labelOffset):0) - (showXLabels?(bottomPadding/2 + labelOffset):0);


        // Modes 0, 1 and 2 split the width into 1440, 6 or 30 steps. Mode 3 divides it by the
        // first line's size, giving 0 when that list is empty. Any other mode keeps the previous
        // xStep.
        if(mode == 0) {
            xStep = contentWidth / 1440;
        } else if(mode == 1) {
            xStep = contentWidth / 6;
        } else if(mode == 2) {
            xStep = contentWidth / 30;
        } else if(mode == 3) {
            xStep = firstLineData.size() == 0 ? 0 : contentWidth / firstLineData.size();
        }
    }

    /**
     * One sample: data is the y value, scaled against maxValue, and time is the x position in
     * xStep units. Both default to 0.
     */
    public static class ValueBean {
        private float data;
        private int time;

        public float getData() {
            return data;
        }

        public int getTime() {
            return time;
        }


        public void setData(float data) {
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
