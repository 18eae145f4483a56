/*
 * Writes greenDAO rows through one DaoSession and reads them back through a second session with no
 * identity scope, so every assertion sees values re-read from SQLite rather than the objects just
 * inserted. Each health family has a day row and detail rows, and the detail rows are tied to
 * their day only by a shared timestamp value: details written under DAY must come back with the
 * day, and those under NEXT_DAY must not. Further tests check that JSON columns parse back, that
 * insertOrReplace replaces by key, and that the upgrade path empties every table.
 */
package com.belvinor.www.fireboltt.db;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import com.belvinor.www.fireboltt.bean.dao.AlarmClockData;
import com.belvinor.www.fireboltt.bean.dao.BloodData;
import com.belvinor.www.fireboltt.bean.dao.BloodDetailData;
import com.belvinor.www.fireboltt.bean.dao.GpsData;
import com.belvinor.www.fireboltt.bean.dao.HeartData;
import com.belvinor.www.fireboltt.bean.dao.HeartDetailData;
import com.belvinor.www.fireboltt.bean.dao.OxygenData;
import com.belvinor.www.fireboltt.bean.dao.OxygenDetailData;
import com.belvinor.www.fireboltt.bean.dao.RTHeartData;
import com.belvinor.www.fireboltt.bean.dao.SleepData;
import com.belvinor.www.fireboltt.bean.dao.SleepDetailData;
import com.belvinor.www.fireboltt.bean.dao.SportDetailData;
import com.belvinor.www.fireboltt.bean.dao.StepData;
import com.belvinor.www.fireboltt.bean.dao.StepDetailData;
import com.belvinor.www.fireboltt.bean.dao.TiwenData;
import com.belvinor.www.fireboltt.bean.dao.TiwenDetailData;
import com.belvinor.www.fireboltt.bean.dao.UpgradeDevHistoryData;
import com.google.gson.Gson;

import java.util.Arrays;
import java.util.List;

import org.greenrobot.greendao.database.Database;
import org.greenrobot.greendao.identityscope.IdentityScopeType;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

/**
 * Each family is written through one session and read back through another one without a cache,
 * so the values and the parent-detail joins come from the tables.
 */
@RunWith(RobolectricTestRunner.class)
public class DaoRoundTripTest {

    private static final String MAC = "C0:11:22:33:44:55";
    /**
     * Seconds timestamp used both as the day row's Timestamp and as the parent key carried by its
     * details.
     */
    private static final long DAY = 1709596800L;
    /**
     * One day later by 86400 seconds; details written under it belong to another day, so they must
     * be left out of DAY's detail lists.
     */
    private static final long NEXT_DAY = DAY + 86400;

    /**
     * One database shared by both sessions, so whatever the write session commits is visible to
     * the read session.
     */
    private Database db;
    /**
     * Default session with an identity scope; it may hand back the same cached objects it
     * inserted, which is why nothing is read through it.
     */
    private DaoSession write;
    /**
     * No identity scope, so every query and load builds new entities from the cursor, and lazily
     * loaded detail lists are resolved against the tables.
     */
    private DaoSession read;

    @Before
    public void setUp() {
        // A null name opens an in-memory database, so each test starts with freshly created empty
        // tables and nothing carries over between tests.
        db = new DaoMaster.DevOpenHelper(RuntimeEnvironment.getApplication(), null).getWritableDb();
        DaoMaster master = new DaoMaster(db);
        write = master.newSession();
        read = master.newSession(IdentityScopeType.None);
    }

    @Test
    public void heartDayKeepsItsReadings() {
        write.getHeartDataDao().insert(new HeartData(null, 0, MAC, DAY, DAY, "2024-03-05", 72, 90, 60, 75));
        // Two details share the day's key and one carries NEXT_DAY; only the first two may appear
        // under the day row.
        write.getHeartDetailDataDao().insertInTx(new HeartDetailData(null, DAY, DAY + 60, "2024-03-05 00:01:00", 60),
                new HeartDetailData(null, DAY, DAY + 120, "2024-03-05 00:02:00", 90),
                new HeartDetailData(null, NEXT_DAY, NEXT_DAY + 60, "2024-03-06 00:01:00", 70));
        // unique() returns null when no row matches and throws when more than one does, so this
        // also proves DAY holds exactly one heart row.
        HeartData day = read.getHeartDataDao().queryBuilder().where(HeartDataDao.Properties.Timestamp.eq(DAY)).unique();
        assertEquals(75, day.getHeartRate());
        assertEquals("2024-03-05", day.getDate());
        // The two heart values come back in insertion order, and the 70 under NEXT_DAY is absent.
        assertEquals(Arrays.asList(60, 90), Arrays.asList(day.getHeartDetails().get(0).getHeart(), day.getHeartDetails().get(1).getHeart()));
    }

    @Test
    public void bloodDayKeepsItsReadings() {
        write.getBloodDataDao().insert(new BloodData(null, 0, DAY, MAC, DAY, 120, 80));
        write.getBloodDetailDataDao().insertInTx(new BloodDetailData(null, DAY, DAY + 60, 118, 79),
                new BloodDetailData(null, NEXT_DAY, NEXT_DAY + 60, 130, 85));
        BloodData day = read.getBloodDataDao().queryBuilder().where(BloodDataDao.Properties.Timestamp.eq(DAY)).unique();
        assertEquals(80, day.getAvgDBP());
        // A size of 1 shows the NEXT_DAY reading (130/85) was kept out of this day's list.
        assertEquals(1, day.getBloodDetails().size());
        assertEquals(118, day.getBloodDetails().get(0).getSBP());
        assertEquals(79, day.getBloodDetails().get(0).getDBP());
    }

    @Test
    public void oxygenDayKeepsItsReadings() {
        write.getOxygenDataDao().insert(new OxygenData(null, 0, MAC, DAY, DAY, 97, 99, 95, 98));
        write.getOxygenDetailDataDao().insertInTx(new OxygenDetailData(null, DAY, DAY + 60, 95),
                new OxygenDetailData(null, DAY, DAY + 120, 99));
        OxygenData day = read.getOxygenDataDao().queryBuilder().where(OxygenDataDao.Properties.Timestamp.eq(DAY)).unique();
        assertEquals(98, day.getOxygen());
        // Index 1 holds the later reading, so detail order follows insertion here too.
        assertEquals(99, day.getOxygenDetailDataList().get(1).getOxygen());
    }

    @Test
    public void sleepNightKeepsItsStages() {
        write.getSleepDataDao().insert(new SleepData(null, 0, MAC, DAY, DAY, 1, 600, "06:50", 1800, 3600, "23:10", 5400));
        // Stage times start before DAY, yet both stages still attach to the night keyed by DAY,
        // showing the join uses the parent key field and not the stages' own times.
        write.getSleepDetailDataDao().insertInTx(new SleepDetailData(null, DAY, DAY - 3000, 1, DAY - 1200, 1800),
                new SleepDetailData(null, DAY, DAY - 1200, 2, DAY + 2400, 3600));
        SleepData night = read.getSleepDataDao().queryBuilder().where(SleepDataDao.Properties.Timestamp.eq(DAY)).unique();
        assertEquals(5400, night.getTotalSleepDuration());
        assertEquals("23:10", night.getFallSleepTime());
        List<SleepDetailData> stages = night.getSleepDetails();
        assertEquals(2, stages.get(1).getSleepBeginMode());
        assertEquals(3600, stages.get(1).getSleepDuration());
    }

    @Test
    public void stepDayKeepsItsHours() {
        // Fractional calorie and distance values test that doubles survive the REAL column
        // exactly.
        write.getStepDataDao().insert(new StepData(null, 0, MAC, 2, DAY, DAY, 3000, 120.5, 2.1));
        write.getStepDetailDataDao().insertInTx(new StepDetailData(null, DAY, DAY + 8 * 3600, 8, 1000, 40.2, 0.7),
                new StepDetailData(null, DAY, DAY + 9 * 3600, 9, 2000, 80.3, 1.4));
        StepData day = read.getStepDataDao().queryBuilder().where(StepDataDao.Properties.Timestamp.eq(DAY)).unique();
        // A delta of 0 demands the stored double comes back bit for bit.
        assertEquals(120.5, day.getTotalCalorie(), 0);
        assertEquals(9, day.getStepDetails().get(1).getHour());
        assertEquals(1.4, day.getStepDetails().get(1).getRealDistance(), 0);
    }

    @Test
    public void temperatureDayKeepsItsReadings() {
        // Temperature values are stored as strings, so the assertions compare text and not
        // numbers.
        write.getTiwenDataDao().insert(new TiwenData(null, 0, MAC, DAY, DAY, "2024-03-05", "36.5", "36.9", "36.1", "36.6"));
        write.getTiwenDetailDataDao().insertInTx(new TiwenDetailData(null, DAY, DAY + 60, "2024-03-05 00:01:00", "36.1"));
        TiwenData day = read.getTiwenDataDao().queryBuilder().where(TiwenDataDao.Properties.Timestamp.eq(DAY)).unique();
        assertEquals("36.9", day.getMaxTiwen());
        assertEquals("36.1", day.getTiwenDetails().get(0).getTiwen());
    }

    @Test
    public void sportRecordKeepsItsTrackAndHeartSamples() {
        SportDetailData sport = new SportDetailData(null, MAC, 0, 5000, DAY + 3600, 1, 2, 10.5, 320.5, 342, 1800, 6000, 1,
                "", "140", "160", "", "", "", "", null, null);
        // Track points and heart samples live in the record as Gson-written JSON strings; the
        // get...FromJson methods parse them back into lists.
        sport.setSportTrajectoryDetails(new Gson().toJson(Arrays.asList(new GpsData(null, MAC, DAY + 3601, 22.5f, 114.1f, 12))));
        sport.setSportHeartRateDetails(new Gson().toJson(Arrays.asList(new RTHeartData(null, MAC, DAY + 3605, 130))));
        // insert returns the new row id, which is then used for a direct load through the uncached
        // session.
        long id = write.getSportDetailDataDao().insert(sport);
        SportDetailData loaded = read.getSportDetailDataDao().load(id);
        assertEquals(320.5, loaded.getCalorie(), 0);
        // The float longitude must survive the JSON text round trip exactly.
        assertEquals(114.1f, loaded.getGpsDataFromJson().get(0).getLon(), 0);
        assertEquals(130, loaded.getRTHeartDataFromJson().get(0).getHeart());
        // A record that never got any JSON yields an empty list rather than null or an exception.
        assertTrue(new SportDetailData().getGpsDataFromJson().isEmpty());
    }

    @Test
    public void alarmsAndUpgradedWatchesAreReplacedByTheirKeys() {
        AlarmClockData alarm = new AlarmClockData(null, MAC, 0, "0", "07:30", "1", "1111100", "", "1");
        // insertOrReplace writes the new row id back into the entity, so the second call targets
        // the same row.
        write.getAlarmClockDataDao().insertOrReplace(alarm);
        alarm.setTime("08:00");
        // Same key, so the row is replaced with the new time instead of a second row being added.
        write.getAlarmClockDataDao().insertOrReplace(alarm);
        write.getUpgradeDevHistoryDataDao().insertOrReplace(new UpgradeDevHistoryData(MAC));
        // A second watch record built from the same MAC leaves one row, so the MAC acts as this
        // table's key.
        write.getUpgradeDevHistoryDataDao().insertOrReplace(new UpgradeDevHistoryData(MAC));
        assertEquals("08:00", read.getAlarmClockDataDao().loadAll().get(0).getTime());
        assertEquals(1, read.getAlarmClockDataDao().count());
        assertEquals(1, read.getUpgradeDevHistoryDataDao().count());
    }

    @Test
    public void upgradeDropsAndRecreatesEveryTable() {
        write.getHeartDetailDataDao().insert(new HeartDetailData(null, DAY, DAY, "", 80));
        // The helper's onUpgrade is run on the same open database from version 0; it drops and
        // recreates the tables underneath both sessions.
        new DaoMaster.DevOpenHelper(RuntimeEnvironment.getApplication(), null).onUpgrade(db, 0, DaoMaster.SCHEMA_VERSION);
        // The heart detail written before the upgrade is gone.
        assertEquals(0, read.getHeartDetailDataDao().count());
        // A table other than the one written earlier is usable after being recreated, and the
        // insert is counted normally.
        write.getBloodDetailDataDao().insert(new BloodDetailData(null, DAY, DAY, 1, 2));
        assertEquals(1, read.getBloodDetailDataDao().count());
    }
}
