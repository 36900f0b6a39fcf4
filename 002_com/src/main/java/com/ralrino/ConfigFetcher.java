package com.ralrino;

import com.bytedance.retrofit2.client.Header;
import com.bytedance.retrofit2.client.Request;
import com.bytedance.retrofit2.client.Response;
import com.bytedance.retrofit2.client.UrlConnectionClient;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;

/**
 * Fetches the network config from one server with a GET; the attempt's status goes into the log.
 * Returns the body of a 2xx answer, or null.
 */
public final class ConfigFetcher {
    private ConfigFetcher() {
    }

    public static String fetch(String url, Map<String, String> headers, Object extra, ConfigRequestLog log) throws IOException {
        List<Header> list = new ArrayList<>();
        if (headers != null) {
            for (Map.Entry<String, String> e : headers.entrySet()) {
                list.add(new Header(e.getKey(), e.getValue()));
            }
        }
        Response response = UrlConnectionClient.getInstance().newSsCall(new Request("GET", url, list, null)).execute();
        if (log != null) {
            log.status = response.getStatus();
        }
        if (!response.isSuccessful() || response.getBody() == null) {
            return null;
        }
        try (InputStream in = response.getBody().in()) {
            ByteArrayOutputStream out = new ByteArrayOutputStream();
            StreamUtils.copy(in, out);
            return out.toString("UTF-8");
        }
    }
}
