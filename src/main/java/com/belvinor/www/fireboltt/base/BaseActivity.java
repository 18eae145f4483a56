/*
 * Base screen for activities driven by a presenter. onCreate sets a shared layout with a toolbar
 * and a content frame, creates and attaches the presenter, and registers with EventBus; it then
 * inflates the subclass layout into the frame and runs the subclass hooks. onDestroy undoes this
 * and also disposes subscriptions, releases the find-phone dialog, stops ringing and clears
 * handler tasks. The loading dialog closes itself after 15 seconds, and KeyValue events open the
 * find-phone, camera or one-pixel screen only in the activity on top of the stack.
 */
package com.belvinor.www.fireboltt.base;

import android.Manifest;
import android.bluetooth.BluetoothProfile;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.view.LayoutInflater;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import androidx.annotation.Nullable;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.fragment.app.FragmentActivity;

import com.belvinor.www.fireboltt.R;
import com.belvinor.www.fireboltt.connection.BleManager;
import com.belvinor.www.fireboltt.event.AlarmRinger;
import com.belvinor.www.fireboltt.event.KeyValue;
import com.belvinor.www.fireboltt.mvp.view.activity.CameraActivity;
import com.belvinor.www.fireboltt.mvp.view.activity.FindPhoneActivity;
import com.belvinor.www.fireboltt.mvp.view.activity.OnePixelActivity;
import com.belvinor.www.fireboltt.ui.FindPhoneDialog;
import com.belvinor.www.fireboltt.widgets.LoadingDialog;
import com.gyf.immersionbar.ImmersionBar;
import com.tbruyelle.rxpermissions2.RxPermissions;

import io.reactivex.Observer;
import io.reactivex.disposables.CompositeDisposable;
import io.reactivex.disposables.Disposable;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

public abstract class BaseActivity<P extends Presenter>
        extends FragmentActivity
        implements BaseView,
        View.OnClickListener {

    /**
     * Not created here; if a subclass assigns it, onDestroy clears and disposes it.
     */
    protected CompositeDisposable disposables;

    protected ConstraintLayout toolbar;
    protected FrameLayout contentLayout;
    protected P presenter;
    protected Context context;
    protected ImageView backView;
    protected TextView titleView;
    protected TextView rightView;
    protected TextView centerTitleView;
    protected ImageView shareView;

    private LoadingDialog loadingDialog;
    private InputMethodManager inputMethodManager;

    protected ImmersionBar immersionBar;

    private FindPhoneDialog findPhoneDialog;

    /**
     * Bound to the looper of the thread that constructs the activity, so hideDialogTask runs
     * there; onDestroy removes every pending task.
     */
    private Handler handler = new Handler();
    private Runnable hideDialogTask = new Runnable() {
        @Override
        public void run() {
            hideLoading();
        }
    };

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_base);
        context = this;
        // The presenter is attached before any subclass hook runs, so initData and initContent can
        // use it; a null presenter skips both attach and detach.
        presenter = createPresenter();
        if (presenter != null) {
            presenter.attachView();
        }
        // The isRegistered check avoids the exception EventBus throws when the same subscriber
        // registers twice.
        if (isEventBusEnabled()) {
            if (!EventBus.getDefault().isRegistered(this))
                EventBus.getDefault().register(this);
        }
        loadingDialog = new LoadingDialog(this);

        // Order matters here: initViews inflates the subclass layout and calls handleIntent and
        // initData, so both run before initContent, and the immersion bar is set up only once the
        // toolbar exists.
        initViews();
        initContent(savedInstanceState);
        initImmersionBar();
        hideKeyboard();
    }

    protected void initImmersionBar() {
        if (isImmersionBarEnabled()) {
            immersionBar = ImmersionBar.with(this);
            if (isToolbarVisible()) {
                immersionBar.d0(toolbar);
                immersionBar.b0(true);
            }
            immersionBar.C();
        }

    }

    private void initViews() {
        toolbar = findViewById(R.id.toolbar);
        contentLayout = findViewById(R.id.content);
        backView = findViewById(R.id.back);
        titleView = findViewById(R.id.toolbar_title);
        shareView = findViewById(R.id.toolbar_share);
        rightView = findViewById(R.id.toolbar_right);
        centerTitleView = findViewById(R.id.toolbar_center_title);
        // GONE frees the toolbar's space, while INVISIBLE keeps the share icon's slot in the
        // toolbar.
        toolbar.setVisibility(isToolbarVisible() ? View.VISIBLE : View.GONE);

        shareView.setVisibility(isToolbarShareVisible() ? View.VISIBLE: View.INVISIBLE);

        backView.setOnClickListener(this);
        shareView.setOnClickListener(this);

        // attachToRoot is true, so the subclass layout becomes a child of the content frame and
        // its views can be found with findViewById straight away.
        LayoutInflater.from(this).inflate(getLayoutId(), contentLayout, true);
        handleIntent(getIntent());
        initData();
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        hideLoading();
        if (presenter != null) {
            presenter.detachView();
        }

        if (isEventBusEnabled()) {
            if (EventBus.getDefault().isRegistered(this)) {
                EventBus.getDefault().unregister(this);
            }
        }
        presenter = null;
        if (disposables != null) {
            disposables.clear();
            disposables.dispose();
        }
        if (findPhoneDialog != null) {
            findPhoneDialog.release();
            findPhoneDialog = null;
        }
        AlarmRinger.getInstance().stopRinging();

        // Removing every callback keeps a pending hideDialogTask from running after the activity
        // is destroyed.
        handler.removeCallbacksAndMessages(null);
    }

    protected abstract P createPresenter();

    protected abstract int getLayoutId();

    protected abstract void initContent(Bundle savedInstanceState);

    /**
     * Optional hook that receives the launch intent; it runs before initData.
     */
    protected void handleIntent(Intent intent) {
    }

    protected abstract void initData();

    /**
     * Back finishes the activity and share goes to onShareClick. Any other view that uses this
     * activity as its listener is passed to onClickView for subclasses.
     */
    @Override
    public void onClick(View view) {
        if (view.getId() == R.id.back) {
            finish();
        } else if (view.getId() == R.id.toolbar_share) {
            onShareClick();
        } else {
            onClickView(view);
        }
    }

    public void onClickView(View view) {

    }

    /**
     * This String overload writes to the toolbar title view, not to the window title that
     * Activity.setTitle(CharSequence) sets.
     */
    protected void setTitle(String title) {
        titleView.setText(title);
    }

    protected void setToolbarTitle(String title) {
        setTitle(title);
    }

    /**
     * Does nothing once the activity is finishing. Otherwise it dismisses the dialog if it is
     * showing and cancels the auto-hide task, so that task cannot close a later dialog early.
     */
    @Override
    public void hideLoading() {
        if (!this.isFinishing()) {
            if (loadingDialog != null) {
                if (loadingDialog.isShowing()) {
                    loadingDialog.dismiss();
                }
            }
            handler.removeCallbacks(hideDialogTask);
        }
    }

    @Override
    public void showLoading() {
        // The timer is posted only when the dialog was not already showing, so repeated calls do
        // not stack timers and the 15 s countdown starts at the first call.
        if (loadingDialog != null) {
            if (!loadingDialog.isShowing()) {
                loadingDialog.show();
                // dismiss the dialog automatically after 15 s
                handler.postDelayed(hideDialogTask, 15000);
            }
        }
    }

    @Override
    public Context getHostContext() {
        return this;
    }

    /**
     * Subclasses override these hooks to turn off immersion styling, the toolbar, the share icon
     * or EventBus registration; onCreate reads them, and onDestroy reads the EventBus hook again.
     */
    public boolean isImmersionBarEnabled() {
        return true;
    }

    public boolean isToolbarVisible() {
        return true;

    }

    public boolean isToolbarShareVisible() {
        return false;

    }

    public boolean isEventBusEnabled() {
        return true;
    }

    protected void showToast(String msg) {
        Toast.makeText(context, msg, Toast.LENGTH_SHORT).show();
    }

    public void showToastOnUiThread(final String msg) {
        runOnUiThread(() -> showToast(msg));
    }

    /**
     * The input method service is fetched once and cached; nothing happens when no view has focus.
     */
    public void hideKeyboard() {

        View view = getCurrentFocus();

        if (inputMethodManager == null) {
            inputMethodManager = (InputMethodManager) getSystemService(INPUT_METHOD_SERVICE);
        }

        if (view != null && inputMethodManager != null) {
            inputMethodManager.hideSoftInputFromWindow(view.getWindowToken(), InputMethodManager.HIDE_NOT_ALWAYS);
        }

    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onMessageEvent(KeyValue event) {

        if (event != null) {

            // only the activity on top of the stack handles these events
            if (ActivityStackManager.getInstance().getTopActivity().equals(this)) {
                String key = event.getKey();
                if (key.equals("receive_find_phone")) {
                    // 弹窗 显示找手机
                    FindPhoneActivity.start(context);

                } else if (key.equals("open_camera_no_permission")) {
                    // RxPermissions emits a single true only when both camera and storage are
                    // granted. The camera then opens only if the BLE connection is up, and the
                    // device config is told that the camera is open.
                    RxPermissions rxPermissions = new RxPermissions(this);
                    rxPermissions
                            .request(Manifest.permission.CAMERA, Manifest.permission.WRITE_EXTERNAL_STORAGE)
                            .subscribe(new Observer<Boolean>() {
                                @Override
                                public void onSubscribe(Disposable d) {
                                }

                                @Override
                                public void onNext(Boolean aBoolean) {
                                    if (aBoolean) {
                                        if (BleManager.getInstance().getConnectionState() == BluetoothProfile.STATE_CONNECTED) {
                                            CameraActivity.start(context);
                                            BleManager.getInstance().getDeviceConfig().notifyCameraOpened();
                                        } else {
                                            showToastOnUiThread(getString(R.string.bluetooth_is_not_connect));
                                        }
                                    } else {
                                        showToastOnUiThread(getString(R.string.string_please_open_the_permission));
                                    }
                                }

                                @Override
                                public void onError(Throwable e) {
                                    showToastOnUiThread(getString(R.string.string_please_open_the_permission));
                                }

                                @Override
                                public void onComplete() {
                                }
                            });
                } else if (key.equals("open_camera")) {
                    CameraActivity.start(this);
                } else if (key.equals("open_onePixel")) {
                    OnePixelActivity.start(this);
                }
            }
        }


    }

    protected void onShareClick() {
    }
}
