/*
 * Shared network settings: retries, a five-minute update interval, a thirty-minute cache lifetime,
 * one day in milliseconds, a 32 MiB body cap, and the endpoint.
 */
package com.ralrino;

public class NetworkConstants {
    public static final int MAX_RETRY_COUNT = 2;

    public static final long UPDATE_INTERVAL_MS = 300000;

    public static final long CACHE_TTL_SECONDS = 1800L;

    public static final long ONE_DAY_MS = 86400000;

    public static final int MAX_BODY_SIZE = 0x02000000;

    public static final String CONFIG_URL = "https://security.snssdk.com/api/plugin/config/v2/";
    public static final String CONTENT_TYPE = "application/json; charset=utf-8";

}
