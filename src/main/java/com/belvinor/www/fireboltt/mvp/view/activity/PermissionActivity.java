/*
 * A guide screen for background-run permissions, with no presenter. Each of its three public
 * handlers opens one system settings page through PermissionUtil: notifications, auto-start, or
 * battery.
 */
package com.belvinor.www.fireboltt.mvp.view.activity;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;

import com.belvinor.www.fireboltt.R;
import com.belvinor.www.fireboltt.base.BaseActivity;
import com.belvinor.www.fireboltt.base.Presenter;
import com.belvinor.www.fireboltt.util.PermissionUtil;

/**
 * 权限引导
 */
public class PermissionActivity extends BaseActivity {

    public static void start(Context context) {
        Intent starter = new Intent(context, PermissionActivity.class);
        context.startActivity(starter);
    }

    @Override
    protected void initContent(Bundle savedInstanceState) {
        setTitle(getString(R.string.background_run_permission));
    }

    @Override
    protected void initData() {

    }

    @Override
    protected Presenter createPresenter() {
        return null;
    }

    @Override
    protected int getLayoutId() {
        return R.layout.activity_permission;
    }

    /**
     * The single View parameter matches the signature that a layout's android:onClick attribute
     * needs; the same holds for the two handlers below.
     */
    public void setMessagePermission(View view) {
        PermissionUtil.openNotificationSettings(this);
    }

    public void setAutoStartPermission(View view) {
        PermissionUtil.openAutoStartSettings(this);
    }

    public void setBatteryPermission(View view) {
        PermissionUtil.openBatterySettings(this);
    }
}
