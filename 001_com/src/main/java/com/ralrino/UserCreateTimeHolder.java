/*
 * Keeps one process-wide user creation time string, empty until set, that any code can read or
 * replace through static methods.
 */
package com.ralrino;

import com.meituan.robust.ChangeQuickRedirect;

public class UserCreateTimeHolder {
    public static ChangeQuickRedirect changeQuickRedirect;
    private static String userCreateTime = "";

    public UserCreateTimeHolder() {
    }

    public static String getUserCreateTime() {
        return userCreateTime;
    }

    public static void setUserCreateTime(String uTime) {
        userCreateTime = uTime;
    }
}
