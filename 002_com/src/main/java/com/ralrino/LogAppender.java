package com.ralrino;

/**
 * One output of the ALog writer (file, logcat); called on the writer thread only.
 */
public interface LogAppender {
    void append(LogEntry2 entry);

    void flush();
}
