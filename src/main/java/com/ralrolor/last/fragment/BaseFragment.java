/*
 * Fragment base that inflates getLayoutId() without attaching it to the container and binds
 * ButterKnife views to the result unless shouldBindViews() returns false. It then runs
 * initArguments, initViews and initData, in that order, before returning the root. The binding is
 * released in onDestroyView.
 */
package com.ralrolor.last.fragment;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import butterknife.ButterKnife;
import butterknife.Unbinder;

@SuppressWarnings({"unused", "UnusedReturnValue"})
public abstract class BaseFragment extends AbstractFragment {

    private Unbinder unbinder;
    protected View rootView;

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }

    @Nullable
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container,
                             @Nullable Bundle savedInstanceState) {
        rootView = inflater.inflate(getLayoutId(), container, false);
        // Falls back to Fragment's own onCreateView when inflation yields null.
        if (rootView == null) {
            rootView = super.onCreateView(inflater, container, savedInstanceState);
        }
        if (shouldBindViews()) {
            unbinder = ButterKnife.bind(this, rootView);
        }
        initArguments();
        initViews();
        initData();
        return rootView;
    }

    protected boolean shouldBindViews() {
        return true;
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        // unbinder stays null when binding was skipped.
        if (unbinder != null) unbinder.unbind();
    }
}
