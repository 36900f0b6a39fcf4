// Stand-in for the native crash library's collector (npth native). Without the native library
// there is no native crash format version: fe() answers 0.
package com.bytedance.crash.nativecrash;

public final class NativeCrashCollector {
    private NativeCrashCollector() {
    }

    /** Version of the native crash format. */
    public static int fe() {
        return 0;
    }
}
