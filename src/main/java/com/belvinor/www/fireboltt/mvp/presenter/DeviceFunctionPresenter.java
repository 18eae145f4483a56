/*
 * Binds the shared BaseDataPresenter loading to the sport home screen. Its model is an
 * ActivityRepository built from the inherited context, and every load and cache rule comes
 * unchanged from BaseDataPresenter.
 */
package com.belvinor.www.fireboltt.mvp.presenter;

import com.belvinor.www.fireboltt.contract.WeatherPresenter;
import com.belvinor.www.fireboltt.contract.SportHomeView;
import com.belvinor.www.fireboltt.contract.SportModel;
import com.belvinor.www.fireboltt.data.repository.ActivityRepository;

public class DeviceFunctionPresenter extends BaseDataPresenter<SportModel, SportHomeView> implements WeatherPresenter {


    public DeviceFunctionPresenter(SportHomeView sportHomeView) {
        super(sportHomeView);
    }

    @Override
    protected SportModel createModel() {
        return new ActivityRepository(context);
    }


}
