/*
 * Defines the string names of SDK account features and a GSDKApiName annotation that restricts
 * String parameters to them. Source retention means lint checks the annotation but it is absent
 * from compiled classes.
 */
package com.bytedance.ralrino.rocketapi;

import android.support.annotation.StringDef;

import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;

public class RocketApiName {
    /**
     * Lint accepts a value only if it is listed here, so a new name constant must be added both
     * below and to this list.
     */
    @StringDef({
            GSDK_API_SWITCH_LOGIN,
            GSDK_API_SETTING_PASSWORD,
            GSDK_API_REAL_NAME_VERIFY,
            GSDK_API_IS_VERIFY,
            GSDK_API_USER_CENTER})
    @Retention(RetentionPolicy.SOURCE)
    public @interface GSDKApiName {
    }

    public static final String GSDK_API_SWITCH_LOGIN = "gsdk_api_switch_login";

    public static final String GSDK_API_USER_CENTER = "gsdk_api_open_user_center";

    public static final String GSDK_API_SETTING_PASSWORD = "gsdk_api_set_password";

    public static final String GSDK_API_REAL_NAME_VERIFY = "gsdk_api_real_name_verfiy";

    public static final String GSDK_API_IS_VERIFY = "gsdk_api_is_verify";
}
