package com.bytedance.ralrino.rocketapi.account;

import android.support.annotation.Keep;

/**
 * The type Account manager result.
 */
@Keep
public class AccountManagerResult {
    /**
     * The Event type.
     */
    public int eventType;
    /**
     * The User info result.
     */
    public UserInfoResult userInfoResult;

    /**
     * Instantiates a new Account manager result.
     *
     * @param eventType       the event type
     * @param userInfoResult the user info result
     */
    public AccountManagerResult(int eventType,
                                UserInfoResult userInfoResult) {
        // eventType is expected to be BIND_USER (1) or LOGOUT_USER (2), but nothing here checks
        // it. userInfoResult is stored even when null.
        this.eventType = eventType;
        this.userInfoResult = userInfoResult;
    }

    /**
     * The constant BIND_USER.
     */
    public static final int BIND_USER = 1;
    /**
     * The constant LOGOUT_USER.
     */
    public static final int LOGOUT_USER = 2;
}
