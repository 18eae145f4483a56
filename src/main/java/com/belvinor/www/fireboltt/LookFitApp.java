/*
 * Application class that installs multidex, sets up the API client and keeps a process-wide
 * instance, then follows every activity's lifecycle. Created and destroyed activities are added to
 * and removed from ActivityStackManager, while start and stop events drive a counter that decides
 * foreground versus background. When the count falls to 0 the app marks itself backgrounded. The
 * next counted start clears that mark and checks the Bluetooth link, resetting and reconnecting
 * through ConnectionManager if BleManager does not report it connected. It also trims Glide's
 * memory on low-memory signals and exposes methods that start its two services and reinitialise
 * Bluetooth and startup state.
 */
package com.belvinor.www.fireboltt;

import android.app.Activity;
import android.app.Application;
import android.bluetooth.BluetoothProfile;
import android.content.Context;
import android.content.Intent;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.multidex.MultiDex;
import androidx.multidex.MultiDexApplication;

import com.bumptech.glide.Glide;
import com.belvinor.www.fireboltt.base.ActivityStackManager;
import com.belvinor.www.fireboltt.connection.BleManager;
import com.belvinor.www.fireboltt.event.ConnectionManager;
import com.belvinor.www.fireboltt.util.LogUtils;
import com.belvinor.www.fireboltt.util.StartupHelper;
import com.belvinor.www.fireboltt.http.ApiRetrofit;
import com.belvinor.www.fireboltt.mvp.view.activity.OnePixelActivity;
import com.belvinor.www.fireboltt.mvp.view.service.JobHandlerService;
import com.belvinor.www.fireboltt.mvp.view.service.LookFitService;
import com.llk.reflection.JJReflection;
import com.tencent.bugly.crashreport.CrashReport;

public class LookFitApp extends MultiDexApplication implements Application.ActivityLifecycleCallbacks {

    /**
     * Set in onCreate, so getInstance returns null until the application has been created.
     */
    private static LookFitApp instance;

    private boolean inBackground;
    /**
     * Number of started, not yet stopped activities, excluding OnePixelActivity. isForeground
     * reads it, and onActivityStopped compares it to 0.
     */
    private int activityCount;

    public static synchronized LookFitApp getInstance() {
        return instance;
    }

    @Override
    protected void attachBaseContext(Context base) {
        super.attachBaseContext(base);
        // MultiDex.install runs here, before onCreate, so classes in secondary dex files can be
        // loaded by the time application code starts.
        MultiDex.install(this);
        if (Build.VERSION.SDK_INT > Build.VERSION_CODES.R) {
            JJReflection.a();
        }
    }

    @Override
    public void onCreate() {
        super.onCreate();
        instance = this;
        ApiRetrofit.init(this);
        // Registering itself makes the callbacks below run for every activity in the process,
        // which the stack tracking and the foreground counter both depend on.
        registerActivityLifecycleCallbacks(this);
    }

    @Override
    public void onLowMemory() {
        super.onLowMemory();
        LogUtils.error(getClass(), "onLowMemory");
        // 低内存时，手动清理缓存
        Glide.get(getApplicationContext()).clearMemory();
    }

    @Override
    public void onTrimMemory(int level) {
        super.onTrimMemory(level);
        LogUtils.error(getClass(), "onTrimMemory level:" + level);
        // When the UI is hidden the whole memory cache is cleared. Every level, this one included,
        // is then passed on to Glide so it can trim according to that level.
        if (level == TRIM_MEMORY_UI_HIDDEN) {
            Glide.get(getApplicationContext()).clearMemory();
        }
        Glide.get(getApplicationContext()).onTrimMemory(level);
    }

    /**
     * onCreate does not call this, so crash reporting starts only once some caller invokes it.
     */
    public void initCrashReport() {
        // bugly 错误上报
        CrashReport.initCrashReport(getApplicationContext(), "YOUR_BUGLY_APP_ID", true);
    }

    @Override
    public void onActivityCreated(@NonNull Activity activity, @Nullable Bundle savedInstanceState) {
        // Each created activity is added here and removed in onActivityDestroyed, so the stack
        // holds the activities that have been created and not yet destroyed.
        ActivityStackManager.getInstance().addActivity(activity);
    }

    @Override
    public void onActivityStarted(@NonNull Activity activity) {
        // OnePixelActivity is matched by simple name and never touches the count. The count rises
        // on start and falls on stop, so a pause and resume (a permission dialog) leaves it as it
        // was. For example, start A gives 1, start B gives 2, stop A gives 1. The app counts as
        // backgrounded only when the count reaches 0.
        if (!activity.getClass().getSimpleName().equals(OnePixelActivity.class.getSimpleName())) {
            activityCount++;
            // inBackground starts false, so the first start does not reconnect. Only a return
            // after the count hit 0 does.
            if (inBackground) {
                inBackground = false;
                onReturnToForeground(activity);
            }
        }
    }

    /**
     * True while at least one activity other than OnePixelActivity has been started and not yet
     * stopped.
     */
    public boolean isForeground() {
        return activityCount >= 1;
    }

    @Override
    public void onActivityResumed(@NonNull Activity activity) {
    }

    @Override
    public void onActivityPaused(@NonNull Activity activity) {
    }

    @Override
    public void onActivityStopped(@NonNull Activity activity) {
        // The same simple-name filter as in onActivityStarted keeps increments and decrements
        // paired. Without it the count could drift below or above 0.
        if (!activity.getClass().getSimpleName().equals(OnePixelActivity.class.getSimpleName())) {
            activityCount--;
            if (activityCount == 0) {
                // Set before onEnterBackground so that the next counted start sees it and calls
                // onReturnToForeground.
                inBackground = true;
                onEnterBackground(activity);
            }
        }
    }

    @Override
    public void onActivitySaveInstanceState(@NonNull Activity activity, @NonNull Bundle outState) {
    }

    @Override
    public void onActivityDestroyed(@NonNull Activity activity) {
        ActivityStackManager.getInstance().removeActivity(activity);
    }

    private void onEnterBackground(Activity activity) {
    }

    /**
     * Any Bluetooth state other than STATE_CONNECTED, connecting included, leads to a
     * ConnectionManager reset followed by a reconnect.
     */
    private void onReturnToForeground(Activity activity) {
        // 判断蓝牙是否断开重新连接
        if (BleManager.getInstance().getConnectionState() != BluetoothProfile.STATE_CONNECTED) {
            ConnectionManager.getInstance().reset();
            ConnectionManager.getInstance().reconnect();
        }
    }

    public void resetSession() {
        BleManager.getInstance().initialize();
        StartupHelper.init(this);
    }

    private void startLookFitService() {
        // From Android O a service started from the background must use startForegroundService,
        // and that service must then promote itself to the foreground.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            startForegroundService(new Intent(getApplicationContext(), LookFitService.class));
        } else {
            startService(new Intent(getApplicationContext(), LookFitService.class));
        }
    }

    public void startJobHandler() {
        // new Handler() binds to the calling thread's Looper, so this must run on a thread that
        // has one, such as the main thread. LookFitService starts about 1000 ms after
        // JobHandlerService, which is started right away below.
        new Handler().postDelayed(this::startLookFitService, 1000);
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            startForegroundService(new Intent(this, JobHandlerService.class));
        } else {
            startService(new Intent(this, JobHandlerService.class));
        }
    }

}
