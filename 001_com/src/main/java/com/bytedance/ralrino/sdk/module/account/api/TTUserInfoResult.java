/*
 * Pairs a numeric result code and message with a TTUserInfo payload.
 */
package com.bytedance.ralrino.sdk.module.account.api;

import java.io.Serializable;

public class TTUserInfoResult implements Serializable {
    public int code;
    public String message;
    public TTUserInfo data;
}
