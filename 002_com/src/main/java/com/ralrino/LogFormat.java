package com.ralrino;

/**
 * Kinds of payload an ALog entry can carry; LogThread turns each into text with LogFormatter.
 */
public class LogFormat {
    public enum Type2 {
        MSG, BORDER, THREAD, INTENT, BUNDLE, JSON, THROWABLE, STACKTRACE, STACKTRACE_STR
    }
}
