package com.ralrino;

/**
 * Whether requests carry a request ticket, as the network config says (on by default).
 */
public final class RequestTicketConfig {
    private static volatile boolean enabled = true;

    private RequestTicketConfig() {
    }

    public static void setEnabled(boolean on) {
        enabled = on;
    }

    public static boolean isEnabled() {
        return enabled;
    }
}
