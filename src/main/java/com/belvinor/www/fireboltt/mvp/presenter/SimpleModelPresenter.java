/*
 * Connects a SettingsView2 to a SimpleModelImpl model built from the presenter's context. Apart
 * from its constructor and createModel, it relies entirely on BasePresenter.
 */
package com.belvinor.www.fireboltt.mvp.presenter;

import com.belvinor.www.fireboltt.base.BasePresenter;
import com.belvinor.www.fireboltt.contract.SettingsView2;
import com.belvinor.www.fireboltt.contract.WatchFaceModel;
import com.belvinor.www.fireboltt.data.repository.SimpleModelImpl;

public class SimpleModelPresenter extends BasePresenter<WatchFaceModel, SettingsView2> {

    public SimpleModelPresenter(SettingsView2 view) {
        super(view);
    }

    @Override
    protected WatchFaceModel createModel() {
        return new SimpleModelImpl(context);
    }

}
