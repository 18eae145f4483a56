/*
 * Saves, lists and deletes alarm records in the local greenDAO table, running each step
 * synchronously and wrapping the finished result in Flowable.just.
 */
package com.belvinor.www.fireboltt.data.repository;

import android.content.Context;

import com.belvinor.www.fireboltt.base.BaseModel;
import com.belvinor.www.fireboltt.bean.dao.AlarmClockData;
import com.belvinor.www.fireboltt.contract.AlarmModel;
import com.belvinor.www.fireboltt.db.AlarmClockDataDao;

import io.reactivex.Flowable;

import java.util.List;

import org.greenrobot.greendao.query.Query;
import org.greenrobot.greendao.query.QueryBuilder;

public class AlarmClockRepository extends BaseModel implements AlarmModel
{
    public AlarmClockRepository(Context context)
    {
        super(context);
    }

    @Override
    public Flowable<List<AlarmClockData>> queryAlarms(String macValue)
    {
        // Returns only alarms whose Mac equals macValue. The query runs now on the calling thread,
        // and no match gives an empty list.
        QueryBuilder<AlarmClockData> qb = getDatabase().getAlarmClockDataDao().queryBuilder();
        qb.where(AlarmClockDataDao.Properties.Mac.eq(macValue));
        Query<AlarmClockData> query = qb.build();
        List<AlarmClockData> datas = query.forCurrentThread().list();

        return Flowable.just(datas);
    }

    @Override
    public Flowable<AlarmClockData> saveAlarm(AlarmClockData data)
    {
        // insertOrReplace overwrites any row with the same key and returns the row id. The id is
        // written back so the passed object now carries it.
        long result = getDatabase().getAlarmClockDataDao().insertOrReplace(data);
        data.setId(result);
        return Flowable.just(data);
    }

    @Override
    public Flowable<Boolean> deleteAlarm(AlarmClockData data)
    {
        getDatabase().getAlarmClockDataDao().deleteInTx(data);
        // Emits true once deleteInTx returns; an exception from the delete is thrown from this
        // method instead.
        return Flowable.just(true);
    }
}
