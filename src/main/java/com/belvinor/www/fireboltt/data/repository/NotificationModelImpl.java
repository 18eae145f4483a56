package com.belvinor.www.fireboltt.data.repository;

import android.content.Context;

import com.belvinor.www.fireboltt.base.BaseModel;
import com.belvinor.www.fireboltt.contract.OxygenModel;

/**
 * The model of NotificationPresenter (notification apps), which asks nothing of it.
 */
public class NotificationModelImpl extends BaseModel implements OxygenModel
{

    public NotificationModelImpl(Context context)
    {
        super(context);
    }
}
