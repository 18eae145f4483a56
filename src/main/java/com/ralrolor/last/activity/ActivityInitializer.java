/*
 * Hooks a base activity calls from onCreate: getLayoutId for the layout, then handleIntent,
 * initViews, initData and bindListeners in that order.
 */
package com.ralrolor.last.activity;

import android.content.Intent;

import androidx.annotation.LayoutRes;
import androidx.annotation.NonNull;

interface ActivityInitializer {

    /**
     * 获取布局Id
     */
    @LayoutRes
    int getLayoutId();

    /**
     * 处理启动Intent {@link android.app.Activity#getIntent()}
     */
    void handleIntent(@NonNull Intent intent);

    /**
     * 初始化控件
     */
    void initViews();

    /**
     * 初始化Data数据
     */
    void initData();

    /**
     * 绑定监听器
     */
    void bindListeners();
}
