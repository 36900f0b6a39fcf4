/*
 * Integer codes 0, 2 and 3 for real-name modes, with no constant taking 1; the source-retained
 * realName annotation is empty and checks nothing.
 */
package com.bytedance.ralrino.rocketapi.account;

import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;

public class RealNameType {

    public static final int NETWORK_TYPE = 0;  // 网络判断
    public static final int OPTION_TYPE = 2;  // 用户自选
    public static final int FORCE_TYPE = 3; // 强制弹窗

    @Retention(RetentionPolicy.SOURCE)
    public @interface realName {
    }
}
