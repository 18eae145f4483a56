package com.belvinor.www.fireboltt.data.repository;

import android.content.Context;

import com.belvinor.www.fireboltt.contract.StepModel;

/**
 * The model of ConfigPresenter (main screen: weather); every query comes from HealthDataRepository.
 */
public class ConfigModelImpl extends HealthDataRepository implements StepModel
{

    public ConfigModelImpl(Context context)
    {
        super(context);
    }
}
