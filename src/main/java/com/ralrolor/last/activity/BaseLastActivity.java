/*
 * Base activity that runs a fixed setup in onCreate. It sets the layout from getLayoutId and, if
 * enabled, binds ButterKnife views. A non-null launch Intent goes to handleIntent, and then
 * initViews, initData and bindListeners run in that order. onCreate is final, so subclasses
 * customize only through these hooks. Permission results are forwarded to PermissionUtils so
 * pending requests get their callbacks.
 */
package com.ralrolor.last.activity;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.os.PersistableBundle;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import butterknife.ButterKnife;
import butterknife.Unbinder;

import com.ralrolor.last.util.PermissionUtils;

public abstract class BaseLastActivity extends Activity implements ActivityInitializer {

    /**
     * Set only when isButterKnifeEnabled returns true; stays null otherwise.
     */
    private Unbinder unbinder;

    @Override
    protected final void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // Set Content View
        setContentView(getLayoutId());

        // ButterKnife bind
        if (isButterKnifeEnabled()) {
            // Comes after setContentView so the annotated views exist to be found.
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
     * 重写此方法 返回 true 表示使用ButterKnife
     */
    public boolean isButterKnifeEnabled() {
        return false;
    }
}
