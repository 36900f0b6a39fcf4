// Stand-in for the vendor network library TTNet (not served): what the app provides to the network stack.
package com.bytedance.ttnet;

import android.content.Context;
import android.location.Address;

import org.json.JSONObject;

import java.util.Map;

public interface ITTNetDepend {
    /** Reports a network event of a category and tag. */
    void a(Context context, String category, String tag, JSONObject extra);

    /** Stores config values where every process of the app can read them. */
    void a(Context context, Map<String, ?> values);

    /** Reads one stored config value (see a(Context, Map)). */
    int b(Context context, String key, int defaultValue);

    /** Reports the config request event. */
    void c(Context context, JSONObject event);

    /** The device's last known address, or null. */
    Address bB(Context context);

    /** The status code a failed request is counted under. */
    int a(Throwable e, String[] remoteIp);

    /** GETs a url; returns the body. */
    String k(int maxLength, String url) throws Exception;

    void monitorLogSend(String logType, JSONObject json);

    /** Whether the Cronet route may be forced on in debug. */
    boolean sM();

    /** The hosts the network config is fetched from. */
    String[] sN();

    /** The app's static host-to-ip mapping. */
    Map<String, String> sO();

    /** The host of the app's API. */
    String sP();
}
