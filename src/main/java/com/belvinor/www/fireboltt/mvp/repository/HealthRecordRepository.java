package com.belvinor.www.fireboltt.mvp.repository;

import android.content.Context;

import com.belvinor.www.fireboltt.base.BaseModel;
import com.belvinor.www.fireboltt.contract.HealthRecordModel;

/**
 * The model of ProfilePresenter (wallet screen), which asks nothing of it.
 */
public class HealthRecordRepository extends BaseModel implements HealthRecordModel
{

    public HealthRecordRepository(Context context)
    {
        super(context);
    }
}
