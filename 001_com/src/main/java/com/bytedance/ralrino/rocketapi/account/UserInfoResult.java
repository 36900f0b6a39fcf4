/*
 * Response envelope with a numeric code, a message and the UserInfo payload.
 */
package com.bytedance.ralrino.rocketapi.account;

public class UserInfoResult {
    public int code;
    public String message;
    public UserInfo data;
}
