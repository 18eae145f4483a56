/*
 * Gives FirmwarePresenter its firmware check by passing deviceId straight to checkFirmwareUpgrade
 * and handing its Flowable back unchanged.
 */
package com.belvinor.www.fireboltt.data.repository;

import android.content.Context;

import com.belvinor.www.fireboltt.contract.FirmwareModel;
import com.belvinor.www.fireboltt.http.BaseEntity;
import com.belvinor.www.fireboltt.http.bean.UpgradeFirmwareBean;

import io.reactivex.Flowable;

/**
 * The model of FirmwarePresenter (scan screen): the firmware check of HealthDataRepository.
 */
public class FirmwareModelImpl extends HealthDataRepository implements FirmwareModel
{

    public FirmwareModelImpl(Context context)
    {
        super(context);
    }

    @Override
    public Flowable<BaseEntity<UpgradeFirmwareBean>> checkFirmware(int deviceId)
    {
        return checkFirmwareUpgrade(deviceId);
    }
}
