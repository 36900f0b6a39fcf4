/* Stand-in for the AppLog analytics SDK (com.bytedance.applog), which no registry serves: the members the project calls. */
package com.bytedance.applog.network;

import android.util.Pair;

import java.util.List;
import java.util.Map;

/** The HTTP client AppLog sends through; the SDK hands in its own (InitConfig.setNetworkClient). */
public interface INetworkClient {
    String get(String url, Map<String, String> headers);

    String post(String url, byte[] data, Map<String, String> headers);

    String post(String url, byte[] data, String contentType);

    String post(String url, List<Pair<String, String>> params);

    default byte[] postStream(String url, byte[] data, Map<String, String> headers) {
        String answer = post(url, data, headers);
        return answer == null ? null : answer.getBytes();
    }
}
