/*
 * Writes health records from the watch into the local database, running each save inside one
 * transaction of the session from getDatabase. Every save goes through replace: rows matching a
 * key value are deleted first and the new rows are inserted after, so saving the same day twice
 * leaves one summary row and one set of details, not duplicates. Summary rows are matched on their
 * timestamp, detail rows on the parent's detail-timestamp field, sport records on their start time
 * and alarms on the watch's mac. Each save returns the object passed in, except saveSportDetails,
 * which queries again.
 */
package com.belvinor.www.fireboltt.data.repository;

import android.content.Context;

import com.belvinor.www.fireboltt.bean.dao.AlarmClockData;
import com.belvinor.www.fireboltt.bean.dao.BloodData;
import com.belvinor.www.fireboltt.bean.dao.HeartData;
import com.belvinor.www.fireboltt.bean.dao.OxygenData;
import com.belvinor.www.fireboltt.bean.dao.SleepData;
import com.belvinor.www.fireboltt.bean.dao.SportDetailData;
import com.belvinor.www.fireboltt.bean.dao.StepData;
import com.belvinor.www.fireboltt.bean.dao.TiwenData;
import com.belvinor.www.fireboltt.db.AlarmClockDataDao;
import com.belvinor.www.fireboltt.db.BloodDataDao;
import com.belvinor.www.fireboltt.db.BloodDetailDataDao;
import com.belvinor.www.fireboltt.db.DaoSession;
import com.belvinor.www.fireboltt.db.HeartDataDao;
import com.belvinor.www.fireboltt.db.HeartDetailDataDao;
import com.belvinor.www.fireboltt.db.OxygenDataDao;
import com.belvinor.www.fireboltt.db.OxygenDetailDataDao;
import com.belvinor.www.fireboltt.db.SleepDataDao;
import com.belvinor.www.fireboltt.db.SleepDetailDataDao;
import com.belvinor.www.fireboltt.db.SportDetailDataDao;
import com.belvinor.www.fireboltt.db.StepDataDao;
import com.belvinor.www.fireboltt.db.StepDetailDataDao;
import com.belvinor.www.fireboltt.db.TiwenDataDao;
import com.belvinor.www.fireboltt.db.TiwenDetailDataDao;

import java.util.Collections;
import java.util.List;

import org.greenrobot.greendao.AbstractDao;
import org.greenrobot.greendao.Property;

/**
 * The model of HealthDataPresenter2: stores what the watch sends. A history frame holds a whole
 * day (a night for sleep), so a day's summary row and its details replace the ones stored for that
 * day before; a sport record replaces one with the same start time; the alarms read back replace
 * the stored alarms of the watch.
 */
public class DataModelImpl extends HealthDataRepository implements com.belvinor.www.fireboltt.contract.HealthDataRepository
{

    public DataModelImpl(Context context)
    {
        super(context);
    }

    /** Deletes the rows whose key column holds value, then inserts rows (when given). */
    private static <T> void replace(AbstractDao<T, Long> dao, Property key, Object value, List<T> rows)
    {
        // The delete runs before the insert so every row matching value, including any left by an
        // earlier sync, is gone first; e.g. a day stored with 24 detail rows and saved again with
        // 20 ends with exactly 20.
        dao.deleteInTx(dao.queryBuilder().where(key.eq(value)).list());
        // A null or empty rows only deletes, so an empty alarm list clears the stored alarms of
        // that watch.
        if (rows != null && !rows.isEmpty())
        {
            dao.insertInTx(rows);
        }
    }

    @Override
    public void syncAlarms(int mid, String mac, List<AlarmClockData> list)
    {
        DaoSession db = getDatabase();
        // Alarms are matched only by mac, so every stored alarm of this watch is replaced by list,
        // whatever its count.
        db.runInTx(() -> replace(db.getAlarmClockDataDao(), AlarmClockDataDao.Properties.Mac, mac, list));
    }

    @Override
    public BloodData saveBlood(BloodData data)
    {
        DaoSession db = getDatabase();
        // Both replaces share one transaction: if the detail insert throws, the summary delete and
        // insert roll back too, so a summary never stands without the details it was saved with.
        db.runInTx(() -> {
            replace(db.getBloodDataDao(), BloodDataDao.Properties.Timestamp, data.getTimestamp(), Collections.singletonList(data));
            // Details are found by the summary's detail timestamp, the value each detail row holds
            // as bloodDetailTimestamp, so a day's details are deleted and reinserted as one group.
            replace(db.getBloodDetailDataDao(), BloodDetailDataDao.Properties.BloodDetailTimestamp, data.getBloodDetailTimestamp(), data.getBloodDetails());
        });
        return data;
    }

    @Override
    public HeartData saveHeart(HeartData data)
    {
        DaoSession db = getDatabase();
        db.runInTx(() -> {
            replace(db.getHeartDataDao(), HeartDataDao.Properties.Timestamp, data.getTimestamp(), Collections.singletonList(data));
            replace(db.getHeartDetailDataDao(), HeartDetailDataDao.Properties.DetailTimestamp, data.getDetailTimestamp(), data.getHeartDetails());
        });
        return data;
    }

    /** Returns the records stored with the record's start time, the saved one among them. */
    @Override
    public List<SportDetailData> saveSportDetails(SportDetailData data)
    {
        SportDetailDataDao dao = getDatabase().getSportDetailDataDao();
        getDatabase().runInTx(() -> replace(dao, SportDetailDataDao.Properties.SportTimes, data.getSportTimes(), Collections.singletonList(data)));
        // The query runs after the transaction has committed and matches the same start time, so
        // in the plain case it returns a one-element list holding the row just inserted.
        return dao.queryBuilder().where(SportDetailDataDao.Properties.SportTimes.eq(data.getSportTimes())).list();
    }

    @Override
    public TiwenData saveTiwen(TiwenData data)
    {
        DaoSession db = getDatabase();
        db.runInTx(() -> {
            replace(db.getTiwenDataDao(), TiwenDataDao.Properties.Timestamp, data.getTimestamp(), Collections.singletonList(data));
            replace(db.getTiwenDetailDataDao(), TiwenDetailDataDao.Properties.DetailTimestamp, data.getDetailTimestamp(), data.getTiwenDetails());
        });
        return data;
    }

    @Override
    public OxygenData saveOxygen(OxygenData data)
    {
        DaoSession db = getDatabase();
        db.runInTx(() -> {
            replace(db.getOxygenDataDao(), OxygenDataDao.Properties.Timestamp, data.getTimestamp(), Collections.singletonList(data));
            replace(db.getOxygenDetailDataDao(), OxygenDetailDataDao.Properties.OxygenDetailTimestamp, data.getOxygenDetailTimestamp(), data.getOxygenDetailDataList());
        });
        return data;
    }

    @Override
    public SleepData saveSleep(SleepData data)
    {
        DaoSession db = getDatabase();
        db.runInTx(() -> {
            // A night of sleep is keyed by its timestamp like the other summaries, while its
            // stages are keyed by the sleep detail timestamp.
            replace(db.getSleepDataDao(), SleepDataDao.Properties.Timestamp, data.getTimestamp(), Collections.singletonList(data));
            replace(db.getSleepDetailDataDao(), SleepDetailDataDao.Properties.SleepDetailTimestamp, data.getSleepDetailTimestamp(), data.getSleepDetails());
        });
        return data;
    }

    @Override
    public StepData saveStep(StepData data)
    {
        DaoSession db = getDatabase();
        db.runInTx(() -> {
            replace(db.getStepDataDao(), StepDataDao.Properties.Timestamp, data.getTimestamp(), Collections.singletonList(data));
            replace(db.getStepDetailDataDao(), StepDetailDataDao.Properties.StepDetailTimestamp, data.getStepDetailTimestamp(), data.getStepDetails());
        });
        return data;
    }
}
