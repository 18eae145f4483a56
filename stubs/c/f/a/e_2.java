/* Stand-in for XXPermissions' OnPermissionCallback (obfuscated c.f.a.e_2): a gets the denied
   permissions (never: some can no longer be asked for), b the granted ones (all: every one). */
package c.f.a;

import java.util.List;

public interface e_2 {

    void a(List<String> permissions, boolean never);

    void b(List<String> permissions, boolean all);
}
