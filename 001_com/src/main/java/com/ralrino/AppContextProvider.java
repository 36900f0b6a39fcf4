package com.ralrino;

import android.content.Context;

/**
 * The application context, as set at start or, until then, taken from the running application.
 */
public final class AppContextProvider {
    private static volatile Context sContext;

    private AppContextProvider() {
    }

    public static void setAppContext(Context context) {
        if (context != null) {
            sContext = context.getApplicationContext() != null ? context.getApplicationContext() : context;
        }
    }

    public static Context getAppContext() {
        if (sContext == null) {
            try {
                Object app = Class.forName("android.app.ActivityThread").getMethod("currentApplication").invoke(null);
                setAppContext((Context) app);
            } catch (Exception ignored) {
            }
        }
        return sContext;
    }
}
