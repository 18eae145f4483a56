package com.belvinor.www.fireboltt.mvp.presenter;

import com.belvinor.www.fireboltt.contract.SportDetailModel;
import com.belvinor.www.fireboltt.contract.SportView;
import com.belvinor.www.fireboltt.contract.SyncPresenter;
import com.belvinor.www.fireboltt.data.repository.SportDataModelImpl;
import com.belvinor.www.fireboltt.util.RxSchedulers;

import java.util.List;

/**
 * loadSportTypes reads all sport details, showing them or an empty state. loadSportDetailsOfType
 * queries by start, end and sport type, showing the list or an error. deleteSportDetail forwards a
 * delete to the model. Both queries run through applySchedulers. The all-types query is registered
 * with addDisposable, the per-type query with startSportListLoad from BaseDataPresenter. Every
 * view call is skipped when the view is null.
 */
public class SportDataPresenter extends
        BaseDataPresenter<SportDetailModel, SportView> implements SyncPresenter {

    public SportDataPresenter(SportView sportView) {
        super(sportView);
    }

    @Override
    public void deleteSportDetail(long sportId) {
        // No view callback follows the delete in this method.
        model.deleteSportDetail(sportId);
    }

    /**
     * A null or empty list gives the same showSportEmpty state as a failed query in
     * onSportDataError.
     */
    private void onSportTypesLoaded(List list) throws Exception {
        if (list != null && list.size() > 0) {
            if (view != null)
                view.showSportTypes(list);
        } else {
            if (view != null)
                view.showSportEmpty();
        }
    }

    private void onSportDataError(Throwable throwable) throws Exception {
        if (view != null)
            view.showSportEmpty();
    }

    /**
     * An empty per-type result is shown as an error, unlike loadSportTypes, which shows an empty
     * state for no rows.
     */
    private void showSearchResult(List list) throws Exception {
        if (list != null && list.size() > 0) {
            if (view != null)
                view.showSportList(list);
        } else {
            if (view != null)
                view.showError();
        }
    }

    private void onSearchError(Throwable throwable) throws Exception {
        if (view != null)
            view.showError();
    }

    @Override
    public void loadSportTypes() {
        // Results and errors arrive through onSportTypesLoaded and onSportDataError after the
        // schedulers from applySchedulers are applied.
        addDisposable(
                model.querySportDetailsAll()
                        .compose(RxSchedulers.applySchedulers())
                        .subscribe(o -> onSportTypesLoaded(o), o -> onSportDataError(o))
        );
    }

    /**
     * 开始同步
     */
    @Override
    public void loadSportDetailsOfType(String start, String end, int sportType) {
        // start, end and sportType are passed unchanged to querySportDetailsOfType. Results go to
        // showSportList.
        startSportListLoad(model.querySportDetailsOfType(start, end, sportType)
                .compose(RxSchedulers.applySchedulers())
                .subscribe(o -> showSearchResult(o), o -> onSearchError(o)));
    }

    @Override
    protected SportDetailModel createModel() {
        return new SportDataModelImpl(context);
    }

}
