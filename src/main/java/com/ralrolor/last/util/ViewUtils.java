/*
 * Changes a view's visibility only when it differs, returning whether it changed; a null view
 * returns false.
 */
package com.ralrolor.last.util;

import android.view.View;

public class ViewUtils {

    public static boolean setVisibility(View view, int visibility) {
        if (view == null) return false;
        if (view.getVisibility() == visibility) return false;
        view.setVisibility(visibility);
        return true;
    }
}
