package com.ralrino;

/**
 * A MonitorTask that carries the priority TaskDispatcher.Builder gave it.
 */
public abstract class TaskRunnable extends MonitorTask {
    private final PrioritizedTask.Priority priority;

    public TaskRunnable(PrioritizedTask.Priority priority) {
        this.priority = priority;
    }

    public PrioritizedTask.Priority getPriority() {
        return priority;
    }
}
