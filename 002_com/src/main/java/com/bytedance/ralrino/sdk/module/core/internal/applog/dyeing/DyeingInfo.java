/*
 * Gson model of dyeing info: an official flag and two game-platform strings. TTNetUtil copies its
 * fields into the custom request parameter, sending the flag as 1 or 0.
 */
package com.bytedance.ralrino.sdk.module.core.internal.applog.dyeing;

import android.support.annotation.Keep;

import com.google.gson.annotations.SerializedName;

@Keep
public class DyeingInfo {

    @SerializedName("is_official")
    public boolean isOfficial;

    @SerializedName("game_platform_from_source")
    public String gamePlatformFromSource;


    @SerializedName("game_platform_from_group_id")
    public String gamePlatformFromGroupId;
}
