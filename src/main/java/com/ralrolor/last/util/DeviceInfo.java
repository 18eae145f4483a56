/*
 * Holds screen size and font scale taken from the display metrics when first created. It also
 * keeps static caches of package and application info, looked up by package name through one
 * shared PackageManager. getInstance builds the single object on first use; the cache lookups are
 * static and work without it.
 */
package com.ralrolor.last.util;

import android.content.Context;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.util.DisplayMetrics;

import androidx.annotation.NonNull;

import java.util.HashMap;
import java.util.Map;

/**
 * 设备信息
 * <p><a>全局单例</a></p>
 */
public class DeviceInfo {

    private static DeviceInfo instance;
    private static PackageManager packageManager;

    private static final Map<String, PackageInfo> packageInfoCache = new HashMap<>();
    private static final Map<String, ApplicationInfo> applicationInfoCache = new HashMap<>();

    /**
     * Display metrics of the first Context's resources; width, height and scaledDensity are copied
     * out of it at construction.
     */
    private DisplayMetrics displayMetrics;

    /**
     * Screen width in pixels
     */
    public int screenWidth;
    /**
     * Screen height in pixels
     */
    public int screenHeight;
    /**
     * The scale factor for fonts, s = density * user setting scale factor
     */
    public float scaledDensity;

    private DeviceInfo(@NonNull Context context) {
        displayMetrics = context.getResources().getDisplayMetrics();

        screenWidth = displayMetrics.widthPixels;
        screenHeight = displayMetrics.heightPixels;
        int densityDpi = displayMetrics.densityDpi;
        float density = displayMetrics.density;
        scaledDensity = displayMetrics.scaledDensity;

        // Looks up this app's package info once, which also stores it in the cache for later
        // callers.
        PackageInfo packageInfo = getCachedPackageInfo(context, context.getPackageName());
        if (packageInfo != null) {
            String versionName = packageInfo.versionName;
            int versionCode = packageInfo.versionCode;
        }
        // Likewise fills the application-info cache for this package, with metadata included.
        ApplicationInfo applicationInfo = getCachedApplicationInfo(context, context.getPackageName());
    }

    /**
     * Later calls return the object built from the first Context and ignore their argument.
     */
    public static DeviceInfo getInstance(Context context) {
        if (instance == null) {
            instance = new DeviceInfo(context);
        }
        return instance;
    }

    public static ApplicationInfo getCachedApplicationInfo(Context context, String packageName) {
        // Locking on the map makes the check and the put one step for concurrent callers.
        synchronized (applicationInfoCache) {
            // Uses containsKey rather than a null check. A stored entry is returned as is, while a
            // failed lookup stores nothing and is retried on the next call.
            if (!applicationInfoCache.containsKey(packageName)) {
                ApplicationInfo applicationInfo = null;
                try {
                    // GET_META_DATA fills the metaData bundle from the manifest.
                    applicationInfo = getPackageManager(context).getApplicationInfo(packageName, PackageManager.GET_META_DATA);
                    applicationInfoCache.put(packageName, applicationInfo);
                } catch (PackageManager.NameNotFoundException ex) {
                    ex.printStackTrace();
                }
                return applicationInfo;
            } else {
                return applicationInfoCache.get(packageName);
            }
        }
    }

    /**
     * Same caching as getCachedApplicationInfo. Flags 0 asks for no extra fields.
     */
    public static PackageInfo getCachedPackageInfo(Context context, String packageName) {
        synchronized (packageInfoCache) {
            if (!packageInfoCache.containsKey(packageName)) {
                PackageInfo packageInfo = null;
                try {
                    packageInfo = getPackageManager(context).getPackageInfo(packageName, 0);
                    packageInfoCache.put(packageName, packageInfo);
                } catch (PackageManager.NameNotFoundException ex) {
                    ex.printStackTrace();
                }
                return packageInfo;
            } else {
                return packageInfoCache.get(packageName);
            }
        }
    }

    /**
     * Fetched from the first Context passed and reused for every later lookup.
     */
    private static PackageManager getPackageManager(Context context) {
        if (packageManager == null) {
            packageManager = context.getPackageManager();
        }
        return packageManager;
    }
}
