package com.ralrino;

import android.content.Context;

/**
 * Makes the crash core's directories, off the main thread, before anything is scanned or written.
 */
public final class InitPreparer {
    private InitPreparer() {
    }

    public static void prepare() {
        Context context = NpthGlobals.getApplicationContext();
        if (context == null) {
            return;
        }
        if (NpthGlobals.getProcessName() == null) {
            NpthGlobals.setProcessName(ParamManager.getCurProcessName(context));
        }
        FileDirs.getCrashDir(context).mkdirs();
        FileDirs.getSimpleCrashDir(context).mkdirs();
    }
}
