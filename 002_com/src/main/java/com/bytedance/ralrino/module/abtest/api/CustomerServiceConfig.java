/*
 * Gson fills these fields from the JSON keys named in @SerializedName; they hold contact details
 * and a red-dot update interval.
 */
package com.bytedance.ralrino.module.abtest.api;

import com.google.gson.annotations.SerializedName;

public class CustomerServiceConfig {

    @SerializedName("contract_email")
    public String contractEmail;

    @SerializedName("contact_phone")
    public String contractPhone;


    @SerializedName("online_service_time")
    public String onlineServiceTime;

    @SerializedName("red_dot_update_internal_time")
    public int reddotUpdateInternalTime;
}
