/* Part of the RxPermissions stand-in, also used by the XXPermissions stand-in (c.f.a.l): asks the
   framework for runtime permissions. When all are granted it answers at once; otherwise it calls
   Activity.requestPermissions for the missing ones and answers when the activity comes back from
   the system's permission screen (paused, then resumed), from checkSelfPermission and
   shouldShowRequestPermissionRationale. */
package com.tbruyelle.rxpermissions2;

import android.app.Activity;
import android.app.Application;
import android.content.pm.PackageManager;
import android.os.Bundle;

import java.util.ArrayList;
import java.util.List;

/**
 * Unlike RxPermissions, which reads the grant results given to onRequestPermissionsResult, this
 * stub answers from a new checkSelfPermission check once the activity resumes after a pause. The
 * lifecycle listener it registers is removed on that resume, or when the activity is destroyed,
 * and a destroyed activity gets no answer.
 */
public final class PermissionAsker {

    private static final int REQUEST_CODE = 7301;

    public interface Answer {
        void onAnswer(String[] permissions, boolean[] granted, boolean[] showRationale);
    }

    private PermissionAsker() {
    }

    public static void ask(Activity activity, String[] permissions, Answer answer) {
        List<String> missing = new ArrayList<>();
        for (String permission : permissions) {
            if (activity.checkSelfPermission(permission) != PackageManager.PERMISSION_GRANTED) {
                missing.add(permission);
            }
        }
        if (missing.isEmpty()) {
            reply(activity, permissions, answer);
            return;
        }
        activity.registerActivityLifecycleCallbacks(new Application.ActivityLifecycleCallbacks() {
            private boolean paused;

            @Override
            public void onActivityPaused(Activity a) {
                paused = true;
            }

            @Override
            public void onActivityResumed(Activity a) {
                if (paused) {
                    a.unregisterActivityLifecycleCallbacks(this);
                    reply(a, permissions, answer);
                }
            }

            @Override
            public void onActivityDestroyed(Activity a) {
                a.unregisterActivityLifecycleCallbacks(this);
            }

            @Override
            public void onActivityCreated(Activity a, Bundle savedInstanceState) {
            }

            @Override
            public void onActivityStarted(Activity a) {
            }

            @Override
            public void onActivityStopped(Activity a) {
            }

            @Override
            public void onActivitySaveInstanceState(Activity a, Bundle outState) {
            }
        });
        activity.requestPermissions(missing.toArray(new String[0]), REQUEST_CODE);
    }

    private static void reply(Activity activity, String[] permissions, Answer answer) {
        boolean[] granted = new boolean[permissions.length];
        boolean[] showRationale = new boolean[permissions.length];
        for (int i = 0; i < permissions.length; i++) {
            granted[i] = activity.checkSelfPermission(permissions[i]) == PackageManager.PERMISSION_GRANTED;
            showRationale[i] = !granted[i] && activity.shouldShowRequestPermissionRationale(permissions[i]);
        }
        answer.onAnswer(permissions, granted, showRationale);
    }
}
