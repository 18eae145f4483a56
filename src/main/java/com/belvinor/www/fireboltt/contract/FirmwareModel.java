/*
 * Looks up firmware upgrade data for a device id and emits it as a Flowable of
 * BaseEntity<UpgradeFirmwareBean>; HealthDataModel declares the same call as checkFirmwareUpgrade.
 */
package com.belvinor.www.fireboltt.contract;

import com.belvinor.www.fireboltt.base.Destroyable;
import com.belvinor.www.fireboltt.http.BaseEntity;
import com.belvinor.www.fireboltt.http.bean.UpgradeFirmwareBean;

import io.reactivex.Flowable;

public interface FirmwareModel extends Destroyable {
    Flowable<BaseEntity<UpgradeFirmwareBean>> checkFirmware(int deviceId);
}
