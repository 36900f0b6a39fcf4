package com.ralrino;

/**
 * Where ReleaseTree sends each line it passes on to ALog, one method a level.
 */
public interface ALogContext {
    void d(String tag, String content);

    void i(String tag, String content);

    void w(String tag, String content);

    void e(String tag, String content);
}
