package com.ralrino;

import android.content.Context;

/**
 * The host application as Mira sees it: set once by MiraManager.init (or by PluginActivityManagerProvider when
 * its process starts first) and read by everything that needs a Context.
 */
public class HostContext {

    private static volatile Context appContext;

    public static void setAppContext(Context context) {
        if (context != null) {
            Context app = context.getApplicationContext();
            appContext = app != null ? app : context;
        }
    }

    public static Context getAppContext() {
        return appContext;
    }
}
