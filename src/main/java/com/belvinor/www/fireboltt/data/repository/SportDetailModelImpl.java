package com.belvinor.www.fireboltt.data.repository;

import android.content.Context;

import com.belvinor.www.fireboltt.bean.dao.SportDetailData;
import com.belvinor.www.fireboltt.contract.RecentSportModel;
import com.belvinor.www.fireboltt.db.SportDetailDataDao;

import io.reactivex.Flowable;

import java.util.List;

/**
 * The model of SportDetailPresenter (sport record screen).
 */
public class SportDetailModelImpl extends HealthDataRepository implements RecentSportModel
{

    public SportDetailModelImpl(Context context)
    {
        super(context);
    }

    /**
     * The stored record with this id (an empty list when there is none).
     */
    @Override
    public Flowable<List<SportDetailData>> querySportDetailById(long id)
    {
        List<SportDetailData> list = getDatabase().getSportDetailDataDao().queryBuilder()
                .where(SportDetailDataDao.Properties.Id.eq(id)).list();
        return Flowable.just(list);
    }
}
