package com.ralrino;

/**
 * Work the captcha hands to its worker thread (TaskExecutor2's MSG_HANDLE_EVENT).
 */
public interface EventRecord {
    void handle();
}
