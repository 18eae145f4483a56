/* Stand-in for ImmersionBar under its own name: the same bar settings as i (which see), reached
   from an activity or a fragment; init() and hideBar are the unobfuscated C() and B. z gives the
   status bar height. */
package com.gyf.immersionbar;

import android.app.Activity;

import androidx.fragment.app.Fragment;

public class ImmersionBar extends i {

    private ImmersionBar(Activity activity) {
        super(activity);
    }

    public static ImmersionBar with(Activity activity) {
        return new ImmersionBar(activity);
    }

    public static ImmersionBar with(Fragment fragment) {
        return new ImmersionBar(fragment.getActivity());
    }

    public static ImmersionBar j0(Fragment fragment) {
        return with(fragment);
    }

    public static int z(Fragment fragment) {
        return statusBarHeight(fragment.requireContext());
    }

    public ImmersionBar hideBar(BarHide barHide) {
        B(b.valueOf(barHide.name()));
        return this;
    }

    public void init() {
        C();
    }
}
