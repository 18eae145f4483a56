/*
 * Adds the outcomes of a firmware download: a failure signal, or success with a message.
 */
package com.belvinor.www.fireboltt.contract;

public interface SyncView extends HomeView {
    void showFirmwareDownloadFailed();

    void showFirmwareDownloaded(String message);
}
