package com.ralrino;

/**
 * Whether the network thread pool may grow and shrink with load, as the network config says.
 */
public final class ThreadPoolSizer {
    private static volatile boolean dynamicAdjustEnabled;

    private ThreadPoolSizer() {
    }

    public static void setDynamicAdjustEnabled(boolean enabled) {
        dynamicAdjustEnabled = enabled;
    }

    public static boolean isDynamicAdjustEnabled() {
        return dynamicAdjustEnabled;
    }
}
