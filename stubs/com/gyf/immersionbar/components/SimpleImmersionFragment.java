/* Stand-in for ImmersionBar's SimpleImmersionFragment: a Fragment that calls its
   initImmersionBar() whenever it becomes visible (activity created while visible, visible hint
   set, or shown again), unless immersionBarEnabled() says no. */
package com.gyf.immersionbar.components;

import android.os.Bundle;

import androidx.fragment.app.Fragment;

public abstract class SimpleImmersionFragment extends Fragment {

    private boolean activityCreated;

    public abstract void initImmersionBar();

    public boolean immersionBarEnabled() {
        return true;
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        activityCreated = true;
        if (getUserVisibleHint()) {
            applyBar();
        }
    }

    @Override
    public void setUserVisibleHint(boolean isVisibleToUser) {
        super.setUserVisibleHint(isVisibleToUser);
        if (isVisibleToUser && activityCreated) {
            applyBar();
        }
    }

    @Override
    public void onHiddenChanged(boolean hidden) {
        super.onHiddenChanged(hidden);
        if (!hidden && activityCreated) {
            applyBar();
        }
    }

    private void applyBar() {
        if (immersionBarEnabled()) {
            initImmersionBar();
        }
    }
}
