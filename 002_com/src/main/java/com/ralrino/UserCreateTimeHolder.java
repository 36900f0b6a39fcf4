/*
 * Process-wide static holder for a user creation time string. It starts empty and returns whatever
 * value was last set, including null.
 */
package com.ralrino;

import com.meituan.robust.ChangeQuickRedirect;

public class UserCreateTimeHolder {
  public static ChangeQuickRedirect changeQuickRedirect;
  private static String userCreateTime = "";

  public static String getUserCreateTime() {
    return userCreateTime;
  }

  public static void setUserCreateTime(String userCreateTime) {
    UserCreateTimeHolder.userCreateTime = userCreateTime;
  }
}
