// Stand-in for the Jieli OTA SDK (IUpgradeCallback, the steps of an update), called on the main thread.
package com.jieli.jl_bt_ota.interfaces;

import com.jieli.jl_bt_ota.model.base.BaseError;

public interface IUpgradeCallback {
    /** Progress types: the firmware file is checked, then sent. */
    int UPGRADE_TYPE_CHECK_FILE = 1;
    int UPGRADE_TYPE_FIRMWARE = 2;

    void onStartOTA();

    /** progress 0..100 of the step of this type. */
    void onProgress(int type, float progress);

    void onStopOTA();

    void onCancelOTA();

    void onError(BaseError error);
}
