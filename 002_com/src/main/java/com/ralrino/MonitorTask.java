package com.ralrino;

import java.util.UUID;

/**
 * A job for TaskDispatcher's executors; its id lets a parked task be run or removed later.
 */
public abstract class MonitorTask implements Runnable {
    private final String id;

    protected MonitorTask() {
        this(UUID.randomUUID().toString());
    }

    protected MonitorTask(String id) {
        this.id = id;
    }

    public String getId() {
        return id;
    }
}
