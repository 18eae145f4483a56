/*
 * Presenter that pairs a home-fragment view with a step model by building a ConfigModelImpl from
 * the inherited context in createModel, and otherwise relies on BaseDataPresenter.
 */
package com.belvinor.www.fireboltt.mvp.presenter;

import com.belvinor.www.fireboltt.contract.DevicePresenter;
import com.belvinor.www.fireboltt.contract.HomeFragmentView;
import com.belvinor.www.fireboltt.contract.StepModel;
import com.belvinor.www.fireboltt.data.repository.ConfigModelImpl;

public class ConfigPresenter extends BaseDataPresenter<StepModel, HomeFragmentView> implements DevicePresenter {

    public ConfigPresenter(HomeFragmentView view) {
        super(view);
    }

    @Override
    protected StepModel createModel() {
        return new ConfigModelImpl(context);
    }
}
