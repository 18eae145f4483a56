/*
 * Robolectric tests that drive the Sport tab of the launched app and the screens it opens,
 * checking the text, charts and maps they show. Each test saves four records through the
 * repository before the app starts, then launches it through TabScreens and picks the second main
 * tab. The shown() helper turns the totals and list rows into one string for comparison. One test
 * also links a fake watch and feeds it raw packets. The whole class shares one API server, and
 * tearDown restores the RxJava schedulers that TabScreens replaced.
 */
package com.belvinor.www.fireboltt;

import static com.belvinor.www.fireboltt.TabScreens.day;
import static com.belvinor.www.fireboltt.TabScreens.group;
import static com.belvinor.www.fireboltt.TabScreens.text;
import static com.belvinor.www.fireboltt.connection.FakeWatch.idleUntil;
import static com.belvinor.www.fireboltt.connection.FakeWatch.packet;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.PopupWindow;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.amap.api.maps.AMap;
import com.amap.api.maps.MapView;
import com.amap.api.maps.model.LatLng;
import com.belvinor.www.fireboltt.bean.dao.GpsData;
import com.belvinor.www.fireboltt.bean.dao.RTHeartData;
import com.belvinor.www.fireboltt.bean.dao.SportDetailData;
import com.belvinor.www.fireboltt.data.repository.DataModelImpl;
import com.belvinor.www.fireboltt.mvp.view.activity.MapActivity;
import com.belvinor.www.fireboltt.mvp.view.activity.SportDetailActivity;
import com.belvinor.www.fireboltt.mvp.view.fragment.SportFragment;
import com.belvinor.www.fireboltt.util.DateUtils;
import com.belvinor.www.fireboltt.util.SpUtils;
import com.belvinor.www.fireboltt.util.StartupHelper;
import com.github.mikephil.charting.charts.LineChart;
import com.github.mikephil.charting.data.LineDataSet;
import com.google.gson.Gson;

import org.junit.After;
import org.junit.AfterClass;
import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

import java.io.IOException;
import java.nio.ByteBuffer;
import java.util.Arrays;
import java.util.Calendar;
import java.util.Date;

import server.ApiServer;

import static org.robolectric.Shadows.shadowOf;

/**
 * The Sport tab, its record screens and the maps, on records the repository saved
 * (a run and a walk today, a half marathon a week back, a swim on the 15th of last month) or a
 * record the watch sent.
 */
@RunWith(RobolectricTestRunner.class)
public class SportTabTest {
    /**
     * Formatted once per class load; substring(5) gives the month-day part used in row times, and
     * substring(0, 7) gives the year-month label.
     */
    private static final String TODAY = DateUtils.formatDate(new Date());
    /**
     * Started once for every test in the class and stopped after the last one, so tests share it.
     */
    private static ApiServer server;
    private final TabScreens screens = new TabScreens();
    /**
     * Opens the repository on the app's database before launch, so the saved records are already
     * there when the Sport tab first queries them.
     */
    private final DataModelImpl rows = screens.rows();
    private View tab;
    /**
     * Database id of the 08:00 run; the swipe test checks that this row survives the delete.
     */
    private long run;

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

    /**
     * Only start, type, distance, duration and calories vary; steps, pace, speed, heart and
     * cadence are the same for every record, which the detail test relies on.
     */
    private static SportDetailData record(long start, int type, double distance, int duration, float calorie) {
        SportDetailData data = new SportDetailData();
        data.setSportTimes(start);
        data.setSportType(type);
        data.setDistance(distance);
        data.setDuration(duration);
        data.setCalorie(calorie);
        data.setStepNumber(6250);
        data.setPace(360);
        data.setSpeed(10f);
        data.setHeartDetails("120");
        data.setStepFrequencyDetails("150");
        return data;
    }

    /** The stored records, the app started and the Sport tab chosen. */
    private void sportTab(boolean withWatch, String track) {
        SportDetailData running = record(DateUtils.parseToTimestamp(TODAY + " 08:00:00"), 1, 5000, 1800, 300f);
        // Two heart samples 60 and 120 seconds after the start, giving the 08:01 and 08:02 axis
        // labels and the second value of 110 read later.
        RTHeartData first = new RTHeartData(null, "", running.getSportTimes() + 60, 100);
        running.setSportHeartRateDetails(new Gson().toJson(Arrays.asList(first, new RTHeartData(null, "", running.getSportTimes() + 120, 110))));
        running.setSportTrajectoryDetails(track);
        // The save returns a list, and its first entry carries the assigned id.
        run = rows.saveSportDetails(running).get(0).getId();
        rows.saveSportDetails(record(DateUtils.parseToTimestamp(TODAY + " 18:00:00"), 0, 2000, 3600, 100f));
        // Seven days back at 07:00. An exact week back always falls in the week before the current
        // one, whatever day the week starts on.
        rows.saveSportDetails(record(day(7, false) + 7 * 3600, 5, 1000, 600, 50f));
        // 07:00 on the 15th of last month, since day() with lastMonth sets the date before
        // stepping back a month.
        rows.saveSportDetails(record(day(15, true) + 7 * 3600, 17, 800, 1200, 70f));
        screens.tabs(withWatch);
        ((ViewGroup) screens.main.findViewById(R.id.tabLayout)).getChildAt(1).performClick();
        // Lets the fragment's query results, posted to the main looper, reach the views before the
        // tab is read.
        screens.start.idle(0);
        tab = screens.tab(SportFragment.class);
    }

    private RecyclerView list() {
        return tab.findViewById(R.id.sport_list_recyclerView);
    }

    /** Totals (distance, count, hours, calories) and each listed record's type and time. */
    private String shown() {
        StringBuilder shown = new StringBuilder(text(tab, R.id.total_distance_unit) + " " + text(tab, R.id.total_count_value)
                + " " + text(tab, R.id.total_duration_value) + " " + text(tab, R.id.total_calorie_value));
        for (int i = 0; list().getVisibility() == View.VISIBLE && i < list().getChildCount(); i++) {
            shown.append(", ").append(text(list().getChildAt(i), R.id.adapter_sport_item_type_tv)).append(' ')
                    .append(text(list().getChildAt(i), R.id.adapter_sport_item_time));
        }
        return shown.toString();
    }

    /**
     * Index into the date tab layout; the tests use 0 for day, 1 for week and 2 for month.
     */
    private void period(int tab) {
        group(screens.main, R.id.sport_date_tabLayout).getChildAt(tab).performClick();
        screens.start.idle(0);
    }

    @Test
    public void recordsAndTotalsOfADayAWeekAndAMonth() {
        sportTab(false, "");
        String mmdd = TODAY.substring(5);
        // Today's run and walk: 5000 + 2000 m shows as 7.0, 2 records, 1800 + 3600 s = 1.5 h, and
        // 300 + 100 = 400.0 calories, newest row first.
        String today = "7.0 2 1.5 400.0, Walking " + mmdd + " 18:00, Running " + mmdd + " 08:00";
        assertEquals(today, shown());
        screens.tap(tab.findViewById(R.id.turn_right));
        // Stepping past today is refused with a toast, and the day stays the same.
        assertEquals(screens.main.getString(R.string.tomorrow_no), ShadowToast.getTextOfLatestToast());
        screens.tap(tab.findViewById(R.id.turn_left));
        assertEquals(DateUtils.formatTimestamp(day(1, false), "yyyy/MM/dd"), text(tab, R.id.sport_select_day_tv));
        assertEquals("0.0 0 0 0.0", shown());

        period(1);
        assertEquals(today, shown());
        screens.tap(tab.findViewById(R.id.turn_left));
        // 1000 m shows as 1.0, and 600 s of 3600 shows as 0.2.
        assertEquals("1.0 1 0.2 50.0, Half marathon " + DateUtils.formatTimestamp(day(7, false), "MM-dd") + " 07:00", shown());
        period(2);
        // A date seven days back is in this month only when today's date is 8 or more; then the
        // month adds the half marathon, giving 8000 m, 3 records, 6000 s ≈ 1.7 h and 450.0
        // calories.
        assertTrue(shown(), shown().startsWith(Calendar.getInstance().get(Calendar.DATE) > 7 ? "8.0 3 1.7 450.0" : "7.0 2 1.5 400.0"));
        screens.tap(tab.findViewById(R.id.turn_left));
        assertTrue(shown(), shown().endsWith("Swimming " + DateUtils.formatTimestamp(day(15, true), "MM") + "-15 07:00"));
        // The first tap returns to this month; the second would pass it, and the label checked
        // below shows it stays there.
        screens.tap(tab.findViewById(R.id.turn_right));
        screens.tap(tab.findViewById(R.id.turn_right));
        assertEquals(TODAY.substring(0, 7), text(tab, R.id.sport_select_day_tv));
    }

    @Test
    public void theTypeFilterComesFromTheStoredRecordsAndHoldsAcrossPeriods() {
        sportTab(false, "");
        screens.tap(tab.findViewById(R.id.sport_type));
        PopupWindow popup = shadowOf(screens.start.app).getLatestPopupWindow();
        RecyclerView types = popup.getContentView().findViewById(R.id.popup_data_list);
        StringBuilder names = new StringBuilder();
        for (int i = 0; i < types.getChildCount(); i++) {
            names.append(((TextView) types.getChildAt(i).findViewById(R.id.sport_popup_item_text)).getText()).append(';');
        }
        // "All sports" comes first, then each stored type in the same newest-first order as the
        // records.
        assertEquals("All sports;Walking;Running;Half marathon;Swimming;", names.toString());
        // Child 2 is Running, after "All sports" and Walking.
        screens.tap(types.getChildAt(2));
        assertEquals("Running", text(tab, R.id.sport_type));
        assertEquals("5.0 1 0.5 300.0, Running " + TODAY.substring(5) + " 08:00", shown());
        period(1);
        // The chosen type still filters after switching to the week period.
        assertEquals("5.0 1 0.5 300.0, Running " + TODAY.substring(5) + " 08:00", shown());
        // Last week holds no run.
        screens.tap(tab.findViewById(R.id.turn_left));
        assertEquals("0.0 0 0 0.0", shown());
    }

    @Test
    public void aSwipedRecordIsDeletedFromTheListAndTheDatabase() {
        sportTab(false, "");
        // The first row is today's 18:00 walk, the newest record.
        View row = list().getChildAt(0);
        // The vertical centre of the row in the list's coordinates, because the events are sent to
        // the list and not to the row.
        float y = row.getY() + row.getHeight() / 2f;
        long t = SystemClock.uptimeMillis();
        float[] xs = {300, 250, 150, 150};
        for (int i = 0; i < xs.length; i++) {
            // One down, two moves and an up, 10 ms apart, dragging 150 px to the left at a fixed
            // height.
            list().dispatchTouchEvent(MotionEvent.obtain(t, t + i * 10, i == 0 ? MotionEvent.ACTION_DOWN
                    : i == 3 ? MotionEvent.ACTION_UP : MotionEvent.ACTION_MOVE, xs[i], y, 0));
        }
        View delete = row.findViewById(R.id.tv_delete);
        // The swipe leaves the row scrolled by exactly the delete button's width, so the button is
        // showing.
        assertEquals(delete.getWidth(), row.getScrollX());
        screens.tap(delete);
        assertEquals(1, list().getChildCount());
        assertEquals("Running", text(list().getChildAt(0), R.id.adapter_sport_item_type_tv));
        // Four saved records minus the deleted walk leave three, and the run is now the first one
        // loaded.
        assertEquals(3, StartupHelper.getInstance().getDaoSession().getSportDetailDataDao().count());
        assertEquals(run, (long) StartupHelper.getInstance().getDaoSession().getSportDetailDataDao().loadAll().get(0).getId());
    }

    @Test
    public void recordDetailWithItsHeartRateChart() {
        sportTab(false, "");
        // Row 1 is the 08:00 run. Its empty track opens the detail screen, not the map.
        Activity detail = screens.tap(list().getChildAt(1));
        assertTrue(detail instanceof SportDetailActivity);
        View screen = detail.getWindow().getDecorView();
        StringBuilder figures = new StringBuilder();
        for (int id : new int[]{R.id.toolbar_title, R.id.sport_detail_time, R.id.sport_detail_distance, R.id.sport_detail_duration_tv,
                R.id.sport_detail_calorie_tv, R.id.sport_detail_pace_tv, R.id.sport_detail_speed_tv, R.id.sport_detail_stride_tv,
                R.id.sport_detail_cadence_tv, R.id.sport_detail_step_tv, R.id.sport_detail_heart_tv}) {
            figures.append(text(screen, id)).append(';');
        }
        assertEquals("Running;" + DateUtils.formatTimestamp(DateUtils.parseToTimestamp(TODAY + " 08:00:00"), "yyyy年MM月dd日 HH:mm:ss")
                + ";5.0;00:30:00;300.0;6'0'';10.0;0.8;150;6250;120;", figures.toString());
        LineChart chart = detail.findViewById(R.id.chart_heart_rate);
        assertEquals(View.VISIBLE, chart.getVisibility());
        LineDataSet heart = (LineDataSet) chart.getData().d(0);
        assertEquals(110f, heart.values.get(1).getY(), 0);
        assertEquals("08:01 08:02", chart.getXAxis().label(0) + " " + chart.getXAxis().label(1));

        // The walk has no heart samples: no chart.
        detail.finish();
        screens.start.idle(0);
        detail = screens.tap(list().getChildAt(0));
        // The walk never had heart-rate details set, so both the chart and its data block are
        // hidden.
        assertEquals(View.GONE, detail.findViewById(R.id.chart_heart_rate).getVisibility());
        assertEquals(View.GONE, detail.findViewById(R.id.ll_heart_data).getVisibility());
    }

    @Test
    public void aRecordWithATrackOpensTheTrackMap() {
        // The saved user name is what the map screen shows as the nickname.
        SpUtils.put(screens.start.app, "username", "Ann");
        // A non-empty track makes the run's row open MapActivity instead of the detail screen.
        sportTab(false, new Gson().toJson(Arrays.asList(new GpsData(1L, 22.5f, 113.9f, 10), new GpsData(2L, 22.51f, 113.91f, 12))));
        Activity map = screens.tap(list().getChildAt(1));
        assertTrue(map instanceof MapActivity);
        assertEquals("Ann", text(map.getWindow().getDecorView(), R.id.materialup_nick));
        assertEquals("5.0 0.8", text(map.getWindow().getDecorView(), R.id.sport_detail_distance) + " "
                + text(map.getWindow().getDecorView(), R.id.sport_detail_stride_tv));
        assertEquals("08:01", ((LineChart) map.findViewById(R.id.chart_heart_rate)).getXAxis().label(0));
        AMap aMap = ((MapView) map.findViewById(R.id.map)).getMap();
        assertEquals(1, aMap.getPolylines().size());
        assertEquals(Arrays.asList(new LatLng(22.5f, 113.9f), new LatLng(22.51f, 113.91f)), aMap.getPolylines().get(0).getPoints());
        // The camera centres on the track's first point.
        assertEquals(new LatLng(22.5f, 113.9f), aMap.getCameraPosition().target);
    }

    @Test
    public void theLiveMapMarksEachGpsPointTheWatchSends() {
        // Links the fake watch so the live map has a source of data.
        sportTab(true, "");
        Activity live = screens.tap(tab.findViewById(R.id.tv_real_gps_map));
        AMap aMap = ((MapView) live.findViewById(R.id.map)).getMap();
        assertTrue(aMap.isMyLocationEnabled());
        // A run from the watch: its summary, then its track of two points, the second outside
        // the map's region (shown as text instead).
        Calendar now = Calendar.getInstance();
        // Bytes are written at fixed absolute offsets. Calendar.MONTH starts at zero, hence the
        // +1.
        ByteBuffer summary = ByteBuffer.allocate(56).put(0, (byte) 0xAA).put(2, (byte) 2).put(3, (byte) (now.get(Calendar.YEAR) - 2000))
                .put(4, (byte) (now.get(Calendar.MONTH) + 1)).put(5, (byte) now.get(Calendar.DATE)).put(6, (byte) 6)
                .putInt(9, 1800).putInt(13, 5000).putInt(17, 300000);
        ByteBuffer track = ByteBuffer.allocate(28).put(0, (byte) 0xB0).put(1, (byte) 2).putInt(2, (int) (now.getTimeInMillis() / 1000))
                .put(6, (byte) 1).putInt(7, 22543210).putInt(11, 113954321).put(17, (byte) 1).putInt(18, 12900000).putInt(22, 77600000);
        // Both buffers are converted to unsigned ints and sent as two packets, first the summary,
        // then the track.
        screens.watch.notify(packet(2, 1, 0x0a, 0xa5, toInts(summary.array())), packet(2, 2, 0x0a, 0xa5, toInts(track.array())));
        // Waits until the watch's run is stored next to the four saved records.
        idleUntil(() -> StartupHelper.getInstance().getDaoSession().getSportDetailDataDao().count() == 5);
        assertEquals(1, aMap.getMapScreenMarkers().size());
        assertEquals(new LatLng(22.54321f, 113.954321f), aMap.getMapScreenMarkers().get(0).getPosition());
        assertEquals(new LatLng(22.54321f, 113.954321f), aMap.getCameraPosition().target);
        // The point outside the map's region is reported in a toast, not as a marker, so only one
        // marker exists.
        assertTrue(ShadowToast.getTextOfLatestToast().startsWith(GpsData.class.getName()));
    }

    private static int[] toInts(byte[] bytes) {
        int[] ints = new int[bytes.length];
        for (int i = 0; i < bytes.length; i++) {
            // Masking keeps bytes of 0x80 and above positive; for example (byte) 0xAA is -86 and
            // becomes 170.
            ints[i] = bytes[i] & 0xff;
        }
        return ints;
    }
}
