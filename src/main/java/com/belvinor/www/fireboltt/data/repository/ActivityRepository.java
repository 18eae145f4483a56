/*
 * Exposes the SportModel contract using only the database queries and request builders it inherits
 * from HealthDataRepository.
 */
package com.belvinor.www.fireboltt.data.repository;

import android.content.Context;

import com.belvinor.www.fireboltt.contract.SportModel;

public class ActivityRepository extends HealthDataRepository implements SportModel
{

    //构造函数
    public ActivityRepository(Context context)
    {
        super(context);
    }
}
