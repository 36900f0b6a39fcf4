/*
 * Integer codes for login types, starting at 1 and not consecutive; the constants carry the values
 * and nothing else checks them.
 */
package com.bytedance.ralrino.rocketapi.account;

import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;

@SuppressWarnings({"WeakerAccess", "unused"})
public class LoginType {

    public static final int VISITOR = 1;   // 游客登录
    public static final int GOOGLE = 5;
    public static final int FACEBOOK = 6;
    public static final int LINE = 8;
    public static final int VK = 10;

    // Retained only in source and declared empty, so it lists no allowed values and enforces
    // nothing.
    @Retention(RetentionPolicy.SOURCE)
    public @interface loginType {
    }

}
