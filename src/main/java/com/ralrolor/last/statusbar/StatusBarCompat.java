/*
 * Dispatches bar color and tag changes by SDK level: Lollipop and later go to StatusBarApi21,
 * KitKat to StatusBarApi19, and earlier versions or a null window do nothing.
 */
package com.ralrolor.last.statusbar;

import android.os.Build;
import android.view.Window;

import androidx.annotation.ColorInt;
import androidx.annotation.Nullable;

public final class StatusBarCompat {
    /**
     * Passes null "below" values, so any existing tags stay as they are.
     */
    public static void setColors(Window window, @ColorInt Integer statusBarColor, @ColorInt Integer navigationBarColor) {
        applyColors(window, statusBarColor, navigationBarColor, null, null);
    }

    public static void applyColors(@Nullable Window window,
                                   @ColorInt Integer statusBarColor, @ColorInt Integer navigationBarColor,
                                   Boolean isStatusBarBelow, Boolean isNavigationBarBelow) {
        if (window == null)
            return;
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP)
            StatusBarApi21.setColorsAndTags(window, statusBarColor, navigationBarColor, isStatusBarBelow, isNavigationBarBelow);
        else if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT)
            StatusBarApi19.setColorsAndTags(window, statusBarColor, navigationBarColor, isStatusBarBelow, isNavigationBarBelow);
    }
}
