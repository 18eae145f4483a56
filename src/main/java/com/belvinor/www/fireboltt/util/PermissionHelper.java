/*
 * Runs one runtime permission request. When every listed permission is already held, onGranted is
 * called at once. Otherwise the helper is placed in a static pending list under a fresh request
 * code and the system is asked. The host activity must pass its onRequestPermissionsResult
 * arguments to the static method here, which finds the helper by code, removes it and calls it
 * back.
 */
package com.belvinor.www.fireboltt.util;

import android.app.Activity;
import android.content.pm.PackageManager;

import androidx.core.app.ActivityCompat;
import androidx.core.content.ContextCompat;
import androidx.fragment.app.Fragment;

import java.util.ArrayList;
import java.util.List;

/**
 * Runtime permission request: with(host).permissions(...).setCallback(...).request(); the host
 * activity hands its results to onRequestPermissionsResult.
 */
public class PermissionHelper {

    public interface PermissionCallback {
        void onGranted();

        void onDenied();
    }

    /**
     * Helpers that are waiting for a system answer. Any access goes through synchronized
     * (PENDING).
     */
    private static final List<PermissionHelper> PENDING = new ArrayList<>();
    /**
     * Counter for request codes. Each non-granted request takes the next value.
     */
    private static int nextRequestCode = 0x4000;

    private final Activity activity;
    private String[] permissions = new String[0];
    private PermissionCallback callback;
    private int requestCode;

    private PermissionHelper(Activity activity) {
        this.activity = activity;
    }

    public static PermissionHelper with(Activity activity) {
        return new PermissionHelper(activity);
    }

    public static PermissionHelper with(Fragment fragment) {
        return new PermissionHelper(fragment.getActivity());
    }

    public PermissionHelper permissions(String... permissions) {
        this.permissions = permissions;
        return this;
    }

    public PermissionHelper setCallback(PermissionCallback callback) {
        this.callback = callback;
        return this;
    }

    /** Calls back at once when everything is granted, else asks the system. */
    public void request() {
        boolean granted = true;
        for (String permission : permissions) {
            // All permissions must be granted. An empty permissions array leaves granted true, so
            // onGranted is called without asking the system.
            granted &= ContextCompat.checkSelfPermission(activity, permission) == PackageManager.PERMISSION_GRANTED;
        }
        if (granted) {
            if (callback != null) {
                callback.onGranted();
            }
            return;
        }
        synchronized (PENDING) {
            // The mask keeps the code in the lower 16 bits that ActivityCompat.requestPermissions
            // accepts. For example, 0x4000 yields 0x4000, and 0x10000 would wrap to 0.
            requestCode = nextRequestCode++ & 0xFFFF;
            PENDING.add(this);
        }
        ActivityCompat.requestPermissions(activity, permissions, requestCode);
    }

    /** Hands a result to the request it answers: onGranted when all were granted, else onDenied. */
    public static void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        PermissionHelper helper = null;
        synchronized (PENDING) {
            // With duplicate codes, the last matching helper wins. Only that one is removed.
            for (PermissionHelper pending : PENDING) {
                if (pending.requestCode == requestCode) {
                    helper = pending;
                }
            }
            // When no helper matches, helper is null and nothing is removed, and the method
            // returns on the next check.
            PENDING.remove(helper);
        }
        if (helper == null || helper.callback == null) {
            return;
        }
        // An empty grantResults counts as denied, so an interrupted request calls onDenied.
        boolean granted = grantResults.length > 0;
        for (int result : grantResults) {
            granted &= result == PackageManager.PERMISSION_GRANTED;
        }
        if (granted) {
            helper.callback.onGranted();
        } else {
            helper.callback.onDenied();
        }
    }
}
