/*
 * Central string constants used as storage and logging keys by the monitoring library, grouped
 * under the MONITORCOMMON and MONITORLIB prefixes.
 */
package com.ralrino;

/**
 * 监控相关key
 * <p>
 * key名的统一管理
 */
public interface MonitorKeys {
    String COMMON_KEY = "MONITORCOMMON";
    String COMMON_STORAGE_KEY = "MONITORCOMMON_STORAGE";

    String KEY_STOP_BASE_LIB_LOG = "MONITORLIB_STOP_BASE_LIB_LOG";
    String KEY_SP_CALL = "MONITORLIB_SP_CALL";
    String KEY_CONTENT_PROVIDER = "MONITORLIB_CONTENTPROVIDER";
    String KEY_DB = "MONITORLIB_DB";
    String KEY_LOG_TASK_MANAGER = "MONITORLIB_LOG_TASK_MANAGER";
    String KEY_LOG_REPORT_MANAGER = "MONITORLIB_LOG_REPORT_MANAGER";
    String KEY_LOG = "MONITORLIB_LOG";
}
