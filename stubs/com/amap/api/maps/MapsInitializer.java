/* Stand-in for AMap's MapsInitializer: keeps the privacy consent flags the app reports. */
package com.amap.api.maps;

import android.content.Context;

public class MapsInitializer {

    private static boolean privacyShown;
    private static boolean privacyAgreed;

    public static void updatePrivacyShow(Context context, boolean isContains, boolean isShow) {
        privacyShown = isContains && isShow;
    }

    public static void updatePrivacyAgree(Context context, boolean isAgree) {
        privacyAgreed = isAgree;
    }
}
