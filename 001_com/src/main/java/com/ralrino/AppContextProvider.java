package com.ralrino;

import android.content.Context;

/**
 * Holds the application context for code that has none at hand; AppContext.init sets it.
 */
public class AppContextProvider {
    private static volatile Context appContext;

    public static void setAppContext(Context context) {
        if (context != null) {
            appContext = context.getApplicationContext() != null ? context.getApplicationContext() : context;
        }
    }

    public static Context getAppContext() {
        return appContext;
    }
}
