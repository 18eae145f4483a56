/*
 * Single cleanup hook that models expose so presenters can release them.
 */
package com.belvinor.www.fireboltt.base;

public interface Destroyable {
    void onDestroy();
}
