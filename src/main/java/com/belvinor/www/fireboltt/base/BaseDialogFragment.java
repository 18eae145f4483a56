/*
 * Base dialog fragment that shows and dismisses through transactions that tolerate state loss, and
 * reports the screen width from its host context. Each show and hide path calls setShowing, whose
 * body is empty, so those calls change nothing.
 */
package com.belvinor.www.fireboltt.base;

import android.content.DialogInterface;
import android.util.DisplayMetrics;

import androidx.annotation.NonNull;
import androidx.fragment.app.DialogFragment;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentTransaction;

public abstract class BaseDialogFragment extends DialogFragment {

    /**
     * Returns null when the fragment has no context, for example before attach.
     */
    private DisplayMetrics getDisplayMetrics() {
        if (getContext() == null) {
            return null;
        }
        if (getContext().getResources() == null) {
            return null;
        }
        return getContext().getResources().getDisplayMetrics();
    }

    /**
     * Returns 0 instead of throwing when no display metrics are available.
     */
    public int getScreenWidth() {
        DisplayMetrics displayMetrics = getDisplayMetrics();
        return displayMetrics == null ? 0 : displayMetrics.widthPixels;
    }

    @Override
    public void dismiss() {
        setShowing(false);
        // Dismissing while allowing state loss means a dismiss after the host has saved its state
        // does not throw.
        super.dismissAllowingStateLoss();
    }

    @Override
    public void onDestroyView() {
        setShowing(false);
        super.onDestroyView();
    }

    @Override
    public void onDismiss(@NonNull DialogInterface dialog) {
        setShowing(false);
        super.onDismiss(dialog);
    }

    @Override
    public void onResume() {
        setShowing(true);
        super.onResume();
    }

    @Override
    public void show(FragmentManager manager, String tag) {
        setShowing(true);
        // Adds the fragment in its own transaction committed with state loss allowed, so showing
        // after onSaveInstanceState does not throw.
        FragmentTransaction transaction = manager.beginTransaction();
        transaction.add(this, tag);
        transaction.commitAllowingStateLoss();
    }

    private void setShowing(boolean showing) {
    }
}
