/*
 * Declares one action: request firmware info for an int firmware number.
 */
package com.belvinor.www.fireboltt.contract;

import com.belvinor.www.fireboltt.base.Presenter;

public interface FirmwarePresenter extends Presenter {
    void requestFirmwareInfo(int firmwareNumber);
}
