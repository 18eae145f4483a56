/*
 * Exposes the BloodModel contract using only the queries and request builders inherited from
 * HealthDataRepository.
 */
package com.belvinor.www.fireboltt.data.repository;

import android.content.Context;

import com.belvinor.www.fireboltt.contract.BloodModel;

public class FirmwareRepository extends HealthDataRepository implements BloodModel
{

    //构造函数
    public FirmwareRepository(Context context)
    {
        super(context);
    }
}
