package com.ralrino;

import android.util.Log;

/**
 * Loads the native libraries of the network stack.
 */
public final class TTNetLibraryLoader {
    private static volatile boolean loaded;

    private TTNetLibraryLoader() {
    }

    /**
     * Loads the Cronet library once. Where it cannot load, requests go over HttpURLConnection, so the
     * failure is only logged.
     */
    public static synchronized void loadCronetDependencies() {
        if (loaded) {
            return;
        }
        try {
            System.loadLibrary("sscronet");
            loaded = true;
            // With the library in, the app's details are handed to the Cronet core.
            CronetDependAdapter.loadCronetDependencies();
        } catch (Throwable e) {
            Log.w("TTNetLibraryLoader", "cronet not loaded: " + e);
        }
    }

    public static boolean isLoaded() {
        return loaded;
    }
}
