/*
 * Base service that creates and attaches its presenter in onCreate and detaches it in onDestroy.
 * It keeps a lazily created set of Rx subscriptions that onDestroy disposes. It is its own
 * BaseView: it returns itself as the host context, shows no loading UI and refuses binding.
 */
package com.belvinor.www.fireboltt.base;

import android.app.Service;
import android.content.Context;
import android.content.Intent;
import android.os.IBinder;

import androidx.annotation.Nullable;

import io.reactivex.disposables.CompositeDisposable;
import io.reactivex.disposables.Disposable;

/**
 * 基础服务
 */

public abstract class BaseService<P extends Presenter> extends Service implements BaseView {

    protected P presenter;
    protected CompositeDisposable disposables;

    protected abstract P createPresenter();

    /**
     * The container is made on first use. It is not nulled after onDestroy disposes it, so a later
     * add is disposed at once by CompositeDisposable.
     */
    protected void addDisposable(Disposable disposable) {
        if (disposables == null) {
            disposables = new CompositeDisposable();
        }
        disposables.add(disposable);
    }

    @Nullable
    @Override
    public IBinder onBind(Intent intent) {
        // Returning null means clients cannot bind, so the service runs only when started.
        return null;
    }

    @Override
    public void onCreate() {
        super.onCreate();
        presenter = createPresenter();
        if (presenter != null) {
            presenter.attachView();
        }
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        if (presenter != null) {
            presenter.detachView();
        }
        presenter = null;
        if (disposables != null) {
            disposables.clear();
            disposables.dispose();
        }
    }

    @Override
    public Context getHostContext() {
        return this;
    }

    // A service shows no loading dialog.
    @Override
    public void showLoading() {
    }

    @Override
    public void hideLoading() {
    }
}
