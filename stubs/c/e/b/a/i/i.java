/* Stand-in for MPAndroidChart's Utils (obfuscated c.e.b.a.i.i): u() is the SDK level. */
package c.e.b.a.i;

import android.os.Build;

public class i {

    public static int u() {
        return Build.VERSION.SDK_INT;
    }
}
