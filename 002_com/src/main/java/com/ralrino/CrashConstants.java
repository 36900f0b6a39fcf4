/*
 * Shared string and integer constants for the crash library: the platform name, the event upload
 * endpoint, event field keys, log mark names, upload strategy codes, result codes and text
 * separators. Each nested class only groups constants and has no behaviour, so nothing here needs
 * to run or be set up before use.
 */
package com.ralrino;

public class CrashConstants {
    public static final String PLATFORM = "Android";

    public static final class UploadUrl {
        public static final String CRASH_EVENT_URL = "https://log.snssdk.com/monitor/collect/c/crash_client_event";
    }

    public static final class EventKeys {
        public static final String EVENT_TIME = "event_time";

        public static final String EVENT = "event";

        public static final String EVENT_TYPE = "event_type";

        public static final String CRASH_SUMMARY = "crash_summary";

        public static final String CRASH_TYPE = "crash_type";

        public static final String STATE = "state";

        public static final String ERROR_INFO = "error_info";

        public static final String UUID = "uuid";
    }

    /**
     * Names of marks recorded while a crash is handled, from its origin through logging and upload
     * to the callback. Unlike the other groups these fields are not final, so code can reassign
     * them and they cannot be used as switch case labels.
     */
    public static final class LogMarkKeys {
        public static String CRASH_ORIGIN = "crash_origin";

        public static String CRASH_START = "crash_start";

        public static String CRASH_MID = "crash_mid";

        public static String CRASH_END = "crash_end";

        public static String LOG_START = "log_start";

        /**
         * A prefix rather than a full key: callers append something to it to form a separate key
         * for each step.
         */
        public static String LOG_STEP_PREFIX = "log_step_";

        public static String LOG_ERR = "log_err";

        public static String LOG_END = "log_end";

        public static String UPLOAD_START = "upload_start";

        public static String UPLOAD_END = "upload_end";

        public static String MARK_ALOG = "mark_alog";

        public static String COLLECT_ALOG = "collect_alog";

        public static String UPLOAD_ALOG = "upload_alog";

        public static String CRASH_CALLBACK = "crash_callback";
    }

    /**
     * Strategy codes take the consecutive range 401 to 408, so they do not overlap any ResultCode
     * value.
     */
    public static final class UploadStrategy {
        public static final int ALLOW = 401;

        public static final int BLOCK = 402;

        public static final int WARN = 403;

        public static final int SAMPLE = 404;

        public static final int RETRY = 405;

        public static final int QUEUE = 406;

        public static final int ALL = 407;

        public static final int NONE = 408;
    }

    /**
     * Result codes are grouped by hundreds: 0 is success, 100 to 103 are configuration, store,
     * session and start errors, 200 to 211 are per-file outcomes and 300 to 301 are upload
     * outcomes.
     */
    public static final class ResultCode {
        public static final int SUCCESS         = 0;

        public static final int CONFIG_ERROR    = 100;

        public static final int STORE_ERROR     = 101;

        public static final int SESSION_ERROR   = 102;

        public static final int START_EXCEPTION = 103;

        public static final int UPLOAD_FAILED = 300;

        public static final int UPLOAD_EMPTY = 301;

        public static final int FILE_NOT_FOUND = 200;

        public static final int FILE_EMPTY = 201;

        /**
         * Alias with the same value 201 as FILE_EMPTY, so code receiving 201 cannot tell the two
         * cases apart.
         */
        public static final int FILE_INVALID = FILE_EMPTY;

        public static final int FILE_TOO_LARGE = 202;

        public static final int FILE_LOCKED = 203;

        public static final int FILE_SKIPPED = 204;

        public static final int FILE_DUPLICATE = 205;

        public static final int FILE_EXPIRED = 206;

        public static final int FILE_CORRUPT = 207;

        public static final int FILE_DENIED = 208;

        public static final int FILE_PENDING = 209;

        public static final int FILE_RETRY = 210;

        public static final int FILE_ABORTED = 211;
    }

    public static final class Separator {
        public static final String TAB = "\t";

        /**
         * A three-character separator between fields, so fields a and b joined with it give a#_#b.
         */
        public static final String FIELD_SEPARATOR = "#_#";

        /**
         * Separates a key from its value inside one field, e.g. state:1.
         */
        public static final String KEY_VALUE_SEPARATOR = ":";
    }
}
