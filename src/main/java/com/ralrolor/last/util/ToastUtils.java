/*
 * Shows a short toast through ThreadUtils.runOnUiThread, using LastApplication.instance, which is
 * set in onCreate, as Context.
 */
package com.ralrolor.last.util;

import android.widget.Toast;

import com.ralrolor.last.app.LastApplication;

public class ToastUtils {

    public static void showToast(String message) {
        ThreadUtils.runOnUiThread(new Runnable() {
            @Override
            public void run() {
                Toast.makeText(LastApplication.instance, message, Toast.LENGTH_SHORT).show();
            }
        });
    }
}
