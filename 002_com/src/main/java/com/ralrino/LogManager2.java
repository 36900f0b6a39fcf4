package com.ralrino;

/**
 * Where the SDK's internal log lines are printed: a LogPrinter (AndroidLogPrinter prints to logcat).
 */
public class LogManager2 {

    public interface LogPrinter {
        void error(String tag, String msg);

        void errorWithThrowable(String tag, String format, Throwable throwable);

        void debug(String tag, String msg);

        void info(String tag, String msg);
    }
}
