package com.bytedance.ralrino.rocketapi.callback;

/**
 * Failures report only a message string. Successes carry an InitResult.
 */
public interface InitCallback {
    int ERROR_DENY_AGREEMENT = -1;
    int ERROR_NO_PERMISSION = -2;
    int ERROR_INIT = -3;

    void onSuccess(InitResult initResult);
    void onFailed(String error);

    /**
     * A failure with its code (ERROR_DENY_AGREEMENT, ERROR_NO_PERMISSION, ERROR_INIT); a game that
     * reads only messages gets the message.
     */
    default void onFailed(int errorCode, String errorMsg) {
        onFailed(errorMsg);
    }
}
