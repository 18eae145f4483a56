/*
 * Connects the alarm screen to an AlarmClockRepository model. Each action asks the model for an Rx
 * stream, applies RxSchedulers.applySchedulers(), registers the subscription with addDisposable
 * and routes the result or error to one private callback that forwards to the view. Every callback
 * checks view for null first, so a result that arrives after the view is gone is dropped. Loading
 * passes the device address stored under the "mac" preference key, or an empty string when none is
 * stored.
 */
package com.belvinor.www.fireboltt.mvp.presenter;

import com.belvinor.www.fireboltt.base.BasePresenter;
import com.belvinor.www.fireboltt.bean.dao.AlarmClockData;
import com.belvinor.www.fireboltt.contract.AlarmModel;
import com.belvinor.www.fireboltt.contract.AlarmView;
import com.belvinor.www.fireboltt.data.repository.AlarmClockRepository;
import com.belvinor.www.fireboltt.util.RxSchedulers;
import com.belvinor.www.fireboltt.util.SpUtils;

import java.util.List;

public class AlarmPresenter extends BasePresenter<AlarmModel, AlarmView> implements com.belvinor.www.fireboltt.contract.AlarmPresenter {

    public AlarmPresenter(AlarmView view) {
        super(view);
    }

    @Override
    protected AlarmModel createModel() {
        // Built from the context field inherited from BasePresenter.
        return new AlarmClockRepository(context);
    }

    @Override
    public void saveAlarmChange(AlarmClockData alarm) {
        // 保存成功后结果回调
        addDisposable(model.saveAlarm(alarm).compose(RxSchedulers.applySchedulers()).subscribe(this::onAlarmUpdated, this::onAlarmUpdateError));
    }

    @Override
    public void loadAlarms() {
        String mac = (String) SpUtils.get(context, "mac", "");
        // Load errors reach an empty handler, so the view gets no call and keeps whatever it last
        // showed.
        addDisposable(model.queryAlarms(mac).compose(RxSchedulers.applySchedulers()).subscribe(this::onAlarmsLoaded, e->{}));
    }

    @Override
    public void removeAlarm(AlarmClockData alarm) {
        // Removal goes through deleteAlarm. On success the view is told the alarm was deleted
        // whatever the Boolean result is, and on failure it shows the empty state.
        addDisposable(model.deleteAlarm(alarm).compose(RxSchedulers.applySchedulers()).subscribe(i->onAlarmRemoved(alarm, i), this::onAlarmRemoveError));
    }

    private void onAlarmRemoved(AlarmClockData alarm, Boolean result) throws Exception {
        if (view != null) {
            view.showAlarmDeleted(alarm);
        }
    }

    private void onAlarmRemoveError(Throwable throwable) throws Exception {

        if (view != null) {
            view.showEmptyAlarms();
        }
    }

    private void onAlarmsLoaded(List<AlarmClockData> alarms) throws Exception {
        if (view != null) {
            view.showAlarms(alarms);
        }
    }

    private void onAlarmUpdated(AlarmClockData result) throws Exception {
        // A null result shows nothing; it is reported as neither saved nor failed.
        if (result != null && view != null) {
            view.showAlarmSaved(result);
        }
    }

    private void onAlarmUpdateError(Throwable throwable) throws Exception {
        if (view != null) {
            view.showAlarmSaveFailed();
        }
    }

}
