package com.belvinor.www.fireboltt.contract;

public interface SyncPresenter extends WeatherLocationPresenter {
    /**
     * Loads the records of one sport type between start and end; loadSportTypes loads every
     * record, to list the types stored.
     */
    void loadSportDetailsOfType(String start, String end, int sportType);

    void loadSportTypes();

    void deleteSportDetail(long id);
}
