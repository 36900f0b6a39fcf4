package com.ralrino;

import android.content.Context;

/**
 * Holds the application context for code that has none at hand. Until one is set, the running
 * Application is asked for (ActivityThread.currentApplication()).
 */
public class AppContextProvider {
    private static volatile Context sContext;

    public static void setAppContext(Context context) {
        sContext = context == null ? null : context.getApplicationContext();
    }

    public static Context getAppContext() {
        Context context = sContext;
        if (context != null) {
            return context;
        }
        try {
            Object app = Class.forName("android.app.ActivityThread").getMethod("currentApplication").invoke(null);
            if (app instanceof Context) {
                sContext = (Context) app;
            }
        } catch (Throwable ignored) {
        }
        return sContext;
    }
}
