/*
 * Stores the application context in a static field when the application starts, so code without a
 * context can reach one.
 */
package com.dallevan.libr;

import android.app.Application;
import android.content.Context;

/**
 * The application; keeps its context for classes that have no other way to reach one.
 */
public final class ApplicationLoader extends Application {
    public static Context applicationContext;

    @Override
    public void onCreate() {
        super.onCreate();
        applicationContext = getApplicationContext();
    }
}
