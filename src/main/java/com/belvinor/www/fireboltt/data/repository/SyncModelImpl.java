package com.belvinor.www.fireboltt.data.repository;

import android.content.Context;

import com.belvinor.www.fireboltt.contract.UpgradeModel;

/**
 * The model of SyncPresenter (mine tab); every query comes from HealthDataRepository.
 */
public class SyncModelImpl extends HealthDataRepository implements UpgradeModel
{

    public SyncModelImpl(Context context)
    {
        super(context);
    }
}
