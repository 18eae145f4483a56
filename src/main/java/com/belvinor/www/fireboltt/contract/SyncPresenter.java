package com.belvinor.www.fireboltt.contract;

public interface SyncPresenter extends WeatherLocationPresenter {
    /**
     * Sync covers a start/end string window for one device id. stopSync takes no arguments.
     */
    void startSync(String start, String end, int deviceId);

    void stopSync();

    void deleteSportDetail(long id);
}
