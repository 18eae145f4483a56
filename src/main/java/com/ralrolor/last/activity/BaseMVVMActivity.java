/*
 * Base activity for data-binding layouts. onCreate inflates getLayoutId through DataBindingUtil
 * and keeps the generated binding. It then passes a non-null launch Intent to handleIntent and
 * calls initViews, initData and bindListeners in that order. onCreate is final, so subclasses
 * customize only through these hooks, and permission results go to PermissionUtils.
 */
package com.ralrolor.last.activity;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.os.PersistableBundle;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.databinding.DataBindingUtil;
import androidx.databinding.ViewDataBinding;

import com.ralrolor.last.util.PermissionUtils;

public abstract class BaseMVVMActivity<T extends ViewDataBinding> extends Activity implements MvvmActivityInitializer {

    /**
     * Binding for getLayoutId's layout, set by DataBindingUtil.setContentView in onCreate before
     * any hook runs, so every hook may use it.
     */
    protected T binding;

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
    }

    @Override
    protected final void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // Set data binding view
        binding = DataBindingUtil.setContentView(this, getLayoutId());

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
}
