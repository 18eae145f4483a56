/*
 * Base presenter that holds a view and a subclass-made model and tracks Rx subscriptions. The
 * constructor reads the host context from the view and then calls createModel, so createModel runs
 * before any subclass field initialisers or constructor body. detachView tears everything down: it
 * destroys the model, clears the subscriptions and nulls the view, model and references.
 */
package com.belvinor.www.fireboltt.base;

import android.content.Context;

import io.reactivex.disposables.CompositeDisposable;
import io.reactivex.disposables.Disposable;

import java.lang.ref.Reference;
import java.lang.ref.WeakReference;

/**
 * 基础presenter
 * <p>
 * M代表Model实现类（通过createModel方法创建）
 * V代表继承自BaseView接口的View实现类（view层，在此类中存储View的实现类对象引用）
 */

public abstract class BasePresenter<M extends Destroyable, V extends BaseView> implements Presenter {

    private CompositeDisposable disposables;

    /**
     * Created by attachView; the strong view field is kept alongside it.
     */
    private Reference<V> viewRef;
    protected M model;
    protected Context context;
    public V view;

    public BasePresenter(V view) {
        this.view = view;
        this.context = view.getHostContext();
        model = createModel();
        disposables = new CompositeDisposable();
    }

    protected abstract M createModel();

    @Override
    public void attachView() {
        viewRef = new WeakReference<>(view);
    }

    @Override
    public void detachView() {
        if (viewRef != null) {
            viewRef.clear();
        }
        if (model != null) {
            model.onDestroy();
        }
        if (disposables != null) {
            disposables.clear();
        }
        disposables = null;
        viewRef = null;
        model = null;
        view = null;
    }

    /**
     * Ignored once detachView has nulled the container.
     */
    public void addDisposable(Disposable disposable) {
        if (disposables != null) {
            disposables.add(disposable);
        }
    }
}
