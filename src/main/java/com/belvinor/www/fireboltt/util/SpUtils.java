/*
 * Reads and writes single SharedPreferences values, in private mode, in either the default file
 * FILE_NAME or a named file. get and put only call getFromFile and putToFile with FILE_NAME.
 */
package com.belvinor.www.fireboltt.util;

import android.content.Context;
import android.content.SharedPreferences;

/**
 * Settings in SharedPreferences: get/put use the app's default file, getFromFile/putToFile a named
 * one (e.g. "FIRMWARE_INFO"). The type of the default value picks the type that is read.
 */
public class SpUtils {

    public static final String FILE_NAME = "share_data";

    public static Object get(Context context, String key, Object defaultObject) {
        return getFromFile(context, FILE_NAME, key, defaultObject);
    }

    public static void put(Context context, String key, Object object) {
        putToFile(context, FILE_NAME, key, object);
    }

    public static Object getFromFile(Context context, String fileName, String key, Object defaultObject) {
        SharedPreferences sp = context.getSharedPreferences(fileName, Context.MODE_PRIVATE);
        // The runtime type of the default picks the getter. For example, get(ctx, "k", 0) reads an
        // int and get(ctx, "k", 0L) reads a long. When the stored value has a different type,
        // SharedPreferences throws ClassCastException.
        if (defaultObject instanceof Integer) {
            return sp.getInt(key, (Integer) defaultObject);
        } else if (defaultObject instanceof Boolean) {
            return sp.getBoolean(key, (Boolean) defaultObject);
        } else if (defaultObject instanceof Float) {
            return sp.getFloat(key, (Float) defaultObject);
        } else if (defaultObject instanceof Long) {
            return sp.getLong(key, (Long) defaultObject);
        }
        // String defaults, null defaults and any other type are read as strings. A Double put as
        // 1.5 is stored as "1.5", and a read with default 1.5 returns the String "1.5", not a
        // Double.
        return sp.getString(key, defaultObject == null ? null : defaultObject.toString());
    }

    /** Other types than String, int, boolean, float and long are kept as their text. */
    public static void putToFile(Context context, String fileName, String key, Object object) {
        SharedPreferences.Editor editor = context.getSharedPreferences(fileName, Context.MODE_PRIVATE).edit();
        // A null value removes the key, so a later get returns the default.
        if (object == null) {
            editor.remove(key);
        } else if (object instanceof String) {
            editor.putString(key, (String) object);
        } else if (object instanceof Integer) {
            editor.putInt(key, (Integer) object);
        } else if (object instanceof Boolean) {
            editor.putBoolean(key, (Boolean) object);
        } else if (object instanceof Float) {
            editor.putFloat(key, (Float) object);
        } else if (object instanceof Long) {
            editor.putLong(key, (Long) object);
        } else {
            editor.putString(key, object.toString());
        }
        // apply changes the in-memory values at once and writes to disk in the background. It does
        // not report failure.
        editor.apply();
    }
}
