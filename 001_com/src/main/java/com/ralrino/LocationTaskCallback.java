package com.ralrino;

import com.bytedance.bdlocation.client.LocationTrace;

public interface LocationTaskCallback {

    /**
     * Provides the next delay time.
     */
    long getDelayMs();

    /**
     * Preprocess task before running.
     */
    void onStart();

    /**
     * Preprocess task before cancel.
     */
    void onCancel();

    /**
     * Hands the task's LocationTrace to the implementer.
     */
    void onTrace(LocationTrace trace);
}
