/* Stand-in for XXPermissions (obfuscated c.f.a.l): f(fragment) starts a request, c names the
   permissions, d asks the framework (through the RxPermissions stand-in's PermissionAsker) and
   reports denied ones to the callback's a and granted ones to its b. */
package c.f.a;

import androidx.fragment.app.Fragment;

import com.tbruyelle.rxpermissions2.PermissionAsker;

import java.util.ArrayList;
import java.util.List;

public class l {

    private final Fragment fragment;
    private final List<String> permissions = new ArrayList<>();

    private l(Fragment fragment) {
        this.fragment = fragment;
    }

    public static l f(Fragment fragment) {
        return new l(fragment);
    }

    public l c(String... permissions) {
        for (String permission : permissions) {
            this.permissions.add(permission);
        }
        return this;
    }

    public void d(e_2 callback) {
        PermissionAsker.ask(fragment.requireActivity(), permissions.toArray(new String[0]), (names, granted, rationale) -> {
            List<String> grantedList = new ArrayList<>();
            List<String> deniedList = new ArrayList<>();
            boolean never = false;
            for (int i = 0; i < names.length; i++) {
                if (granted[i]) {
                    grantedList.add(names[i]);
                } else {
                    deniedList.add(names[i]);
                    never |= !rationale[i];
                }
            }
            if (!deniedList.isEmpty()) {
                callback.a(deniedList, never);
            }
            if (!grantedList.isEmpty()) {
                callback.b(grantedList, deniedList.isEmpty());
            }
        });
    }
}
