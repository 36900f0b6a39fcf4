package com.ralrino;

import java.util.List;

/**
 * Posts one batch of debug log lines (JSON text holding "data" and "header") to the SDK's monitor
 * collect URLs, in order until one answers 200.
 */
public class LogSender {
    public static boolean send(String data) {
        List<String> urls = AppContext.getCollectUrls();
        if (urls == null || data == null) {
            return false;
        }
        for (String url : urls) {
            try {
                HttpResponse response = HttpClient.request("POST", url, null, data.getBytes("UTF-8"),
                        "application/json; charset=utf-8", null);
                if (response != null && response.statusCode == 200) {
                    return true;
                }
            } catch (Exception e) {
                // try the next URL
            }
        }
        return false;
    }
}
