/*
 * Pairs a DeviceView with a SettingsRepository model built from the inherited context. Only
 * createModel is overridden, so all other behaviour comes from BasePresenter.
 */
package com.belvinor.www.fireboltt.mvp.presenter;

import com.belvinor.www.fireboltt.base.BasePresenter;
import com.belvinor.www.fireboltt.contract.DeviceView;
import com.belvinor.www.fireboltt.contract.SettingsModel;
import com.belvinor.www.fireboltt.mvp.repository.SettingsRepository;

public class SettingsPresenter extends BasePresenter<SettingsModel, DeviceView>  {
    public SettingsPresenter(DeviceView deviceView) {
        super(deviceView);
    }

    @Override
    protected SettingsModel createModel() {
        return new SettingsRepository(context);
    }


}
