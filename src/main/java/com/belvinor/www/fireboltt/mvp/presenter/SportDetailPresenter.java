/*
 * Loads one sport record by id for a SettingsHomeView. querySportDetailById runs through
 * applySchedulers and its subscription is registered with addDisposable. The first element of the
 * result is cast to SportDetailData and shown. An empty result and an error both end in showError.
 */
package com.belvinor.www.fireboltt.mvp.presenter;

import com.belvinor.www.fireboltt.bean.dao.SportDetailData;
import com.belvinor.www.fireboltt.contract.RecentSportModel;
import com.belvinor.www.fireboltt.contract.SettingsHomeView;
import com.belvinor.www.fireboltt.contract.SportPresenter;
import com.belvinor.www.fireboltt.data.repository.SportDetailModelImpl;
import com.belvinor.www.fireboltt.util.RxSchedulers;

import java.util.List;

public class SportDetailPresenter extends
        BaseDataPresenter<RecentSportModel, SettingsHomeView> implements SportPresenter {

    public SportDetailPresenter(SettingsHomeView settingsHomeView) {
        super(settingsHomeView);
    }

    /**
     * Only list.get(0) is shown, and any further elements are ignored. The cast requires that
     * element to be a SportDetailData.
     */
    private void showSportDetail(List list) throws Exception {
        if (list != null && list.size() > 0) {
            if (view != null)
                view.showSport((SportDetailData) list.get(0));
        } else {
            if (view != null)
                view.showError();
        }
    }

    private void onSportDetailError(Throwable throwable) throws Exception {
        if (view != null)
            view.showError();
    }

    @Override
    public void loadSportRecord(long id) {
        // The id goes unchanged to querySportDetailById, and the result list is handled by
        // showSportDetail.
        addDisposable(
                model.querySportDetailById(id)
                        .compose(RxSchedulers.applySchedulers())
                        .subscribe(o -> showSportDetail(o), o -> onSportDetailError(o))
        );
    }

    @Override
    protected RecentSportModel createModel() {
        return new SportDetailModelImpl(context);
    }

}
