package com.ralrino;

import android.content.Context;
import android.content.SharedPreferences;
import android.location.Address;
import android.util.Log;

import com.bytedance.framwork.core.monitor.MonitorUtils;
import com.bytedance.retrofit2.client.Request;
import com.bytedance.retrofit2.client.Response;
import com.bytedance.retrofit2.client.UrlConnectionClient;
import com.bytedance.ttnet.ITTNetDepend;

import org.json.JSONException;
import org.json.JSONObject;

import java.io.ByteArrayOutputStream;
import java.io.InputStream;
import java.net.SocketTimeoutException;
import java.net.UnknownHostException;
import java.util.Collections;
import java.util.Map;

/**
 * What the SDK provides to the network stack.
 */
public class TTNetDependAdapter implements ITTNetDepend {
    /** Where the main process stores the config values every process reads (AppConfig, SubProcessConfig). */
    public static final String SHARED_CONFIG_PREFS = "ttnet_shared_config";
    private static volatile String apiHost = "sdk-api.example";

    public static void setApiHost(String host) {
        if (host != null && !host.isEmpty()) {
            apiHost = host;
        }
    }

    @Override
    public void a(Context context, String category, String tag, JSONObject extra) {
        JSONObject json = new JSONObject();
        try {
            json.put("category", category);
            json.put("tag", tag);
            if (extra != null) {
                json.put("extra", extra);
            }
        } catch (JSONException ignored) {
        }
        MonitorUtils.monitorCommonLog("ttnet_event", json);
    }

    @Override
    public void a(Context context, Map<String, ?> values) {
        if (context == null || values == null) {
            return;
        }
        SharedPreferences.Editor editor = context.getSharedPreferences(SHARED_CONFIG_PREFS, Context.MODE_PRIVATE).edit();
        for (Map.Entry<String, ?> e : values.entrySet()) {
            Object v = e.getValue();
            if (v instanceof Integer) {
                editor.putInt(e.getKey(), (Integer) v);
            } else if (v instanceof Long) {
                editor.putLong(e.getKey(), (Long) v);
            } else if (v instanceof Boolean) {
                editor.putBoolean(e.getKey(), (Boolean) v);
            } else if (v != null) {
                editor.putString(e.getKey(), v.toString());
            }
        }
        editor.commit();
    }

    @Override
    public int b(Context context, String key, int defaultValue) {
        if (context == null) {
            return defaultValue;
        }
        try {
            return context.getSharedPreferences(SHARED_CONFIG_PREFS, Context.MODE_PRIVATE).getInt(key, defaultValue);
        } catch (ClassCastException e) {
            return defaultValue;
        }
    }

    @Override
    public void c(Context context, JSONObject event) {
        MonitorUtils.monitorCommonLog("ttnet_config", event);
    }

    @Override
    public Address bB(Context context) {
        // no location service in this build
        return null;
    }

    @Override
    public int a(Throwable e, String[] remoteIp) {
        if (e instanceof SocketTimeoutException) {
            return 2;
        }
        if (e instanceof UnknownHostException) {
            return 3;
        }
        return 1;
    }

    @Override
    public String k(int maxLength, String url) throws Exception {
        Response response = UrlConnectionClient.getInstance().newSsCall(
                new Request("GET", url, Collections.emptyList(), null)).execute();
        if (!response.isSuccessful() || response.getBody() == null) {
            throw new java.io.IOException("status " + response.getStatus() + " for " + url);
        }
        try (InputStream in = response.getBody().in()) {
            ByteArrayOutputStream out = new ByteArrayOutputStream();
            byte[] buf = new byte[4096];
            int n;
            while ((n = in.read(buf)) > 0 && (maxLength <= 0 || out.size() < maxLength)) {
                out.write(buf, 0, n);
            }
            return out.toString("UTF-8");
        }
    }

    @Override
    public void monitorLogSend(String logType, JSONObject json) {
        MonitorUtils.monitorCommonLog(logType, json);
    }

    @Override
    public boolean sM() {
        // no Cronet library in this build
        return false;
    }

    @Override
    public String[] sN() {
        return new String[]{DomainConfig.getConfigHost()};
    }

    @Override
    public Map<String, String> sO() {
        return Collections.emptyMap();
    }

    @Override
    public String sP() {
        return apiHost;
    }
}
