/*
 * Callbacks an alarm presenter drives: the loaded list or an empty state, and whether saving an
 * AlarmClockData succeeded or failed, or that it was deleted.
 */
package com.belvinor.www.fireboltt.contract;

import com.belvinor.www.fireboltt.base.BaseView;
import com.belvinor.www.fireboltt.bean.dao.AlarmClockData;

import java.util.List;

public interface AlarmView extends BaseView {
    void showAlarms(List<AlarmClockData> alarms);

    void showEmptyAlarms();

    void showAlarmSaved(AlarmClockData alarm);

    void showAlarmSaveFailed();

    void showAlarmDeleted(AlarmClockData alarm);
}
