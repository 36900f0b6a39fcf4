package com.ralrino;

import java.util.concurrent.CopyOnWriteArrayList;

/**
 * The network service's bandwidth state, shared by one instance (SharedInstance): listeners
 * (AppConfig) are told each time the state changes.
 */
public abstract class ServiceBase {

    public interface BandwidthListener {
        /** The bandwidth classes a sampled connection falls into. */
        enum BandwidthState {
            UNKNOWN, POOR, MODERATE, GOOD, EXCELLENT
        }

        void onBandwidthStateChange(BandwidthState bandwidthState);
    }

    private final CopyOnWriteArrayList<BandwidthListener> listeners = new CopyOnWriteArrayList<>();
    private volatile BandwidthListener.BandwidthState state = BandwidthListener.BandwidthState.UNKNOWN;

    public static ServiceBase getInstance() {
        return SharedInstance.getInstance();
    }

    public void addListener(BandwidthListener listener) {
        if (listener != null) {
            listeners.addIfAbsent(listener);
        }
    }

    /** Sets the state; listeners hear of it only when it differs from the last one. */
    public void setBandwidthState(BandwidthListener.BandwidthState newState) {
        if (newState == null || newState == state) {
            return;
        }
        state = newState;
        for (BandwidthListener listener : listeners) {
            listener.onBandwidthStateChange(newState);
        }
    }
}
