/*
 * Opens system settings screens: the app's notification page, its details page (used for auto
 * start) and the battery optimization list. start falls back to the app details page when a screen
 * has no handling activity.
 */
package com.belvinor.www.fireboltt.util;

import android.app.Activity;
import android.content.ActivityNotFoundException;
import android.content.Intent;
import android.net.Uri;
import android.os.Build;
import android.provider.Settings;

/**
 * Opens the system settings pages that let the app run in the background.
 */
public class PermissionUtil {

    public static void openNotificationSettings(Activity activity) {
        Intent intent;
        // From Android O (API 26) there is a per-app notification page keyed by EXTRA_APP_PACKAGE.
        // Older versions get the app details page.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            intent = new Intent(Settings.ACTION_APP_NOTIFICATION_SETTINGS)
                    .putExtra(Settings.EXTRA_APP_PACKAGE, activity.getPackageName());
        } else {
            intent = appDetails(activity);
        }
        start(activity, intent);
    }

    /** Auto start has no system-wide page: the app's details page holds its switches. */
    public static void openAutoStartSettings(Activity activity) {
        start(activity, appDetails(activity));
    }

    public static void openBatterySettings(Activity activity) {
        // Opens the system-wide list of battery optimization settings, not a page for this app.
        start(activity, new Intent(Settings.ACTION_IGNORE_BATTERY_OPTIMIZATION_SETTINGS));
    }

    private static Intent appDetails(Activity activity) {
        return new Intent(Settings.ACTION_APPLICATION_DETAILS_SETTINGS, Uri.fromParts("package", activity.getPackageName(), null));
    }

    private static void start(Activity activity, Intent intent) {
        try {
            activity.startActivity(intent);
        } catch (ActivityNotFoundException e) {
            activity.startActivity(appDetails(activity));
        }
    }
}
