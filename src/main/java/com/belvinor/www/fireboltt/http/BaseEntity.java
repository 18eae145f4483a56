/*
 * Holds one server reply. isSuccess compares only the code, so a reply with code 200 and null data
 * still counts as a success.
 */
package com.belvinor.www.fireboltt.http;

/**
 * Envelope of every server answer: {"code":200,"msg":"...","data":...}. Code 200 means success.
 */
public class BaseEntity<T> {

    public static final int SUCCESS_CODE = 200;

    private int code;
    private String msg;
    private T data;

    public boolean isSuccess() {
        return code == SUCCESS_CODE;
    }

    public T getData() {
        return data;
    }

    @Override
    public String toString() {
        return "BaseEntity{code=" + code + ", msg='" + msg + "', data=" + data + '}';
    }
}
