/*
 * Gson mapping that holds the string list read from the safe_domain key.
 */
package com.bytedance.ralrino.module.abtest.api;

import com.google.gson.annotations.SerializedName;

import java.util.List;

public class WebViewConfig {

    @SerializedName("safe_domain")
    public List<String> safeDomain;
}
