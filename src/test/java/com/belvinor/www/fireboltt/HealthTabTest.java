/*
 * Robolectric tests that open the Health tab and each metric's history screen, then compare what
 * they show with rows stored through the repository or frames pushed by the fake watch. Each test
 * gets its own TabScreens and fills its repository before opening the tabs. One ApiServer runs for
 * the whole class, and TabScreens.stop runs after every test. The pages helper walks the day, week
 * and month tabs, reading the current period and then the one before it. It flattens each page's
 * figures and chart points into one string, so a test checks six pages with plain string
 * comparisons.
 */
package com.belvinor.www.fireboltt;

import static com.belvinor.www.fireboltt.TabScreens.day;
import static com.belvinor.www.fireboltt.TabScreens.group;
import static com.belvinor.www.fireboltt.TabScreens.page;
import static com.belvinor.www.fireboltt.TabScreens.period;
import static com.belvinor.www.fireboltt.TabScreens.points;
import static com.belvinor.www.fireboltt.TabScreens.text;
import static com.belvinor.www.fireboltt.connection.FakeWatch.idleUntil;
import static com.belvinor.www.fireboltt.connection.FakeWatch.packet;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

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
import com.belvinor.www.fireboltt.data.repository.DataModelImpl;
import com.belvinor.www.fireboltt.mvp.view.activity.UserInfoActivity;
import com.belvinor.www.fireboltt.mvp.view.fragment.HealthFragment;
import com.belvinor.www.fireboltt.util.DateUtils;
import com.belvinor.www.fireboltt.util.StartupHelper;
import com.belvinor.www.fireboltt.widgets.CircleProgress;

import org.junit.After;
import org.junit.AfterClass;
import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

import java.io.IOException;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Calendar;
import java.util.List;
import java.util.function.Function;

import server.ApiServer;

/**
 * The Health tab and each metric's history screen, reached from the tab, on rows the
 * repository saved (today, a week back, the 15th of last month) or frames the watch sent.
 */
@RunWith(RobolectricTestRunner.class)
public class HealthTabTest {
    /** Midnights of the three stored days. */
    private static final long[] DAYS = {day(0, false), day(7, false), day(15, true)};
    /**
     * Shared by every test: started once before the first test and stopped after the last.
     */
    private static ApiServer server;
    /**
     * JUnit builds a new instance for each test, so every test gets fresh screens and its own
     * rows.
     */
    private final TabScreens screens = new TabScreens();
    /**
     * The repository behind the screens; tests save rows here before calling tabs.
     */
    private final DataModelImpl rows = screens.rows();

    @BeforeClass
    public static void startServer() throws IOException {
        server = ApiServer.startForApp();
    }

    @AfterClass
    public static void stopServer() {
        server.stop();
    }

    @After
    public void tearDown() {
        TabScreens.stop();
    }

    /** Today's card of the given position on the Health tab, tapped: the history screen. */
    private Activity card(int position) {
        // Picks the card among the RecyclerView's laid-out children. Positions follow the order
        // noted in the dashboard test: 0 heart, 1 temperature, 2 blood pressure, 3 oxygen, 4
        // sleep.
        RecyclerView cards = screens.tab(HealthFragment.class).findViewById(R.id.health_function_rv);
        return screens.tap(cards.getChildAt(position));
    }

    /**
     * Each page the user reaches: today, seven days back, this week, last week, this month, last
     * month; each as its figures and the points of its chart.
     */
    private List<String> pages(Activity detail, Function<View, String> chart, int... figures) {
        List<String> pages = new ArrayList<>();
        // Tab 0 is the day, 1 the week, 2 the month. Within each tab, pass 0 reads the current
        // period and pass 1 the earlier one. The pages come out as 0 today, 1 seven days back, 2
        // this week, 3 last week, 4 this month, 5 last month.
        for (int tab = 0; tab < 3; tab++) {
            group(detail, R.id.health_detail_tabLayout).getChildAt(tab).performClick();
            // Runs the work queued by the tab click, so the page read below belongs to the new
            // tab.
            screens.start.idle(0);
            for (int back = 0; back < 2; back++) {
                // Taps happen only on the second pass. Seven taps on the day tab reach the day a
                // week back, matching DAYS[1]; one tap on the week or month tab reaches the
                // previous one. The checks on pages 2 and 4 rely on a tab switch showing the
                // current period again.
                for (int i = 0; back > 0 && i < (tab == 0 ? 7 : 1); i++) {
                    screens.tap(period(detail).findViewById(R.id.turn_left));
                }
                // Figures are joined with single spaces and the chart points come last, e.g. "70
                // 90 60 [510:60, 720:90]".
                StringBuilder page = new StringBuilder();
                for (int id : figures) {
                    // The header is the period's, the figures the page's.
                    page.append(text(page(detail).findViewById(id) != null ? page(detail) : period(detail), id)).append(' ');
                }
                pages.add(page.append(chart.apply(page(detail))).toString());
            }
        }
        return pages;
    }

    /**
     * Reads the named point list of the chart view with the given id as time:data pairs, such as
     * [0:4000].
     */
    private static Function<View, String> chart(int id, String list) {
        return page -> points(page.findViewById(id), list, "time", "data").toString();
    }

    /**
     * Weekday as a Monday-based index. DAY_OF_WEEK runs from 1 for Sunday to 7 for Saturday, so
     * Monday gives (2+5)%7 = 0 and Sunday (1+5)%7 = 6.
     */
    private static int weekday() {
        return (Calendar.getInstance().get(Calendar.DAY_OF_WEEK) + 5) % 7;
    }

    /**
     * Zero-based day of the month, the index the month charts use. The 15th gives 14, which is why
     * last month's row is looked for at 14.
     */
    private static int dayOfMonth() {
        return Calendar.getInstance().get(Calendar.DAY_OF_MONTH) - 1;
    }

    /** The week pages show their day at its weekday, the month pages at its day of the month. */
    private static void assertRanges(List<String> pages, String today, String weekBack, String lastMonth) {
        // Only today's row falls in this week and only the week-back row falls in last week, so
        // each week chart ends with that one point at today's weekday. The month charts can hold
        // more days, so for them only containment is checked.
        assertTrue(pages.get(2), pages.get(2).endsWith("[" + weekday() + ":" + today + "]"));
        assertTrue(pages.get(3), pages.get(3).endsWith("[" + weekday() + ":" + weekBack + "]"));
        assertTrue(pages.get(4), pages.get(4).contains(dayOfMonth() + ":" + today));
        assertTrue(pages.get(5), pages.get(5).contains("14:" + lastMonth));
    }

    /**
     * With a bound watch, frames sent by the watch set the battery icon, the step ring and the
     * live card values, and a sleep record for last night fills the sleep card.
     */
    @Test
    public void dashboardShowsTheWatchItsLiveValuesAndTheCardsOfItsFunctions() {
        screens.tabs(true);
        View tab = screens.tab(HealthFragment.class);
        assertEquals(screens.main.getString(R.string.string_connected), text(tab, R.id.health_device_state_tv));
        screens.watch.notify(packet(1, 1, 0x04, 0x41, 80, 0));
        screens.watch.notify(packet(1, 1, 0x0a, 0xb3, 0, 0, 0x0d, 0x80, 0x42, 0xf0, 0x85, 0x1f, 0x40, 0x1c, 0x28, 0xf6));
        screens.watch.notify(packet(1, 1, 0x0a, 0xb4, 88));
        screens.watch.notify(packet(1, 1, 0x0a, 0xb6, 121, 79));
        screens.watch.notify(packet(1, 1, 0x0a, 0xb7, 97));
        screens.watch.notify(packet(1, 1, 0x0a, 0xb8, 36, 8));
        // Last night: light from 23:00, deep from 01:00, awake from 05:00, up at 05:30.
        Calendar evening = Calendar.getInstance();
        evening.add(Calendar.DATE, -1);
        // Calendar months are zero-based, hence the +1; the year is sent as its offset from 2000.
        screens.watch.notify(packet(1, 1, 0x0a, 0xa2, evening.get(Calendar.YEAR) - 2000, evening.get(Calendar.MONTH) + 1,
                evening.get(Calendar.DATE), 1, 23, 0, 2, 1, 0, 0, 5, 0, 1, 5, 30));
        RecyclerView cards = tab.findViewById(R.id.health_function_rv);
        // Waits until the sleep ring reads 360 before reading the tab. That is the six hours from
        // 23:00 to 05:00, in minutes.
        idleUntil(() -> ((CircleProgress) cards.getChildAt(4).findViewById(R.id.health_sleep_circle_progress_bar)).getValue() == 360);

        // The battery image must be created from the power_4 resource, checked through
        // Robolectric's shadow of its drawable.
        assertEquals(R.mipmap.power_4, shadowOf(((ImageView) tab.findViewById(R.id.health_device_battery)).getDrawable()).getCreatedFromResId());
        assertEquals(3456f, ((CircleProgress) tab.findViewById(R.id.health_step_circle_progress_bar)).getValue(), 0);
        assertEquals("2.4", text(tab, R.id.health_step_distance_value));
        assertEquals("120.3", text(tab, R.id.health_step_calorie_value));
        // The function list orders the cards: heart, temperature, blood pressure, oxygen, sleep.
        assertEquals(5, cards.getChildCount());
        assertEquals("88", text(cards.getChildAt(0), R.id.health_heart_value));
        assertEquals("36.8", text(cards.getChildAt(1), R.id.health_tiwen_value));
        // The pressure is spread over the TextViews that share the value's parent; joined in child
        // order they read 121/79mmHg.
        ViewGroup blood = (ViewGroup) cards.getChildAt(2).findViewById(R.id.health_bp_value).getParent();
        StringBuilder pressure = new StringBuilder();
        for (int i = 0; i < blood.getChildCount(); i++) {
            pressure.append(((TextView) blood.getChildAt(i)).getText());
        }
        assertEquals("121/79mmHg", pressure.toString());
        assertEquals("97", text(cards.getChildAt(3), R.id.health_bo_value));
        // Tapping the user name must open UserInfoActivity.
        assertTrue(screens.tap(tab.findViewById(R.id.health_user_name)) instanceof UserInfoActivity);
    }

    /**
     * Builds one day's step row with one detail per hour at day + hour * 3600, adding each hourly
     * count to the total. For example, 0, 300, 1200 totals 1500 and charts at 0, 60 and 120
     * minutes after midnight. The 1.2 and 10.5 passed here show as 1.20 and 10.50 on every day
     * page.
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
    public void stepsWithoutAWatchAndTheirPeriods() {
        // Rows for today, a week back and the 15th of last month; the last appears only on the
        // last-month page, at index 14.
        rows.saveStep(steps(DAYS[0], 0, 300, 1200));
        rows.saveStep(steps(DAYS[1], 4000));
        rows.saveStep(steps(DAYS[2], 2500));
        screens.tabs(false);
        View tab = screens.tab(HealthFragment.class);
        // Without a bound watch: no cards, but the step ring opens the steps history.
        assertEquals(screens.main.getString(R.string.string_not_connect), text(tab, R.id.health_device_state_tv));
        assertEquals(0, ((RecyclerView) tab.findViewById(R.id.health_function_rv)).getChildCount());
        Activity detail = screens.tap(tab.findViewById(R.id.health_step_layout));
        assertEquals(detail.getString(R.string.string_step), text(detail.getWindow().getDecorView(), R.id.toolbar_title));
        // Today is the newest day, so moving right is refused with the tomorrow_no toast.
        screens.tap(period(detail).findViewById(R.id.turn_right));
        assertEquals(detail.getString(R.string.tomorrow_no), ShadowToast.getTextOfLatestToast());

        List<String> pages = pages(detail, chart(R.id.detail_step_columnChartView, "histogramData"),
                R.id.health_detail_select_day_tv, R.id.total_title_tv, R.id.detail_second_tv, R.id.detail_four_tv);
        // DateUtils formats with dashes, while the day header uses slashes.
        String today = DateUtils.formatDate(new java.util.Date()).replace("-", "/");
        assertEquals(today + " 1500 1.20 10.50 [0:0, 60:300, 120:1200]", pages.get(0));
        assertEquals(DateUtils.formatTimestamp(DAYS[1], "yyyy/MM/dd") + " 4000 1.20 10.50 [0:4000]", pages.get(1));
        // This week starts weekday() days back, on its Monday, and last week ends the day before
        // that Monday.
        assertTrue(pages.get(2), pages.get(2).startsWith(DateUtils.formatTimestamp(day(weekday(), false), "yyyy/MM/dd") + "-"));
        assertTrue(pages.get(3), pages.get(3).endsWith("-" + DateUtils.formatTimestamp(day(weekday() + 1, false), "yyyy/MM/dd")
                + " 4000 1.20 10.50 [" + weekday() + ":4000]"));
        // today.substring(0, 7) is yyyy/MM; turned back to dashes it matches the month header,
        // yyyy-MM.
        assertTrue(pages.get(4), pages.get(4).startsWith(today.substring(0, 7).replace("/", "-") + " "));
        assertTrue(pages.get(5), pages.get(5).startsWith(DateUtils.formatTimestamp(DAYS[2], "yyyy-MM") + " "));
        assertRanges(pages, "1500", "4000", "2500");
    }

    /**
     * Builds a night ending at the given midnight: light sleep from an hour before it for `light`
     * seconds, then deep sleep for `deep` seconds. With light 7200 and deep 3600 the chart reads
     * 23:00 for 120 minutes, then 01:00 for 60. The 600 passed in shows as 00:10.
     */
    private static SleepData night(long morning, int deep, int light) {
        SleepData data = new SleepData(null, 0, "", morning, morning, 1, 600, "", deep, light, "", deep + light);
        data.setSleepDetails(Arrays.asList(new SleepDetailData(null, morning, morning - 3600, 1, morning - 3600 + light, light),
                new SleepDetailData(null, morning, morning - 3600 + light, 2, morning - 3600 + light + deep, deep)));
        return data;
    }

    @Test
    public void sleepNightsAndTheirPeriods() {
        for (int i = 0; i < 3; i++) {
            // Deep sleep grows by an hour per stored day, 60, 120 and 180 minutes, which tells the
            // pages apart.
            rows.saveSleep(night(DAYS[i], 3600 * (i + 1), 7200));
        }
        screens.tabs(true);
        // The card shows last night from the database, in minutes.
        RecyclerView cards = screens.tab(HealthFragment.class).findViewById(R.id.health_function_rv);
        // Today's night is 7200 light plus 3600 deep seconds, which is 180 minutes.
        assertEquals(180f, ((CircleProgress) cards.getChildAt(4).findViewById(R.id.health_sleep_circle_progress_bar)).getValue(), 0);
        List<String> pages = pages(card(4), page -> points(page.findViewById(R.id.detail_sleepChartView), "entries", "beginTime", "duration")
                        + "" + points(page.findViewById(R.id.detail_sleepHistogramView), "entries", "day", "deepSleep"),
                R.id.detail_first_tv, R.id.detail_second_tv, R.id.detail_third_tv, R.id.detail_four_tv);
        // Day pages fill only the sleep chart and period pages only the deep-sleep histogram,
        // hence the empty brackets. The figures are deep, light, total and the 00:10.
        assertEquals("01:00 02:00 03:00 00:10 [23:00:120, 01:00:60][]", pages.get(0));
        assertEquals("02:00 02:00 04:00 00:10 [23:00:120, 01:00:120][]", pages.get(1));
        assertEquals("01:00 02:00 03:00 00:10 [][" + weekday() + ":60]", pages.get(2));
        assertEquals("02:00 02:00 04:00 00:10 [][" + weekday() + ":120]", pages.get(3));
        assertTrue(pages.get(4), pages.get(4).contains(dayOfMonth() + ":60"));
        assertTrue(pages.get(5), pages.get(5).contains("14:180"));
    }

    /**
     * Builds a heart row with two readings, the maximum at 12:00 and the minimum at 08:30. The
     * chart lists them by time in minutes after midnight, 510 then 720.
     */
    private static HeartData heart(long day, int avg, int max, int min) {
        HeartData data = new HeartData(null, 0, "", day, day, "", avg, max, min, max);
        data.setHeartDetails(Arrays.asList(new HeartDetailData(null, day, day + 12 * 3600, "", max),
                new HeartDetailData(null, day, day + 8 * 3600 + 1800, "", min)));
        return data;
    }

    @Test
    public void heartRateAndItsPeriods() {
        for (int i = 0; i < 3; i++) {
            // Each stored day raises avg, max and min by one, so pages match days: 70 today, 71 a
            // week back, 72 last month.
            rows.saveHeart(heart(DAYS[i], 70 + i, 90 + i, 60 + i));
        }
        screens.tabs(true);
        List<String> pages = pages(card(0), chart(R.id.detail_heart_columnChartView, "firstLineData"),
                R.id.detail_first_tv, R.id.detail_second_tv, R.id.detail_third_tv);
        assertEquals("70 90 60 [510:60, 720:90]", pages.get(0));
        assertEquals("71 91 61 [510:61, 720:91]", pages.get(1));
        assertTrue(pages.get(2), pages.get(2).startsWith("70 90 60 "));
        assertTrue(pages.get(3), pages.get(3).startsWith("71 91 61 "));
        assertRanges(pages, "70", "71", "72");
    }

    @Test
    public void temperatureAndItsPeriods() {
        for (int i = 0; i < 3; i++) {
            // Temperatures are strings ending in the day's index. The readings at 09:00 and 15:00
            // chart at 540 and 900.
            TiwenData data = new TiwenData(null, 0, "", DAYS[i], DAYS[i], "", "36." + i, "37." + i, "35." + i, "36." + i);
            data.setTiwenDetails(Arrays.asList(new TiwenDetailData(null, DAYS[i], DAYS[i] + 9 * 3600, "", "35." + i),
                    new TiwenDetailData(null, DAYS[i], DAYS[i] + 15 * 3600, "", "37." + i)));
            rows.saveTiwen(data);
        }
        screens.tabs(true);
        List<String> pages = pages(card(1), chart(R.id.detail_tiwen_columnChartView, "firstLineData"),
                R.id.detail_first_tv, R.id.detail_second_tv, R.id.detail_third_tv);
        assertEquals("36.0 37.0 35.0 [540:35.0, 900:37.0]", pages.get(0));
        assertEquals("36.1 37.1 35.1 [540:35.1, 900:37.1]", pages.get(1));
        assertTrue(pages.get(2), pages.get(2).startsWith("36.0 37.0 35.0 "));
        assertTrue(pages.get(3), pages.get(3).startsWith("36.1 37.1 35.1 "));
        assertRanges(pages, "36.0", "36.1", "36.2");
    }

    /**
     * Builds two readings at 08:00 and 09:00, five below and five above the day's values, charted
     * at 480 and 540.
     */
    private static BloodData blood(long day, int sbp, int dbp) {
        BloodData data = new BloodData(null, 0, day, "", day, sbp, dbp);
        data.setBloodDetails(Arrays.asList(new BloodDetailData(null, day, day + 8 * 3600, sbp - 5, dbp - 5),
                new BloodDetailData(null, day, day + 9 * 3600, sbp + 5, dbp + 5)));
        return data;
    }

    @Test
    public void bloodPressureSystolicAndDiastolicAndTheirPeriods() {
        for (int i = 0; i < 3; i++) {
            rows.saveBlood(blood(DAYS[i], 120 + i, 80 + i));
        }
        screens.tabs(true);
        // One chart holds systolic values under histogramData and diastolic under histogramData2;
        // both are read, systolic first.
        List<String> pages = pages(card(2), page -> points(page.findViewById(R.id.detail_blood_columnChartView), "histogramData", "time", "data")
                        + "" + points(page.findViewById(R.id.detail_blood_columnChartView), "histogramData2", "time", "data"),
                R.id.total_sbp_tv, R.id.total_dbp_tv);
        assertEquals("120 80 [480:115, 540:125][480:75, 540:85]", pages.get(0));
        assertEquals("121 81 [480:116, 540:126][480:76, 540:86]", pages.get(1));
        assertEquals("120 80 [" + weekday() + ":120][" + weekday() + ":80]", pages.get(2));
        assertEquals("121 81 [" + weekday() + ":121][" + weekday() + ":81]", pages.get(3));
        assertTrue(pages.get(4), pages.get(4).contains(dayOfMonth() + ":80"));
        // Last month's row, on the 15th, carries 122 and 82 at index 14.
        assertTrue(pages.get(5), pages.get(5).contains("14:122") && pages.get(5).contains("14:82"));
    }

    @Test
    public void bloodOxygenAndItsPeriods() {
        for (int i = 0; i < 3; i++) {
            // Oxygen readings one and two hours after midnight chart at 60 and 120.
            OxygenData data = new OxygenData(null, 0, "", DAYS[i], DAYS[i], 95 + i, 97 + i, 93 + i, 97 + i);
            data.setOxygenDetailDataList(Arrays.asList(new OxygenDetailData(null, DAYS[i], DAYS[i] + 3600, 93 + i),
                    new OxygenDetailData(null, DAYS[i], DAYS[i] + 7200, 97 + i)));
            rows.saveOxygen(data);
        }
        screens.tabs(true);
        List<String> pages = pages(card(3), chart(R.id.detail_oxygen_columnChartView, "firstLineData"),
                R.id.detail_first_tv, R.id.detail_second_tv, R.id.detail_third_tv);
        assertEquals("95 97 93 [60:93, 120:97]", pages.get(0));
        assertEquals("96 98 94 [60:94, 120:98]", pages.get(1));
        assertTrue(pages.get(2), pages.get(2).startsWith("95 97 93 "));
        assertTrue(pages.get(3), pages.get(3).startsWith("96 98 94 "));
        assertRanges(pages, "95", "96", "97");
    }

    /**
     * An open heart history picks up frames from the watch. The day page changes only for a record
     * of the shown day, while the week and month pages take the new value.
     */
    @Test
    public void aRecordFromTheWatchUpdatesTheOpenDayWeekAndMonthCharts() {
        rows.saveHeart(heart(DAYS[0], 70, 90, 60));
        screens.tabs(true);
        Activity detail = card(0);
        Calendar now = Calendar.getInstance();
        Calendar back = Calendar.getInstance();
        back.add(Calendar.DATE, -7);
        // A reading of another day leaves today's page as it was.
        screens.watch.notify(packet(1, 1, 0x0a, 0xa4, back.get(Calendar.YEAR) - 2000, back.get(Calendar.MONTH) + 1, back.get(Calendar.DATE), 13, 0, 0, 120));
        // Waiting for a second heart row confirms the week-back record was stored before today's
        // page is checked.
        idleUntil(() -> StartupHelper.getInstance().getDaoSession().getHeartDataDao().count() == 2);
        assertEquals("[510:60, 720:90]", chart(R.id.detail_heart_columnChartView, "firstLineData").apply(page(detail)));
        screens.watch.notify(packet(1, 1, 0x0a, 0xa4, now.get(Calendar.YEAR) - 2000, now.get(Calendar.MONTH) + 1, now.get(Calendar.DATE), 13, 0, 0, 120));
        // Today's record replaces the stored readings: the 510 and 720 points are gone and the
        // first figure reads 120.
        idleUntil(() -> "120".equals(text(page(detail), R.id.detail_first_tv)));
        assertEquals("120 [780:120]", text(page(detail), R.id.detail_first_tv) + " "
                + chart(R.id.detail_heart_columnChartView, "firstLineData").apply(page(detail)));
        // Tab 1 is the week; its chart and second figure also carry the 120.
        group(detail, R.id.health_detail_tabLayout).getChildAt(1).performClick();
        screens.start.idle(0);
        assertEquals("[" + weekday() + ":120]", chart(R.id.detail_heart_columnChartView, "firstLineData").apply(page(detail)));
        assertEquals("120", text(page(detail), R.id.detail_second_tv));
        // Tab 2 is the month, where today's index must hold 120.
        group(detail, R.id.health_detail_tabLayout).getChildAt(2).performClick();
        screens.start.idle(0);
        assertTrue(chart(R.id.detail_heart_columnChartView, "firstLineData").apply(page(detail)).contains(dayOfMonth() + ":120"));
    }
}
