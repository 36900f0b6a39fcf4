package com.ralrino;

/**
 * 监控相关key
 */
public interface MonitorKeys {
    /**
     * The storage key is the common key with a _STORAGE suffix.
     */
    String COMMON_KEY = "MONITORCOMMON";
    String COMMON_STORAGE_KEY = "MONITORCOMMON_STORAGE";
}
