/*
 * Checks whether a service with a given fully qualified class name appears among the running
 * services that ActivityManager reports.
 */
package com.belvinor.www.fireboltt.util;

import android.app.ActivityManager;
import android.content.Context;

import java.util.List;

/**
 * State of the app's services.
 */
public class ServiceUtils {

    /** Whether a service of the given class name is running. */
    public static boolean isServiceRunning(Context context, String className) {
        ActivityManager manager = (ActivityManager) context.getSystemService(Context.ACTIVITY_SERVICE);
        if (manager == null) {
            return false;
        }
        // Integer.MAX_VALUE asks for every entry the system will return, with no cap.
        List<ActivityManager.RunningServiceInfo> services = manager.getRunningServices(Integer.MAX_VALUE);
        for (ActivityManager.RunningServiceInfo info : services) {
            // An exact, case-sensitive match on the full class name, so a simple name such as
            // "Foo" never matches.
            if (info.service.getClassName().equals(className)) {
                return true;
            }
        }
        return false;
    }
}
