/*
 * Sends GET and POST requests through a Retrofit client obtained once from IRetrofitService. It
 * creates a TTHttpApi for each call and runs the request synchronously. Each method copies the
 * header map into Header objects and returns the response body as a String. GET lets exceptions
 * propagate to the caller, while the two POST methods print them and return null.
 */
package com.ralrino;

import android.util.Pair;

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

public class RetrofitHttpClient extends AbstractHttpClient
{
    public static ChangeQuickRedirect changeQuickRedirect;
    private static final String BASE_URL = "https://sdk-api.example/";
    /**
     * Bound to the fixed base URL at construction and shared by every request this instance makes.
     */
    private final IRetrofit retrofitClient;
    
    public RetrofitHttpClient() {
        this.retrofitClient = ServiceManager.get().getService(IRetrofitService.class).getRetrofit("https://sdk-api.example/");
    }
    
    @Override
    public String get(final String s, final Map<String, String> map, final AbstractHttpClient.HttpCallback httpCallback) throws Exception {
        final PatchProxyResult proxy = PatchProxy.proxy(new Object[] { s, map, httpCallback }, this, RetrofitHttpClient.changeQuickRedirect, false, "60e58b3e5cfd026fe8948009443bfd57");
        if (proxy.isSupported) {
            return (String)proxy.result;
        }
        final TTHttpApi ttHttpApi = this.retrofitClient.create(TTHttpApi.class);
        final ArrayList<Header> list = new ArrayList<Header>();
        // A null header map sends the request with no extra headers rather than failing.
        if (null != map) {
            for (final Map.Entry<String, String> entry : map.entrySet()) {
                list.add(new Header(entry.getKey(), entry.getValue()));
            }
        }
        // execute() blocks the calling thread until the response arrives, so callers need a thread
        // that can wait.
        return (String)ttHttpApi.get(true, s, null, list, null).execute().body();
    }
    
    @Override
    public String postForm(final String s, final List<Pair<String, String>> list, final Map<String, String> map, final AbstractHttpClient.HttpCallback httpCallback) {
        final PatchProxyResult proxy = PatchProxy.proxy(new Object[] { s, list, map, httpCallback }, this, RetrofitHttpClient.changeQuickRedirect, false, "8dd731f5f9982421635f73aa4578d09e");
        if (proxy.isSupported) {
            return (String)proxy.result;
        }
        try {
            final TTHttpApi ttHttpApi = this.retrofitClient.create(TTHttpApi.class);
            final HashMap<String, String> fields = new HashMap<String, String>();
            // The form pairs go into a HashMap, so a repeated name keeps only its last value and
            // field order is lost. A null list throws inside the try, and the method then returns
            // null.
            for (final Pair<String, String> pair : list) {
                fields.put(pair.first, pair.second);
            }
            final ArrayList<Header> headers = new ArrayList<Header>();
            if (null != map) {
                for (final Map.Entry<String, String> entry : map.entrySet()) {
                    headers.add(new Header(entry.getKey(), entry.getValue()));
                }
            }
            return (String)ttHttpApi.doPost(s, headers, fields).execute().body();
        }
        catch (Exception ex) {
            ex.printStackTrace();
            return null;
        }
    }
    
    @Override
    public String postBytes(final String s, final byte[] array, final Map<String, String> map, final AbstractHttpClient.HttpCallback httpCallback) throws HttpRequestException {
        final PatchProxyResult proxy = PatchProxy.proxy(new Object[] { s, array, map, httpCallback }, this, RetrofitHttpClient.changeQuickRedirect, false, "993c9d70390de3c0ce9e8ac80804b03a");
        if (proxy.isSupported) {
            return (String)proxy.result;
        }
        try {
            final TTHttpApi ttHttpApi = this.retrofitClient.create(TTHttpApi.class);
            final ArrayList<Header> list = new ArrayList<Header>();
            if (null != map) {
                for (final Map.Entry<String, String> entry : map.entrySet()) {
                    list.add(new Header(entry.getKey(), entry.getValue()));
                }
            }
            // The bytes are sent as they are, with a fixed "text/plain;charset=utf-8" content type
            // whatever they contain.
            return (String)ttHttpApi.doPost(s, list, new TypedByteArray("text/plain;charset=utf-8", array)).execute().body();
        }
        catch (Exception ex) {
            // Any failure while building or executing the request is printed, and the caller
            // receives null.
            ex.printStackTrace();
            return null;
        }
    }
}
