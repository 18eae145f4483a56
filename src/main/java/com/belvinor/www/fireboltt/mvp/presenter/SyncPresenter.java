/*
 * Presenter that pairs a sleep-home view with an upgrade model by building a SyncModelImpl from
 * the inherited context in createModel, adding nothing else to BaseDataPresenter.
 */
package com.belvinor.www.fireboltt.mvp.presenter;

import com.belvinor.www.fireboltt.contract.ProfilePresenter;
import com.belvinor.www.fireboltt.contract.SleepHomeView;
import com.belvinor.www.fireboltt.contract.UpgradeModel;
import com.belvinor.www.fireboltt.data.repository.SyncModelImpl;

public class SyncPresenter extends BaseDataPresenter<UpgradeModel, SleepHomeView> implements ProfilePresenter {

    public SyncPresenter(SleepHomeView view) {
        super(view);
    }

    @Override
    protected UpgradeModel createModel() {
        return new SyncModelImpl(context);
    }
}
