// Stand-in for androidx.multidex.MultiDexApplication: a plain Application (the runtime loads
// every dex file itself).
package androidx.multidex;

import android.app.Application;

public class MultiDexApplication extends Application {
}
