package com.ralrino;

import android.content.Context;

/**
 * The application context under the name the channel, the A/B settings and the event reporter
 * read it by; kept in AppContextProvider.
 */
public final class AppContextHolder {
    private AppContextHolder() {
    }

    public static Context getAppContext() {
        return AppContextProvider.getAppContext();
    }

    public static Context getContext() {
        return AppContextProvider.getAppContext();
    }

    public static Context getApplicationContext() {
        return AppContextProvider.getAppContext();
    }
}
