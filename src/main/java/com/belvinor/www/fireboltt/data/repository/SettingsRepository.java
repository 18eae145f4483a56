/*
 * Exposes the WeatherModel contract using only the queries and request builders inherited from
 * HealthDataRepository.
 */
package com.belvinor.www.fireboltt.data.repository;

import android.content.Context;

import com.belvinor.www.fireboltt.contract.WeatherModel;

public class SettingsRepository extends HealthDataRepository implements WeatherModel
{

    //构造函数
    public SettingsRepository(Context context)
    {
        super(context);
    }
}
