/*
 * Presenter that pairs an oxygen view with a sleep model by building a WeatherRepository from the
 * inherited context in createModel, relying on BaseDataPresenter for everything else.
 */
package com.belvinor.www.fireboltt.mvp.presenter;

import com.belvinor.www.fireboltt.contract.OxygenView;
import com.belvinor.www.fireboltt.contract.SleepModel;
import com.belvinor.www.fireboltt.contract.SleepPresenter;
import com.belvinor.www.fireboltt.data.repository.WeatherRepository;

public class SettingsPresenter2 extends BaseDataPresenter<SleepModel, OxygenView> implements SleepPresenter {

    public SettingsPresenter2(OxygenView view) {
        super(view);
    }
    @Override
    protected SleepModel createModel() {
        return new WeatherRepository(context);
    }

}
