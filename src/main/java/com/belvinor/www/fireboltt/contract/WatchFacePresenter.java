/*
 * Declares one action, loadInstalledApps, directly on Presenter.
 */
package com.belvinor.www.fireboltt.contract;

import com.belvinor.www.fireboltt.base.Presenter;

public interface WatchFacePresenter extends Presenter {
    void loadInstalledApps();
}
