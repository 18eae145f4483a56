/*
 * Adds sport queries by type within a time range and over all records, plus a delete by id that
 * returns an int synchronously rather than through a Flowable.
 */
package com.belvinor.www.fireboltt.contract;

import com.belvinor.www.fireboltt.bean.dao.SportDetailData;

import io.reactivex.Flowable;

import java.util.List;

public interface SportDetailModel extends HealthDataModel {
    Flowable<List<SportDetailData>> querySportDetailsOfType(String timeStart, String timeEnd, int id);

    Flowable<List<SportDetailData>> querySportDetailsAll();

    int deleteSportDetail(long id);
}
