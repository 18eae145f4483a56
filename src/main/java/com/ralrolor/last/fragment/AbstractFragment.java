/*
 * Declares the hooks that the fragment base classes call from onCreateView: a layout id, plus
 * argument, view and data setup.
 */
package com.ralrolor.last.fragment;

import androidx.annotation.LayoutRes;
import androidx.fragment.app.Fragment;

@SuppressWarnings("unused")
abstract class AbstractFragment extends Fragment {

    protected abstract void initData();

    protected abstract void initViews();

    protected abstract void initArguments();

    @LayoutRes
    protected abstract int getLayoutId();
}
