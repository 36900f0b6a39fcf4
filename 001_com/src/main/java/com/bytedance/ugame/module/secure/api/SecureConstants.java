/*
 * Holds three public string constants, login, pay and share, marked @Keep.
 */
package com.bytedance.ugame.module.secure.api;

import android.support.annotation.Keep;

@Keep
public class SecureConstants {

    public static final String REPORT_LOGIN = "login";
    public static final String REPORT_PAY = "pay";
    public static final String REPORT_SHARE = "share";

}
