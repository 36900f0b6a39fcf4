/*
 * Gives out IRetrofit instances by base url: getRetrofit creates a RetrofitWrapper once per url
 * and then reuses it from a map, while createNewRetrofit always builds a fresh one.
 */
package com.bytedance.ralrino.framework.module.network;

import com.meituan.robust.ChangeQuickRedirect;
import com.meituan.robust.PatchProxy;
import com.meituan.robust.PatchProxyResult;
import com.ralrino.RetrofitWrapper;

import java.util.HashMap;
import java.util.Map;

public class RetrofitService implements IRetrofitService {
    public static ChangeQuickRedirect changeQuickRedirect;
    private Map<String, IRetrofit> mRetrofitMap = new HashMap<>();

    @Override
    public IRetrofit getRetrofit(String url) {
        PatchProxyResult result = PatchProxy.proxy(new Object[]{url}, this, changeQuickRedirect, false,
                "5d4ce66ff5012643bc6e9da9f54dd8ac");
        if (result.isSupported) {
            return (IRetrofit) result.result;
        }
        // 按 url 缓存实例
        IRetrofit retrofit = mRetrofitMap.get(url);
        // On the first call for a url the wrapper is built and stored; every later call with the
        // same url string returns that same instance.
        if (retrofit == null) {
            retrofit = new RetrofitWrapper(url);
            mRetrofitMap.put(url, retrofit);
        }
        return retrofit;
    }

    @Override
    public IRetrofit createNewRetrofit(String url) {
        // This instance is not stored in the map, so later getRetrofit calls never return it.
        return new RetrofitWrapper(url);
    }
}
