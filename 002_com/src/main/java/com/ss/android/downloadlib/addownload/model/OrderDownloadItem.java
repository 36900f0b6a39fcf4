package com.ss.android.downloadlib.addownload.model;

import com.ss.android.download.api.download.DownloadEventConfig;
import com.ss.android.downloadad.api.download.AdDownloadEventConfig;
import com.ss.android.downloadad.api.download.AdDownloadModel;
import com.ss.android.downloadlib.utils.ToolUtils;

import org.json.JSONObject;

/** One order as the order server answers it: its status, when to ask again, and the app to download. */
public class OrderDownloadItem {
    public String orderId;
    public String bizType;
    /** 0 pending, 1 ready to download, anything else gone. */
    public int orderStatus;
    public long nextRequestInterval;
    public boolean enableDownload;
    public AdDownloadModel downloadModel;
    public DownloadEventConfig eventConfig;

    /** Same key as OrderItem.getKey. */
    public String getKey() {
        return bizType + orderId;
    }

    public static OrderDownloadItem fromJson(String bizType, JSONObject json) {
        OrderDownloadItem item = new OrderDownloadItem();
        item.bizType = bizType;
        item.orderId = json.optString("order_id");
        item.orderStatus = json.optInt("status", -1);
        item.nextRequestInterval = ToolUtils.optLong(json, "next_interval");
        item.enableDownload = json.optInt("enable_download", 0) == 1;
        JSONObject model = json.optJSONObject("download_model");
        if (model != null) {
            item.downloadModel = AdDownloadModel.fromJson(model);
        }
        item.eventConfig = new AdDownloadEventConfig.Builder()
                .setClickButtonTag("order_download")
                .setClickItemTag("order_download")
                .setIsEnableV3Event(json.optInt("event_v3", 0) == 1)
                .setIsEnableClickEvent(false)
                .build();
        return item;
    }
}
