/*
 * Exposes the DeviceModel contract using only the queries and request builders inherited from
 * HealthDataRepository.
 */
package com.belvinor.www.fireboltt.data.repository;

import android.content.Context;

import com.belvinor.www.fireboltt.contract.DeviceModel;

public class ReminderRepository extends HealthDataRepository implements DeviceModel
{

    //构造函数
    public ReminderRepository(Context context)
    {
        super(context);
    }
}
