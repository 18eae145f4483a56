/*
 * Application that stores itself in a static field on creation for global Context access.
 */
package com.ralrolor.last.app;

import android.app.Application;

public class LastApplication extends Application {

    public static LastApplication instance;

    @Override
    public void onCreate() {
        super.onCreate();
        instance = this;
    }
}
