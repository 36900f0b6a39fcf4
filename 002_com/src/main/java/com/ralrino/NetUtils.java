package com.ralrino;

import android.content.Context;

import com.bytedance.retrofit2.Retrofit;
import com.bytedance.retrofit2.client.Header;
import com.bytedance.retrofit2.client.Request;
import com.bytedance.retrofit2.client.Response;
import com.bytedance.retrofit2.client.UrlConnectionClient;
import com.bytedance.retrofit2.mime.TypedByteArray;

import java.io.InputStream;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.regex.Pattern;

/**
 * Checks on host names for the HttpDNS lookups.
 */
public final class NetUtils {
    private static final Pattern HOST = Pattern.compile(
            "^(?=.{1,253}$)([A-Za-z0-9]([A-Za-z0-9-]{0,61}[A-Za-z0-9])?)(\\.[A-Za-z0-9]([A-Za-z0-9-]{0,61}[A-Za-z0-9])?)*$");
    private static final Pattern IPV4 = Pattern.compile(
            "^((25[0-5]|2[0-4]\\d|1\\d\\d|[1-9]?\\d)\\.){3}(25[0-5]|2[0-4]\\d|1\\d\\d|[1-9]?\\d)$");

    private NetUtils() {
    }

    public static boolean isValidHost(String host) {
        return host != null && HOST.matcher(host).matches();
    }

    /** Whether the text is an IPv4 or IPv6 literal. */
    public static boolean isIpAddress(String host) {
        if (host == null) {
            return false;
        }
        return IPV4.matcher(host).matches() || (host.indexOf(':') >= 0 && host.matches("^\\[?[0-9A-Fa-f:.]+\\]?$"));
    }

    public static boolean isNetworkAvailable(Context context) {
        return NetworkUtils2.isNetworkAvailable(context);
    }

    /**
     * Sends the named event to the log server's event check (beside its log path) with the device's ids;
     * true when the server took it for verification.
     */
    public static boolean verifyEvent(Context context, String eventName) {
        com.bytedance.applog.InitConfig config = com.bytedance.applog.AppLog.getInitConfig();
        if (config == null || eventName == null || eventName.isEmpty()) {
            return false;
        }
        String url = config.getUriConfig().getSendUri().replace("/service/2/app_log/", "/service/2/event_verify/");
        HashMap<String, String> headers = new HashMap<>();
        headers.put("Content-Type", "application/json; charset=utf-8");
        try {
            String body = new org.json.JSONObject().put("event", eventName).put("aid", com.bytedance.applog.AppLog.getAid())
                    .put("device_id", com.bytedance.applog.AppLog.getDid()).toString();
            String answer = request(1, url, headers, body.getBytes(StandardCharsets.UTF_8));
            return answer != null && new org.json.JSONObject(answer).optBoolean("verified");
        } catch (org.json.JSONException e) {
            LogUtils.log("event check of " + eventName + " failed", e);
            return false;
        }
    }

    /** The answer of {@link #requestRaw}: the status and the body as it came (null when there was none). */
    public static final class RawResponse {
        public final int status;
        public final byte[] body;

        RawResponse(int status, byte[] body) {
            this.status = status;
            this.body = body;
        }
    }

    /**
     * Sends a GET (method 0) or POST (method 1) through the SDK's HTTP client and returns the body as
     * text; null when the request failed or the server did not answer 2xx.
     */
    public static String request(int method, String url, HashMap<String, String> headers, byte[] body) {
        RawResponse response = requestRaw(method, url, headers, body, 0);
        if (response == null || response.status < 200 || response.status >= 300 || response.body == null) {
            return null;
        }
        return new String(response.body, StandardCharsets.UTF_8);
    }

    /** As {@link #request}, but keeps the status and the raw body; null when the request failed. */
    public static RawResponse requestRaw(int method, String url, HashMap<String, String> headers, byte[] body, int retries) {
        List<Header> list = new ArrayList<>();
        String contentType = "application/octet-stream";
        if (headers != null) {
            for (Map.Entry<String, String> entry : headers.entrySet()) {
                list.add(new Header(entry.getKey(), entry.getValue()));
                if ("Content-Type".equalsIgnoreCase(entry.getKey())) {
                    contentType = entry.getValue();
                }
            }
        }
        Request request = new Request(method == 0 ? "GET" : "POST", url, list,
                method == 0 || body == null ? null : new TypedByteArray(contentType, body));
        for (int attempt = 0; ; attempt++) {
            try {
                Response response = UrlConnectionClient.getInstance().newSsCall(request).execute();
                byte[] bytes = null;
                if (response.getBody() != null) {
                    try (InputStream in = response.getBody().in()) {
                        bytes = Retrofit.readAll(in);
                    }
                }
                return new RawResponse(response.getStatus(), bytes);
            } catch (Exception e) {
                if (attempt >= retries) {
                    LogUtils.log("request to " + url + " failed", e);
                    return null;
                }
            }
        }
    }
}
