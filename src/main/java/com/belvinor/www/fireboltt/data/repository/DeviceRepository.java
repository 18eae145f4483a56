/*
 * Exposes the NotificationModel contract using only the queries and request builders inherited
 * from HealthDataRepository.
 */
package com.belvinor.www.fireboltt.data.repository;

import android.content.Context;

import com.belvinor.www.fireboltt.contract.NotificationModel;

public class DeviceRepository extends HealthDataRepository implements NotificationModel
{

    //构造函数
    public DeviceRepository(Context context)
    {
        super(context);
    }
}
