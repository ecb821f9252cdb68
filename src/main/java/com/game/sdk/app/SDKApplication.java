package com.game.sdk.app;

import android.app.Application;
import android.content.Context;

/** Keeps the application context for the SDK's classes. */
public class SDKApplication extends Application {
    private static Context appContext;

    @Override
    public void onCreate() {
        super.onCreate();
        // This is null until onCreate runs, and PreferenceManager depends on it, so this class
        // must be the app's Application.
        appContext = getApplicationContext();
    }

    public static Context getAppContext() {
        return appContext;
    }
}
