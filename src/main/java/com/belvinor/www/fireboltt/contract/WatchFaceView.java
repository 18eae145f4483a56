package com.belvinor.www.fireboltt.contract;

import com.belvinor.www.fireboltt.http.bean.WatchFaceBean;

import java.util.List;

/**
 * Watch-face screen. It adds progress, message and network-error callbacks on top of the full
 * HomeView set.
 */
public interface WatchFaceView extends HomeView {
    void hideWaiting();

    void showProgress(int progress);

    void showLoading2();

    void showWatchFaces(List<WatchFaceBean> list);

    void showEmpty();

    void showMessage(String message);

    void showWarning(String message);

    void showSuccess(String message);

    void showUpgradeTip(String message);

    void showNetworkError();
}
