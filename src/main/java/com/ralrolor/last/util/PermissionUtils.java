/*
 * Tracks runtime permission requests in one static pending list and routes results back to
 * callbacks. requestPermissions adds a request, which answers at once when nothing is denied and
 * otherwise asks the system. The base activities forward results here. dispatchResult then hands
 * each result to the pending request with the same activity and request code and drops it. The
 * same pass drops requests whose activity or fragment has gone away.
 */
package com.ralrolor.last.util;

import android.app.Activity;
import android.content.Context;
import android.content.pm.PackageManager;
import android.os.Build;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.core.app.ActivityCompat;
import androidx.core.content.PermissionChecker;
import androidx.fragment.app.Fragment;

import java.util.ArrayList;
import java.util.List;

public class PermissionUtils {

    /**
     * PermissionChecker also reports app-op denials, not only the manifest grant.
     */
    public static boolean hasPermission(@NonNull Context context, @NonNull String perm) {
        return PermissionChecker.checkSelfPermission(context, perm) == PackageManager.PERMISSION_GRANTED;
    }

    public static void onRequestPermissionsResult(@NonNull Activity activity,
                                                  int requestCode, @NonNull String[] permissions, @NonNull int[] grantResults) {
        dispatchResult(activity, requestCode, permissions, grantResults);
    }

    private static void dispatchResult(@NonNull Object target, int requestCode, @NonNull final String[] permissions, @NonNull int[] grantResults) {
        // Iterates from the end so removing the current entry does not shift the ones still to
        // visit.
        for (int i = PendingRequests.requests.size() - 1; i >= 0; i--) {
            final PermissionRequest request = PendingRequests.requests.get(i);
            // A matching request is answered and removed. The others are checked for a target that
            // is finishing, destroyed, removing or detached.
            if (request.handleResult(target, requestCode, permissions, grantResults)) {
                PendingRequests.requests.remove(request);
            } else if (request.target == null) {
                // 忽略未绑定 target 的请求
            } else if (request.target instanceof Activity) {
                if (((Activity) request.target).isFinishing()) {
                    PendingRequests.requests.remove(request);
                } else {
                    // isDestroyed exists only from API 17, so on older versions only isFinishing
                    // is checked.
                    if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN_MR1) {
                        if (((Activity) request.target).isDestroyed()) {
                            PendingRequests.requests.remove(request);
                        }
                    }
                }
            } else if (request.target instanceof Fragment) {
                // The same removal rule applies to androidx fragments here and to framework
                // fragments below.
                if (((Fragment) request.target).isRemoving() || ((Fragment) request.target).isDetached()) {
                    PendingRequests.requests.remove(request);
                }
            } else if (request.target instanceof android.app.Fragment) {
                if (((android.app.Fragment) request.target).isRemoving() || ((android.app.Fragment) request.target).isDetached()) {
                    PendingRequests.requests.remove(request);
                }
            }
        }
    }

    /**
     * Listed before request() runs. If everything is already granted, the callback runs at once
     * and the entry is taken off the list.
     */
    public static PermissionRequest requestPermissions(@NonNull Activity activity, int requestCode,
                                                       @NonNull String[] permissions, PermissionCallback callback) {
        // The request holds no target until request() sets it, so it cannot match a result before
        // then.
        PermissionRequest request = new PermissionRequest(requestCode, permissions, callback);
        PendingRequests.requests.add(request);
        request.request(activity);
        return request;
    }

    @NonNull
    private static List<String>[] splitByGranted(@Nullable Context context, @NonNull String[] perms) {
        if (context == null) {
            return new List[]{null, null};
        }

        // Returns two lists, granted then denied. Either is null when it would be empty, and null
        // or blank names are skipped.
        List<String> grantedList = null, deniedList = null;
        for (int i = 0; i < perms.length; i++) {
            String perm = perms[i];
            if (perm == null || perm.length() == 0) continue;
            if (hasPermission(context, perm)) {
                if (grantedList == null) {
                    grantedList = new ArrayList<>();
                }
                grantedList.add(perm);
            } else {
                if (deniedList == null) {
                    deniedList = new ArrayList<>();
                }
                deniedList.add(perm);
            }
        }

        return new List[]{grantedList, deniedList};
    }

    @NonNull
    private static List<String>[] splitByResult(@NonNull String[] perms, @NonNull int[] results) {
        List<String> grantedList = null, deniedList = null;
        // Pairs each result with the permission at the same index. For example, perms {CAMERA,
        // SMS} with results {GRANTED, DENIED} gives [[CAMERA], [SMS]]. An empty results array, as
        // on a cancelled request, gives two nulls.
        for (int i = 0; i < results.length; i++) {
            if (results[i] == PackageManager.PERMISSION_GRANTED) {
                if (grantedList == null) {
                    grantedList = new ArrayList<>();
                }
                grantedList.add(perms[i]);
            } else {
                if (deniedList == null) {
                    deniedList = new ArrayList<>();
                }
                deniedList.add(perms[i]);
            }
        }

        return new List[]{grantedList, deniedList};
    }

    public interface PermissionCallback {
        /**
         * @param requestCode The request code passed in to request permission
         * @param perms       The requested permissions
         * @param granted     The granted permissions
         * @param denied      The denied permissions
         */
        void onResult(int requestCode, @Nullable String[] perms, @Nullable List<String> granted, @Nullable List<String> denied);
    }

    public static class PermissionRequest {
        private int requestCode;
        private String[] permissions;
        /**
         * Set to the activity in request() and null until then; handleResult matches results
         * against it.
         */
        private Object target;
        /**
         * May be null, in which case a matching result is consumed silently.
         */
        @Nullable
        private PermissionCallback callback;

        PermissionRequest(int requestCode, @NonNull String[] permissions, @Nullable PermissionCallback callback) {
            this.requestCode = requestCode;
            this.permissions = permissions;
            this.callback = callback;
        }

        boolean handleResult(Object target, int requestCode, @NonNull String[] permissions, @NonNull int[] grantResults) {
            // Both the target (by identity or equals) and the request code must match. The
            // callback receives the permissions from the result, not the ones stored here.
            if (ObjectUtils.equal(target, this.target) && this.requestCode == requestCode) {
                List<String>[] results = PermissionUtils.splitByResult(permissions, grantResults);
                if (callback != null) {
                    callback.onResult(requestCode, permissions, results[0], results[1]);
                }
                return true;
            } else {
                return false;
            }
        }

        void request(@NonNull Activity activity) {
            this.target = activity;
            if (permissions != null && permissions.length != 0) {
                List<String>[] results = splitByGranted(activity, permissions);
                // No denied entries means every requested permission is already held. The callback
                // then gets the granted list and a null denied list without asking the system.
                if (results[1] == null || results[1].size() == 0) {
                    PendingRequests.requests.remove(this);
                    if (callback != null) {
                        callback.onResult(requestCode, permissions, results[0], results[1]);
                    }
                } else {
                    // The full array is requested, granted ones included. The answer arrives later
                    // through onRequestPermissionsResult.
                    ActivityCompat.requestPermissions(activity, permissions, requestCode);
                }
            } else {
                // A null or empty array is dropped without calling the callback.
                PendingRequests.requests.remove(this);
            }
        }
    }

    private static class PendingRequests {
        /**
         * Shared list of requests awaiting a result. requestPermissions adds to it; request and
         * dispatchResult remove from it.
         */
        static List<PermissionRequest> requests = new ArrayList<>();
    }
}
