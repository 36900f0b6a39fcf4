/*
 * Holds third-party login platform settings that Gson fills from JSON. Each field takes the key in
 * its @SerializedName, not its Java name. For example, googlePlatFormId reads "google_platForm_id"
 * while googleAppId reads "google_id". @Keep stops shrinking tools from removing or renaming the
 * class and fields that Gson reaches by reflection. The class has only getters, and any key
 * missing from the JSON leaves its field null.
 */
package com.bytedance.ralrino.sdk.module.account;

import android.support.annotation.Keep;

import com.google.gson.annotations.SerializedName;

import java.util.List;

@Keep
public class AccountConfig {
    /**
     * Gson matches these key strings exactly, including letter case and spelling. Renaming a Java
     * field changes nothing, but editing a string changes which JSON key is read.
     */
    @SerializedName("google_id")
    private String googleAppId;

    @SerializedName("google_web_id")
    private String googleWebAppId;

    @SerializedName("facebook_platform_id")
    private String facebookPlatFormId;

    @SerializedName("line_platform_id")
    private String linePlatFormId;

    @SerializedName("line_channel_id")
    private String lineChannelId;

    @SerializedName("google_platForm_id")
    private String googlePlatFormId;

    @SerializedName("twitter_platform_id")
    private String twitterPlatFormId;

    /**
     * The key strings are read as written, "kakao_platfrom_id" here and "vk_platfrom_id" below, so
     * the incoming JSON must use these exact spellings.
     */
    @SerializedName("kakao_platfrom_id")
    private String kakaoPlatFormId;

    @SerializedName("vk_platfrom_id")
    private String vkPlatFormId;

    @SerializedName("twitter_key")
    private String twitterKey;

    @SerializedName("twitter_secret")
    private String twitterSecret;

    @SerializedName("aweme_platform_id")
    private String awemePlatfromId;

    @SerializedName("toutiao_platform_id")
    private String toutiaoPlatformId;

    @SerializedName("aweme_platform_key")
    private String awemePlatformKey;

    @SerializedName("toutiao_platform_key")
    private String toutiaoPlatformKey;

    /**
     * Filled from a JSON array, with entries in the array's order. It is null when the key is
     * absent, and getSort returns the same list instance each time.
     */
    @SerializedName("sort")
    private List<String> sort;

    public String getAwemePlatformKey() {
        return awemePlatformKey;
    }

    public String getToutiaoPlatformKey() {
        return toutiaoPlatformKey;
    }

    public String getAwemePlatfromId() {
        return awemePlatfromId;
    }

    public String getToutiaoPlatformId() {
        return toutiaoPlatformId;
    }

    public String getFacebookPlatFormId() {
        return facebookPlatFormId;
    }

    public String getLinePlatFormId() {
        return linePlatFormId;
    }

    public String getGooglePlatFormId() {
        return googlePlatFormId;
    }

    public String getGoogleAppId() {
        return googleAppId;
    }

    public String getGoogleWebAppId() {
        return googleWebAppId;
    }

    public String getLineChannelId() {
        return lineChannelId;
    }

    public String getTwitterPlatFormId() {
        return twitterPlatFormId;
    }

    public String getKakaoPlatFormId() {
        return kakaoPlatFormId;
    }

    public String getVkPlatFormId() {
        return vkPlatFormId;
    }

    public String getTwitterKey() {
        return twitterKey;
    }

    public String getTwitterSecret() {
        return twitterSecret;
    }

    public List<String> getSort() {
        return sort;
    }
}
