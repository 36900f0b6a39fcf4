package com.ralrino;

import android.os.Binder;
import android.os.IBinder;

/**
 * This process's PluginCallback: a plain binder handed to the plugin activity manager when the application
 * attaches (MiraInstrumentation.callApplicationOnCreate), so it can link to this process's death.
 */
public class AppThread extends Binder implements PluginCallback {

    @Override
    public IBinder asBinder() {
        return this;
    }
}
