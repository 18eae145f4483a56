/*
 * Adds two callbacks to HomeView: a list of sport types, and an empty state for when there are
 * none.
 */
package com.belvinor.www.fireboltt.contract;

import com.belvinor.www.fireboltt.bean.dao.SportDetailData;

import java.util.List;

public interface SportView extends HomeView {
    void showSportTypes(List<SportDetailData> list);

    void showSportEmpty();
}
