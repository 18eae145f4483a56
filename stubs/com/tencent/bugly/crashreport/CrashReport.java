/* Stand-in for Bugly's CrashReport: crash reporting is a service that can't be had here, so
   initCrashReport accepts the call and does nothing. */
package com.tencent.bugly.crashreport;

import android.content.Context;

public class CrashReport {

    public static void initCrashReport(Context context, String appId, boolean debug) {
    }
}
