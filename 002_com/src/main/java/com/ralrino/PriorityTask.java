package com.ralrino;

/**
 * A Task that TaskScheduler runs on its primary pool; callers subclass it inline.
 */
public abstract class PriorityTask implements Task, Runnable {
}
