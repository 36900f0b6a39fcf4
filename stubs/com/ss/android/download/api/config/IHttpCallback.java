// Stands in for the ad download library (com.ss.android.download.api), which is not served: a request's answer.
package com.ss.android.download.api.config;

public interface IHttpCallback {
    void onResponse(String response);

    void onError(Throwable e);
}
