// Stand-in for the Jieli OTA SDK (util.JL_Log): log lines go to android.util.Log.
package com.jieli.jl_bt_ota.util;

import android.util.Log;

public class JL_Log {
    public static void d(String tag, String message) {
        Log.d(tag, message);
    }
}
