/*
 * Turns a color resource into a ColorStateList, using the theme-aware resource call on platforms
 * that have it.
 */
package com.ralrolor.last.util;

import android.content.Context;
import android.content.res.ColorStateList;
import android.os.Build;

import androidx.annotation.ColorRes;

public class ColorUtils {

    /**
     * A color resource (plain color or state list) as a ColorStateList.
     */
    public static ColorStateList getColorStateList(Context context, @ColorRes int colorRes) {
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
            // From API 23 the context's theme resolves theme attributes inside the state list;
            // older releases fall back to the call that takes no theme.
            return context.getResources().getColorStateList(colorRes, context.getTheme());
        }
        return context.getResources().getColorStateList(colorRes);
    }
}
