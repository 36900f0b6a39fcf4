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

    /**
     * baseUrl is a non-final static, so this changes the host seen by every later reader.
     */
    public static void setBaseUrl(String baseUrl) {
        TokenConstants.baseUrl = baseUrl;
    }
}
