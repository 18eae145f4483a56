/*
 * Saves health records for Tuesday 5 and Thursday 7 March 2024 through DataModelImpl. It then runs
 * HealthDataPresenter's day, week and month syncs for steps, sleep, heart rate, temperature, blood
 * pressure and oxygen, and checks what reaches a recording proxy of HealthDetailView. Each test
 * saves first, then syncs, then reads the first argument of the view call a sync ended with. A
 * later sync therefore replaces what shown returns for the same method. The heart and blood tests
 * also feed a new record into an open month page and check that its bars change in place.
 */
package com.belvinor.www.fireboltt.mvp.presenter;

import static org.junit.Assert.assertEquals;

import android.app.Application;

import com.belvinor.www.fireboltt.bean.dao.BloodData;
import com.belvinor.www.fireboltt.bean.dao.BloodDetailData;
import com.belvinor.www.fireboltt.bean.dao.HeartData;
import com.belvinor.www.fireboltt.bean.dao.HeartDetailData;
import com.belvinor.www.fireboltt.bean.dao.OxygenData;
import com.belvinor.www.fireboltt.bean.dao.OxygenDetailData;
import com.belvinor.www.fireboltt.bean.dao.SleepData;
import com.belvinor.www.fireboltt.bean.dao.SleepDetailData;
import com.belvinor.www.fireboltt.bean.dao.StepData;
import com.belvinor.www.fireboltt.bean.dao.StepDetailData;
import com.belvinor.www.fireboltt.bean.dao.TiwenData;
import com.belvinor.www.fireboltt.bean.dao.TiwenDetailData;
import com.belvinor.www.fireboltt.bean.health.HealthBloodDetailData;
import com.belvinor.www.fireboltt.bean.health.HealthHeartDetailData;
import com.belvinor.www.fireboltt.bean.health.HealthOxygenDetailData;
import com.belvinor.www.fireboltt.bean.health.HealthSleepDetailData;
import com.belvinor.www.fireboltt.bean.health.HealthStepDetailData;
import com.belvinor.www.fireboltt.bean.health.HealthTiwenDetailData;
import com.belvinor.www.fireboltt.contract.HealthDetailView;
import com.belvinor.www.fireboltt.data.repository.DataModelImpl;
import com.belvinor.www.fireboltt.util.DateUtils;
import com.belvinor.www.fireboltt.widgets.ColumnChartView;
import com.belvinor.www.fireboltt.widgets.ColumnChartViewNew;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

/**
 * The health detail pages read the stored days through HealthDataPresenter: a day's
 * readings, and the days of a week (2024-03-04..10) or month (2024-03).
 */
@RunWith(RobolectricTestRunner.class)
public class HealthDataPresenterTest {

    /**
     * Timestamps are in seconds: adding 2 * 86400 to Tuesday gives Thursday, the 7th.
     */
    private static final long TUE = DateUtils.parseToTimestamp("2024-03-05", "yyyy-MM-dd");
    private static final long THU = TUE + 2 * 86400;
    /**
     * The label a week page is expected to get for the range 2024-03-04..2024-03-10 passed to the
     * week syncs, with slashes in place of dashes.
     */
    private static final String WEEK = "2024/03/04-2024/03/10";
    /**
     * Calls.view fills this with the handler behind the proxy view, so calls[0] then holds every
     * call the presenter made to it.
     */
    private final PresenterTestSupport.Calls[] calls = new PresenterTestSupport.Calls[1];
    private DataModelImpl model;
    private HealthDataPresenter presenter;

    @Before
    public void setUp() throws Exception {
        Application app = RuntimeEnvironment.getApplication();
        // Resets the app's singletons to a new database and runs Rx work on the calling thread, so
        // each sync has reached the view by the time invoke returns.
        PresenterTestSupport.start(app);
        model = new DataModelImpl(app);
        presenter = new HealthDataPresenter(PresenterTestSupport.Calls.view(HealthDetailView.class, app, calls));
    }

    @After
    public void tearDown() {
        PresenterTestSupport.stop();
    }

    /**
     * Gives the first argument of the last call of that view method, cast to whatever the caller
     * assigns it to, or null if the presenter never called it.
     */
    private <T> T shown(String method) {
        return calls[0].arg(method);
    }

    /** Day, week and month of the metric; the day's page is the Summary, the ranges the Detail. */
    private void syncAll(String day, String metric) throws Exception {
        // Found by reflection so one helper serves all six metrics. The day method's name is
        // passed whole because it does not follow the week pattern: syncSteps against
        // syncStepWeek.
        HealthDataPresenter.class.getMethod(day, String.class, int.class).invoke(presenter, "2024-03-05", 1000);
        HealthDataPresenter.class.getMethod("sync" + metric + "Week", String.class, String.class, int.class).invoke(presenter, "2024-03-04", "2024-03-10", 999);
    }

    private void syncMonth(String metric) throws Exception {
        // The range covers all of March, and the month page's label becomes 2024-03.
        HealthDataPresenter.class.getMethod("sync" + metric + "Month", String.class, String.class, int.class).invoke(presenter, "2024-03-01", "2024-03-31", 998);
    }

    /**
     * Flattens chart beans into time, value, time, value, so a whole chart compares with one list.
     */
    private static List<Integer> points(List<ColumnChartView.ValueBean> beans) {
        List<Integer> points = new ArrayList<>();
        for (ColumnChartView.ValueBean bean : beans) {
            points.add(bean.getTime());
            points.add(bean.getData());
        }
        return points;
    }

    /**
     * Adds one detail per hour from the given day's timestamp, at day + hour * 3600, and the day's
     * total is their sum: steps(TUE, 0, 300, 1200) gives 1500 steps at hours 0, 1 and 2.
     */
    private static StepData steps(long day, int... hourly) {
        StepData data = new StepData(null, 0, "", 2, day, day, 0, 10.5, 1.2);
        List<StepDetailData> details = new ArrayList<>();
        for (int hour = 0; hour < hourly.length; hour++) {
            data.setTotalStep(data.getTotalStep() + hourly[hour]);
            details.add(new StepDetailData(null, day, day + hour * 3600L, hour, hourly[hour], 0, 0));
        }
        data.setStepDetails(details);
        return data;
    }

    @Test
    public void stepsOfADayAWeekAndAMonth() throws Exception {
        model.saveStep(steps(TUE, 0, 300, 1200));
        model.saveStep(steps(THU, 4000));
        syncAll("syncSteps", "Step");
        HealthStepDetailData day = shown("showStepSummary");
        // The summary's date uses slashes, 2024/03/05, unlike the dashed date passed to syncSteps.
        assertEquals("2024/03/05", day.getDate());
        assertEquals(1500, day.getStep());
        assertEquals(1200, day.getMaxStep());
        // Times are minutes of the day, so hour 2 is 120, and the empty first hour still gets its
        // point.
        assertEquals(Arrays.asList(0, 0, 60, 300, 120, 1200), points(day.getDataList()));
        HealthStepDetailData week = shown("showStepDetail");
        assertEquals(WEEK, week.getDate());
        // The week sums both days, 1500 + 4000, and its distance of 2.4 is the two records' 1.2
        // added.
        assertEquals(5500, week.getStep());
        assertEquals(2.4, week.getDistance(), 0.001);
        // Week times count days from Monday (Tuesday 1, Thursday 3), and days without a record
        // have no point.
        assertEquals(Arrays.asList(1, 1500, 3, 4000), points(week.getDataList()));
        syncMonth("Step");
        assertEquals("2024-03", this.<HealthStepDetailData>shown("showStepDetail").getDate());
    }

    private static SleepData night(long morning, int deep, int light, int awake) {
        SleepData data = new SleepData(null, 0, "", morning, morning, 1, awake, "", deep, light, "", deep + light);
        // Two segments end to end from an hour before the morning timestamp: light (type 1)
        // lasting light seconds, then deep (type 2) lasting deep seconds. The stored total leaves
        // out awake.
        data.setSleepDetails(Arrays.asList(new SleepDetailData(null, morning, morning - 3600, 1, morning - 3600 + light, light),
                new SleepDetailData(null, morning, morning - 3600 + light, 2, morning - 3600 + light + deep, deep)));
        return data;
    }

    @Test
    public void sleepOfANightAWeekAndAMonth() throws Exception {
        model.saveSleep(night(TUE, 14400, 7200, 1800));
        model.saveSleep(night(THU, 3600, 3600, 0));
        syncAll("syncSleep", "Sleep");
        HealthSleepDetailData day = shown("showSleepSummary");
        // Seconds become minutes: 14400 / 60 = 240 deep, 7200 / 60 = 120 light, 1800 / 60 = 30
        // awake.
        assertEquals(240, day.getDeepSleep());
        assertEquals(120, day.getLightSleep());
        assertEquals(30, day.getAwakeTime());
        // Sleep time is deep plus light, 240 + 120, so the 30 awake minutes are not in it.
        assertEquals(360, day.getSleepTime());
        // One chart entry for each of the night's two segments.
        assertEquals(2, day.getChartDataList().size());
        HealthSleepDetailData week = shown("showSleepDetail");
        assertEquals(WEEK, week.getDate());
        // Tuesday's 360 minutes plus Thursday's 3600 + 3600 seconds, which is 120 minutes.
        assertEquals(480, week.getSleepTime());
        // One histogram entry for each night stored in the week.
        assertEquals(2, week.getHistogramDataList().size());
        syncMonth("Sleep");
        assertEquals("2024-03", this.<HealthSleepDetailData>shown("showSleepDetail").getDate());
    }

    /**
     * Builds a day's heart record with two readings: the maximum at 12:00 and the minimum at
     * 08:30.
     */
    private static HeartData heart(long day, int avg, int max, int min) {
        HeartData data = new HeartData(null, 0, "", day, day, "", avg, max, min, max);
        // Stored out of time order: the day's chart sorts them.
        data.setHeartDetails(Arrays.asList(new HeartDetailData(null, day, day + 12 * 3600, "", max),
                new HeartDetailData(null, day, day + 8 * 3600 + 1800, "", min)));
        return data;
    }

    @Test
    public void heartOfADayAWeekAndAMonth() throws Exception {
        model.saveHeart(heart(TUE, 75, 90, 60));
        model.saveHeart(heart(THU, 81, 95, 70));
        syncAll("syncHeart", "Heart");
        HealthHeartDetailData day = shown("showHeartSummary");
        assertEquals(75, day.getAvgHeart());
        // Sorted by time: 8 * 60 + 30 = 510 minutes for the minimum, then 720 for the maximum.
        assertEquals(Arrays.asList(510, 60, 720, 90), points(day.getData()));
        HealthHeartDetailData week = shown("showHeartDetail");
        assertEquals(WEEK, week.getDate());
        // Mean of the two day averages, (75 + 81) / 2 = 78, while the minimum and maximum span
        // both days.
        assertEquals(78, week.getAvgHeart());
        assertEquals(60, week.getMinHeart());
        assertEquals(95, week.getMaxHeart());
        syncMonth("Heart");
        HealthHeartDetailData month = shown("showHeartDetail");
        assertEquals("2024-03", month.getDate());
        // Month times count days from the 1st, so the 7th is 6 and the 5th is 4; Thursday's bar
        // comes first here.
        assertEquals(Arrays.asList(6, 81, 4, 75), points(month.getData()));

        // A new record of Thursday replaces Thursday's bar of the open page.
        presenter.saveHeartDetail(heart(THU, 88, 120, 70), month, false, "2024-03-01", "2024-03-31", 1000);
        // Only Thursday's bar changes, from 81 to 88, and the page's maximum rises to the new
        // record's 120.
        assertEquals(Arrays.asList(6, 88, 4, 75), points(month.getData()));
        assertEquals(120, month.getMaxHeart());
    }

    @Test
    public void aDayWithoutReadingsLeavesTheWeeksAverage() throws Exception {
        model.saveHeart(heart(TUE, 75, 90, 60));
        // A Wednesday record whose values are all 0. Were it counted, the average would be (75 + 0
        // + 81) / 3 = 52 instead of 78.
        model.saveHeart(heart(TUE + 86400, 0, 0, 0));
        model.saveHeart(heart(THU, 81, 95, 70));
        syncAll("syncHeart", "Heart");
        assertEquals(78, this.<HealthHeartDetailData>shown("showHeartDetail").getAvgHeart());
    }

    @Test
    public void temperatureOfADayAWeekAndAMonth() throws Exception {
        // Values are stored as decimal strings, and Tuesday has readings at 09:00 and 15:00.
        TiwenData tue = new TiwenData(null, 0, "", TUE, TUE, "2024-03-05", "36.6", "37.1", "36.1", "36.4");
        tue.setTiwenDetails(Arrays.asList(new TiwenDetailData(null, TUE, TUE + 9 * 3600, "", "36.1"),
                new TiwenDetailData(null, TUE, TUE + 15 * 3600, "", "37.1")));
        model.saveTiwen(tue);
        TiwenData thu = new TiwenData(null, 0, "", THU, THU, "2024-03-07", "37.0", "37.5", "36.5", "37.0");
        // Thursday has a day record but an empty reading list, and its values still count in the
        // week.
        thu.setTiwenDetails(new ArrayList<>());
        model.saveTiwen(thu);
        syncAll("syncTiwen", "Tiwen");
        HealthTiwenDetailData day = shown("showTiwenSummary");
        assertEquals(36.6f, day.getAvgTiwen(), 0.001f);
        assertEquals(2, day.getData().size());
        // 15 * 60 = 900 minutes for the 15:00 reading.
        assertEquals(900, day.getData().get(1).getTime());
        assertEquals(37.1f, day.getData().get(1).getData(), 0.001f);
        HealthTiwenDetailData week = shown("showTiwenDetail");
        assertEquals(WEEK, week.getDate());
        // (36.6 + 37.0) / 2 = 36.8; the minimum comes from Tuesday and the maximum from Thursday.
        assertEquals(36.8f, week.getAvgTiwen(), 0.001f);
        assertEquals(36.1f, week.getMinTiwen(), 0.001f);
        assertEquals(37.5f, week.getMaxTiwen(), 0.001f);
        syncMonth("Tiwen");
        assertEquals("2024-03", this.<HealthTiwenDetailData>shown("showTiwenDetail").getDate());
    }

    /**
     * Builds a day with two readings: 5 below the given pressures at 08:00 and 5 above them at
     * 09:00.
     */
    private static BloodData blood(long day, int sbp, int dbp) {
        BloodData data = new BloodData(null, 0, day, "", day, sbp, dbp);
        data.setBloodDetails(Arrays.asList(new BloodDetailData(null, day, day + 8 * 3600, sbp - 5, dbp - 5),
                new BloodDetailData(null, day, day + 9 * 3600, sbp + 5, dbp + 5)));
        return data;
    }

    @Test
    public void bloodPressureOfADayAWeekAndAMonth() throws Exception {
        model.saveBlood(blood(TUE, 125, 85));
        model.saveBlood(blood(THU, 135, 95));
        syncAll("syncBlood", "Blood");
        HealthBloodDetailData day = shown("showBloodSummary");
        assertEquals(125, day.getAvgSBP());
        // Systolic points are 125 - 5 at 480 minutes and 125 + 5 at 540.
        assertEquals(Arrays.asList(480, 120, 540, 130), points(day.getData()));
        // Diastolic points use the same times, at 85 - 5 and 85 + 5.
        assertEquals(Arrays.asList(480, 80, 540, 90), points(day.getData2()));
        HealthBloodDetailData week = shown("showBloodDetail");
        assertEquals(WEEK, week.getDate());
        // Averages of the two days: (125 + 135) / 2 = 130 and (85 + 95) / 2 = 90.
        assertEquals(130, week.getAvgSBP());
        assertEquals(90, week.getAvgDBP());
        assertEquals(125, week.getMinSBP());
        assertEquals(95, week.getMaxDBP());
        syncMonth("Blood");
        HealthBloodDetailData month = shown("showBloodDetail");
        assertEquals("2024-03", month.getDate());

        // The day's systolic and diastolic bars take the new record's averages.
        presenter.saveBloodDetail(blood(THU, 140, 99), month, false, "2024-03-01", "2024-03-31", 1000);
        // Tuesday's bars (day 4) stay, and Thursday's (day 6) take the new 140 and 99.
        assertEquals(Arrays.asList(4, 125, 6, 140), points(month.getData()));
        assertEquals(Arrays.asList(4, 85, 6, 99), points(month.getData2()));
    }

    @Test
    public void oxygenOfADayAWeekAndAMonth() throws Exception {
        // Tuesday's readings at 01:00 and 02:00 become chart times of 60 and 120 minutes.
        OxygenData tue = new OxygenData(null, 0, "", TUE, TUE, 97, 99, 95, 99);
        tue.setOxygenDetailDataList(Arrays.asList(new OxygenDetailData(null, TUE, TUE + 3600, 95), new OxygenDetailData(null, TUE, TUE + 7200, 99)));
        model.saveOxygen(tue);
        OxygenData thu = new OxygenData(null, 0, "", THU, THU, 95, 98, 92, 98);
        // Thursday has no readings, yet its average of 95 and minimum of 92 still count in the
        // week.
        thu.setOxygenDetailDataList(new ArrayList<>());
        model.saveOxygen(thu);
        syncAll("syncOxygen", "Oxygen");
        HealthOxygenDetailData day = shown("showOxygenSummary");
        assertEquals(97, day.getAvgOxygen());
        assertEquals(Arrays.asList(60, 95, 120, 99), points(day.getData()));
        HealthOxygenDetailData week = shown("showOxygenDetail");
        assertEquals(WEEK, week.getDate());
        // (97 + 95) / 2 = 96, and the week minimum of 92 is Thursday's.
        assertEquals(96, week.getAvgOxygen());
        assertEquals(92, week.getMinOxygen());
        syncMonth("Oxygen");
        assertEquals("2024-03", this.<HealthOxygenDetailData>shown("showOxygenDetail").getDate());
    }
}
