/*
 * Presenter that pairs a health view with a device model by building a ReminderRepository from the
 * inherited context; createModel is the only code it adds to BasePresenter.
 */
package com.belvinor.www.fireboltt.mvp.presenter;

import com.belvinor.www.fireboltt.base.BasePresenter;
import com.belvinor.www.fireboltt.contract.DeviceModel;
import com.belvinor.www.fireboltt.contract.HealthView;
import com.belvinor.www.fireboltt.data.repository.ReminderRepository;

public class DevicePresenter extends BasePresenter<DeviceModel, HealthView> {

    public DevicePresenter(HealthView view) {
        super(view);
    }

    @Override
    protected DeviceModel createModel() {
        return new ReminderRepository(context);
    }
}
