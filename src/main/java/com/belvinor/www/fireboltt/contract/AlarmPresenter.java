/*
 * Declares the alarm screen's actions on Presenter: load the alarm list, save a changed alarm, or
 * remove one.
 */
package com.belvinor.www.fireboltt.contract;

import com.belvinor.www.fireboltt.base.Presenter;
import com.belvinor.www.fireboltt.bean.dao.AlarmClockData;

public interface AlarmPresenter extends Presenter {
    void loadAlarms();

    void saveAlarmChange(AlarmClockData alarm);

    void removeAlarm(AlarmClockData alarm);
}
