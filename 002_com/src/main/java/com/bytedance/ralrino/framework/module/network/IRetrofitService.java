package com.bytedance.ralrino.framework.module.network;

import com.bytedance.ralrino.framework.module.spi.IService;

public interface IRetrofitService extends IService {
    /**
     * Returns an IRetrofit for the given url.
     */
    IRetrofit getRetrofit(String url);

    /**
     * Returns a new IRetrofit for the given url on every call.
     */
    IRetrofit createNewRetrofit(String url);
}
