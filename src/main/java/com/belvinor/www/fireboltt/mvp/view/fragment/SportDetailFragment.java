/*
 * Shows one stored sport record: its summary values as text, a heart-rate line chart, and a list
 * drawn by SpeedChartAdapter. newInstance packs the timestamp, type and record id into the
 * arguments, onCreate keeps the id, and onCreateView binds the views. onActivityCreated then
 * queries SportDetailDataDao by that id and fills the views, or sets them to "--" when no row
 * matches. GPS points found on the record go to an OnTrackDataListener, which must be set through
 * setListener before onActivityCreated runs. Heart samples go to initHeartRateChart, which styles
 * the chart, loads the entries through updateHeartRateData and then widens the viewport in
 * proportion to the sample count.
 */
package com.belvinor.www.fireboltt.mvp.view.fragment;

import android.graphics.Color;
import android.graphics.DashPathEffect;
import android.graphics.Matrix;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.annotation.Nullable;
import androidx.core.content.ContextCompat;
import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import c.e.b.a.c.d_2;
import c.e.b.a.i.i;

import com.belvinor.www.fireboltt.R;
import com.belvinor.www.fireboltt.adapter.SpeedChartAdapter;
import com.belvinor.www.fireboltt.base.BaseModel;
import com.belvinor.www.fireboltt.bean.dao.GpsData;
import com.belvinor.www.fireboltt.bean.dao.RTHeartData;
import com.belvinor.www.fireboltt.bean.dao.SportDetailData;
import com.belvinor.www.fireboltt.data.repository.SpeedChartBean;
import com.belvinor.www.fireboltt.db.SportDetailDataDao;
import com.belvinor.www.fireboltt.util.DateUtils;
import com.belvinor.www.fireboltt.util.MiscUtils;
import com.belvinor.www.fireboltt.widgets.MyMarkerView;
import com.belvinor.www.fireboltt.widgets.StringAxisFormatter;
import com.github.mikephil.charting.charts.LineChart;
import com.github.mikephil.charting.components.Legend;
import com.github.mikephil.charting.components.XAxis;
import com.github.mikephil.charting.components.YAxis;
import com.github.mikephil.charting.data.Entry;
import com.github.mikephil.charting.data.LineData;
import com.github.mikephil.charting.data.LineDataSet;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.List;
import java.util.Locale;

/**
 * 运动详情
 */

public class SportDetailFragment extends Fragment {
    /**
     * These argument keys are shared by newInstance, which writes them, and onCreate, which reads
     * them; a change must be made in both places.
     */
    private static final String ARG_PARAM1 = "timeStamp";
    private static final String ARG_PARAM2 = "mType";
    private static final String ARG_PARAM3 = "id";
    private BaseModel daoHelper;
    private LineChart heartRateChart;

    /**
     * Stays 0 when the fragment has no arguments, and the database query then runs with id 0.
     */
    private long recordId;
    private TextView timeView;
    private TextView distanceView;
    private TextView durationView;
    private TextView calorieView;
    private TextView paceView;
    private TextView speedView;
    private TextView cadenceView;
    private TextView strideView;
    private TextView stepView;
    private TextView heartView;
    private View stepLayout;
    private View cadenceLayout;
    private View emptyStepLayout;
    private View splitView;
    private RecyclerView speedChartList;
    /**
     * May be null; onActivityCreated checks it before delivering GPS points.
     */
    private OnTrackDataListener gpsListener;

    public SportDetailFragment() {
        // Required empty public constructor
    }

    /**
     * Creates a new instance of this fragment for the given sport record.
     *
     * @param param1 timestamp
     * @param param2 type
     * @param param3 record id
     * @return A new instance of SportDetailFragment.
     */
    public static SportDetailFragment newInstance(long param1, int param2, long param3) {
        SportDetailFragment fragment = new SportDetailFragment();
        Bundle args = new Bundle();
        args.putLong(ARG_PARAM1, param1);
        args.putInt(ARG_PARAM2, param2);
        args.putLong(ARG_PARAM3, param3);
        fragment.setArguments(args);
        return fragment;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Only the record id is kept in a field; it is the single value onActivityCreated needs
        // for its query.
        if (getArguments() != null) {
            getArguments().getLong(ARG_PARAM1);
            getArguments().getInt(ARG_PARAM2);
            recordId = getArguments().getLong(ARG_PARAM3);
        }
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View rootView = inflater.inflate(R.layout.fragment_sport_detail, container, false);
        bindViews(rootView);
        return rootView;
    }

    @Override
    public void onActivityCreated(@Nullable Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        daoHelper = new BaseModel(getActivity());
        // The query runs synchronously on the calling thread, and only the first matching row is
        // shown.
        List<SportDetailData> queryArray = daoHelper.getDatabaseInstance().getSportDetailDataDao().queryBuilder()
                .where(SportDetailDataDao.Properties.Id.eq(recordId)).build().forCurrentThread().list();
        if (queryArray != null && !queryArray.isEmpty()) {
            SportDetailData item = queryArray.get(0);
            showSportDetail(item);
            // GPS points are delivered only when the parsed list is non-empty and a listener is
            // already set; otherwise they are dropped for this load.
            if (item.getGpsDataFromJson() != null && !item.getGpsDataFromJson().isEmpty()) {
                if (gpsListener != null) {
                    gpsListener.onGpsDataLoaded(item.getGpsDataFromJson());
                }
            }
            // Without heart samples the chart gets only its no-data text; initHeartRateChart is
            // not called, so none of the axis or marker setup is applied.
            if (item.getRTHeartDataFromJson() != null && !item.getRTHeartDataFromJson().isEmpty()) {
                initHeartRateChart(item.getRTHeartDataFromJson());
            } else {
                heartRateChart.setNoDataText(getString(R.string.data_empty));
                heartRateChart.invalidate();
            }
        } else {
            clearDetailViews();
        }
        // The list is filled from buildSpeedData whether or not a record was found above.
        SpeedChartAdapter adapter = new SpeedChartAdapter(getActivity(), buildSpeedData());
        speedChartList.setLayoutManager(new LinearLayoutManager(getActivity()));
        speedChartList.setAdapter(adapter);
    }

    private List<SpeedChartBean> buildSpeedData() {
        List<SpeedChartBean> result = new ArrayList<>();
        SpeedChartBean bean = new SpeedChartBean();
        bean.index = "1";
        bean.pace = "6''50";
        bean.value = 90;
        bean.time = "17:30";
        result.add(bean);
        bean = new SpeedChartBean();
        bean.index = "2";
        bean.pace = "5''50";
        bean.value = 81;
        bean.time = "17:30";
        result.add(bean);
        bean = new SpeedChartBean();
        bean.index = "3";
        bean.pace = "6''50";
        bean.value = 100;
        bean.time = "17:30";
        result.add(bean);
        bean = new SpeedChartBean();
        bean.index = "4";
        bean.pace = "6''50";
        bean.value = 60;
        bean.time = "17:30";
        result.add(bean);
        return result;
    }

    /**
     * Distance is divided by 1000 and passed to roundDouble with 2 places. Stride is
     * round(distance × 100 / steps) / 100: a distance of 1500 over 2000 steps gives round(75.0) /
     * 100 = 0.75, and a step count of 0 shows "--" instead.
     */
    public void showSportDetail(SportDetailData item) {
        timeView.setText(DateUtils.formatTimestamp(item.getSportTimes(), "yyyy年MM月dd日 HH:mm:ss"));
        distanceView.setText(String.valueOf(MiscUtils.roundDouble(item.getDistance() / 1000D, 2)));
        durationView.setText(DateUtils.formatDuration(item.getDuration()));
        calorieView.setText(String.valueOf(MiscUtils.roundDouble(item.getCalorie(), 2)));
        paceView.setText(MiscUtils.formatMinutes(item.getPace()));
        speedView.setText(String.valueOf(MiscUtils.roundDouble(item.getSpeed(), 2)));
        strideView.setText(item.getStepNumber() == 0 ? "--" : String.valueOf(Math.round(item.getDistance() * 100d / item.getStepNumber()) / 100d));
        cadenceView.setText(String.valueOf(item.getStepFrequencyDetails()));
        stepView.setText(String.valueOf(item.getStepNumber()));
        heartView.setText(item.getHeartDetails());
        // The stored sport type is shifted by one before the switch, so stored types 10–13 and
        // 17–19 hit the cases that hide the step layout and split view and show the empty-step
        // layout. Other types leave visibility as the layout set it.
        int type = item.getSportType() + 1;
        switch (type) {
            case 11:
            case 12:
            case 13:
            case 14:
            case 18:
            case 19:
            case 20:
                stepLayout.setVisibility(View.GONE);
                splitView.setVisibility(View.GONE);
                emptyStepLayout.setVisibility(View.VISIBLE);
                break;
            default:
                break;
        }
    }

    /**
     * Resets only the text fields; layout visibility and the chart are left as they were.
     */
    public void clearDetailViews() {
        timeView.setText("--");
        distanceView.setText("--");
        durationView.setText("--");
        calorieView.setText("--");
        paceView.setText("--");
        speedView.setText("--");
        strideView.setText("--");
        cadenceView.setText("--");
        stepView.setText("--");
        heartView.setText("--");
    }

    /**
     * Each entry's x value is its list index, and xData holds the label for that same index. A
     * sample at index 3 is plotted at x = 3 and labelled with xData[3], its crtTime multiplied by
     * 1000 and formatted as HH:mm in the default locale. The formatter is attached to the x axis
     * before the data is set.
     */
    private void updateHeartRateData(List<RTHeartData> heartDatas) {
        String[] xData = new String[heartDatas.size()];
        ArrayList<Entry> yVals = new ArrayList<>();
        SimpleDateFormat sdf = new SimpleDateFormat("HH:mm",   Locale.getDefault());
        for (int i = 0; i < heartDatas.size(); i++) {
            xData[i] = sdf.format(heartDatas.get(i).getCrtTime() * 1000L);
            yVals.add(new Entry(i, heartDatas.get(i).getHeart(), getResources().getDrawable(R.mipmap.star)));
        }
        StringAxisFormatter formatter = new StringAxisFormatter(xData);
        heartRateChart.getXAxis().I(formatter);
        // When the chart already holds data, the existing first dataset is cast to LineDataSet and
        // given the new entries. Otherwise a new LineDataSet with an empty label is built, wrapped
        // in LineData and set on the chart.
        if (heartRateChart.getData() != null && heartRateChart.getData().e() > 0) {
            LineDataSet set1 = (LineDataSet) heartRateChart.getData().d(0);
            set1.f1(yVals);
            set1.S0();
            heartRateChart.getData().r();
            heartRateChart.t();
        } else {
            LineDataSet set1;
            // create a dataset and give it a type
            set1 = new LineDataSet(yVals, "");
            set1.V0(false);
            set1.l1();
            set1.U0(Color.RED);
            set1.n1(Color.RED);
            set1.k1(1f);
            set1.o1(3f);
            set1.p1(false);
            set1.Y0(1f);
            set1.X0(new DashPathEffect(new float[]{10f, 5f}, 0f));
            set1.Z0(15f);
            set1.a1(9f);
            set1.W0(false);
            set1.h1(true);
            // The anonymous d_2 reads from heartRateChart's left axis each time it is called, so
            // it reflects the axis as it is set up in initHeartRateChart.
            set1.q1(new d_2() {
                @Override
                public float a(c.e.b.a.e.b.f_2 dataSet, c.e.b.a.e.a.g_2 dataProvider) {
                    return heartRateChart.getAxisLeft().l();
                }
            });
            if (i.u() >= 18) {
                Drawable drawable = ContextCompat.getDrawable(getActivity(), R.drawable.fade_red);
                set1.j1(drawable);
            } else {
                set1.i1(Color.BLACK);
            }
            ArrayList<c.e.b.a.e.b.f_2> dataSets = new ArrayList<>();
            dataSets.add(set1); // add the datasets

            // create a data object with the datasets
            LineData data = new LineData(dataSets);

            // set data
            heartRateChart.setData(data);
        }
    }

    /**
     * Multiplies the count by 0.13333334 (about 2/15). 30 samples give 4.0 and 15 give 2.0, while
     * fewer than 8 samples give a ratio below 1, for example 7 gives about 0.93.
     */
    private float scaleForCount(int count) {
        return count * 0.13333334f;
    }

    /**
     * The chart and both axes are set up before updateHeartRateData attaches the entries, and the
     * viewport scaling comes last because it depends on the number of samples.
     */
    private void initHeartRateChart(List<RTHeartData> heartDatas) {
        heartRateChart.setBackgroundColor(Color.WHITE);
        heartRateChart.getDescription().g(false);

        // enable touch gestures
        heartRateChart.setTouchEnabled(true);

        heartRateChart.setDrawGridBackground(false);

        MyMarkerView markerView = new MyMarkerView(getActivity(), R.layout.custom_marker_view);
        markerView.setChartView(heartRateChart); // For bounds control
        heartRateChart.setMarker(markerView);

        heartRateChart.setDragEnabled(true);
        heartRateChart.setScaleEnabled(true);

        // if disabled, scaling can be done on x- and y-axis separately
        heartRateChart.setPinchZoom(true);

        XAxis xAxis = heartRateChart.getXAxis();
        xAxis.F(false);
        xAxis.setPosition(XAxis.XAxisPosition.BOTTOM);

        YAxis leftAxis = heartRateChart.getAxisLeft();
        heartRateChart.getAxisRight().g(false);
        leftAxis.F(false);
        leftAxis.D(200f);
        leftAxis.E(20f);

        // add data
        updateHeartRateData(heartDatas);

        heartRateChart.f(1500);

        Legend legend = heartRateChart.getLegend();

        legend.setForm(Legend.LegendForm.LINE);

        // The matrix scales x by the ratio and leaves y at 1, so only the horizontal span is
        // stretched. With 30 samples the ratio is 4 and is handed to the chart's view port
        // handler.
        Matrix matrix = new Matrix();
        float ratio = scaleForCount(heartDatas.size());
        matrix.postScale(ratio, 1);
        heartRateChart.getViewPortHandler().J(matrix, heartRateChart, false);
    }

    /**
     * Must be called before onActivityCreated for GPS points to reach the listener; passing null
     * means they are dropped.
     */
    public void setListener(OnTrackDataListener listener) {
        this.gpsListener = listener;
    }

    /**
     * Called at most once per onActivityCreated, and only with a non-empty list of points parsed
     * from the record.
     */
    public interface OnTrackDataListener {
        void onGpsDataLoaded(List<GpsData> trackPoints);
    }

    /**
     * Runs from onCreateView; until then every view field is null, so showSportDetail,
     * clearDetailViews and the chart code all depend on it having run first.
     */
    private void bindViews(View view) {
        stepLayout = view.findViewById(R.id.sport_detail_step_layout);
        cadenceLayout = view.findViewById(R.id.sport_detail_cadence_layout);
        emptyStepLayout = view.findViewById(R.id.empty_detail_step_layout);
        splitView = view.findViewById(R.id.sport_heart_steps_split_view);
        timeView = view.findViewById(R.id.sport_detail_time);
        distanceView = view.findViewById(R.id.sport_detail_distance);
        durationView = view.findViewById(R.id.sport_detail_duration_tv);
        calorieView = view.findViewById(R.id.sport_detail_calorie_tv);
        paceView = view.findViewById(R.id.sport_detail_pace_tv);
        speedView = view.findViewById(R.id.sport_detail_speed_tv);
        cadenceView = view.findViewById(R.id.sport_detail_cadence_tv);
        strideView = view.findViewById(R.id.sport_detail_stride_tv);
        stepView = view.findViewById(R.id.sport_detail_step_tv);
        heartView = view.findViewById(R.id.sport_detail_heart_tv);
        speedChartList = view.findViewById(R.id.rv_speed_chart);
        heartRateChart = view.findViewById(R.id.chart_heart_rate);
    }
}
