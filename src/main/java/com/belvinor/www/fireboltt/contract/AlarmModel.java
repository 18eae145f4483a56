package com.belvinor.www.fireboltt.contract;

import com.belvinor.www.fireboltt.base.Destroyable;
import com.belvinor.www.fireboltt.bean.dao.AlarmClockData;

import io.reactivex.Flowable;

import java.util.List;

/**
 * Alarm storage contract. Reads are keyed by device address, and every result comes back as an
 * RxJava Flowable.
 */
public interface AlarmModel extends Destroyable {
    Flowable<List<AlarmClockData>> queryAlarms(String address);

    /**
     * deleteAlarm reports only a Boolean, while saveAlarm emits the stored AlarmClockData.
     */
    Flowable<Boolean> deleteAlarm(AlarmClockData alarm);

    Flowable<AlarmClockData> saveAlarm(AlarmClockData alarm);
}
