package com.ralrino;

/**
 * Log lines of the location pieces, under the tag each caller gives; the SDK's Logger writes them.
 */
public class LogUtil {
    private LogUtil() {
    }

    public static void debug(String tag, String message) {
        Logger.d(tag, message);
    }

    public static void info(String tag, String message) {
        Logger.i(tag, message);
    }

    public static void error(String tag, Throwable throwable) {
        Logger.e(tag, String.valueOf(throwable), throwable);
    }

    /** A failure worth a warning, not an error: the caller goes on with what it has. */
    public static void f(String tag, Throwable throwable) {
        Logger.w(tag, String.valueOf(throwable), throwable);
    }
}
