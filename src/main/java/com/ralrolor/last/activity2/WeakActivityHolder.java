/*
 * Base for classes that keep their Activity only through a WeakReference, so holding one of them
 * does not by itself keep that Activity reachable.
 */
package com.ralrolor.last.activity2;

import android.app.Activity;

import androidx.annotation.NonNull;

import java.lang.ref.WeakReference;

public abstract class WeakActivityHolder {

    @NonNull
    protected final WeakReference<Activity> activityRef;

    public WeakActivityHolder(@NonNull Activity activity) {
        activityRef = new WeakReference<>(activity);
    }
}
