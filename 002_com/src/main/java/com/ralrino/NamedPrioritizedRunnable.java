/*
 * Wraps an optional callback as a named, prioritized task with a sequence number and a preemptive
 * flag. Ordering puts higher-priority tasks first and, within one priority, smaller sequence
 * numbers first.
 */
package com.ralrino;

/**
 * Priority Task Implementation
 */
public class NamedPrioritizedRunnable extends BasePrioritizedRunnable {
    private final PrioritizedRunnable.Priority priority;
    private final String mName;
    private final Runnable callback;
    private final boolean preemptive;

    /**
     * An empty name falls back to the runtime class's simple name. The sequence argument goes to
     * mInitialSequence, not to the mSequence that getSequence reports and ordering uses.
     */
    public NamedPrioritizedRunnable(String name, PrioritizedRunnable.Priority priority, int sequence, Runnable callback, boolean preemptive) {
        this.priority = priority;
        String mName = name;
        if (StringUtils.isEmpty(name))
            mName = getClass().getSimpleName();
        mInitialSequence = sequence;
        this.mName = mName;
        this.callback = callback;
        this.preemptive = preemptive;
    }

    @Override
    public void run() {
        // Skips the callback when it is null or the task was canceled before running.
        if (callback != null && !isCanceled())
            callback.run();
    }

    public String getName() {
        return this.mName;
    }

    public boolean isPreemptive() {
        return preemptive;
    }

    @Override
    public PrioritizedRunnable.Priority getPriority() {
        return this.priority;
    }

    @Override
    public int getSequence() {
        return mSequence;
    }

    /**
     * Overwrites the sequence used for ordering and returns this for chaining; setSequence
     * delegates here.
     */
    public NamedPrioritizedRunnable withSequence(int sequence) {
        this.mSequence = sequence;
        return this;
    }

    @Override
    public int compareTo(Object another) {
        return comparePriority((PrioritizedRunnable) another);
    }

    /**
     * Null priorities count as NORMAL. With equal priorities, sequence 3 against 7 gives -4, so
     * this task sorts first. Otherwise the result is right ordinal minus left ordinal, so the
     * larger ordinal sorts first.
     */
    public int comparePriority(PrioritizedRunnable another) {
        PrioritizedRunnable.Priority left = getPriority();
        PrioritizedRunnable.Priority right = another.getPriority();
        if (left == null) left = PrioritizedRunnable.Priority.NORMAL;
        if (right == null) right = PrioritizedRunnable.Priority.NORMAL;

        return left == right ?
                this.getSequence() - another.getSequence() :
                right.ordinal() - left.ordinal();
    }

    @Override public BasePrioritizedRunnable setSequence(int sequence) {
        return withSequence(sequence);
    }

}
