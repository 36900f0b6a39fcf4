package com.ralrino;

import android.content.Context;
import android.text.TextUtils;

import java.util.List;
import java.util.concurrent.ConcurrentHashMap;

import org.json.JSONObject;

/**
 * The SDK monitors by appId. initMonitor starts one: its header, its throttled upload channel and,
 * unless one is registered already, a sender that POSTs each upload to the SDK's report URLs
 * (setReportUrls, else AppContext's collect URLs) in order until one answers.
 */
public class MonitorClientUtils {
    private static final ConcurrentHashMap<String, MonitorClient> clients = new ConcurrentHashMap<>();
    private static final ConcurrentHashMap<String, List<String>> configUrls = new ConcurrentHashMap<>();

    public static MonitorClient getInstance(String appId) {
        String key = appId == null ? "" : appId;
        MonitorClient client = clients.get(key);
        if (client == null) {
            clients.putIfAbsent(key, new MonitorClient(key));
            client = clients.get(key);
        }
        return client;
    }

    public static void initMonitor(Context context, String appId, JSONObject commonJson, MonitorClient.SsidProvider provider) {
        if (context == null || TextUtils.isEmpty(appId)) {
            return;
        }
        if (MonitorRegistry.getReporter(appId) == null) {
            MonitorRegistry.registerReporter(appId, new HttpSender(appId));
        }
        getInstance(appId).init(context.getApplicationContext(), commonJson, provider);
    }

    public static void setConfigUrls(String appId, List<String> urls) {
        if (!TextUtils.isEmpty(appId) && urls != null) {
            configUrls.put(appId, urls);
        }
    }

    public static List<String> getConfigUrls(String appId) {
        return appId == null ? null : configUrls.get(appId);
    }

    public static void setReportUrls(String appId, List<String> urls) {
        ProviderRegistry.setReportUrls(appId, urls);
    }

    static class HttpSender implements ReportSender2 {
        private final String appId;

        HttpSender(String appId) {
            this.appId = appId;
        }

        @Override
        public HttpResponse send(String channel, byte[] data) {
            List<String> urls = ProviderRegistry.getPendingLogs(appId, "sdk_monitor");
            if (urls == null) {
                return null;
            }
            for (String url : urls) {
                try {
                    // through the SDK's network client, like its other requests
                    HttpResponse response = HttpClient.request("POST", url, null, data,
                            "application/json; charset=utf-8", null);
                    try {
                        response.body = new JSONObject(new String(response.rawBody, "UTF-8"));
                    } catch (Exception notJson) {
                        response.body = null;
                    }
                    return response;
                } catch (Exception e) {
                    // try the next URL
                }
            }
            return null;
        }
    }
}
