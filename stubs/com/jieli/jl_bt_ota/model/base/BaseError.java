// Stand-in for the Jieli OTA SDK (model.base.BaseError, why an update failed).
package com.jieli.jl_bt_ota.model.base;

public class BaseError {
    private final int subCode;
    private final String message;

    /** subCode: one of ErrorCode.SUB_ERR_*. */
    public BaseError(int subCode, String message) {
        this.subCode = subCode;
        this.message = message;
    }

    public int getSubCode() {
        return subCode;
    }

    public String getMessage() {
        return message;
    }

    @Override
    public String toString() {
        return "BaseError{subCode=0x" + Integer.toHexString(subCode) + ", message=" + message + "}";
    }
}
