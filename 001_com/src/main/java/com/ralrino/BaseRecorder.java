package com.ralrino;

import java.util.List;

/**
 * A recorder of one resource (traffic, ...): started, paused and stopped with the page it watches,
 * it writes its snapshots through ProcessUtil.addRecord; collectTraffic works out a page's share.
 */
public abstract class BaseRecorder {

    protected final String type;

    protected BaseRecorder(String type) {
        this.type = type;
    }

    public abstract String getType();

    /** Milliseconds between snapshots; 0 takes them only at start and pause. */
    protected abstract long getInterval();

    /** Writes into stats what the records start..end (end exclusive) of this type add up to. */
    public abstract void collectTraffic(TrafficStats stats, List<TrafficRecord> list, int start, int end);

    public abstract void onStart();

    public abstract void onStop();

    public abstract void onPause();
}
