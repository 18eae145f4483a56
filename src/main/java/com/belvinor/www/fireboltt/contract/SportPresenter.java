/*
 * Adds one call, which loads a single sport record by its long id.
 */
package com.belvinor.www.fireboltt.contract;

public interface SportPresenter extends WeatherLocationPresenter {
    void loadSportRecord(long id);
}
