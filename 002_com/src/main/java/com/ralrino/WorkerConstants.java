package com.ralrino;

/**
 * Timings shared by AppLog's workers.
 */
public final class WorkerConstants {
    /** After a failed run a worker tries again after 15 s, 30 s and then 60 s. */
    public static final long[] RETRY_INTERVALS = {15_000L, 30_000L, 60_000L};

    private WorkerConstants() {
    }
}
