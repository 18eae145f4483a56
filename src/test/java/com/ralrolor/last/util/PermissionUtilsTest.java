/*
 * Drives PermissionUtils against Robolectric's shadow activity. When a permission is missing,
 * requestPermissions passes the request to the system and holds the callback until
 * onRequestPermissionsResult arrives with the same request code. That call splits the permissions
 * into granted and denied lists by their grant results, calls the callback once and then forgets
 * the request. When the permission is already granted, the callback runs at once and the system is
 * never asked.
 */
package com.ralrolor.last.util;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.content.pm.PackageManager;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowActivity;

import java.util.List;

@RunWith(RobolectricTestRunner.class)
public class PermissionUtilsTest {

    /**
     * Hold the granted and denied lists from the latest callback. JUnit makes a new test object
     * for each method, so these and calls start empty in every test.
     */
    private final List<?>[] result = new List<?>[2];
    private int calls;

    private PermissionUtils.PermissionCallback callback() {
        return (requestCode, permissions, granted, denied) -> {
            calls++;
            result[0] = granted;
            result[1] = denied;
        };
    }

    @Test
    public void asksTheSystemThenDispatchesTheResult() {
        Activity activity = Robolectric.setupActivity(Activity.class);
        String[] perms = {Manifest.permission.CAMERA, Manifest.permission.RECORD_AUDIO};
        // No permission has been granted yet, so the request has to go to the system.
        assertFalse(PermissionUtils.hasPermission(activity, Manifest.permission.CAMERA));

        PermissionUtils.requestPermissions(activity, 7, perms, callback());
        // The shadow records the requestPermissions call instead of showing a prompt.
        ShadowActivity.PermissionsRequest asked = shadowOf(activity).getLastRequestedPermission();
        assertEquals(7, asked.requestCode);
        assertArrayEquals(perms, asked.requestedPermissions);
        assertEquals(0, calls);

        // A result for another request code is not this request's.
        PermissionUtils.onRequestPermissionsResult(activity, 8, perms,
                new int[]{PackageManager.PERMISSION_GRANTED, PackageManager.PERMISSION_GRANTED});
        assertEquals(0, calls);

        // Grant results line up with perms by index: CAMERA is granted and RECORD_AUDIO is denied,
        // giving one-item granted and denied lists.
        PermissionUtils.onRequestPermissionsResult(activity, 7, perms,
                new int[]{PackageManager.PERMISSION_GRANTED, PackageManager.PERMISSION_DENIED});
        assertEquals(1, calls);
        assertEquals(List.of(Manifest.permission.CAMERA), result[0]);
        assertEquals(List.of(Manifest.permission.RECORD_AUDIO), result[1]);

        // Answered once: a repeat result finds no pending request.
        PermissionUtils.onRequestPermissionsResult(activity, 7, perms,
                new int[]{PackageManager.PERMISSION_GRANTED, PackageManager.PERMISSION_GRANTED});
        assertEquals(1, calls);
    }

    @Test
    public void grantedPermissionsAnswerAtOnce() {
        Activity activity = Robolectric.setupActivity(Activity.class);
        shadowOf(activity.getApplication()).grantPermissions(Manifest.permission.CAMERA);
        assertTrue(PermissionUtils.hasPermission(activity, Manifest.permission.CAMERA));

        PermissionUtils.requestPermissions(activity, 3, new String[]{Manifest.permission.CAMERA}, callback());
        assertEquals(1, calls);
        assertEquals(List.of(Manifest.permission.CAMERA), result[0]);
        // Null means that no system request was made.
        assertEquals(null, shadowOf(activity).getLastRequestedPermission());
    }
}
