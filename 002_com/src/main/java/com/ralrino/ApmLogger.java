package com.ralrino;

/**
 * A logger of the monitor, one method a level; getLevel/setLevel hold the lowest level written
 * (android.util.Log levels, 0 = nothing).
 */
public interface ApmLogger {
    void verbose(String s);

    void debug(String s);

    void info(String s);

    void notice(String s);

    void warning(String s);

    void error(String s);

    void exception(String s, Throwable e);

    int getLevel();

    void setLevel(int level);
}
