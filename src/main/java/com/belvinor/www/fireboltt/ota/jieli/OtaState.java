package com.belvinor.www.fireboltt.ota.jieli;

import com.jieli.jl_bt_ota.model.base.BaseError;

/**
 * A step of a firmware update as UpgradeViewModel reports it: started (3), progress (4) of the SDK's
 * step type (1 checking the file, 2 the firmware), or stopped (5) with the reason: 1 done, 2 error,
 * 3 cancelled.
 */
public class OtaState {
    public static final int STATE_START = 3;
    public static final int STATE_WORKING = 4;
    public static final int STATE_STOP = 5;
    public static final int STOP_FINISH = 1;
    public static final int STOP_ERROR = 2;
    public static final int STOP_CANCEL = 3;

    private final int state;
    private int upgradeType;
    private float progress;
    private int stopReason;
    private BaseError error;

    public OtaState(int state) {
        this.state = state;
    }

    static OtaState working(int upgradeType, float progress) {
        OtaState otaState = new OtaState(STATE_WORKING);
        otaState.upgradeType = upgradeType;
        otaState.progress = progress;
        return otaState;
    }

    static OtaState stop(int reason, BaseError error) {
        OtaState otaState = new OtaState(STATE_STOP);
        otaState.stopReason = reason;
        otaState.error = error;
        return otaState;
    }

    public int getState() {
        return state;
    }

    public int getUpgradeType() {
        return upgradeType;
    }

    /** Resources are not updated apart from the firmware here, so there are none to count. */
    public int getResourceIndex() {
        return 0;
    }

    public int getResourceCount() {
        return 0;
    }

    public float getProgress() {
        return progress;
    }

    public int getStopReason() {
        return stopReason;
    }

    public BaseError getError() {
        return error;
    }

    @Override
    public String toString() {
        return "OtaState{state=" + state + ", type=" + upgradeType + ", progress=" + progress
                + ", stopReason=" + stopReason + ", error=" + error + "}";
    }
}
