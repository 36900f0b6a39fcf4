/*
 * Holds one order record and round-trips it through a JSON string. toString writes each field
 * under a fixed key, and fromString reads the same keys back, so the two methods must keep their
 * key names in step for a stored item to load again.
 */
package com.ss.android.downloadlib.addownload.model;

import android.support.annotation.NonNull;
import android.text.TextUtils;

import com.ss.android.downloadad.api.download.AdDownloadModel;
import com.ss.android.downloadlib.utils.ToolUtils;

import org.json.JSONException;
import org.json.JSONObject;

public class OrderItem {

    public String orderId;

    public String bizType;

    public String orderUrl;

    public long orderTime;

    public long lastRequestTime;

    public long nextRequestInterval;

    public boolean eventV3;

    public AdDownloadModel downloadModel;

    /**
     * The two parts are joined with no separator, so bizType "ab" with orderId "1" and bizType "a"
     * with orderId "b1" both give "ab1". A null part becomes the text "null".
     */
    public String getKey() {
        return bizType + orderId;
    }

    @NonNull
    public static OrderItem fromString(String jsonStr) {
        OrderItem item = new OrderItem();
        // Empty or unparsable input yields a blank item (null strings, zero times, false flag)
        // rather than null, which keeps the @NonNull contract.
        if (TextUtils.isEmpty(jsonStr)) {
            return item;
        }
        JSONObject jsonObject;
        try {
            jsonObject = new JSONObject(jsonStr);
        } catch (JSONException e) {
            return item;
        }
        item.nextRequestInterval = ToolUtils.optLong(jsonObject, "next_interval");
        item.lastRequestTime = ToolUtils.optLong(jsonObject, "last_time");
        // optString returns "" for an absent key, so parsed items carry empty strings where a
        // blank item would carry null.
        item.orderId = jsonObject.optString("order_id");
        item.bizType = jsonObject.optString("biz_type");
        item.orderUrl = jsonObject.optString("order_url");
        // Stored as an int: only exactly 1 counts as true, and any other or missing value counts
        // as false.
        item.eventV3 = jsonObject.optInt("event_v3", 0) == 1;
        item.downloadModel = AdDownloadModel.fromJson(jsonObject.optJSONObject("download_model"));
        item.orderTime = ToolUtils.optLong(jsonObject, "order_time");
        return item;
    }

    @Override
    public String toString() {
        JSONObject jsonObject = new JSONObject();
        try {
            jsonObject.put("next_interval", nextRequestInterval);
            jsonObject.put("last_time", lastRequestTime);
            jsonObject.put("order_id", orderId);
            jsonObject.put("biz_type", bizType);
            jsonObject.put("order_url", orderUrl);
            jsonObject.put("event_v3", eventV3 ? 1 : 0);
            // Putting a null value removes the key, so a null model is simply left out. On
            // reading, optJSONObject then hands null to AdDownloadModel.fromJson.
            jsonObject.put("download_model", downloadModel == null ? null : downloadModel.toJson());
            jsonObject.put("order_time", orderTime);
        } catch (JSONException e) {
            e.printStackTrace();
        }
        return jsonObject.toString();
    }
}
