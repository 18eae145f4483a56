/*
 * Exposes the HeartModel contract using only the queries and request builders inherited from
 * HealthDataRepository.
 */
package com.belvinor.www.fireboltt.data.repository;

import android.content.Context;

import com.belvinor.www.fireboltt.contract.HeartModel;

public class ContactRepository extends HealthDataRepository implements HeartModel
{

    //构造函数
    public ContactRepository(Context context)
    {
        super(context);
    }
}
