package com.bytedance.ugame.core.share;

import android.support.annotation.Keep;

import com.google.gson.annotations.SerializedName;

import org.json.JSONObject;

/**
 * The "share" section of the SDK config. ConfigParserCommon fills appId and keys after parsing.
 */
@Keep
public class ShareConfig {
    @SerializedName("enable")
    public boolean enable;
    public String appId;
    public transient JSONObject keys;
}
