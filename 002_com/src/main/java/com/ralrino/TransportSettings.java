package com.ralrino;

/**
 * Transport switches the network config sets: framed transport off when the value is above 0.
 */
public final class TransportSettings {
    private static volatile boolean framedTransportDisabled;

    private TransportSettings() {
    }

    public static void setDisableFramedTransport(int value) {
        framedTransportDisabled = value > 0;
    }

    public static boolean isFramedTransportDisabled() {
        return framedTransportDisabled;
    }
}
