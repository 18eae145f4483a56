/*
 * Looks up the platform's status bar and navigation bar height dimensions by name at run time and
 * returns their size in pixels.
 */
package com.ralrolor.last.util.statusbar.size;

import android.content.Context;
import android.content.res.Resources;

public class BarHeights {

    public static int getStatusBarHeight(Context context) {
        return systemDimen(context, "status_bar_height");
    }

    public static int getNavigationBarHeight(Context context) {
        return systemDimen(context, "navigation_bar_height");
    }

    /**
     * A framework dimension in pixels, 0 when the system has none.
     */
    private static int systemDimen(Context context, String name) {
        Resources resources = context.getResources();
        int id = resources.getIdentifier(name, "dimen", "android");
        // getIdentifier returns 0 when no resource has that name, so a missing dimension yields 0
        // instead of a lookup with an invalid id.
        return id > 0 ? resources.getDimensionPixelSize(id) : 0;
    }
}
