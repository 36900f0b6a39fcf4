/*
 * Implements AppLog's network client on a Retrofit instance from IRetrofitService, built once per
 * client for a fixed base URL. GET turns the map into request headers. The three post overloads
 * all end in the map-based post, where the Content-Type entry also sets the body's media type.
 * Requests run synchronously on the calling thread through execute, and a request that throws is
 * logged and returns null.
 */
package com.ralrino;

import android.text.TextUtils;
import android.util.Pair;

import com.bytedance.applog.network.INetworkClient;
import com.bytedance.retrofit2.Call;
import com.bytedance.retrofit2.client.Header;
import com.bytedance.retrofit2.mime.TypedByteArray;
import com.bytedance.ralrino.framework.module.network.IRetrofit;
import com.bytedance.ralrino.framework.module.network.IRetrofitService;
import com.bytedance.ralrino.framework.module.spi.ServiceManager;
import com.bytedance.ralrino.sdk.module.core.internal.network.TTHttpApi;
import com.meituan.robust.ChangeQuickRedirect;
import com.meituan.robust.PatchProxy;
import com.meituan.robust.PatchProxyResult;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

import timber.log.Timber;

/**
 * AppLog 的网络请求客户端
 */
public class ApplogNetworkClient implements INetworkClient {
    public static ChangeQuickRedirect changeQuickRedirect;
    private final IRetrofit retrofit;
    private static final String TAG = "ApplogNetworkClient";
    private static final String BASE_URL = "https://log-collector.example/";

    public ApplogNetworkClient() {
        retrofit = ServiceManager.get().getService(IRetrofitService.class).createNewRetrofit(BASE_URL);
    }

    @Override
    public String get(String url, Map<String, String> map) {
        PatchProxyResult result = PatchProxy.proxy(new Object[]{url, map}, this, changeQuickRedirect, false, 6982);
        if (result.isSupported) {
            return (String) result.result;
        }
        Timber.tag(TAG).d("get");
        Timber.tag(TAG).d("s:" + url);
        TTHttpApi api = retrofit.create(TTHttpApi.class);
        List<Header> headers = new ArrayList<>();
        // A null map sends no extra headers.
        if (null != map) {
            for (Map.Entry<String, String> entry : map.entrySet()) {
                headers.add(new Header(entry.getKey(), entry.getValue()));
            }
        }
        Call<String> call = api.get(true, url, null, headers, null);
        String retStr = null;
        try {
            // execute blocks until the response arrives; if it throws, retStr stays null and null
            // is returned.
            retStr = call.execute().<String>body();
        } catch (Exception e) {
            Timber.tag(TAG).e(e.getMessage());
        }
        return retStr;
    }


    @Override
    public String post(String url, byte[] bytes, Map<String, String> map) {
        PatchProxyResult result = PatchProxy.proxy(new Object[]{url, bytes, map}, this, changeQuickRedirect, false, 6983);
        if (result.isSupported) {
            return (String) result.result;
        }
        Timber.tag(TAG).d("post");
        Timber.tag(TAG).d("s:" + url);
        try {
            TTHttpApi api = retrofit.create(TTHttpApi.class);
            List<Header> headers = new ArrayList<>();
            if (null != map) {
                for (Map.Entry<String, String> entry : map.entrySet()) {
                    headers.add(new Header(entry.getKey(), entry.getValue()));
                }
            }
            // The Content-Type entry goes out both as a header and as the body's type; with no
            // such entry the body is sent as text/plain;charset=utf-8.
            String type = map != null ? map.get("Content-Type") : null;
            if (TextUtils.isEmpty(type)) {
                type = "text/plain;charset=utf-8";
            }
            Call<String> call = api.doPost(url, headers, new TypedByteArray(type, bytes));
            return call.execute().<String>body();
        } catch (Exception e) {
            e.printStackTrace();
        }
        return null;
    }

    @Override
    public String post(String url, byte[] bytes, String contentType) {
        PatchProxyResult result = PatchProxy.proxy(new Object[]{url, bytes, contentType}, this, changeQuickRedirect, false, 6984);
        if (result.isSupported) {
            return (String) result.result;
        }
        Map<String, String> header = new HashMap<>();
        // A null or empty content type leaves the map empty, so the map-based post falls back to
        // text/plain;charset=utf-8.
        if (!TextUtils.isEmpty(contentType)) {
            header.put("Content-Type", contentType);
        }
        return post(url, bytes, header);
    }

    @Override
    public String post(String url, List<Pair<String, String>> list) {
        PatchProxyResult result = PatchProxy.proxy(new Object[]{url, list}, this, changeQuickRedirect, false, 6985);
        if (result.isSupported) {
            return (String) result.result;
        }
        JSONObject jsonObject = new JSONObject();
        if (list != null) {
            try {
                // A later pair with the same key overwrites an earlier one. A JSONException, such
                // as from a null key, stops the loop, but the pairs added so far are still sent.
                // Pairs a=1 and b=2 give the body {"a":"1","b":"2"}.
                for (Pair<String, String> p : list) {
                    jsonObject.put(p.first, p.second);
                }
            } catch (JSONException e) {
                Timber.tag(TAG).e(e.getMessage());
            }
        }
        // getBytes uses the platform default charset, which is UTF-8 on Android and matches the
        // declared charset.
        return post(url, jsonObject.toString().getBytes(), "application/json; charset=utf-8");
    }
}
