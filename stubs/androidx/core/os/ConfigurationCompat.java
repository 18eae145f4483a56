// Stand-in for androidx.core.os.ConfigurationCompat: the locales of a Configuration.
package androidx.core.os;

import android.content.res.Configuration;

public final class ConfigurationCompat {

    public static LocaleListCompat getLocales(Configuration configuration) {
        return LocaleListCompat.wrap(configuration.getLocales());
    }
}
