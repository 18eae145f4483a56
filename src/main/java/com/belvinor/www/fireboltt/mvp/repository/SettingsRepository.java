package com.belvinor.www.fireboltt.mvp.repository;

import android.content.Context;

import com.belvinor.www.fireboltt.base.BaseModel;
import com.belvinor.www.fireboltt.contract.SettingsModel;

/**
 * The model of SettingsPresenter (contacts screen), which asks nothing of it.
 */
public class SettingsRepository extends BaseModel implements SettingsModel
{

    public SettingsRepository(Context context)
    {
        super(context);
    }
}
