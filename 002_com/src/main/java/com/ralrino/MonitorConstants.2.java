package com.ralrino;

/**
 * Shared keys and limits. Names ending in _SEC are seconds and names ending in _MS are
 * milliseconds.
 */
public class MonitorConstants {

    public static final int MAX_LOG_COUNT = 120;

    public static final int BATCH_SIZE = 100;

    public static final int THREAD_COUNT = 4;

    public static final int SEND_INTERVAL_SEC = 15;

    public static final int DEFAULT_RETRY_COUNT = 0;

    public static final int DEFAULT_ERROR_COUNT = 0;

    public static final String MONITOR_CONFIG_KEY = "monitor_config";
    public static final String MONITOR_NET_CONFIG_KEY = "monitor_net_config";
    public static final String CONFIG_REFRESH_TIME_KEY = "monitor_configure_refresh_time";

    public static final String APP_VERSION_CODE_KEY = "app_version_code";
    public static final String AID_KEY = "aid";
    public static final String DEVICE_ID_KEY = "device_id";
    public static final String CHANNEL_KEY = "channel";
    public static final String APP_VERSION_KEY = "app_version";
    public static final String VERSION_CODE_KEY = "version_code";
    public static final String VERSION_NAME_KEY = "version_name";
    public static final String UPDATE_VERSION_CODE_KEY = "update_version_code";
    public static final String DEVICE_PLATFORM_KEY = "device_platform";
    public static final String PACKAGE_KEY = "package";
    public static final String OS_KEY = "os";
    public static final String OS_VERSION_KEY = "os_version";
    public static final String OS_API_KEY = "os_api";
    public static final String DEVICE_MODEL_KEY = "device_model";
    public static final String DEVICE_BRAND_KEY = "device_brand";
    public static final String DEVICE_MANUFACTURER_KEY = "device_manufacturer";
    public static final String AB_VERSION_KEY = "ab_version";
    public static final String MONITOR_VERSION_KEY = "monitor_version";

    /**
     * 20*60 = 1200 seconds, which is 20 minutes.
     */
    public static final long SHORT_TIMEOUT_SEC = 20 * 60;
    /**
     * 10*60 = 600 seconds, which is 10 minutes.
     */
    public static final long MEDIUM_TIMEOUT_SEC = 10 * 60;
    public static final long MIN_INTERVAL_SEC = 30;
    /**
     * 5*60 = 300 seconds.
     */
    public static final long FLUSH_INTERVAL_SEC = 5 * 60;
    public static final long MINUTE_SEC = 60 * 1;
    public static final long HALF_HOUR_SEC = 30 * 60;

    /**
     * ENABLED_FLAG, ON_FLAG and SAMPLE_FLAG all equal 1. OFF_FLAG and NO_SAMPLE_FLAG both equal 0.
     */
    public static final int ENABLED_FLAG = 1;
    public static final int DEFAULT_ENABLED_FLAG = 1;
    /**
     * 3*1000 = 3000 ms, which is three seconds.
     */
    public static final long LONG_TIMEOUT_MS = 3 * 1000;

    public static final int OFF_FLAG = 0;
    public static final int ON_FLAG = 1;
    public static final int SAMPLE_FLAG = 1;
    public static final int NO_SAMPLE_FLAG = 0;

    public static final long MIN_SIZE_KB = 70;
    /**
     * 600*1000 = 600 000, counted in bytes, unlike MIN_SIZE_KB.
     */
    public static final int MAX_FILE_BYTES = 600 * 1000;
    public static final long MIN_COUNT = 150;
    public static final float SAMPLE_RATE = 0.9f;

    public static final String LOCAL_MONITOR_COUNT_DAY_KEY = "local_monitor_count_day";
    public static final String LOCAL_MONITOR_SWITCH_KEY = "check_local_monitor_switch_off";

    public static final String MONITOR_TYPE = "monitor";
    public static final String EXCEPTION_TYPE = "exception";

    /* ---------- 网络 ---------- */
    public static final String TIMING_SEND_BYTES_KEY = "timing_totalSendBytes";
    public static final String TIMING_RECEIVED_BYTES_KEY = "timing_totalReceivedBytes";
    public static final String NET_CONSUME_TYPE_KEY = "net_consume_type";
    public static final String AD_DOWNLOAD_TYPE = "ad_download";
    public static final String OKHTTP_TYPE = "okhttp";
    public static final String HTTP_URL_CONNECTION_TYPE = "httpurlconnection";
    /**
     * The network types are the distinct powers of two 1, 2, 4 and 8, so each occupies its own
     * bit.
     */
    public static final int NET_TYPE_ALL = 4;
    public static final int NET_TYPE_WIFI = 1;
    public static final int NET_TYPE_MOBILE = 2;
    public static final int NET_TYPE_OTHER = 8;

    /* ---------- 阻断 ---------- */
    public static final String UI_ACTION_TYPE = "ui_action";
    public static final String BLOCK_MONITOR_TYPE = "block_monitor";

    /**
     * 4*10*1000 = 40 000 ms, which is forty seconds.
     */
    public static final long BLOCK_THRESHOLD_MS = 4 * 10 * 1000L;

    public static final String FROM_KEY = "from";
    public static final String MONITOR_PLUGIN_NAME = "monitor-plugin";
    public static final String IS_BACKGROUND_KEY = "is_background";
    public static final String NET_TYPE_KEY = "net_type";

    /* ---------- 异常 ---------- */
    public static final String EXCEPTION_REPORT_URL = "https://log.snssdk.com/monitor/collect/c/exception";
    public static final String EXCEPTION_DISK_SWITCH_KEY = "exception_disk_switch";
    public static final String CHECK_DISK_LAST_TIME_KEY = "check_disk_last_time";
    public static final String EXCEPTION_DISK_KEY = "exception_disk";
    public static final String DISK_USED_SIZE_THRESHOLD_KEY = "disk_used_size_threshold";
    public static final String FOLDER_SIZE_THRESHOLD_KEY = "folder_size_threshold";
    public static final String OUTDATE_INTERVAL_KEY = "outdate_interval";
    public static final String MAX_REPORT_COUNT_KEY = "max_report_count";
    /**
     * 1000 / 2 is integer division and gives 500 ms. DISK_CLEAN_INTERVAL_MS gives the same value.
     */
    public static final long DISK_CHECK_INTERVAL_MS = 1000 / 2;
    public static final long DISK_CLEAN_INTERVAL_MS = 1000 / 2;
    public static final long DISK_RETAIN_SEC = 30;
    public static final int DISK_MAX_FILES = 20;
    /**
     * 24*60*60*1000 = 86 400 000 ms.
     */
    public static final long ONE_DAY_MS = 24 * 60 * 60 * 1000L;
}
