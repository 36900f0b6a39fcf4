package com.ralrino;

/**
 * 定义错误代码
 */
public class ErrorCode {
    /**
     * 无错误
     */
    public static final int NO_ERROR = 0;

    /**
     * 未知的插件
     */
    public static final int ERROR_UNKNOWN_PLUGIN = -1;

    /**
     * 未知状态
     */
    public static final int ERROR_UNKNOWN_STATE = -2;

    /**
     * 包格式错误
     */
    public static final int ERROR_INVALID_PACKAGE = -3;

    /**
     * 版本不匹配
     */
    public static final int ERROR_VERSION_MISMATCH = -4;

    /**
     * 读写失败
     */
    public static final int ERROR_IO = -5;

    /**
     * 网络问题
     */
    public static final int ERROR_NETWORK = -6;

    /**
     * 超时
     */
    public static final int ERROR_TIMEOUT = -7;

    /**
     * 校验失败
     */
    public static final int ERROR_VERIFY_FAILED = -8;

    /**
     * 已取消
     */
    public static final int ERROR_CANCELLED = -9;

    /**
     * 内部错误
     */
    public static final int ERROR_INTERNAL = -100;

}
