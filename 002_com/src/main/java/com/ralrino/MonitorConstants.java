package com.ralrino;

/**
 * String values are written as JSON keys and stored type names. Changing one changes what is
 * written and what existing rows match; DBHelper deletes rows by TYPE_API_ALL and
 * TYPE_IMAGE_MONITOR.
 */
public class MonitorConstants {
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
    public static final String KEY_TIMESTAMP = "timestamp";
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
    public static final String TYPE_IMAGE_MONITOR = "image_monitor";

    public static final String TYPE_START = "start";
    public static final String TYPE_PAGE_LOAD = "page_load";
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
    public static final long MAX_CACHE_BYTES = 40000;
    public static final int DEFAULT_BATCH_SIZE = 15;
    /**
     * Durations in milliseconds. For example, 5 * 60 * 1000 = 300000. The L suffix makes these
     * long.
     */
    public static final long FIVE_MINUTES_MS = 5 * 60 * 1000L;
    public static final long TEN_MINUTES_MS= 10 * 60 * 1000L;
    public static final long FIFTEEN_MINUTES_MS = 15 * 60 * 1000L;
    public static final long THIRTY_MINUTES_MS = 30 * 60 * 1000L;
    /**
     * In seconds, unlike the millisecond durations above.
     */
    public static final int DEFAULT_TIMEOUT_SEC = 120;

    public static final int MAX_RETRY_COUNT = 4;

    public static final boolean FLAG_ENABLED = true;
    public static final boolean FLAG_DISABLED = false;

    /**
     * Same number as MAX_CACHE_BYTES, but typed int instead of long.
     */
    public static final int MAX_PAYLOAD_BYTES = 40000;
    /**
     * MonitorLogManager uses its own literal 100 for its pending queue, so changing this does not
     * change that limit.
     */
    public static final int MAX_PENDING_LOGS = 100;

    // handler message types
    public static final int MSG_INIT = 1;
    /**
     * Codes run from 1 to 17 and must stay distinct, since they are used as Message.what.
     * MonitorLogManager always sends MSG_INIT before any of these.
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

}
