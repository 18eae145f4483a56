/*
 * Bare activity that only calls the framework onCreate, setting no layout and doing nothing else.
 */
package com.belvinor.www.fireboltt.mvp.view.activity;

import android.app.Activity;
import android.os.Bundle;

import androidx.annotation.Nullable;

public class DfuNotificationActivity extends Activity {

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }
}
