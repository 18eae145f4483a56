/*
 * Pairs a ProfileView with a DeviceRepository model created from the inherited context. It adds no
 * methods, so callers get only what BasePresenter itself provides.
 */
package com.belvinor.www.fireboltt.mvp.presenter;

import com.belvinor.www.fireboltt.base.BasePresenter;
import com.belvinor.www.fireboltt.contract.NotificationModel;
import com.belvinor.www.fireboltt.contract.ProfileView;
import com.belvinor.www.fireboltt.data.repository.DeviceRepository;

public class GoalPresenter extends BasePresenter<NotificationModel, ProfileView> {

    public GoalPresenter(ProfileView view) {
        super(view);
    }

    @Override
    protected NotificationModel createModel() {
        return new DeviceRepository(context);
    }


}
