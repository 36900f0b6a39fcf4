package com.bytedance.ralrino.framework.module.network;

import com.bytedance.retrofit2.SsResponse;

/**
 * The outcome of one call as LiveData delivers it: the body on a 2xx answer, else an error message
 * taken from the error body or the failure.
 */
public class ApiResponse<T> {
    public final int code;
    public final T body;
    public final String errorMessage;

    public ApiResponse(Throwable error) {
        this.code = 500;
        this.body = null;
        this.errorMessage = error.getMessage();
    }

    public ApiResponse(SsResponse<T> response) {
        this.code = response.code();
        if (response.isSuccessful()) {
            this.body = response.body();
            this.errorMessage = null;
        } else {
            this.body = null;
            String message = response.errorBody() != null ? response.errorBody().toString() : null;
            this.errorMessage = message == null || message.trim().isEmpty() ? response.raw().getReason() : message;
        }
    }

    public boolean isSuccessful() {
        return code >= 200 && code < 300;
    }
}
