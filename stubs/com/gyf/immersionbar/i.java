/* Stand-in for ImmersionBar under its obfuscated name (com.gyf.immersionbar.i): collects bar
   settings for an activity's window and C() applies them through the framework: Z status bar
   colour, b0 dark status bar icons, B hide the bars, j fit the content to the system windows.
   The content stays below the status bar, so the title bar (d0) needs no padding and L has
   nothing to do. x gives the status bar height. */
package com.gyf.immersionbar;

import android.app.Activity;
import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;

public class i {

    private final Activity activity;
    private int statusBarColorRes;
    private boolean darkFont;
    private boolean hideBars;
    private boolean fitsSystemWindows;

    protected i(Activity activity) {
        this.activity = activity;
    }

    public static i i0(Activity activity) {
        return new i(activity);
    }

    public static int x(Activity activity) {
        return statusBarHeight(activity);
    }

    static int statusBarHeight(Context context) {
        int id = context.getResources().getIdentifier("status_bar_height", "dimen", "android");
        return id != 0 ? context.getResources().getDimensionPixelSize(id) : 0;
    }

    public i Z(int colorRes) {
        statusBarColorRes = colorRes;
        return this;
    }

    public i b0(boolean darkFont) {
        this.darkFont = darkFont;
        return this;
    }

    public i B(b barHide) {
        hideBars = barHide == b.FLAG_HIDE_BAR;
        return this;
    }

    public i j(boolean fits) {
        fitsSystemWindows = fits;
        return this;
    }

    public i d0(View titleBar) {
        return this;
    }

    public i L(boolean enable) {
        return this;
    }

    public void C() {
        if (activity == null) {
            return;
        }
        Window window = activity.getWindow();
        View decor = window.getDecorView();
        if (statusBarColorRes != 0) {
            window.clearFlags(WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS);
            window.addFlags(WindowManager.LayoutParams.FLAG_DRAWS_SYSTEM_BAR_BACKGROUNDS);
            window.setStatusBarColor(activity.getColor(statusBarColorRes));
        }
        int flags = decor.getSystemUiVisibility();
        flags = darkFont ? flags | View.SYSTEM_UI_FLAG_LIGHT_STATUS_BAR : flags & ~View.SYSTEM_UI_FLAG_LIGHT_STATUS_BAR;
        if (hideBars) {
            flags |= View.SYSTEM_UI_FLAG_FULLSCREEN | View.SYSTEM_UI_FLAG_HIDE_NAVIGATION
                    | View.SYSTEM_UI_FLAG_IMMERSIVE_STICKY;
        }
        decor.setSystemUiVisibility(flags);
        ViewGroup content = activity.findViewById(android.R.id.content);
        if (fitsSystemWindows && content != null && content.getChildCount() > 0) {
            content.getChildAt(0).setFitsSystemWindows(true);
        }
    }
}
