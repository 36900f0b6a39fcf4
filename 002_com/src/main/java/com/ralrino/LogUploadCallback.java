package com.ralrino;

/**
 * Told how one log upload ended: success, or failure with the server's answer or the error.
 */
public interface LogUploadCallback {
    void onSuccess();

    void onFailure(String message);
}
