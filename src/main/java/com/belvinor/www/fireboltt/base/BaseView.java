/*
 * Contract each MVP view fulfils: a host context plus hooks to show and hide loading.
 */
package com.belvinor.www.fireboltt.base;

import android.content.Context;

/**
 * 基础view接口
 */

public interface BaseView<T> {

    void showLoading();
    Context getHostContext();
    void hideLoading();

}
