package com.bytedance.ralrino.framework.module.network;

/**
 * A client for one base url: turns an annotated API interface into calls on that url.
 */
public interface IRetrofit {
    <T> T create(Class<T> service);
}
