/*
 * Base model that, on construction, takes the shared API interface from ApiRetrofit and the
 * database session from StartupHelper, and exposes both to subclasses through getters. It also
 * owns a disposable container that onDestroy clears and disposes. BasePresenter.detachView calls
 * that onDestroy.
 */
package com.belvinor.www.fireboltt.base;

import android.content.Context;

import com.belvinor.www.fireboltt.db.DaoSession;
import com.belvinor.www.fireboltt.http.Api;
import com.belvinor.www.fireboltt.http.ApiRetrofit;
import com.belvinor.www.fireboltt.util.StartupHelper;

import io.reactivex.disposables.CompositeDisposable;

/**
 * 基础model
 */

public class BaseModel implements Destroyable {

    protected Context context;
    private Api api;
    private DaoSession database;
    private CompositeDisposable disposables;

    public BaseModel(Context context) {
        this.context = context;
        disposables = new CompositeDisposable();
        api = ApiRetrofit.getInstance().getApi();
        database = StartupHelper.getInstance().getDaoSession();
    }

    protected Api getApi() {
        return api;
    }

    protected DaoSession getDatabase() {
        return database;
    }

    /**
     * Public counterpart of getDatabase for callers outside the model hierarchy; it returns the
     * same session.
     */
    public DaoSession getDatabaseInstance(){
        return database;
    }

    @Override
    public void onDestroy() {
        if (disposables != null) {
            disposables.clear();
            disposables.dispose();
        }
    }
}
