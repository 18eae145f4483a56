package com.ralrolor.last.util;

import android.content.Context;
import android.content.res.ColorStateList;

import androidx.annotation.ColorRes;

public class ColorUtils {

    /**
     * A color resource (plain color or state list) as a ColorStateList.
     */
    public static ColorStateList getColorStateList(Context context, @ColorRes int colorRes) {
        return context.getResources().getColorStateList(colorRes, context.getTheme());
    }
}
