package com.ralrino;

/**
 * Switches for debugging the SDK's network requests.
 */
public final class DebugUtils {
    private static volatile boolean userAgentDisabled;

    private DebugUtils() {
    }

    public static void setUserAgentDisabled(boolean disabled) {
        userAgentDisabled = disabled;
    }

    public static boolean isUserAgentDisabled() {
        return userAgentDisabled;
    }
}
