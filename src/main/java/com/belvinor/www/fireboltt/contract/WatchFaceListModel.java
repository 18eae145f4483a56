/*
 * Adds a watch-face catalogue query keyed by address and device id, which emits a BaseEntity list
 * of WatchFaceBean.
 */
package com.belvinor.www.fireboltt.contract;

import com.belvinor.www.fireboltt.http.BaseEntity;
import com.belvinor.www.fireboltt.http.bean.WatchFaceBean;

import io.reactivex.Flowable;

import java.util.List;

public interface WatchFaceListModel extends HealthDataModel {
    Flowable<BaseEntity<List<WatchFaceBean>>> queryWatchFaces(String address, int deviceId);
}
