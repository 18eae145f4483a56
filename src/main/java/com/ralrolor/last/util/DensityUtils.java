package com.ralrolor.last.util;

import android.content.Context;

public class DensityUtils {

    /**
     * Divides the value by the scaled density and rounds it
     */
    public static int pxToSp(Context context, float pixel) {
        // For example, 30 with scaledDensity 3 gives (int)(10 + 0.5) = 10. Adding 0.5 rounds
        // positive values to the nearest integer.
        return (int) (pixel / DeviceInfo.getInstance(context).scaledDensity + 0.5f);
    }
}
