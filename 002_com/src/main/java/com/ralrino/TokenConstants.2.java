package com.ralrino;

/**
 * Token 相关的常量
 *
 */
public class TokenConstants {

    /**
     * Protected constants: visible to this package and subclasses only.
     */
    protected static final String CHANGE_TOKEN_KEY = "change.token";
    protected static final String TOKEN_HEADER = "X-Tt-Token";
    protected static final String FIRST_LAUNCH_KEY = "first-launch";
    protected static final String EXPIRED_LOGOUT_KEY = "sdk_expired_logout";

    protected static final String SDK_VERSION = "sdk-version";
    protected static final String TOKEN_SIGN_HEADER = "X-Tt-Token-Sign";
    /**
     * 10 * 60 * 1000 = 600000 ms, ten minutes.
     */
    protected static final long BEAT_INTERVAL = 10 * 60 * 1000; // 心跳间隔
    /**
     * 5 * 60 * 1000 = 300000 ms, five minutes.
     */
    protected static final long CHANGE_INTERVAL = 5 * 60 * 1000; // token 更换间隔
    protected static final String FLAG_ON = "1"; // 打开
    protected static final String SECURITY_HOST = "https://security.example";
    protected static final String TOKEN_BEAT_PATH = "/passport/token/beat/";
    protected static final String TOKEN_CHANGE_PATH = "/passport/token/change/";
    protected static final String LOGOUT_PATH = "/passport/user/logout/";
    protected static final String TOKEN_PREFS_NAME = "token_shared_preference";
}
