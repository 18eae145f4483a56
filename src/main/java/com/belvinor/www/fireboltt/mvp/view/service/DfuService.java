/*
 * Firmware update service built on the Nordic DFU library; its only addition to the library base
 * is naming DfuNotificationActivity as the activity opened from the service's notification.
 */
package com.belvinor.www.fireboltt.mvp.view.service;

import android.app.Activity;

import androidx.annotation.Nullable;

import com.belvinor.www.fireboltt.mvp.view.activity.DfuNotificationActivity;

import no.nordicsemi.android.dfu.DfuBaseService;

/**
 * 无线升级
 *
 */
public class DfuService extends DfuBaseService {

    @Nullable
    @Override
    protected Class<? extends Activity> getNotificationTarget() {
        /**
         * As a target activity the {@link DfuNotificationActivity} is returned.
         */
        return DfuNotificationActivity.class;
    }

}
