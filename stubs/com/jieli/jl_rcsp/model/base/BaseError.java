// Stand-in for the Jieli RCSP SDK (model.base.BaseError, why a watch operation failed).
package com.jieli.jl_rcsp.model.base;

public class BaseError {
    private final int code;
    private final String message;

    /** code: a FatUtil error code. */
    public BaseError(int code, String message) {
        this.code = code;
        this.message = message;
    }

    public String getMessage() {
        return message;
    }

    @Override
    public String toString() {
        return "BaseError{code=" + code + ", message=" + message + "}";
    }
}
