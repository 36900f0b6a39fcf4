package com.ralrino;

import android.content.Context;
import android.text.TextUtils;

import java.io.ByteArrayOutputStream;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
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
            int timeout = (int) Math.min(Integer.MAX_VALUE, ProviderRegistry.getTimeoutMillis(appId));
            for (String url : urls) {
                HttpURLConnection conn = null;
                try {
                    conn = (HttpURLConnection) new URL(url).openConnection();
                    conn.setConnectTimeout(timeout);
                    conn.setReadTimeout(timeout);
                    conn.setDoOutput(true);
                    conn.setRequestMethod("POST");
                    conn.setRequestProperty("Content-Type", "application/json; charset=utf-8");
                    OutputStream out = conn.getOutputStream();
                    out.write(data);
                    out.close();
                    HttpResponse response = new HttpResponse();
                    response.statusCode = conn.getResponseCode();
                    InputStream in = response.statusCode < 400 ? conn.getInputStream() : conn.getErrorStream();
                    if (in != null) {
                        ByteArrayOutputStream body = new ByteArrayOutputStream();
                        byte[] buf = new byte[4096];
                        int n;
                        while ((n = in.read(buf)) > 0) {
                            body.write(buf, 0, n);
                        }
                        in.close();
                        try {
                            response.body = new JSONObject(body.toString("UTF-8"));
                        } catch (Exception notJson) {
                            response.body = null;
                        }
                    }
                    return response;
                } catch (Exception e) {
                    // try the next URL
                } finally {
                    if (conn != null) {
                        conn.disconnect();
                    }
                }
            }
            return null;
        }
    }
}
