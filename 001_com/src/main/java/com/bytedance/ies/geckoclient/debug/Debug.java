/*
 * Holds one process-wide debug flag that the other debug helpers check before recording anything.
 */
package com.bytedance.ies.geckoclient.debug;

public class Debug {

    private static boolean sIsDebug;

    Debug() {}

    static boolean isDebug() {
        return sIsDebug;
    }

    static void enable() {
        sIsDebug = true;
    }

    static void disable() {
        sIsDebug = false;
    }

}
