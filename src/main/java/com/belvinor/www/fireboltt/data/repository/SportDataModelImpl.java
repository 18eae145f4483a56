package com.belvinor.www.fireboltt.data.repository;

import android.content.Context;

import com.belvinor.www.fireboltt.bean.dao.SportDetailData;
import com.belvinor.www.fireboltt.contract.SportDetailModel;
import com.belvinor.www.fireboltt.db.SportDetailDataDao;
import com.belvinor.www.fireboltt.util.DateUtils;

import io.reactivex.Flowable;

import java.util.List;

/**
 * The model of SportDataPresenter (sport tab): records of a range by type, all records (for the
 * type popup), and removal of one record.
 */
public class SportDataModelImpl extends HealthDataRepository implements SportDetailModel
{

    public SportDataModelImpl(Context context)
    {
        super(context);
    }

    /**
     * Records of one sport type from 00:00:00 of startTime to 23:59:59 of endTime, newest first,
     * like querySportDetails.
     */
    @Override
    public Flowable<List<SportDetailData>> querySportDetailsOfType(String startTime, String endTime, int sportType)
    {
        long startTimeStamps = DateUtils.parseToTimestamp(startTime + " 00:00:00");
        long endTimeStamps = DateUtils.parseToTimestamp(endTime + " 23:59:59");
        List<SportDetailData> list = getDatabase().getSportDetailDataDao().queryBuilder()
                .where(SportDetailDataDao.Properties.SportTimes.between(startTimeStamps, endTimeStamps),
                        SportDetailDataDao.Properties.SportType.eq(sportType))
                .orderDesc(SportDetailDataDao.Properties.SportTimes).list();
        return Flowable.just(list);
    }

    @Override
    public Flowable<List<SportDetailData>> querySportDetailsAll()
    {
        return Flowable.just(getDatabase().getSportDetailDataDao().loadAll());
    }

    /**
     * Removes the record with this id (the sport list's swipe delete) and gives the number of
     * records left.
     */
    @Override
    public int deleteSportDetail(long id)
    {
        SportDetailDataDao dao = getDatabase().getSportDetailDataDao();
        dao.deleteByKey(id);
        return (int) dao.count();
    }
}
