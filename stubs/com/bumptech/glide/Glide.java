/* Stand-in for Glide, for the calls the app makes: the shared instance and its memory cache
   trimming. Nothing is loaded through it here, so the cache is always empty. */
package com.bumptech.glide;

import android.content.Context;

public class Glide {

    private static Glide instance;

    private Glide() {
    }

    public static synchronized Glide get(Context context) {
        if (instance == null) {
            instance = new Glide();
        }
        return instance;
    }

    public void clearMemory() {
    }

    public void onTrimMemory(int level) {
    }
}
