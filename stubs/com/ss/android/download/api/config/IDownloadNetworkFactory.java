// Stands in for the ad download library (com.ss.android.download.api), which is not served: the host's HTTP client for the library's requests.
package com.ss.android.download.api.config;

import java.util.Map;

public interface IDownloadNetworkFactory {
    void execute(String method, String url, Map<String, Object> params, IHttpCallback callback);
}
