/*
 * Base MVP fragment that inflates its layout, creates and attaches a presenter, and can register
 * with EventBus in onCreateView, undoing each of these in onDestroyView. Loading is lazy: loadData
 * runs once, and only after the activity is created and a visibility hint has marked the fragment
 * visible. Subclasses supply the layout, presenter, view setup, initData, loadData and
 * onInvisible. Toasts are posted to the UI thread through the host activity.
 */
package com.belvinor.www.fireboltt.base;

import android.content.Context;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Toast;

import androidx.annotation.Nullable;

import com.belvinor.www.fireboltt.widgets.LoadingDialog;
import com.gyf.immersionbar.ImmersionBar;
import com.gyf.immersionbar.components.SimpleImmersionFragment;

import io.reactivex.disposables.CompositeDisposable;

import org.greenrobot.eventbus.EventBus;

/**
 * 基础fragment
 */

public abstract class BaseFragment<P extends Presenter> extends SimpleImmersionFragment implements BaseView, View.OnClickListener {

    /**
     * Null when createPresenter returns null, and reset to null in onDestroyView.
     */
    protected P presenter;
    protected View rootView;

    /**
     * Set to the host activity in onCreate and used as the toast context.
     */
    protected Context context;
    private CompositeDisposable disposables;
    /**
     * Lets lazyLoad run loadData only on the first visible pass of this instance.
     */
    private boolean isFirstLoad = true;
    private boolean userVisible; // Fragment是否可见
    /**
     * Set in onActivityCreated. lazyLoad waits for it because visibility hints can arrive before
     * the activity exists.
     */
    private boolean activityCreated;

    private void makeToast(String message) {
        Toast.makeText(context, message, Toast.LENGTH_SHORT).show();
    }

    public void showToast(String message) {
        // Does nothing while the fragment is detached.
        if (getActivity() != null) {
            getActivity().runOnUiThread(() -> makeToast(message));
        }
    }

    @Override
    public Context getHostContext() {
        return getContext();
    }

    @Override
    public void initImmersionBar() {
        ImmersionBar immersionBar = ImmersionBar.with(this);
        immersionBar.L(true);
        immersionBar.b0(true);
        immersionBar.init();
    }

    @Override
    public void onActivityCreated(@Nullable Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        // Set before initData; lazyLoad is not called here, so loading waits for a visibility
        // hint.
        activityCreated = true;
        initData();
    }

    protected abstract void initData();

    @Override
    public void onClick(View v) {
        // Every click goes to onViewClick, which subclasses override; the default does nothing.
        onViewClick(v);
    }

    public void onViewClick(View view){

    }

    protected abstract P createPresenter();

    protected abstract int getLayoutId();

    protected abstract void initView(@Nullable Bundle savedInstanceState);

    protected abstract void loadData();

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        context = getActivity();
    }

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        rootView = inflater.inflate(getLayoutId(), container, false);
        new LoadingDialog(getContext());
        presenter = createPresenter();
        if (presenter != null) {
            // The presenter is attached before initView, so view setup can use it.
            presenter.attachView();
        }
        initView(savedInstanceState);
        // Registration happens only when a subclass overrides isEventBusEnabled to return true.
        if (isEventBusEnabled()) {
            EventBus.getDefault().register(this);
        }
        return rootView;
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        if (presenter != null) {
            presenter.detachView();
        }
        // Unregisters only when registration was enabled and actually took place.
        if (isEventBusEnabled() && EventBus.getDefault().isRegistered(this)) {
            EventBus.getDefault().unregister(this);
        }
        presenter = null;
        if (disposables != null) {
            disposables.clear();
            disposables.dispose();
        }
    }

    /**
     * Defaults to false; useEventBus just forwards to it.
     */
    public boolean isEventBusEnabled() {

        return false;
    }

    // Hooks some fragments override; nothing here reads them.
    public boolean useEventBus() {
        return isEventBusEnabled();
    }

    public boolean shouldLoadOnVisible() {
        return false;
    }

    public boolean supportsBluetoothData() {
        return false;
    }

    // No loading dialog in fragments.
    @Override
    public void showLoading() {
    }

    @Override
    public void hideLoading() {
    }

    @Override
    public void onPause() {

        super.onPause();
    }

    @Override
    public void onResume() {
        super.onResume();
        // Re-firing the hint on resume gives a fragment marked visible before its activity was
        // created a second chance to run lazyLoad.
        if (getUserVisibleHint()) {
            setUserVisibleHint(true);
        }
    }

    @Override
    public void setUserVisibleHint(boolean isVisibleToUser) {
        super.setUserVisibleHint(isVisibleToUser);
        //当getUserVisibleHint()=true时,此fragment对用户可见
        if (getUserVisibleHint()) {
            // The flag is set before lazyLoad because lazyLoad returns early while userVisible is
            // false.
            userVisible = true;
            lazyLoad();
            onVisible();
        } else {
            userVisible = false;
            onInvisible();
        }
    }

    public void onVisible() {

    }

    protected void lazyLoad() {
        //setUserVisibleHint()有可能在fragment的生命周期外被调用
        if (!activityCreated || userVisible == false || !isFirstLoad) {
            // For example, a visible hint before onActivityCreated returns here, and onResume then
            // re-fires the hint so loading proceeds.
            return;
        }
        // isFirstLoad is cleared right after this, so later visible hints skip loading for this
        // instance.
        loadData();
        isFirstLoad = false;
    }

    /**
     * Called each time setUserVisibleHint reports the fragment as hidden.
     */
    protected abstract void onInvisible();
}
