/*
 * Reuses the BaseDataPresenter loading and caching for the heart screen. Its model is a
 * FirmwareRepository built from the inherited context, and it adds no behaviour beyond
 * createModel.
 */
package com.belvinor.www.fireboltt.mvp.presenter;

import com.belvinor.www.fireboltt.contract.BloodModel;
import com.belvinor.www.fireboltt.contract.HeartView;
import com.belvinor.www.fireboltt.contract.SettingsPresenter;
import com.belvinor.www.fireboltt.data.repository.FirmwareRepository;

public class WeatherPresenter extends BaseDataPresenter<BloodModel, HeartView> implements SettingsPresenter {


    public WeatherPresenter(HeartView heartView) {
        super(heartView);
    }

    @Override
    protected BloodModel createModel() {
        return new FirmwareRepository(context);
    }


}
