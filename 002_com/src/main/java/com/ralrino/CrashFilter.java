package com.ralrino;

/**
 * Decides whether a crash or a log message should be ignored.
 */
public interface CrashFilter {
    /**
     * True means the throwable is ignored; shouldIgnoreLog applies the same rule to a log message
     * and its stack trace.
     */
    boolean shouldIgnore(Throwable throwable, Thread thread);
    boolean shouldIgnoreLog(String message, String stackTrace);
}
