package com.belvinor.www.fireboltt.data.repository;

import android.content.Context;

import com.belvinor.www.fireboltt.base.BaseModel;
import com.belvinor.www.fireboltt.contract.WatchFaceModel;

/**
 * The model of SimpleModelPresenter (music screen), which asks nothing of it.
 */
public class SimpleModelImpl extends BaseModel implements WatchFaceModel
{

    public SimpleModelImpl(Context context)
    {
        super(context);
    }
}
