package com.ralrino;

/**
 * Why the Cronet route was last turned down: 0 disabled, 1 or 2 unsupported device, 3 boot
 * failures, 4 switched off by config; -1 while it has not been.
 */
public final class CronetStats {
    private static volatile int disableReason = -1;

    private CronetStats() {
    }

    public static void setDisableReason(int reason) {
        disableReason = reason;
    }

    public static int getDisableReason() {
        return disableReason;
    }
}
