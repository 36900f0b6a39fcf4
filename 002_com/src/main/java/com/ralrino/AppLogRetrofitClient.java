/*
 * Implements AppLog's INetworkClient on top of the SDK's Retrofit stack, so AppLog's HTTP traffic
 * goes through one IRetrofit obtained for a fixed base URL. Each request path turns the header map
 * into a list of Header objects and creates a TTHttpApi proxy. Caught exceptions are logged and
 * become a null return instead of propagating. The other post variants funnel into post(url, data,
 * headerMap), and postStream reads the raw response body into bytes through postForBytes.
 */
package com.ralrino;

import android.text.TextUtils;
import android.util.Pair;

import com.bytedance.applog.network.INetworkClient;
import com.bytedance.retrofit2.Call;
import com.bytedance.retrofit2.client.Header;
import com.bytedance.retrofit2.mime.TypedByteArray;
import com.bytedance.retrofit2.mime.TypedInput;
import com.bytedance.ralrino.framework.module.network.IRetrofit;
import com.bytedance.ralrino.framework.module.network.IRetrofitService;
import com.bytedance.ugame.framework.module.network.log.timber.Timber;
import com.bytedance.ralrino.framework.module.spi.ServiceManager;
import com.bytedance.ralrino.sdk.module.core.internal.network.TTHttpApi;
import com.meituan.robust.ChangeQuickRedirect;
import com.meituan.robust.PatchProxy;
import com.meituan.robust.PatchProxyResult;

import java.io.ByteArrayOutputStream;
import java.io.Closeable;
import java.io.IOException;
import java.io.InputStream;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

public class AppLogRetrofitClient implements INetworkClient{
    public static ChangeQuickRedirect changeQuickRedirect;
    private static final String BASE_URL = "https://applog-collector.example/";
    private static final String TAG = "ApplogNetworkClient";
    /**
     * Created once in the constructor from the registered IRetrofitService and shared by every
     * request of this client.
     */
    private final IRetrofit retrofit;

    public AppLogRetrofitClient(){
        IRetrofitService ser = ServiceManager.get().getService(IRetrofitService.class);
        retrofit = ser.getRetrofit(BASE_URL);
    }

    /**
     * 请求一个get数据
     */
    @Override
    public String get(String url, Map<String, String> headerMap) {
        // Runs the call synchronously and returns the response body as a string. A null header map
        // sends no headers, and any exception during execution returns null.
        PatchProxyResult _patchProxyResult = PatchProxy.proxy(new Object[]{url, headerMap}, this, changeQuickRedirect, false, "15a635289a9980935dfeb375d55d40a0");
        if (_patchProxyResult.isSupported) return (java.lang.String) _patchProxyResult.result;
        Timber.tag(TAG).d("get");
        Timber.tag(TAG).d("s:" + url);

        TTHttpApi in = retrofit.create(TTHttpApi.class);
        Call<String> result = null;
        List<Header> headerList = new ArrayList<>();
        if (null != headerMap) {
            for (Map.Entry<String, String> entry : headerMap.entrySet()) {
                headerList.add(new Header(entry.getKey(), entry.getValue()));
            }
        }
        result = in.get(
                true,
                url,
                null,
                headerList, null);

        try {
            return result.execute().body();
        } catch (Exception e) {
            Timber.tag(TAG).e(e.getMessage());
        }
        return null;
    }

    /**
     * 请求api接口post
     */
    @Override
    public String post(String url, byte[] data, Map<String, String> headerMap) {
        // The body's MIME type comes from the "Content-Type" entry of headerMap and falls back to
        // "text/plain;charset=utf-8" when it is missing or empty. That same entry is also sent in
        // the header list.
        PatchProxyResult _patchProxyResult = PatchProxy.proxy(new Object[]{url, data, headerMap}, this, changeQuickRedirect, false, "c485e0ad76cfa137940682d9aeceaded");
        if (_patchProxyResult.isSupported) return (java.lang.String) _patchProxyResult.result;

        Timber.tag(TAG).d("post");
        Timber.tag(TAG).d("s:" + url);

        try {
            TTHttpApi in = retrofit.create(TTHttpApi.class);
            Call<String> result = null;
            List<Header> headerList = new ArrayList<>();
            if (null != headerMap) {
                for (Map.Entry<String, String> entry : headerMap.entrySet()) {
                    headerList.add(new Header(entry.getKey(), entry.getValue()));
                }
            }
            String contentType = headerMap != null ? headerMap.get("Content-Type") : null;
            result = in.doPost(
                    url,
                    headerList,
                    new TypedByteArray(TextUtils.isEmpty(contentType) ? "text/plain;charset=utf-8" : contentType, data));
            // Synchronous execution; a caught exception is printed and null is returned.
            return result.execute().body();
        } catch (Exception e) {
            e.printStackTrace();
        }
        return null;
    }

    /**
     * 请求api接口post
     */
    @Override
    public String post(String url, byte[] data, String contentType) {
        // An empty or null contentType adds no header, so the callee falls back to text/plain.
        PatchProxyResult _patchProxyResult = PatchProxy.proxy(new Object[]{url, data, contentType}, this, changeQuickRedirect, false, "59807c1e1fb4442e8693212b18b77635");
        if (_patchProxyResult.isSupported) return (java.lang.String) _patchProxyResult.result;
        Map<String, String> headers = new HashMap<>();
        if (!TextUtils.isEmpty(contentType)) {
            headers.put("Content-Type", contentType);
        }
        return post(url, data, headers);
    }

    /**
     * 请求api post
     */
    @Override
    public String post(String url, List<Pair<String, String>> parameters) {
        // Each pair becomes a JSON field. A repeated key keeps the last value: ("a","1") then
        // ("a","2") gives {"a":"2"}. A null list sends {}. The JSON is always posted with the
        // application/json content type.
        PatchProxyResult _patchProxyResult = PatchProxy.proxy(new Object[]{url, parameters}, this, changeQuickRedirect, false, "686d871b7b9dcd3cec917a9bfc70d751");
        if (_patchProxyResult.isSupported) return (java.lang.String) _patchProxyResult.result;
        JSONObject json = new JSONObject();
        try {
            if (parameters != null) {
                for (Pair<String, String> pair : parameters) {
                    json.put(pair.first, pair.second);
                }
            }
        } catch (JSONException e) {
            Timber.tag(TAG).e(e.getMessage());
        }
        return post(url, json.toString().getBytes(), "application/json; charset=utf-8");
    }

    /**
     * 请求api stream post
     */
    @Override
    public byte[] postStream(String url, byte[] data, Map<String, String> headerMap) {
        // Response bytes, or null when the call fails or returns no body.
        PatchProxyResult _patchProxyResult = PatchProxy.proxy(new Object[]{url, data, headerMap}, this, changeQuickRedirect, false, "e4a9d454b271722d096776b6e2ae8092");
        if (_patchProxyResult.isSupported) return (byte[]) _patchProxyResult.result;
        byte[] result;
        result = postForBytes(url, headerMap, data);
        return result;
    }

    /**
     * 通过获取bytes的方式获取数据
     */
    @SuppressWarnings({"squid:S1166"})
    private byte[] postForBytes(String url, Map<String, String> headers, byte[] data) {
        // This doPost overload takes the body before the header list and returns a TypedInput, so
        // the raw response is read without string conversion. The Content-Type rules are the same
        // as in post.
        PatchProxyResult _patchProxyResult = PatchProxy.proxy(new Object[]{url, headers, data}, this, changeQuickRedirect, false, "2ff20c0a59c8890e709a460b81e77ef6");
        if (_patchProxyResult.isSupported) return (byte[]) _patchProxyResult.result;
        TypedInput typedInput;
        InputStream is = null;
        ByteArrayOutputStream out = null;
        try {
            TTHttpApi in = retrofit.create(TTHttpApi.class);
            Call<TypedInput> result;
            List<Header> headerList = new ArrayList<Header>();
            if (null != headers) {
                for (Map.Entry<String, String> entry : headers.entrySet()) {
                    headerList.add(new Header(entry.getKey(), entry.getValue()));
                }
            }
            final String contentType = headers != null ? headers.get("Content-Type") : null;

            result = in.doPost(
                    url,
                    new TypedByteArray(TextUtils.isEmpty(contentType) ? "text/plain;charset=utf-8" : contentType, data), headerList);
            typedInput = result.execute().body();

            // A missing body returns null; the finally block still runs, with both streams still
            // null.
            if (typedInput == null) {
                Timber.tag(TAG).e("typedInput is null");
                return null;
            }

            is = typedInput.in();
            out = new ByteArrayOutputStream();
            // Copies the response in chunks of up to 1024 bytes until read returns -1, so bodies
            // of any length are collected in full.
            byte[] buffer = new byte[1024];
            int len = -1;
            while ((len = is.read(buffer)) != -1) {
                out.write(buffer, 0, len);
            }
            return out.toByteArray();
        } catch (Exception ex) {
            Timber.tag(TAG).e(ex.getMessage());
        } finally {
            // Runs on success, on failure and on the early null return, closing whichever streams
            // were opened.
            closeQuietly(is);
            closeQuietly(out);
        }
        return null;
    }

    /**
     * 安全关闭，忽略空对象
     */
    private void closeQuietly(Closeable closeable) {
        // A null argument is ignored, and an IOException from close is logged instead of thrown.
        if (PatchProxy.proxy(new Object[]{closeable}, this, changeQuickRedirect, false, "bdae5ccfefc55b18a38e804c1e65a859").isSupported) {
            return;
        }
        try {
            if (closeable != null) {
                closeable.close();
            }
        } catch (IOException ioe) {
            Timber.tag(TAG).e(ioe.getMessage());
        }
    }
}
