/*
 * Exposes the SleepModel contract using only the queries and request builders inherited from
 * HealthDataRepository.
 */
package com.belvinor.www.fireboltt.data.repository;

import android.content.Context;

import com.belvinor.www.fireboltt.contract.SleepModel;

public class WeatherRepository extends HealthDataRepository implements SleepModel
{

    //构造函数
    public WeatherRepository(Context context)
    {
        super(context);
    }
}
