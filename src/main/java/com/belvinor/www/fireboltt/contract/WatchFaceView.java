package com.belvinor.www.fireboltt.contract;

import com.belvinor.www.fireboltt.http.bean.WatchFaceBean;

import java.util.List;

/**
 * Watch-face screen: the catalogue, the download and the push to the watch, on top of the full
 * HomeView set.
 */
public interface WatchFaceView extends HomeView {
    void showPushFailed();

    void showProgress(int progress);

    void showCachedWatchFaces();

    void showWatchFaces(List<WatchFaceBean> list);

    void showDownloadFailed();

    void showWatchFaceDownloaded(String message);

    void showProgressMessage(String message);

    void showWatchFaceCached(String message);

    void showWatchFaceToDownload(String message);

    void showPushSucceeded();
}
