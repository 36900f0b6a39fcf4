/*
 * Gathers the string keys, request paths, header names, result codes and intervals that the token
 * classes in this package share as static constants. Only baseUrl can change: setBaseUrl replaces
 * it for every later reader, while all other fields are final.
 */
package com.ralrino;

/**
 * token常量
 */
public class TokenConstants {

    /**
     * 服务器环境
     */
    public static String baseUrl = "https://security.snssdk.com";

    /**
     * API Version
     */
    public static final int apiVersion = 1;

    /**
     * token请求地址
     */
    public static final String sessionTokenPath = "/session_token/";

    /**
     * Token配置名称
     */
    public static final String configName = "TtTokenConfig";



    /**
     * 默认key占位值
     */
    public static final String defaultKeyPlaceholder = "[B@3d4eac69";

    /**
     * Result code for success.
     */
    public static final int resultCodeSuccess = 1000;

    /**
     * Result code for failure.
     */
    public static final int resultCodeFailure = 1001;

    /**
     * token字段名
     */
    public static final String tokenKeyT = "tt_token_t";
    public static final String tokenKeyE = "tt_token_e";
    public static final String tokenKeyH = "tt_token_h";
    public static final String tokenKeyRt = "tt_token_rt";
    public static final String tokenKeyEt = "tt_token_et";

    protected static final String CHANGE_TOKEN_KEY = "change.token";
    protected static final String TOKEN_HEADER = "X-Tt-Token";
    protected static final String FIRST_LAUNCH_KEY = "first-launch";
    protected static final String EXPIRED_LOGOUT_KEY = "sdk_expired_logout";

    protected static final String SDK_VERSION = "sdk-version";
    protected static final String TOKEN_SIGN_HEADER = "X-Tt-Token-Sign";
    /**
     * The product 10 * 60 * 1000 is evaluated in int arithmetic and then widened to long, giving
     * 600000; this fits well inside int, so no overflow occurs before widening.
     */
    protected static final long BEAT_INTERVAL = 10 * 60 * 1000; // 心跳间隔
    /**
     * Evaluates the same way to 300000, half of BEAT_INTERVAL.
     */
    protected static final long CHANGE_INTERVAL = 5 * 60 * 1000; // token 更换间隔
    protected static final String FLAG_ON = "1"; // 打开
    protected static final String SECURITY_HOST = "https://security.example";
    protected static final String TOKEN_BEAT_PATH = "/passport/token/beat/";
    protected static final String TOKEN_CHANGE_PATH = "/passport/token/change/";
    protected static final String LOGOUT_PATH = "/passport/user/logout/";
    protected static final String TOKEN_PREFS_NAME = "token_shared_preference";

    /**
     * Assigns the static field directly with no check, so a null or malformed value is stored as
     * given and seen by every later reader of baseUrl.
     */
    public static void setBaseUrl(String baseUrl) {
        TokenConstants.baseUrl = baseUrl;
    }
}
