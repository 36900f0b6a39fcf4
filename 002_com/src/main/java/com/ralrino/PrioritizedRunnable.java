package com.ralrino;

/**
 * A task for a priority queue: its Priority (Prioritized's), and a sequence that orders tasks of equal
 * priority.
 */
public interface PrioritizedRunnable extends Prioritized, Runnable, Comparable {
    int getSequence();
}
