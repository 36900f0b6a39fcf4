/*
 * The share module: a share's result; errorCode
 * 10000 is success.
 */
package com.bytedance.ralrino.module.share.api.entity;

public class TTShareResult {
    public static final int SUCCESS = 10000;
    public final int errorCode;
    public final String errorMsg;

    public TTShareResult(int errorCode, String errorMsg) {
        this.errorCode = errorCode;
        this.errorMsg = errorMsg;
    }
}
