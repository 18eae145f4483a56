/*
 * Pairs a SettingsView with a HealthRecordRepository model built from the inherited context.
 * Beyond createModel it adds nothing to BasePresenter, so callers get only the base class
 * behaviour.
 */
package com.belvinor.www.fireboltt.mvp.presenter;

import com.belvinor.www.fireboltt.base.BasePresenter;
import com.belvinor.www.fireboltt.contract.HealthRecordModel;
import com.belvinor.www.fireboltt.contract.SettingsView;
import com.belvinor.www.fireboltt.mvp.repository.HealthRecordRepository;

public class ProfilePresenter extends BasePresenter<HealthRecordModel, SettingsView>  {

    public ProfilePresenter(SettingsView view) {
        super(view);
    }

    @Override
    protected HealthRecordModel createModel() {
        return new HealthRecordRepository(context);
    }
}
