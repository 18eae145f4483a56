/*
 * Adds a lookup of SportDetailData by long id, which still emits a list through a Flowable.
 */
package com.belvinor.www.fireboltt.contract;

import com.belvinor.www.fireboltt.bean.dao.SportDetailData;

import io.reactivex.Flowable;

import java.util.List;

public interface RecentSportModel extends HealthDataModel {
    Flowable<List<SportDetailData>> querySportDetailById(long id);
}
