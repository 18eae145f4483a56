/*
 * On Lollipop and later, sets the window's bar flags and colors, records per-bar "below" choices
 * as tags on the decor view's first child, and pads that child to match. setColorsAndTags writes
 * the tags and then calls applyInsetPadding. applyInsetPadding merges the tags with getLayoutFlags
 * and starts a main-thread loop of up to ten ticks that sets the child's top and bottom padding
 * and clears its margins. The loop's Disposable is kept as another tag, so each new call cancels
 * the previous loop before starting its own. A "below" value of true means zero padding, false
 * means padding by the bar's height, and null leaves that edge alone.
 */
package com.ralrolor.last.statusbar;

import android.os.Build;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.widget.FrameLayout;

import androidx.annotation.ColorInt;
import androidx.annotation.NonNull;
import androidx.annotation.RequiresApi;

import com.ralrolor.last.Ids;
import com.ralrolor.last.util.statusbar.size.BarHeights;

import io.reactivex.Observable;
import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.disposables.Disposable;
import io.reactivex.functions.Consumer;
import io.reactivex.schedulers.Schedulers;

import java.lang.reflect.Field;
import java.util.concurrent.TimeUnit;

@RequiresApi(api = Build.VERSION_CODES.LOLLIPOP)
final class StatusBarApi21 {
    /**
     * @return [0] an android content should below status bar, [1] an android content should below navigation bar
     */
    public static boolean[] getLayoutFlags(Window window) {
        // Both entries default to false, which is returned for a null window and kept when the
        // attributes are null.
        boolean[] booleans = new boolean[]{false, false};
        if (window == null)
            return booleans;
        WindowManager.LayoutParams params = window.getAttributes();
        if (params != null) {
            //状态栏
            booleans[0] = (params.flags & WindowManager.LayoutParams.FLAG_FULLSCREEN) != WindowManager.LayoutParams.FLAG_FULLSCREEN;
            //导航栏
            View decorView = window.getDecorView();
            // The window's own visibility flags are ORed with the decor view's combined flags, so
            // a hide-navigation request from either source counts.
            int systemUiVisibility = params.systemUiVisibility |
                    ((ViewGroup) decorView).getWindowSystemUiVisibility();
            // Navigation content counts as below the bar only when the window draws bar
            // backgrounds and the navigation bar is not hidden.
            booleans[1] = (WindowManager.LayoutParams.FLAG_DRAWS_SYSTEM_BAR_BACKGROUNDS & params.flags) != 0 &&
                    (View.SYSTEM_UI_FLAG_HIDE_NAVIGATION & systemUiVisibility) == 0;
        }
        //get height
        int bottomHeight = 0, rightWidth = 0, leftWidth = 0;
        View decorView = window.getDecorView();
        Class<?> decorViewClass = decorView.getClass();
        //bottom
        try {
            // These reflective reads target private decor view fields. Any failure, such as a
            // missing field or denied access, is printed and leaves that inset at 0.
            Field bottomInset = decorViewClass.getDeclaredField("mLastBottomInset");
            bottomInset.setAccessible(true);
            bottomHeight = bottomInset.getInt(decorView);
        } catch (Exception e) {
            e.printStackTrace();
        }
        //right
        try {
            Field rightInset = decorViewClass.getDeclaredField("mLastRightInset");
            rightInset.setAccessible(true);
            rightWidth = rightInset.getInt(decorView);
        } catch (Exception e) {
            e.printStackTrace();
        }
        //left
        try {
            Field leftInset = decorViewClass.getDeclaredField("mLastLeftInset");
            leftInset.setAccessible(true);
            leftWidth = leftInset.getInt(decorView);
        } catch (Exception e) {
            e.printStackTrace();
        }
        //fall back to a side inset when there is no bottom inset
        if (bottomHeight == 0 && rightWidth > 0)
            bottomHeight = rightWidth;
        if (bottomHeight == 0 && leftWidth > 0)
            bottomHeight = leftWidth;
        // If no bottom, right or left inset was found, the navigation flag is forced to false.
        booleans[1] = booleans[1] && bottomHeight > 0;
        return booleans;
    }

    public static void applyInsetPadding(@NonNull Window window) {
        // Assumes the decor view is a ViewGroup whose child at index 0 is the content to pad.
        final View childView = ((ViewGroup) window.getDecorView()).getChildAt(0);
        //stop before all waiting
        Object checkRetryObj = childView.getTag(Ids.tag_decor_child_check_retry);
        // Cancels a loop still running from an earlier call, so two loops never adjust the same
        // view.
        if (checkRetryObj != null && checkRetryObj instanceof Disposable && !((Disposable) checkRetryObj).isDisposed()) {
            ((Disposable) checkRetryObj).dispose();
        }
        //get status
        final Boolean[] statusBarBelow = {(Boolean) childView.getTag(Ids.tag_decor_child_statusbar_below)};
        final Boolean[] navigationBarBelow = {(Boolean) childView.getTag(Ids.tag_decor_child_navigation_below)};
        boolean[] layoutFlags = getLayoutFlags(window);
        // In a fullscreen window the status value is forced to TRUE, so the top padding becomes 0.
        if (!layoutFlags[0])
            statusBarBelow[0] = Boolean.TRUE;
        if (!layoutFlags[1])
            navigationBarBelow[0] = Boolean.TRUE;
        //reset
        childView.setTag(Ids.tag_decor_child_statusbar_below, statusBarBelow[0]);
        childView.setTag(Ids.tag_decor_child_navigation_below, navigationBarBelow[0]);
        //retry until <= 10
        Disposable disposable = Observable
                .interval(50, 50, TimeUnit.MILLISECONDS)
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .take(10)
                .subscribe(new Consumer<Long>() {
                    // Reset at the start of each tick, so it only reports changes made in that
                    // tick.
                    private boolean changed = false;

                    @Override
                    public void accept(Long aLong) throws Exception {
                        changed = false;
                        //----------------------------边距设置----------------------------
                        int paddingTop = childView.getPaddingTop(), paddingBottom = childView.getPaddingBottom();
                        if (statusBarBelow[0] != null) {
                            // When true, any nonzero top padding drops to 0. When false, it is set
                            // to the status bar height from BarHeights; for example, a height of
                            // 63 with padding 0 becomes 63.
                            if (statusBarBelow[0] && paddingTop != 0) {
                                paddingTop = 0;
                                changed = true;
                            } else if (!statusBarBelow[0]) {
                                int statusBarHeight = BarHeights.getStatusBarHeight(window.getContext());
                                if (paddingTop != statusBarHeight) {
                                    paddingTop = statusBarHeight;
                                    changed = true;
                                }
                            }
                        }
                        if (navigationBarBelow[0] != null) {
                            if (navigationBarBelow[0] && paddingBottom != 0) {
                                paddingBottom = 0;
                                changed = true;
                            } else if (!navigationBarBelow[0]) {
                                int navigationBarHeight = BarHeights.getNavigationBarHeight(window.getContext());
                                if (paddingBottom != navigationBarHeight) {
                                    paddingBottom = navigationBarHeight;
                                    changed = true;
                                }
                            }
                        }
                        // Left and right padding are kept, and setPadding runs only when a value
                        // differs.
                        if (changed) {
                            childView.setPadding(
                                    childView.getPaddingLeft(),
                                    paddingTop,
                                    childView.getPaddingRight(),
                                    paddingBottom);
                        }
                        //----------------------------边距设置----------------------------
                        //clear top and bottom margins of the content view
                        FrameLayout.LayoutParams fitSystemWindowsParams = (FrameLayout.LayoutParams) childView.getLayoutParams();
                        if (fitSystemWindowsParams.topMargin != 0 || fitSystemWindowsParams.bottomMargin != 0) {
                            fitSystemWindowsParams.topMargin = 0;
                            fitSystemWindowsParams.bottomMargin = 0;
                            childView.setLayoutParams(fitSystemWindowsParams);
                        }
                    }
                });
        // Stored so the next call to this method can dispose of this loop.
        childView.setTag(Ids.tag_decor_child_check_retry, disposable);
    }

    public static void setColorsAndTags(@NonNull Window window,
                                        @ColorInt Integer statusBarColor, @ColorInt Integer navigationBarColor,
                                        Boolean isStatusBarBelow, Boolean isNavigationBarBelow) {
        // The flags are read once, and the checks below test this snapshot.
        int flags = window.getAttributes().flags;
        if ((flags & WindowManager.LayoutParams.FLAG_DRAWS_SYSTEM_BAR_BACKGROUNDS)
                != WindowManager.LayoutParams.FLAG_DRAWS_SYSTEM_BAR_BACKGROUNDS) {
            // Window.setStatusBarColor and setNavigationBarColor only take effect while this flag
            // is set.
            window.addFlags(WindowManager.LayoutParams.FLAG_DRAWS_SYSTEM_BAR_BACKGROUNDS);
        }
        // The translucent flags are cleared because they override the bar colors set below.
        if ((flags & WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS) ==
                WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS) {
            window.clearFlags(WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS);
        }
        if ((flags & WindowManager.LayoutParams.FLAG_TRANSLUCENT_NAVIGATION) ==
                WindowManager.LayoutParams.FLAG_TRANSLUCENT_NAVIGATION) {
            window.clearFlags(WindowManager.LayoutParams.FLAG_TRANSLUCENT_NAVIGATION);
        }
        // A null color leaves the current bar color unchanged.
        if (statusBarColor != null && statusBarColor != window.getStatusBarColor()) {
            window.setStatusBarColor(statusBarColor);
        }
        if (navigationBarColor != null && navigationBarColor != window.getNavigationBarColor()) {
            window.setNavigationBarColor(navigationBarColor);
        }
        ViewGroup decorView = (ViewGroup) window.getDecorView();
        View childView = decorView.getChildAt(0);
        // Null leaves the existing tag, and so the earlier choice, in place.
        if (isStatusBarBelow != null) {
            childView.setTag(Ids.tag_decor_child_statusbar_below, isStatusBarBelow);
        }
        if (isNavigationBarBelow != null) {
            childView.setTag(Ids.tag_decor_child_navigation_below, isNavigationBarBelow);
        }
        applyInsetPadding(window);
    }
}
