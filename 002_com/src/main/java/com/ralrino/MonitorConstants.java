/*
 * Holds the string keys, type names, limits, durations and handler message codes used across the
 * monitor code, all as compile-time constants. MonitorLogManager puts the MSG_ codes in
 * Message.what and reads KEY_TIMESTAMP from logged data. DBHelper's is_sampled column defaults to
 * 0, which is the value of NO_SAMPLE_FLAG. Because every field is a static final primitive or
 * string, classes compiled against them carry a copy of the value. A change here reaches a class
 * only when that class is rebuilt.
 */
package com.ralrino;

/**
 * String values are written as JSON keys and stored type names. Changing one changes what is
 * written and what existing rows match; DBHelper deletes rows by TYPE_API_ALL and
 * TYPE_IMAGE_MONITOR.
 * <p>
 * Shared keys and limits. Names ending in _SEC are seconds and names ending in _MS are
 * milliseconds.
 */
public class MonitorConstants {
    /**
     * Several of these strings are declared again later under other names, for example KEY_FROM
     * and FROM_KEY both hold "from"; editing one leaves the other as it was.
     */
    public static final String KEY_CATEGORY = "category";
    public static final String KEY_METRIC = "metric";
    public static final String KEY_SERVICE = "service";
    public static final String KEY_VALUE = "value";
    public static final String KEY_FRONT = "front";
    public static final String KEY_HIT_RULES = "hit_rules";
    public static final String KEY_IS_FIRST = "is_first";
    public static final String KEY_IS_MAIN = "is_main";
    public static final String KEY_IS_MAIN_PROCESS = "is_main_process";
    public static final String KEY_PROCESS_NAME = "process_name";
    public static final String KEY_SESSION_ID = "session_id";
    public static final String KEY_START_MODE = "start_mode";
    public static final String KEY_SCENE = "scene";
    public static final String KEY_FROM = "from";
    public static final String KEY_STATUS = "status";
    public static final String KEY_START_TIME = "start_time";
    public static final String KEY_END_TIME = "end_time";
    public static final String KEY_TIMER = "timer";
    public static final String KEY_COUNT = "count";
    public static final String KEY_PLUGIN_NAME = "monitor-plugin";
    public static final String KEY_SEND = "send";
    public static final String KEY_NETWORK_TYPE = "network_type";
    /**
     * MonitorLogManager.logData reads this field with optLong; a positive value becomes the log's
     * create time, while 0, a negative value or a missing field falls back to the current clock.
     */
    public static final String KEY_TIMESTAMP = "timestamp";
    /**
     * Holds the same string as TIMING_SEND_BYTES_KEY, and the next line matches
     * TIMING_RECEIVED_BYTES_KEY.
     */
    public static final String KEY_TOTAL_SEND_BYTES = "timing_totalSendBytes";
    public static final String KEY_TOTAL_RECEIVED_BYTES = "timing_totalReceivedBytes";
    public static final String KEY_DATA = "data";
    public static final String KEY_SID = "sid";
    public static final String KEY_LOG_TYPE = "log_type";
    public static final String KEY_EXTRA_STATUS = "extra_status";
    public static final String KEY_EXTRA_VALUES = "extra_values";
    public static final String KEY_DEBUG_REAL = "debug_real";

    public static final String TYPE_DEFAULT = "default";

    public static final String TYPE_MONITOR = "monitor";
    public static final String TYPE_DISK = "disk";
    public static final String TYPE_MEMORY = "memory";
    public static final String TYPE_CPU = "cpu";
    public static final String TYPE_FPS = "fps";
    public static final String TYPE_TRAFFIC = "traffic";
    public static final String TYPE_BATTERY = "battery";
    public static final String TYPE_BLOCK_MONITOR = "block_monitor";
    /**
     * DBHelper matches this name with SQL "=", which compares case-sensitively by default, so rows
     * typed "Image_Monitor" would not be deleted.
     */
    public static final String TYPE_IMAGE_MONITOR = "image_monitor";

    public static final String TYPE_START = "start";
    public static final String TYPE_PAGE_LOAD = "page_load";
    /**
     * Also matched exactly by DBHelper's delete, so rows of this type are cleared each time a
     * DBHelper is constructed.
     */
    public static final String TYPE_API_ALL = "api_all";
    public static final String TYPE_API_ERROR = "api_error";
    public static final String TYPE_SMART_TRAFFIC = "smart_traffic";

    public static final String TYPE_COMMON_LOG = "common_log";
    public static final String TYPE_DEBUG_LOG = "debug_log";
    public static final String TYPE_PERFORMANCE_MONITOR = "performance_monitor";
    public static final String TYPE_SERVICE_MONITOR = "service_monitor";
    public static final String TYPE_UI_ACTION = "ui_action";
    public static final String TYPE_TRAFFIC_WARN = "traffic_warn";

    /**
     * 4 * 100 = 400.
     */
    public static final int MAX_FIELD_LENGTH = 4 * 100;
    /**
     * 40,000 as a long; MAX_PAYLOAD_BYTES below holds the same number as an int.
     */
    public static final long MAX_CACHE_BYTES = 40000;
    public static final int DEFAULT_BATCH_SIZE = 15;
    /**
     * The L suffix makes each product a long: 300,000 ms here, then 600,000, 900,000 and 1,800,000
     * ms on the next lines.
     */
    public static final long FIVE_MINUTES_MS = 5 * 60 * 1000L;
    public static final long TEN_MINUTES_MS= 10 * 60 * 1000L;
    public static final long FIFTEEN_MINUTES_MS = 15 * 60 * 1000L;
    public static final long THIRTY_MINUTES_MS = 30 * 60 * 1000L;
    /**
     * 120 seconds, that is two minutes.
     */
    public static final int DEFAULT_TIMEOUT_SEC = 120;

    /**
     * Four as a plain count.
     */
    public static final int MAX_RETRY_COUNT = 4;

    /**
     * Plain booleans, so FLAG_ENABLED can be used wherever a true literal would be.
     */
    public static final boolean FLAG_ENABLED = true;
    public static final boolean FLAG_DISABLED = false;

    /**
     * Same value as MAX_CACHE_BYTES but typed int, so it can be compared with array lengths
     * without a cast.
     */
    public static final int MAX_PAYLOAD_BYTES = 40000;
    public static final int MAX_PENDING_LOGS = 100;

    // handler message types
    public static final int MSG_INIT = 1;
    /**
     * MSG_ codes run from 1 to 17 with no repeats; a new code needs a number not used here, or the
     * handler would see it as an existing message.
     */
    public static final int MSG_RECORD = 2;
    public static final int MSG_TIMING = 3;
    public static final int MSG_TIMING_END = 4;
    public static final int MSG_EVENT = 5;
    public static final int MSG_VALUE = 6;
    public static final int MSG_COUNTER = 7;
    public static final int MSG_FLUSH = 8;
    public static final int MSG_FRONT = 9;
    public static final int MSG_DATA = 10;
    public static final int MSG_TRAFFIC = 11;
    public static final int MSG_START = 12;
    public static final int MSG_STOP = 13;
    public static final int MSG_BACKGROUND = 14;
    public static final int MSG_SMART_TRAFFIC = 15;
    public static final int MSG_LOG_SIZE = 16;
    public static final int MSG_CLEAR = 17;


    /**
     * 120 entries; the next lines give 100 per batch, 4 threads and a 15 second interval.
     */
    public static final int MAX_LOG_COUNT = 120;

    public static final int BATCH_SIZE = 100;

    public static final int THREAD_COUNT = 4;

    public static final int SEND_INTERVAL_SEC = 15;

    /**
     * Both start counters at zero.
     */
    public static final int DEFAULT_RETRY_COUNT = 0;

    public static final int DEFAULT_ERROR_COUNT = 0;

    public static final String MONITOR_CONFIG_KEY = "monitor_config";
    public static final String MONITOR_NET_CONFIG_KEY = "monitor_net_config";
    public static final String CONFIG_REFRESH_TIME_KEY = "monitor_configure_refresh_time";

    /**
     * Field names for app and device details; the version ones repeat the column names of
     * DBHelper's version table only by value, not by reference.
     */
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
     * 20 * 60 = 1,200 seconds; the following lines give 600, 30, 300, 60 and 1,800 seconds.
     */
    public static final long SHORT_TIMEOUT_SEC = 20 * 60;
    public static final long MEDIUM_TIMEOUT_SEC = 10 * 60;
    public static final long MIN_INTERVAL_SEC = 30;
    public static final long FLUSH_INTERVAL_SEC = 5 * 60;
    public static final long MINUTE_SEC = 60 * 1;
    public static final long HALF_HOUR_SEC = 30 * 60;

    public static final int ENABLED_FLAG = 1;
    public static final int DEFAULT_ENABLED_FLAG = 1;
    /**
     * 3 * 1000 = 3,000 milliseconds, three seconds.
     */
    public static final long LONG_TIMEOUT_MS = 3 * 1000;

    /**
     * OFF_FLAG and ON_FLAG are 0 and 1; SAMPLE_FLAG and NO_SAMPLE_FLAG below are 1 and 0.
     */
    public static final int OFF_FLAG = 0;
    public static final int ON_FLAG = 1;
    public static final int SAMPLE_FLAG = 1;
    public static final int NO_SAMPLE_FLAG = 0;

    /**
     * Counted in kilobytes; MAX_FILE_BYTES on the next line is 600 * 1000 = 600,000 bytes, a
     * decimal and not a 1024-based figure.
     */
    public static final long MIN_SIZE_KB = 70;
    public static final int MAX_FILE_BYTES = 600 * 1000;
    public static final long MIN_COUNT = 150;
    /**
     * A float, so comparisons with double values widen it, and 0.9f becomes about 0.8999999762.
     */
    public static final float SAMPLE_RATE = 0.9f;

    public static final String LOCAL_MONITOR_COUNT_DAY_KEY = "local_monitor_count_day";
    public static final String LOCAL_MONITOR_SWITCH_KEY = "check_local_monitor_switch_off";

    /**
     * Same string as TYPE_MONITOR.
     */
    public static final String MONITOR_TYPE = "monitor";
    public static final String EXCEPTION_TYPE = "exception";

    /* ---------- 网络 ---------- */
    public static final String TIMING_SEND_BYTES_KEY = "timing_totalSendBytes";
    /**
     * Same strings as KEY_TOTAL_RECEIVED_BYTES and, on the line above, KEY_TOTAL_SEND_BYTES.
     */
    public static final String TIMING_RECEIVED_BYTES_KEY = "timing_totalReceivedBytes";
    public static final String NET_CONSUME_TYPE_KEY = "net_consume_type";
    public static final String AD_DOWNLOAD_TYPE = "ad_download";
    public static final String OKHTTP_TYPE = "okhttp";
    public static final String HTTP_URL_CONNECTION_TYPE = "httpurlconnection";
    /**
     * The four network type values 1, 2, 4 and 8 are each a distinct single bit.
     */
    public static final int NET_TYPE_ALL = 4;
    public static final int NET_TYPE_WIFI = 1;
    public static final int NET_TYPE_MOBILE = 2;
    public static final int NET_TYPE_OTHER = 8;

    /* ---------- 阻断 ---------- */
    public static final String UI_ACTION_TYPE = "ui_action";
    /**
     * Same string as TYPE_BLOCK_MONITOR, and the UI_ACTION_TYPE line above matches TYPE_UI_ACTION.
     */
    public static final String BLOCK_MONITOR_TYPE = "block_monitor";

    /**
     * 4 * 10 * 1000 = 40,000 milliseconds, forty seconds.
     */
    public static final long BLOCK_THRESHOLD_MS = 4 * 10 * 1000L;

    /**
     * FROM_KEY and MONITOR_PLUGIN_NAME hold the same strings as KEY_FROM and KEY_PLUGIN_NAME.
     */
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
     * Integer division gives 1000 / 2 = 500 milliseconds, and the same for the clean interval.
     */
    public static final long DISK_CHECK_INTERVAL_MS = 1000 / 2;
    public static final long DISK_CLEAN_INTERVAL_MS = 1000 / 2;
    /**
     * 30 seconds, and at most 20 files on the next line.
     */
    public static final long DISK_RETAIN_SEC = 30;
    public static final int DISK_MAX_FILES = 20;
    /**
     * 24 * 60 * 60 * 1000 = 86,400,000 milliseconds.
     */
    public static final long ONE_DAY_MS = 24 * 60 * 60 * 1000L;
}
