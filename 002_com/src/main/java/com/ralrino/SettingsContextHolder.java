package com.ralrino;

import android.content.Context;

/**
 * The application context the settings readers use; SettingsManager sets it from the settings
 * config. Kept in AppContextProvider.
 */
public final class SettingsContextHolder {
    private SettingsContextHolder() {
    }

    public static void setContext(Context context) {
        AppContextProvider.setAppContext(context);
    }

    public static Context getContext() {
        return AppContextProvider.getAppContext();
    }
}
