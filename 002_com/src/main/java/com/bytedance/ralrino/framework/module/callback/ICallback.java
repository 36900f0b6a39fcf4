package com.bytedance.ralrino.framework.module.callback;

/**
 * A module's answer to an asynchronous call: success or failure, each with its result.
 */
public interface ICallback<T> {
    void onSuccess(T result);

    void onFailed(T result);
}
