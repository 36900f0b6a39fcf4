package com.ralrino;

/**
 * A unit of work. FpsMonitor implements it and hands itself to AppContext.addTask.
 */
public interface Task {

    /**
     * Do the given task.
     */
    void run();
}
