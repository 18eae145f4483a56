/*
 * Two firmware callbacks: show the upgrade data, and signal that the upgrade has finished.
 */
package com.belvinor.www.fireboltt.contract;

import com.belvinor.www.fireboltt.base.BaseView;
import com.belvinor.www.fireboltt.http.bean.UpgradeFirmwareBean;

public interface FirmwareView extends BaseView {
    void showUpgradeFinished();

    void showUpgradeInfo(UpgradeFirmwareBean upgradeFirmwareBean);
}
