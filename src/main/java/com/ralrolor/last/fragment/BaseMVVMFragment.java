/*
 * Data-binding variant of the fragment base. onCreateView inflates getLayoutId() through
 * DataBindingUtil into binding, runs initArguments, initViews and initData in that order, and
 * returns the binding's root. onDestroyView calls unbind and ignores any exception it throws.
 */
package com.ralrolor.last.fragment;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.databinding.DataBindingUtil;
import androidx.databinding.ViewDataBinding;

public abstract class BaseMVVMFragment<T extends ViewDataBinding> extends AbstractFragment {

    protected T binding;

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }

    @Nullable
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container,
                             @Nullable Bundle savedInstanceState) {
        // binding is assigned before the init hooks run, so they can already use it.
        binding = DataBindingUtil.inflate(inflater, getLayoutId(), container, false);
        initArguments();
        initViews();
        initData();
        return binding.getRoot();
    }

    @SuppressWarnings("EmptyCatchBlock")
    @Override
    public void onDestroyView() {
        super.onDestroyView();
        try {
            binding.unbind();
        } catch (Exception ignored) {
        }
    }
}
