package com.ralrino;

/**
 * The sequence and cancel state a prioritized task keeps: the sequence it was made with, the one it has
 * now (changed by setSequence), and whether it was cancelled (a cancelled task does not run its work).
 */
public abstract class BasePrioritizedRunnable implements PrioritizedRunnable {
    protected int mInitialSequence;
    protected int mSequence;
    private volatile boolean mCanceled;

    public abstract BasePrioritizedRunnable setSequence(int sequence);

    public int getInitialSequence() {
        return mInitialSequence;
    }

    public void cancel() {
        mCanceled = true;
    }

    public boolean isCanceled() {
        return mCanceled;
    }
}
