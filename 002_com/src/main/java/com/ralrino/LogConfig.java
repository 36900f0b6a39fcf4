package com.ralrino;

import android.support.annotation.RestrictTo;

/**
 * 日志模块内的一些配置
 */
@RestrictTo(RestrictTo.Scope.LIBRARY_GROUP)
public class LogConfig {
    public static final int DEFAULT_BUFFER_SIZE = 10 * 1024;

    /**
     * Not final, so these can be reassigned at runtime. MAX_CACHE_SIZE is 3 * 50 * 1024 = 153,600.
     */
    public static int MAX_LOG_FILE_SIZE = 2 * 1024 * 1024;
    public static int MAX_CACHE_SIZE = 3 * 50 * 1024;
    public static int MAX_DIR_SIZE = 20 * 1024 * 1024;

}
