package com.ralrolor.last.statusbar;

import android.os.Build;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;

import androidx.annotation.ColorInt;
import androidx.annotation.NonNull;
import androidx.annotation.RequiresApi;

import com.ralrolor.last.Ids;

/**
 * KitKat has no bar colors: a colored bar is asked for by making the bar translucent, and the
 * below choices are tagged on the content view as on API 21.
 */
@RequiresApi(api = Build.VERSION_CODES.KITKAT)
final class StatusBarApi19 {

    public static void setColorsAndTags(@NonNull Window window,
                                        @ColorInt Integer statusBarColor, @ColorInt Integer navigationBarColor,
                                        Boolean isStatusBarBelow, Boolean isNavigationBarBelow) {
        if (statusBarColor != null) {
            window.addFlags(WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS);
        }
        if (navigationBarColor != null) {
            window.addFlags(WindowManager.LayoutParams.FLAG_TRANSLUCENT_NAVIGATION);
        }
        View childView = ((ViewGroup) window.getDecorView()).getChildAt(0);
        if (isStatusBarBelow != null) {
            childView.setTag(Ids.tag_decor_child_statusbar_below, isStatusBarBelow);
        }
        if (isNavigationBarBelow != null) {
            childView.setTag(Ids.tag_decor_child_navigation_below, isNavigationBarBelow);
        }
    }
}
