/*
 * Shows one recorded workout. The static start method puts a timestamp, a sport type and a record
 * id into the intent. initData binds the views and reads the type and id back, and initContent
 * sets the title and asks the presenter to load that record. The presenter answers through
 * showSport or showError, which fill the text fields with values or with "--". When the record
 * holds real-time heart samples, showSport shows the chart and calls setupChart, which styles the
 * chart and then passes the samples to setHeartRateChartData.
 */
package com.belvinor.www.fireboltt.mvp.view.activity;

import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.graphics.DashPathEffect;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.view.View;
import android.widget.TextView;

import androidx.core.content.ContextCompat;

import c.e.b.a.c.d_2;
import c.e.b.a.e.a.g_2;
import c.e.b.a.e.b.f_2;
import c.e.b.a.i.i;

import com.belvinor.www.fireboltt.R;
import com.belvinor.www.fireboltt.base.BaseBluetoothDataActivity;
import com.belvinor.www.fireboltt.bean.dao.RTHeartData;
import com.belvinor.www.fireboltt.bean.dao.SportDetailData;
import com.belvinor.www.fireboltt.contract.SettingsHomeView;
import com.belvinor.www.fireboltt.contract.SportPresenter;
import com.belvinor.www.fireboltt.mvp.presenter.SportDetailPresenter;
import com.belvinor.www.fireboltt.util.DateUtils;
import com.belvinor.www.fireboltt.util.MiscUtils;
import com.belvinor.www.fireboltt.widgets.MyMarkerView;
import com.belvinor.www.fireboltt.widgets.StringAxisFormatter;
import com.github.mikephil.charting.charts.LineChart;
import com.github.mikephil.charting.components.Legend;
import com.github.mikephil.charting.components.MarkerView;
import com.github.mikephil.charting.components.XAxis;
import com.github.mikephil.charting.components.YAxis;
import com.github.mikephil.charting.data.Entry;
import com.github.mikephil.charting.data.LineData;
import com.github.mikephil.charting.data.LineDataSet;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.List;
import java.util.Locale;

public class SportDetailActivity extends BaseBluetoothDataActivity<SportPresenter> implements SettingsHomeView {

    /**
     * Record id read from the "id" extra, 0 when the extra is missing; initContent passes it to
     * loadSportRecord.
     */
    private long sportId;


    /**
     * Index into the sport_detail_type title array; a value outside the array falls back to the
     * first title.
     */
    private int sportType;

    private TextView timeTextView;

    private TextView distanceTextView;

    private TextView durationTextView;

    private TextView calorieTextView;

    private TextView paceTextView;

    private TextView speedTextView;

    private TextView strideTextView;

    private TextView cadenceTextView;

    private TextView stepTextView;

    private TextView heartTextView;

    private LineChart heartRateChart;

    /**
     * Views whose visibility showSport changes, depending on the sport type and on whether heart
     * samples exist.
     */
    private View cadenceLayout;
    private View stepLayout;
    private View emptyStepLayout;
    private View heartDataLayout;
    private View heartStepsSplitView;


    /**
     * Turns each heart sample into one chart point whose x is its list index and whose y is its
     * heart value. It also fills a parallel array of "HH:mm" labels, so the axis formatter maps
     * index i back to that sample's time; for example, three samples give x values 0, 1 and 2 and
     * three labels.
     */
    private void setHeartRateChartData(List<RTHeartData> heartDataList) {
        String[] values = new String[heartDataList.size()];
        ArrayList<Entry> yVals = new ArrayList<>();
        SimpleDateFormat sdf = new SimpleDateFormat("HH:mm", Locale.getDefault());
        for (int i = 0; i < heartDataList.size(); i++) {
            // crtTime is multiplied by 1000 before formatting, so the value is treated as seconds
            // while SimpleDateFormat expects milliseconds.
            values[i] = sdf.format(heartDataList.get(i).getCrtTime() * 1000L);
            yVals.add(new Entry((float) i, heartDataList.get(i).getHeart(),
                    getResources().getDrawable(R.mipmap.star)));
        }


        StringAxisFormatter formatter = new StringAxisFormatter(values);
        heartRateChart.getXAxis().I(formatter);
        // If the chart already has a data set, the first set is reused with the new entries and
        // the chart is refreshed; otherwise a new styled set is built, so repeated calls do not
        // add a second line.
        if (heartRateChart.getData() != null && ((LineData) heartRateChart.getData()).e() > 0) {
            LineDataSet set1 = (LineDataSet) ((LineData) heartRateChart.getData()).d(0);
            set1.f1(yVals);
            set1.S0();

            //更新表格
            ((LineData) heartRateChart.getData()).r();
            heartRateChart.t();
        } else {
            //折线
            LineDataSet set1 = new LineDataSet(yVals, "");

            //是否绘制线条上的文字
            set1.V0(false);
            set1.l1();
            //设置曲线颜色
            set1.U0(Color.parseColor("#ED3131"));
            set1.n1(Color.parseColor("#ED3131"));
            set1.k1(1f);
            set1.o1(2.8f);
            set1.p1(false);
            set1.Y0(1f);
            set1.X0(new DashPathEffect(new float[]{10, 5}, 0f));
            set1.Z0(15f);
            set1.a1(9f);
            set1.W0(false);
            set1.h1(true);
            // Fill down to the left axis minimum
            set1.q1(new d_2() {
                @Override
                public float a(f_2 dataSet, g_2 dataProvider) {
                    return heartRateChart.getAxisLeft().l();
                }
            });


            // The result of i.u() decides whether the area under the line uses the fade_red
            // drawable or plain black.
            if (i.u() >= 18) {
                //渐变的颜色
                Drawable drawable = ContextCompat.getDrawable(this, R.drawable.fade_red);
                set1.j1(drawable);
            } else {
                set1.i1(Color.BLACK);
            }

            // The chart holds this single set, which is the one the reuse branch above fetches
            // with index 0.
            ArrayList<f_2> dataSets = new ArrayList<f_2>();
            dataSets.add(set1);

            LineData data = new LineData(dataSets);
            heartRateChart.setData(data);
        }
    }


    /**
     * Configures the chart before each load: white background, touch, drag, scale and pinch zoom
     * turned on, a MyMarkerView marker tied to this chart, and x labels at the bottom. The axes
     * are set up before setHeartRateChartData runs, so the fill callback, which reads the left
     * axis, finds it already configured.
     */
    private void setupChart(List<RTHeartData> heartDataList) {
        heartRateChart.setBackgroundColor(Color.WHITE);
        heartRateChart.getDescription().g(false);
        heartRateChart.setTouchEnabled(true);
        heartRateChart.setDrawGridBackground(false);

        MarkerView mv = new MyMarkerView(this, R.layout.custom_marker_view);
        mv.setChartView(heartRateChart);
        heartRateChart.setMarker(mv);
        heartRateChart.setDragEnabled(true);
        heartRateChart.setScaleEnabled(true);
        heartRateChart.setPinchZoom(true);

        XAxis xAxis = heartRateChart.getXAxis();
        xAxis.F(false);
        xAxis.M(XAxis.XAxisPosition.BOTTOM);


        YAxis leftAxis = heartRateChart.getAxisLeft();
        YAxis rightAxis = heartRateChart.getAxisRight();
        rightAxis.g(false);
        leftAxis.F(false);
        leftAxis.D(200f);
        leftAxis.E(20f);


        setHeartRateChartData(heartDataList);

        heartRateChart.f(1500);
        Legend l = heartRateChart.getLegend();
        l.F(Legend.LegendForm.LINE);
    }

    /**
     * Launch helper; the "type" and "id" keys written here must match the keys that initData
     * reads.
     */
    public static void start(Context context, long timeStamp, int type, long id) {
        Intent intent = new Intent(context, SportDetailActivity.class);
        intent.putExtra("timeStamp", timeStamp);
        intent.putExtra("type", type);
        intent.putExtra("id", id);
        context.startActivity(intent);
    }


    @Override
    protected void initContent(Bundle savedInstanceState) {
        String[] sportTypes = getResources().getStringArray(R.array.sport_detail_type);
        // The guard stops an unexpected type, such as -1 or a value equal to the array length,
        // from throwing; such records get the first title.
        if (sportTypes.length > sportType && sportType >= 0) {
            setTitle(sportTypes[sportType]);
        } else {
            setTitle(sportTypes[0]);
        }
        // The load runs only when a presenter exists; its result arrives in showSport or
        // showError.
        if (presenter != null) {
            presenter.loadSportRecord(sportId);
        }
    }

    @Override
    protected SportPresenter createPresenter() {
        return new SportDetailPresenter(this);
    }

    @Override
    protected void initData() {
        stepLayout = findViewById(R.id.sport_detail_step_layout);
        cadenceLayout = findViewById(R.id.sport_detail_cadence_layout);
        emptyStepLayout = findViewById(R.id.empty_detail_step_layout);
        heartStepsSplitView = findViewById(R.id.sport_heart_steps_split_view);
        timeTextView = findViewById(R.id.sport_detail_time);
        distanceTextView = findViewById(R.id.sport_detail_distance);
        durationTextView = findViewById(R.id.sport_detail_duration_tv);
        calorieTextView = findViewById(R.id.sport_detail_calorie_tv);
        paceTextView = findViewById(R.id.sport_detail_pace_tv);
        speedTextView = findViewById(R.id.sport_detail_speed_tv);
        cadenceTextView = findViewById(R.id.sport_detail_cadence_tv);
        strideTextView = findViewById(R.id.sport_detail_stride_tv);
        stepTextView = findViewById(R.id.sport_detail_step_tv);
        heartTextView = findViewById(R.id.sport_detail_heart_tv);
        heartRateChart = findViewById(R.id.chart_heart_rate);
        heartDataLayout = findViewById(R.id.ll_heart_data);

        Intent intent = getIntent();
        if (intent != null) {
            intent.getLongExtra("timeStamp", 0L);
            // With no extra, sportType is 0, which selects the first title.
            sportType = intent.getIntExtra("type", 0);
            sportId = intent.getLongExtra("id", 0L);
        }

    }


    @Override
    protected int getLayoutId() {
        return R.layout.activity_sport_detail2;
    }


    /**
     * Resets every value field to "--", so no value from an earlier load stays on screen after a
     * failure.
     */
    @Override
    public void showError() {
        super.showError();
        timeTextView.setText("--");
        distanceTextView.setText("--");
        durationTextView.setText("--");
        calorieTextView.setText("--");
        paceTextView.setText("--");
        speedTextView.setText("--");
        strideTextView.setText("--");
        cadenceTextView.setText("--");
        stepTextView.setText("--");
        heartTextView.setText("--");
    }

    @Override
    public void showSport(SportDetailData sportDetailData) {
        super.showSport(sportDetailData);
        timeTextView.setText(DateUtils.formatTimestamp(sportDetailData.getSportTimes(), "yyyy年MM月dd日 HH:mm:ss"));
        // The distance is divided by 1000 and rounded to two places; for example, 5234 becomes
        // 5.234 and then 5.23.
        distanceTextView.setText(String.valueOf(MiscUtils.roundDouble(sportDetailData.getDistance() / 1000.0, 2)));
        durationTextView.setText(DateUtils.formatDuration(sportDetailData.getDuration()));
        calorieTextView.setText(String.valueOf(MiscUtils.roundDouble(sportDetailData.getCalorie(), 2)));
        paceTextView.setText(MiscUtils.formatMinutes(sportDetailData.getPace()));
        speedTextView.setText(String.valueOf(MiscUtils.roundDouble(sportDetailData.getSpeed(), 2)));
        // A record with no steps has no stride and shows "--".
        strideTextView.setText(sportDetailData.getStepNumber() == 0 ? "--" : String.valueOf(Math.round(sportDetailData.getDistance() * 100.0 / sportDetailData.getStepNumber()) / 100.0));
        cadenceTextView.setText(String.valueOf(sportDetailData.getStepFrequencyDetails()));
        stepTextView.setText(String.valueOf(sportDetailData.getStepNumber()));
        heartTextView.setText(sportDetailData.getHeartDetails());
        // The record's sport type plus one is matched against the case values. For 11 to 14, 18
        // and 19, the step block and divider are hidden and the empty placeholder is shown. Other
        // types keep the layout's default visibility, and nothing here makes these views visible
        // again.
        int type = sportDetailData.getSportType() + 1;
        switch (type) {
            case 11:
            case 12:
            case 13:
            case 14:
            case 18:
            case 19:
                stepLayout.setVisibility(View.GONE);
                heartStepsSplitView.setVisibility(View.GONE);
                emptyStepLayout.setVisibility(View.VISIBLE);
                break;
            default:
                break;
        }

        // A null or empty sample list hides both the chart and its data block; otherwise both are
        // shown and the chart is built from the samples.
        if (sportDetailData.getRTHeartDataFromJson() == null || sportDetailData.getRTHeartDataFromJson().isEmpty()) {
            heartRateChart.setNoDataText(getString(R.string.data_empty));
            heartRateChart.invalidate();
            heartRateChart.setVisibility(View.GONE);
            heartDataLayout.setVisibility(View.GONE);
        } else {
            heartRateChart.setVisibility(View.VISIBLE);
            heartDataLayout.setVisibility(View.VISIBLE);
            setupChart(sportDetailData.getRTHeartDataFromJson());
        }

    }
}
