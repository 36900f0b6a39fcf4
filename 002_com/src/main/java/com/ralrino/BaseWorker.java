package com.ralrino;

/**
 * A piece of AppLog's background work (activation, ...), run by its {@link AppEngine}: first after
 * {@link #getDelayMillis()}, then again after each retry interval while {@link #doWork()} fails, and
 * every {@link #getInterval()} after a success until the worker marks itself finished.
 */
public abstract class BaseWorker {
    public final AppEngine engine;
    /** Set by the worker once its work is done for good; the engine then stops running it. */
    public volatile boolean finished;

    public BaseWorker(AppEngine engine) {
        this.engine = engine;
    }

    /** Does the work once; true when it succeeded. */
    public abstract boolean doWork();

    public abstract String getName();

    public abstract boolean isEnabled();

    public abstract long[] getRetryIntervals();

    public long getDelayMillis() {
        return 0;
    }

    public long getInterval() {
        return 0;
    }
}
