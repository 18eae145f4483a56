/*
 * Writes app log lines to logcat at verbose, debug, info, warn or error level, with the tag given
 * as a string or as a class's simple name. Every method ends in print, which supplies defaults for
 * null values.
 */
package com.belvinor.www.fireboltt.util;

import android.util.Log;

/**
 * Logcat output of the app, one method per level; a class given as tag logs under its simple name.
 */
public class LogUtils {

    /**
     * Fallback tag, used by debug(String) and by print whenever a null tag is passed.
     */
    private static final String TAG = "LookFit";

    public static void verbose(String tag, String msg) {
        print(Log.VERBOSE, tag, msg);
    }

    public static void debug(String msg) {
        print(Log.DEBUG, TAG, msg);
    }

    public static void debug(String tag, String msg) {
        print(Log.DEBUG, tag, msg);
    }

    public static void debug(Class<?> cls, String msg) {
        print(Log.DEBUG, cls.getSimpleName(), msg);
    }

    public static void info(String tag, String msg) {
        print(Log.INFO, tag, msg);
    }

    public static void info(Class<?> cls, String msg) {
        print(Log.INFO, cls.getSimpleName(), msg);
    }

    public static void warn(Class<?> cls, String msg) {
        print(Log.WARN, cls.getSimpleName(), msg);
    }

    public static void error(Class<?> cls, String msg) {
        print(Log.ERROR, cls.getSimpleName(), msg);
    }

    private static void print(int priority, String tag, String msg) {
        // Log.println does not accept a null tag or message, so a null tag becomes TAG and a null
        // message becomes the text "null".
        Log.println(priority, tag == null ? TAG : tag, msg == null ? "null" : msg);
    }
}
