/*
 * Receives the outcome of initialization: a result on success, or a negative error code with
 * message.
 */
package com.bytedance.ralrino.rocketapi.callback;

public interface InitCallback {
    int ERROR_DENY_AGREEMENT = -1;
    int ERROR_NO_PERMISSION = -2;
    int ERROR_INIT = -3;

    void onSuccess(InitResult result);

    void onFailed(int errorCode, String errorMsg);
}
