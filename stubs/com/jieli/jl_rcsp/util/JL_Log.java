// Stand-in for the Jieli RCSP SDK (util.JL_Log): log lines go to android.util.Log.
package com.jieli.jl_rcsp.util;

import android.util.Log;

public class JL_Log {
    public static void v(String tag, String message) {
        Log.v(tag, message);
    }

    public static void i(String tag, String message) {
        Log.i(tag, message);
    }

    public static void w(String tag, String message) {
        Log.w(tag, message);
    }

    public static void e(String tag, String message) {
        Log.e(tag, message);
    }
}
