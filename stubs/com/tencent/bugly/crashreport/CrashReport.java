/* Stand-in for Bugly's CrashReport: crash reporting is a service that can't be had here, so
   initCrashReport only records that it was called and with which app id. */
package com.tencent.bugly.crashreport;

import android.content.Context;

public class CrashReport {

    private static String appId;

    public static void initCrashReport(Context context, String appId, boolean debug) {
        CrashReport.appId = appId;
    }

    /** The app id given to initCrashReport, or null before it. */
    public static String getAppId() {
        return appId;
    }
}
