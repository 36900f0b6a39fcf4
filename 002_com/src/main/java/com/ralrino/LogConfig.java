/*
 * Holds the logger's settings: size and count limits, directories, compression, console output,
 * buffer size, and a general and a file log level. The constructor is private, so instances come
 * from Builder. Builder's constructor stores the application context in ALog, and build() copies
 * every builder field into a new LogConfig, filling an empty log or cache directory with the
 * LogPaths default for that context. The setters stay public, so a built config can still be
 * changed.
 */
package com.ralrino;

import android.content.Context;
import android.support.annotation.NonNull;
import android.support.annotation.RestrictTo;
import android.text.TextUtils;

import com.meituan.robust.ChangeQuickRedirect;
import com.meituan.robust.PatchProxy;
import com.meituan.robust.PatchProxyResult;
import com.ss.android.agilelogger.ALog;

/**
 * 日志模块内的一些配置
 *
 * Log settings read by LogThread; obtain one from Builder, whose build() fills in default
 * directories.
 */
@RestrictTo(RestrictTo.Scope.LIBRARY_GROUP)
public class LogConfig {
    public static ChangeQuickRedirect changeQuickRedirect;

    /**
     * 10 * 1024 = 10240, the same value Builder starts bufferSize with.
     */
    public static final int DEFAULT_BUFFER_SIZE = 10 * 1024;

    /**
     * These limits are public and not final, so they can be reassigned at runtime: 2 * 1024 * 1024
     * = 2097152, 3 * 50 * 1024 = 153600 and 20 * 1024 * 1024 = 20971520.
     */
    public static int MAX_LOG_FILE_SIZE = 2 * 1024 * 1024;
    public static int MAX_CACHE_SIZE = 3 * 50 * 1024;
    public static int MAX_DIR_SIZE = 20 * 1024 * 1024;

    public int getVersionCode() {
        return versionCode;
    }

    public int getFileLevel() {
        return fileLevel;
    }

    public int getBufferSize() {
        return bufferSize;
    }

    public int getLevel() {
        return level;
    }

    /**
     * application version code，use for clean old log
     */
    private int versionCode = -1;

    /**
     * directory log files be stored in
     */
    private String logDir;
    /**
     * directory we use cache log to file
     */
    private String cacheDir;

    /**
     * log files count
     */
    private int maxFileCount;
    private int maxFileSize;

    /**
     * is compress log file
     */
    private boolean compress;

    private boolean enableConsole;

    /**
     * log buffer size
     */
    private int bufferSize;

    /**
     * base on android.util.Log
     */
    private int level = android.util.Log.DEBUG;

    /**
     * file log level, base on android.util.Log
     */
    private int fileLevel;

    /**
     * 设置版本号，用于清理缓存
     *
     * @param versionCode versionCode, use the application version code if not set
     */
    public void setVersionCode(int versionCode) {
        this.versionCode = versionCode;
    }

    public void setFileLevel(int fileLevel) {
        this.fileLevel = fileLevel;
    }

    public void setBufferSize(int bufferSize) {
        this.bufferSize = bufferSize;
    }

    public void setLevel(int level) {
        this.level = level;
    }

    public void setLogDir(String logDir) {
        this.logDir = logDir;
    }

    public void setCacheDir(String cacheDir) {
        this.cacheDir = cacheDir;
    }

    public void setMaxFileSize(int maxFileSize) {
        this.maxFileSize = maxFileSize;
    }

    public void setMaxFileCount(int maxFileCount) {
        this.maxFileCount = maxFileCount;
    }

    public boolean isCompress() {
        return compress;
    }

    public void setCompress(boolean compress) {
        this.compress = compress;
    }

    public boolean isEnableConsole() {
        return enableConsole;
    }

    public void setEnableConsole(boolean enableConsole) {
        this.enableConsole = enableConsole;
    }

    /**
     * Private so that Builder.build() is the only way to create a config.
     */
    private LogConfig() {
    }

    public int getMaxFileSize() {
        return maxFileSize;
    }

    public int getMaxFileCount() {
        return maxFileCount;
    }

    public String getLogDir() {
        return logDir;
    }

    public String getCacheDir() {
        return cacheDir;
    }

    public static class Builder {
        public static ChangeQuickRedirect changeQuickRedirect;

        /**
         * A null context throws at once. The application context is handed to ALog, where build()
         * and LogCleanPrefs later read it.
         */
        public Builder(@NonNull Context context) {
            if (context == null) {
                throw new RuntimeException("context must not be null");
            }
            ALog.setContext(context.getApplicationContext());
        }

        /**
         * Builder defaults are versionCode -1, compression and console output on, both levels at
         * android.util.Log.DEBUG, a 10240 buffer, and no directories until build() fills them in.
         */
        private int versionCode = -1;
        /**
         * The initializer reads the static MAX_DIR_SIZE when each builder is created, so
         * reassigning that static affects only builders made afterwards.
         */
        private int maxFileSize = LogConfig.MAX_DIR_SIZE;
        /**
         * Starts from MAX_CACHE_SIZE, which is read the same way.
         */
        private int maxFileCount = LogConfig.MAX_CACHE_SIZE;
        private String logDir;
        private String cacheDir;
        private boolean compress = true;
        private boolean enableConsole = true;
        private int fileLevel = android.util.Log.DEBUG;
        private int level = android.util.Log.DEBUG;
        private int bufferSize = 10 * 1024;// 10k

        /**
         * Each with-method stores one value and returns this, so calls chain; none of them checks
         * its argument.
         */
        public Builder withVersionCode(int versionCode) {
            this.versionCode = versionCode;
            return this;
        }

        public Builder withBufferSize(int bufferSize) {
            this.bufferSize = bufferSize;
            return this;
        }

        public Builder withMaxFileSize(int maxFileSize) {
            this.maxFileSize = maxFileSize;
            return this;
        }

        public Builder withMaxFileCount(int maxFileCount) {
            this.maxFileCount = maxFileCount;
            return this;
        }

        public Builder withLogDir(String logDir) {
            this.logDir = logDir;
            return this;
        }

        public Builder withCacheDir(String cacheDir) {
            this.cacheDir = cacheDir;
            return this;
        }

        public Builder withCompress(boolean compress) {
            this.compress = compress;
            return this;
        }

        public Builder withEnableConsole(boolean enableConsole) {
            this.enableConsole = enableConsole;
            return this;
        }

        public Builder withFileLevel(int fileLevel) {
            this.fileLevel = fileLevel;
            return this;
        }

        public Builder withLevel(int level) {
            this.level = level;
            return this;
        }


        public LogConfig build() {
            PatchProxyResult patchProxyResult = PatchProxy.proxy(new Object[0], this, changeQuickRedirect, false, "ae556b2e633bfbf2de58171bf27aca2b");
            if (patchProxyResult.isSupported) {
                return (LogConfig) patchProxyResult.result;
            }
            // Each call makes a fresh LogConfig, so one builder can produce several independent
            // configs.
            LogConfig config = new LogConfig();
            config.setVersionCode(versionCode);
            config.setMaxFileSize(maxFileSize);
            config.setMaxFileCount(maxFileCount);
            // A null or empty logDir falls back to LogPaths.getDefaultLogDir for the context
            // stored by the constructor; a non-empty value is used as given.
            config.setLogDir(TextUtils.isEmpty(logDir) ? LogPaths.getDefaultLogDir(ALog.getContext()) : logDir);
            config.setBufferSize(bufferSize);
            // The default cache directory is converted to its absolute path, while an explicit
            // cacheDir is kept exactly as given.
            config.setCacheDir(TextUtils.isEmpty(cacheDir) ? LogPaths.getDefaultCacheDir(ALog.getContext()).getAbsolutePath() : cacheDir);
            config.setCompress(compress);
            config.setEnableConsole(enableConsole);
            config.setLevel(level);
            config.setFileLevel(fileLevel);
            return config;
        }
    }


}
