package com.ralrino;

/** Reads the device's traffic counters. */
public final class NetworkManager {

    private NetworkManager() {
    }

    /**
     * Received plus sent bytes over mobile data, and over the rest (wifi); null when the platform
     * does not count them.
     */
    public static NetworkInfo2 getNetworkInfo() {
        long total = android.net.TrafficStats.getTotalRxBytes();
        long totalTx = android.net.TrafficStats.getTotalTxBytes();
        long mobile = android.net.TrafficStats.getMobileRxBytes();
        long mobileTx = android.net.TrafficStats.getMobileTxBytes();
        if (total == android.net.TrafficStats.UNSUPPORTED || totalTx == android.net.TrafficStats.UNSUPPORTED) {
            return null;
        }
        long mobileBytes = Math.max(0, mobile) + Math.max(0, mobileTx);
        return new NetworkInfo2(total + totalTx - mobileBytes, mobileBytes);
    }
}
