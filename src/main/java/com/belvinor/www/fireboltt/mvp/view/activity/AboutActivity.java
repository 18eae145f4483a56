/*
 * Shows the about screen with a fixed version label and a toolbar, and uses no presenter. Ten taps
 * routed through logSwitch within three seconds toggle DataLogger's logging and report the new
 * state in a toast.
 */
package com.belvinor.www.fireboltt.mvp.view.activity;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.os.SystemClock;
import android.view.View;
import android.widget.TextView;

import com.belvinor.www.fireboltt.R;
import com.belvinor.www.fireboltt.base.BaseActivity;
import com.belvinor.www.fireboltt.base.BasePresenter;
import com.belvinor.www.fireboltt.util.DataLogger;

public class AboutActivity extends BaseActivity {

    /**
     * Sliding window of the last ten tap times in uptime milliseconds. The starting zeros count as
     * long-past taps once the device has been up for more than three seconds.
     */
    long[] clickTimestamps = new long[10];

    private void handleTenClickLog() {
        //将clickTimestamps数组中的元素依次向前移一位
        System.arraycopy(clickTimestamps, 1, clickTimestamps, 0, clickTimestamps.length - 1);
        //将最新的用户点击屏幕的时间记录到clickTimestamps的最后一个位置
        clickTimestamps[clickTimestamps.length - 1] = SystemClock.uptimeMillis();
        // If the oldest of ten taps is no more than 3000 ms old, all ten fell within three
        // seconds. The array is then reset so that an eleventh tap cannot toggle again.
        if(clickTimestamps[0] >= SystemClock.uptimeMillis() - 3000){
            clickTimestamps = new long[10];
            boolean logEnabled = DataLogger.getInstance().toggleLogging();
            showToastOnUiThread("连续点击了10次" + (logEnabled ? "开启日志" : "关闭日志"));
        }
    }

    public static void start(Context context) {
        context.startActivity(new Intent(context, AboutActivity.class));
    }

    @Override
    protected int getLayoutId() {
        return R.layout.activity_about;
    }

    @Override
    protected void initContent(Bundle savedInstanceState) {
        setTitle(getString(R.string.about));
        TextView versionTxt = findViewById(R.id.tv_about_version);
        versionTxt.setText("Version 1.0.3_10");
    }

    @Override
    protected void initData() {
    }

    @Override
    protected BasePresenter createPresenter() {
        return null;
    }

    @Override
    public boolean isToolbarVisible() {
        return true;
    }


    public void logSwitch(View v) {
        handleTenClickLog();
    }

}
