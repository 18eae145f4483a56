/*
 * Two callbacks: show a message string, or show an empty state.
 */
package com.belvinor.www.fireboltt.contract;

import com.belvinor.www.fireboltt.base.BaseView;

public interface ToastView extends BaseView {
    void showMessage(String message);

    void showEmpty();
}
