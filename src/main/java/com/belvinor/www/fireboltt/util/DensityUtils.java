package com.belvinor.www.fireboltt.util;

import android.content.Context;

/**
 * Screen sizes.
 */
public class DensityUtils {

    /** Pixels of a size in dp, rounded. */
    public static int dp2px(Context context, float dp) {
        return (int) (dp * context.getResources().getDisplayMetrics().density + 0.5f);
    }

    public static int getScreenWidth(Context context) {
        return context.getResources().getDisplayMetrics().widthPixels;
    }
}
