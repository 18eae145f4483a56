/*
 * Opens a one-pixel window at the top-left corner, started in a new task with single-top reuse. It
 * finishes itself whenever it resumes while the screen is on, or when no PowerManager is
 * available. While it exists it listens on EventBus for KeyValue messages. Only when it is the top
 * activity does it open FindPhoneActivity or CameraActivity, or finish on "close_onePixel".
 */
package com.belvinor.www.fireboltt.mvp.view.activity;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.os.PowerManager;
import android.view.Gravity;
import android.view.Window;
import android.view.WindowManager;

import com.belvinor.www.fireboltt.base.ActivityStackManager;
import com.belvinor.www.fireboltt.event.KeyValue;
import com.belvinor.www.fireboltt.util.LogUtils;

import org.greenrobot.eventbus.ThreadMode;
import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;

public class OnePixelActivity extends Activity {

    public static void start(Context context) {
        Intent intent = new Intent(context, OnePixelActivity.class);

        // SINGLE_TOP reuses an instance already on top instead of stacking another; NEW_TASK lets
        // a non-activity context start it.
        intent.addFlags(Intent.FLAG_ACTIVITY_SINGLE_TOP);
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);

        context.startActivity(intent);
    }


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        LogUtils.debug(getClass().getSimpleName(), "OnePixelActivity onCreate");
        // Registered here and unregistered in onDestroy, so events stop arriving once the window
        // is gone.
        EventBus.getDefault().register(this);
        Window window = getWindow();
        // 放在左上角
        window.setGravity(Gravity.START | Gravity.TOP);
        WindowManager.LayoutParams params = window.getAttributes();
        // 宽高设计为1个像素
        params.x = 0;
        params.y = 0;
        params.height = 1;
        params.width = 1;
        window.setAttributes(params);
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        EventBus.getDefault().unregister(this);
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onMessageEvent(KeyValue msg) {
        // Events are ignored unless this window is the top of the app's activity stack. The three
        // keys are tested independently, not as a chain.
        if (msg == null || !ActivityStackManager.getInstance().getTopActivity().equals(this)) {
            return;
        }
        String key = msg.getKey();
        if (key.equals("receive_find_phone")) {
            FindPhoneActivity.start(this);
        }
        if (key.equals("open_camera")) {
            CameraActivity.start(this);
        }
        if (key.equals("close_onePixel")) {
            finish();
        }
    }

    @Override
    protected void onResume() {
        super.onResume();
        // The window stays only while the screen is off; if anything throws, the stack trace is
        // printed and the activity is left open.
        try {
            PowerManager pm = (PowerManager) getApplicationContext().getSystemService(Context.POWER_SERVICE);
            if (pm != null) {
                // 屏幕是否点亮
                boolean isScreenOn = pm.isScreenOn();
                if (isScreenOn) {
                    finish();
                }
            } else {
                finish();
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

}
