/*
 * Adapts INetworkClient to NetUtils. get and the header-map post call NetUtils.request directly,
 * passing 0 with no body or 1 with the bytes. The content-type post builds a header map and calls
 * the header-map post, and the pair-list post turns its pairs into JSON and calls the content-type
 * post, so all three string-returning posts end in the same request call. postStream returns only
 * the body of NetUtils.requestRaw.
 */
package com.ralrino;

import android.text.TextUtils;
import android.util.Pair;

import com.bytedance.applog.network.INetworkClient;
import com.meituan.robust.ChangeQuickRedirect;
import com.meituan.robust.PatchProxy;
import com.meituan.robust.PatchProxyResult;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

public class NetworkClientImpl implements INetworkClient {
    public static ChangeQuickRedirect changeQuickRedirect;

    @Override
    public String get(String url, Map<String, String> headers) {
        PatchProxyResult result = PatchProxy.proxy(new Object[]{url, headers}, this, changeQuickRedirect, false,
                "1231114287fe92dd7e779b69b43e0072");
        if (result.isSupported) {
            return (String) result.result;
        }
        // The headers must be a HashMap or null; any other Map type throws ClassCastException at
        // this cast.
        return NetUtils.request(0, url, (HashMap<String, String>) headers, null);
    }

    @Override
    public String post(String url, byte[] bytes, Map<String, String> headers) {
        PatchProxyResult result = PatchProxy.proxy(new Object[]{url, bytes, headers}, this, changeQuickRedirect, false,
                "05dd5659bd608fe45f5ecf5e719e05e2");
        if (result.isSupported) {
            return (String) result.result;
        }
        return NetUtils.request(1, url, (HashMap<String, String>) headers, bytes);
    }

    @Override
    public String post(String url, byte[] bytes, String contentType) {
        PatchProxyResult result = PatchProxy.proxy(new Object[]{url, bytes, contentType}, this, changeQuickRedirect, false,
                "e338b945e4bd9fc0f4149e437a3a45f3");
        if (result.isSupported) {
            return (String) result.result;
        }
        Map<String, String> headers = new HashMap<>();
        // A null or empty contentType leaves the map empty, so no Content-Type header is added
        // here.
        if (!TextUtils.isEmpty(contentType)) {
            headers.put("Content-Type", contentType);
        }
        return post(url, bytes, headers);
    }

    @Override
    public String post(String url, List<Pair<String, String>> params) {
        PatchProxyResult result = PatchProxy.proxy(new Object[]{url, params}, this, changeQuickRedirect, false,
                "954e2ffb4e496cb19c20b9a767e0e71f");
        if (result.isSupported) {
            return (String) result.result;
        }
        JSONObject jsonObject = new JSONObject();
        if (params != null) {
            try {
                // Pairs are put in list order, so a repeated key keeps the last value: (a,1) then
                // (a,2) sends {"a":"2"}. A JSONException ends the loop, but the pairs already put
                // are still sent.
                for (Pair<String, String> param : params) {
                    jsonObject.put(param.first, param.second);
                }
            } catch (JSONException e) {
                e.printStackTrace();
            }
        }

        // getBytes uses the platform default charset, which is UTF-8 on Android and matches the
        // declared charset.
        return post(url, jsonObject.toString().getBytes(), "application/json; charset=utf-8");
    }

    @Override
    public byte[] postStream(String url, byte[] bytes, Map<String, String> headers) {
        PatchProxyResult result = PatchProxy.proxy(new Object[]{url, bytes, headers}, this, changeQuickRedirect, false,
                "c7a5e7fa3eeea3ea32677ffa80e3f35c");
        if (result.isSupported) {
            return (byte[]) result.result;
        }
        return NetUtils.requestRaw(1, url, (HashMap<String, String>) headers, bytes, 1).body;
    }
}
