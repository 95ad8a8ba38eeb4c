package com.mivorio.dev683420.app819535;

import android.app.Application;

/**
 * The app's Application; gives code without a Context of its own the application context.
 */
public class MivorioApplication extends Application {
    private static MivorioApplication instance;

    @Override
    public void onCreate() {
        super.onCreate();
        // Set in onCreate, so getInstance returns null until the application has been created.
        instance = this;
    }

    public static MivorioApplication getInstance() {
        return instance;
    }
}
