/*
 * Lifecycle pair that hosts call: attachView after creating the presenter, and detachView on
 * teardown.
 */
package com.belvinor.www.fireboltt.base;

/**
 * presenter接口
 */
public interface Presenter {
    void attachView();

    void detachView();
}
