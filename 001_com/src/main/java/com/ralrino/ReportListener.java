package com.ralrino;

import org.json.JSONObject;

/**
 * Told of each report of a type with its data.
 */
public interface ReportListener {
    void onReport(int type, JSONObject data);
}
