/*
 * Feeds hand-built byte frames to HealthDataPresenter2's handlers and checks the greenDAO rows,
 * SpUtils values and KeyValue events that result. Each test resets the app through
 * PresenterTestSupport, stores the bound mac and registers itself on the default EventBus, so
 * events collects every KeyValue posted during the test and event(key) looks one up. An ApiServer
 * runs for the whole class because device-info handling fetches the function list over HTTP.
 * Frames use the layout built by frame, except where a test builds raw bytes itself.
 */
package com.belvinor.www.fireboltt.mvp.presenter;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.app.Application;

import com.belvinor.www.fireboltt.bean.dao.AlarmClockData;
import com.belvinor.www.fireboltt.bean.dao.BloodData;
import com.belvinor.www.fireboltt.bean.dao.HeartData;
import com.belvinor.www.fireboltt.bean.dao.OxygenData;
import com.belvinor.www.fireboltt.bean.dao.SleepData;
import com.belvinor.www.fireboltt.bean.dao.SportDetailData;
import com.belvinor.www.fireboltt.bean.dao.StepData;
import com.belvinor.www.fireboltt.bean.dao.TiwenData;
import com.belvinor.www.fireboltt.contract.HomeActivityView;
import com.belvinor.www.fireboltt.db.DaoSession;
import com.belvinor.www.fireboltt.event.KeyValue;
import com.belvinor.www.fireboltt.http.bean.DeviceFunBean;
import com.belvinor.www.fireboltt.util.DateUtils;
import com.belvinor.www.fireboltt.util.SpUtils;
import com.belvinor.www.fireboltt.util.StartupHelper;

import java.nio.ByteBuffer;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.junit.After;
import org.junit.AfterClass;
import org.junit.Before;
import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import server.ApiServer;

/**
 * Frames from the watch (history, live values, settings, device info), as LookFitService hands them to
 * HealthDataPresenter2, become database rows, SP values and events.
 */
@RunWith(RobolectricTestRunner.class)
public class HealthDataPresenter2Test {

    private static final String MAC = "C0:11:22:33:44:55";
    /**
     * Start of the test day as DateUtils parses it, compared directly with the Timestamp columns
     * the handlers write.
     */
    private static final long DAY = DateUtils.parseToTimestamp("2024-03-05", "yyyy-MM-dd");
    private static ApiServer server;
    /**
     * Filled by onEvent as events are posted, and read by event().
     */
    private final List<KeyValue> events = new ArrayList<>();
    private Application app;
    private DaoSession db;
    private HealthDataPresenter2 presenter;

    @BeforeClass
    public static void startServer() throws Exception {
        server = ApiServer.startForApp();
    }

    @AfterClass
    public static void stopServer() {
        server.stop();
    }

    @Before
    public void setUp() throws Exception {
        app = RuntimeEnvironment.getApplication();
        PresenterTestSupport.start(app);
        db = StartupHelper.getInstance().getDaoSession();
        SpUtils.put(app, "mac", MAC);
        // The view gets its own Calls holder, which these tests never read; results are checked
        // through the database, SP and events.
        presenter = new HealthDataPresenter2(PresenterTestSupport.Calls.view(HomeActivityView.class, app, new PresenterTestSupport.Calls[1]));
        EventBus.getDefault().register(this);
    }

    @After
    public void tearDown() {
        // Unregistering keeps this instance from receiving events posted in later tests.
        EventBus.getDefault().unregister(this);
        PresenterTestSupport.stop();
    }

    @Subscribe
    public void onEvent(KeyValue event) {
        events.add(event);
    }

    /**
     * Returns the value of the first event with the key, or the key itself when the value is null
     * so presence-only checks get something non-null; a missing event fails the test with an
     * AssertionError.
     */
    private Object event(String key) {
        for (KeyValue event : events) {
            if (event.getKey().equals(key)) {
                return event.getValue() == null ? key : event.getValue();
            }
        }
        throw new AssertionError("no event " + key);
    }

    /** A frame: 5 header bytes with the payload length at 3-4, then the payload. */
    private static byte[] frame(int... payload) {
        // The payload length goes in bytes 3 and 4, high byte first; with 21 payload bytes, byte 3
        // is 0 and byte 4 is 21, while bytes 0 to 2 stay zero.
        byte[] bytes = new byte[5 + payload.length];
        bytes[3] = (byte) (payload.length >> 8);
        bytes[4] = (byte) payload.length;
        for (int i = 0; i < payload.length; i++) {
            // Each int is cut to its low eight bits, so values above 127 become negative bytes
            // that the handlers have to read back as unsigned.
            bytes[5 + i] = (byte) payload[i];
        }
        return bytes;
    }

    @Test
    public void measurementHistoriesBecomeDayRows() {
        // Seven-byte records: year minus 2000, month, day, hour, minute, second, reading; the
        // third record's reading is 0 and gets no detail row, leaving two.
        byte[] heart = frame(24, 3, 5, 8, 30, 0, 60, 24, 3, 5, 12, 0, 0, 90, 24, 3, 5, 13, 0, 0, 0);
        presenter.handleHeartHistory(heart);
        // Sending the same frame again must not duplicate the day row or its details.
        presenter.handleHeartHistory(heart);
        // Eight-byte records end with two pressures, giving averages (120+130)/2 = 125 and
        // (80+90)/2 = 85.
        presenter.handleBloodHistory(frame(24, 3, 5, 8, 0, 0, 120, 80, 24, 3, 5, 9, 0, 0, 130, 90));
        // One oxygen byte per record: average (97+99)/2 = 98, maximum 99.
        presenter.handleOxygenHistory(frame(24, 3, 5, 8, 0, 0, 97, 24, 3, 5, 9, 0, 0, 99));
        // Temperature takes a whole and a tenths byte, so 36,5 is 36.5 and 37,1 is 37.1, averaging
        // 36.8.
        presenter.handleTiwenHistory(frame(24, 3, 5, 8, 0, 0, 36, 5, 24, 3, 5, 9, 0, 0, 37, 1));

        // The same day sent twice is one row with the readings of the day.
        List<HeartData> hearts = db.getHeartDataDao().loadAll();
        assertEquals(1, hearts.size());
        assertEquals(DAY, hearts.get(0).getTimestamp());
        // 75 is the mean of the stored readings 60 and 90; the zero reading plays no part.
        assertEquals(75, hearts.get(0).getAvgHeart());
        assertEquals(60, hearts.get(0).getMinHeart());
        assertEquals(90, hearts.get(0).getHeartRate());
        assertEquals(2, db.getHeartDetailDataDao().count());
        assertEquals(DateUtils.parseToTimestamp("2024-03-05 08:30:00"), db.getHeartDetailDataDao().loadAll().get(0).getTimestamp());

        // The blood day row is read from the event value rather than the table.
        BloodData blood = (BloodData) event("receive_response_blood_data");
        assertEquals(125, blood.getAvgSBP());
        assertEquals(85, blood.getAvgDBP());
        assertEquals(2, db.getBloodDetailDataDao().count());
        OxygenData oxygen = db.getOxygenDataDao().loadAll().get(0);
        assertEquals(98, oxygen.getAvgOxygen());
        assertEquals(99, oxygen.getMaxOxygen());
        TiwenData tiwen = db.getTiwenDataDao().loadAll().get(0);
        // The average is stored as text and parsed with a tolerance, since float arithmetic may
        // not give exactly 36.8.
        assertEquals(36.8f, Float.parseFloat(tiwen.getAvgTiwen()), 0.001f);
        assertEquals("37.1", tiwen.getMaxTiwen());
        assertTrue(event("receive_response_heart_data") instanceof HeartData);
        assertTrue(event("receive_response_oxygen_data") instanceof OxygenData);
        assertTrue(event("receive_response_tiwen_data") instanceof TiwenData);
    }

    @Test
    public void stepHistoryOverTwoFramesBecomesHourlyIncrements() {
        // 292 bytes: four leading bytes (date and a zero), then 24 hours of three big-endian ints
        // each (steps, calorie, distance) as running totals; hours 0 to 7 are zero, hour 8 is
        // 1000/50/700, and hours 9 to 23 hold 2500/120/1800.
        ByteBuffer day = ByteBuffer.allocate(292).put(new byte[]{24, 3, 5, 0});
        for (int hour = 0; hour < 24; hour++) {
            int[] total = hour < 8 ? new int[]{0, 0, 0} : hour == 8 ? new int[]{1000, 50, 700} : new int[]{2500, 120, 1800};
            day.putInt(total[0]).putInt(total[1]).putInt(total[2]);
        }
        // The day is split across two frames, each with a 13-byte header: 100 bytes, then the
        // remaining 192.
        byte[] first = new byte[13 + 100];
        byte[] last = new byte[13 + 192];
        // The two frames differ at byte 1; only after the second one is a day row written.
        first[1] = 0x70;
        last[1] = 0x20;
        System.arraycopy(day.array(), 0, first, 13, 100);
        System.arraycopy(day.array(), 100, last, 13, 192);
        presenter.handleStepHistory(first);
        assertEquals(0, db.getStepDataDao().count());
        presenter.handleStepHistory(last);

        StepData steps = db.getStepDataDao().loadAll().get(0);
        assertEquals(DAY, steps.getTimestamp());
        assertEquals(2500, steps.getTotalStep());
        // Totals come from the last hour's running values: 2500 steps, distance 1800 read as 1.8
        // and calorie 120.
        assertEquals(1.8, steps.getTotalDistance(), 0.0001);
        assertEquals(120, steps.getTotalCalorie(), 0.0001);
        assertEquals(24, steps.getStepDetails().size());
        // Details hold hourly increments: hour 8 is 1000 - 0, hour 9 is 2500 - 1000 = 1500, and
        // hour 10 repeats 2500, giving 0.
        assertEquals(1000, steps.getStepDetails().get(8).getRealStep());
        assertEquals(1500, steps.getStepDetails().get(9).getRealStep());
        assertEquals(0, steps.getStepDetails().get(10).getRealStep());
        assertTrue(event("receive_response_step_data") instanceof StepData);
    }

    @Test
    public void sleepNightBecomesStagesKeyedToItsMorning() {
        // Light from 23:00, deep from 01:00, awake from 05:00, up at 05:30.
        presenter.handleSleepHistory(frame(24, 3, 5, 1, 23, 0, 2, 1, 0, 0, 5, 0, 1, 5, 30));
        SleepData sleep = db.getSleepDataDao().loadAll().get(0);
        // The night starts before midnight but its row is keyed one day (86400 seconds) after the
        // date in the frame.
        assertEquals(DAY + 86400, sleep.getTimestamp());
        // Each triple is stage, hour and minute, and a stage lasts until the next triple: 23:00 to
        // 01:00 is 7200 s, 01:00 to 05:00 is 14400 s and 05:00 to 05:30 is 1800 s, so four time
        // points make three stages.
        assertEquals(7200, sleep.getLightSleepDuration());
        assertEquals(14400, sleep.getDeepSleepDuration());
        assertEquals(1800, sleep.getAwakeDuration());
        assertEquals(1, sleep.getAwakeCount());
        assertEquals("2024-03-05 23:00", sleep.getFallSleepTime());
        assertEquals("2024-03-06 05:30", sleep.getAwakeTime());
        assertEquals(3, sleep.getSleepDetails().size());
        assertTrue(event("receive_response_sleep_data") instanceof SleepData);
    }

    @Test
    public void sportRecordGathersItsTrackAndHeartSamples() {
        long start = DateUtils.parseToTimestamp("2024-03-05 08:00:00");
        // A 61-byte summary frame: byte 3 holds the 56 payload bytes after the 5-byte header, byte
        // 5 a marker, bytes 8 to 11 the start date and hour, then big-endian ints at 14, 18, 22
        // and 26 and a short at 35.
        ByteBuffer summary = ByteBuffer.allocate(61).put(5, (byte) 0xAA).put(7, (byte) 2)
                .put(8, (byte) 24).put(9, (byte) 3).put(10, (byte) 5).put(11, (byte) 8)
                .putInt(14, 1800).putInt(18, 5000).putInt(22, 300000).putInt(26, 6000).putShort(35, (short) 300);
        summary.put(3, (byte) 56);
        // A track frame with two 11-byte points after the count and start time; each point has a
        // flag byte and two ints, and 22543210 is read as 22.54321 degrees.
        ByteBuffer track = ByteBuffer.allocate(33).put(3, (byte) 28).put(5, (byte) 0xB0).put(6, (byte) 2).putInt(7, (int) start);
        track.put(11, (byte) 1).putInt(12, 22543210).putInt(16, 113954321).put(22, (byte) 1).putInt(23, 22543310).putInt(27, 113954421);
        // The heart frame holds two samples after the start time; 146 is stored as a negative
        // signed byte, so the asserted 146 shows the handler reads it unsigned.
        byte[] heart = {0, 0, 0, 0, 10, (byte) 0xB3, 2, 0, 0, 0, 0, 5, 100, 5, (byte) 146};
        System.arraycopy(ByteBuffer.allocate(4).putInt((int) start).array(), 0, heart, 7, 4);

        // The map collects the parts from successive calls; the third call's true flag finishes
        // the record and writes it.
        Map<String, Object> parts = new HashMap<>();
        presenter.handleSportFileData(summary.array(), parts, false);
        presenter.handleSportFileData(track.array(), parts, false);
        presenter.handleSportFileData(heart, parts, true);

        SportDetailData sport = db.getSportDetailDataDao().loadAll().get(0);
        assertEquals(start, sport.getSportTimes());
        assertEquals(1, sport.getSportType());
        // The summary int 300000 comes back as a calorie of 300.0.
        assertEquals(300.0, sport.getCalorie(), 0.001);
        // 10.0 equals 5000 divided by 1800 seconds, times 3.6.
        assertEquals(10.0, sport.getSpeed(), 0.001);
        assertEquals("300", sport.getStepFrequencyDetails());
        assertEquals(2, sport.getGpsDataFromJson().size());
        assertEquals(22.54321f, sport.getGpsDataFromJson().get(0).getLat(), 0.00001f);
        assertEquals(146, sport.getRTHeartDataFromJson().get(1).getHeart());
        assertEquals(start, ((SportDetailData) event("receive_response_sport_data")).getSportTimes());
    }

    @Test
    public void liveValuesGoToSpWithTheirEvents() {
        // A 17-byte frame with an int step count at 5 and float calorie and distance at 9 and 13.
        presenter.handleRealtimeStep(ByteBuffer.allocate(17).putInt(5, 3456).putFloat(9, 120.26f).putFloat(13, 2.44f).array());
        presenter.handleRealtimeHeart(frame(88));
        presenter.handleRealtimeBlood(frame(121, 79));
        presenter.handleRealtimeOxygen(frame(97));
        presenter.handleRealtimeTiwen(frame(36, 8));
        assertEquals(3456, SpUtils.get(app, "realStep_data", 0));
        // Stored values are rounded to one decimal: 120.26 becomes 120.3 and 2.44 becomes 2.4.
        assertEquals(120.3f, (float) SpUtils.get(app, "realStep_calorie", 0f), 0.001f);
        assertEquals(2.4f, (float) SpUtils.get(app, "realStep_distance", 0f), 0.001f);
        assertEquals(88, SpUtils.get(app, "realHeart_data", 0));
        assertEquals(121, SpUtils.get(app, "realBlood_sbp", 0));
        assertEquals(79, SpUtils.get(app, "realBlood_dbp", 0));
        assertEquals(97, SpUtils.get(app, "realOxygen_data", 0));
        // Whole and tenths bytes 36 and 8 make 36.8.
        assertEquals(36.8f, (float) SpUtils.get(app, "realTiwen_data", 0f), 0.001f);
        // The live temperature is stamped with the current time, which lies after the test day.
        assertTrue((long) SpUtils.get(app, "realTiwen_timeStamp", 0L) > DAY);
        for (String kind : new String[]{"step", "heart", "blood", "oxygen", "tiwen"}) {
            event("receive_response_real_" + kind + "_data");
        }
    }

    @Test
    public void settingsReadBackReplaceTheStoredOnes() {
        // A stored alarm that the read-back must replace rather than keep.
        AlarmClockData old = new AlarmClockData(null, MAC, 0, "0", "06:00", "1", "11111000", "2024-03-05 06:00", "1");
        db.getAlarmClockDataDao().insert(old);
        int[] settings = new int[80];
        // Two five-byte alarm entries at the start of the settings; only the 07:30 entry ends up
        // stored, and the 09:00 one, whose last two bytes are zero, does not.
        int[] alarms = {7, 30, 0x1F, 1, 1, 9, 0, 0x7F, 0, 0};
        System.arraycopy(alarms, 0, settings, 0, alarms.length);
        settings[41] = 2;                                            // reminder mode
        System.arraycopy(new int[]{1, 8, 30, 22, 0, 20}, 0, settings, 47, 6); // heart detection
        settings[54] = 0;                                            // 24-hour clock
        System.arraycopy(new int[]{1, 1, 0}, 0, settings, 71, 3);    // raise to wake
        presenter.handleDeviceSettings(frame(settings));

        List<AlarmClockData> stored = db.getAlarmClockDataDao().loadAll();
        // One row proves the old 06:00 alarm was removed, not kept beside the new one.
        assertEquals(1, stored.size());
        assertEquals("07:30", stored.get(0).getTime());
        assertEquals("1", stored.get(0).getType());
        assertEquals(2, SpUtils.get(app, "ALARM_MODE", 0));
        assertEquals(true, SpUtils.get(app, "HEART_SWITCH", false));
        assertEquals(8, SpUtils.get(app, "HEART_START_TIME", 0));
        assertEquals(30, SpUtils.get(app, "HEART_START_TIME_MIN", 0));
        assertEquals(20, SpUtils.get(app, "HEART_FREQUENCY", 0));
        assertEquals(true, SpUtils.get(app, "time_system", false));
        assertEquals(true, SpUtils.get(app, "RAISE_BRIGHT", false));
        // Each settings group posts its own change event, including temperature detection, whose
        // bytes this test leaves at zero.
        for (String kind : new String[]{"alarm_clock", "reminder_mode", "heart_detection", "time_system", "raise_hand", "tiwen_detection"}) {
            event("receive_change_" + kind);
        }
    }

    @Test
    public void deviceInfoStoresTheFirmwareAndFetchesTheFunctionList() {
        // Device info: byte 15 is the platform, bytes 23 and 24 form the big-endian firmware
        // number 0x270F = 9999, and bytes 27 to 29 make the version "1.2.3".
        byte[] info = new byte[30];
        info[15] = 6;
        info[23] = 0x27;
        info[24] = 0x0F;
        info[27] = 1;
        info[28] = 2;
        info[29] = 3;
        presenter.handleDeviceInfo(info);
        assertEquals(6, SpUtils.get(app, "FIRMWARE_PLATFORM", 0));
        // The firmware number and version go to a separate SP file, not the default one.
        assertEquals(9999, SpUtils.getFromFile(app, "FIRMWARE_INFO", "FIRMWARE_NUMBER", 0));
        assertEquals("1.2.3", SpUtils.getFromFile(app, "FIRMWARE_INFO", "FIRMWARE_VERSION", ""));
        event("receive_device_version");
        event("receive_response_firmware_not_upgrade");

        // The function list fetched over HTTP arrives as the value of this event.
        List<?> functions = (List<?>) event("receive_device_fun_response");
        assertTrue(functions.get(0) instanceof DeviceFunBean);
        // The list is also cached in SP under a key ending in the firmware number, together with
        // the date it was fetched.
        assertTrue(((String) SpUtils.get(app, "DEVICE_FUNCTION_9999", "")).contains("funcTag"));
        assertEquals(DateUtils.formatDate(new java.util.Date()), SpUtils.get(app, "DEVICE_FUNCTION_TIME_9999", ""));
    }
}
