package com.bytedance.ralrino.rocketapi.callback;

/**
 * Failures report only a message string. Successes carry an InitResult.
 */
public interface InitCallback {
    void onSuccess(InitResult initResult);
    void onFailed(String error);
}
