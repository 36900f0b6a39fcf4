// Stand-in for the native crash library's Java side (npth native, libnpth.so). The native library
// cannot load here: ag() tries to load it and reports failure, and every other call does nothing,
// as the real class does when its library is not loaded.
package com.bytedance.crash.nativecrash;

import android.content.Context;

public final class NativeImpl {
    private static volatile boolean loaded;

    private NativeImpl() {
    }

    /**
     * Loads the native library and installs the native crash handler; false when it cannot load.
     */
    public static boolean ag(Context context) {
        try {
            System.loadLibrary("npth");
            loaded = true;
        } catch (Throwable t) {
            loaded = false;
        }
        // Even if some library of that name loaded, this stand-in has no native handler to install.
        return false;
    }

    /** Main-thread part of the native setup. */
    public static void fK() {
    }

    /** Creates the native callback thread; 0 when there is nothing to create. */
    public static int fE() {
        return 0;
    }

    /** Starts watching native crash files. */
    public static void fF() {
    }

    /** Whether a native crash was detected in this process. */
    public static boolean fG() {
        return false;
    }

    /** Final step of the asynchronous setup. */
    public static void fH() {
    }

    /** Native filter flags. */
    public static void K(long flag) {
    }

    public static void L(long flag) {
    }

    public static void M(long flag) {
    }

    public static boolean isLoaded() {
        return loaded;
    }
}
