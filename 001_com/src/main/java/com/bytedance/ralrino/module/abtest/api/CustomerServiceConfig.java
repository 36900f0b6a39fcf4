/*
 * Gson mapping of customer-service settings. Parsing follows the JSON keys in each
 * @SerializedName, not the Java field names.
 */
package com.bytedance.ralrino.module.abtest.api;

import com.google.gson.annotations.SerializedName;

/**
 * 客服相关配置
 */
public class CustomerServiceConfig {
    @SerializedName("contract_email")
    public String contractEmail;//联系邮件地址

    @SerializedName("contact_phone")
    public String contractPhone;//客服电话

    @SerializedName("red_dot_update_internal_time")
    public int reddotUpdateInternalTime;//红点推送间隔时间

}
