/*
 * Runs the same fixed onCreate setup as the plain base activity, but on a FragmentActivity and
 * with an onPreCreate hook before super.onCreate. After that come the layout, optional ButterKnife
 * binding and the launch Intent, then initViews, initData and bindListeners in that order.
 * Permission results are forwarded to PermissionUtils.
 */
package com.ralrolor.last.activity;

import android.content.Intent;
import android.os.Bundle;
import android.os.PersistableBundle;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.fragment.app.FragmentActivity;

import butterknife.ButterKnife;
import butterknife.Unbinder;

import com.ralrolor.last.util.PermissionUtils;

public abstract class BaseLastFragmentActivity extends FragmentActivity implements ActivityInitializer {

    private Unbinder unbinder;

    @Override
    protected final void onCreate(@Nullable Bundle savedInstanceState) {
        // do something before super.onCreate(savedInstanceState);
        onPreCreate(savedInstanceState);

        // This call follows onPreCreate, so that hook runs before FragmentActivity restores
        // fragments from savedInstanceState.
        super.onCreate(savedInstanceState);

        // Set Content View
        setContentView(getLayoutId());

        // ButterKnife bind
        if (isButterKnifeEnabled()) {
            // After setContentView, so the views to bind exist; the unbinder is released in
            // onDestroy.
            unbinder = ButterKnife.bind(this);
        }

        // Handle intent
        final Intent intent = getIntent();
        if (intent != null) {
            handleIntent(intent);
        }

        // Init views, data, bind listeners
        initViews();
        initData();
        bindListeners();
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();

        // ButterKnife unbind
        if (unbinder != null) {
            unbinder.unbind();
        }
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, @NonNull String[] permissions, @NonNull int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);

        PermissionUtils.onRequestPermissionsResult(this, requestCode, permissions, grantResults);
    }

    @Override
    public final void onCreate(@Nullable Bundle savedInstanceState, @Nullable PersistableBundle persistentState) {
        super.onCreate(savedInstanceState, persistentState);
    }

    /**
     * Called in {@link #onCreate(Bundle)} before super.onCreate(Bundle)
     */
    public void onPreCreate(@Nullable Bundle savedInstanceState) {
    }

    /**
     * 重写此方法 返回 true 表示使用ButterKnife
     */
    public boolean isButterKnifeEnabled() {
        return false;
    }
}
