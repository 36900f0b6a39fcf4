package com.ralrino;

import android.content.Context;
import android.support.multidex.MultiDex;

/**
 * Installs the app's secondary dex files before the SDK runs (support MultiDex: on a VM that does not load them
 * itself it extracts them on the first start after an update and adds them to the class loader).
 */
public final class DexInstaller {
    /** When set, DexHelper.tryLoadPlugin leaves dex loading alone (the host installs MultiDex itself). */
    public static volatile boolean disabled;
    /** Set once install has run in this process. */
    public static volatile boolean installed;

    private DexInstaller() {
    }

    public static synchronized void install(Context context) {
        if (installed) {
            return;
        }
        MultiDex.install(context);
        installed = true;
    }
}
