/*
 * Intercepts network calls and, while NetworkErrorReporter is active, reports failures to it. Each
 * call proceeds down the chain. For responses from a host in ALLOWED_HOSTS, the JSON body is read
 * and any nonzero "code" field is reported. A CronetIOException with a nonzero HTTP status is
 * reported and then rethrown. Reported URLs have their query stripped, and the trace code comes
 * from the exception or from the X-TT-LOGID header. When the reporter is inactive, calls pass
 * through unchanged.
 */
package com.ralrino;

import android.net.Uri;

import com.bytedance.frameworks.baselib.network.http.cronet.impl.CronetIOException;
import com.bytedance.retrofit2.SsResponse;
import com.bytedance.retrofit2.client.Request;
import com.bytedance.retrofit2.intercept.Interceptor;
import com.meituan.robust.ChangeQuickRedirect;
import com.meituan.robust.PatchProxy;
import com.meituan.robust.PatchProxyResult;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.util.ArrayList;
import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;

public class NetworkErrorInterceptor implements Interceptor {
    public static ChangeQuickRedirect changeQuickRedirect;
    /**
     * Public mutable list of hosts whose bodies are checked; matched exactly against
     * Uri.getHost(), so subdomains do not match.
     */
    public static final List<String> ALLOWED_HOSTS = new ArrayList<>();

    static {
        ALLOWED_HOSTS.add("api-one.example");
        ALLOWED_HOSTS.add("api-two.example");
    }

    @Override
    public SsResponse<?> intercept(Chain chain) throws Exception {
        PatchProxyResult proxyResult = PatchProxy.proxy(new Object[]{chain}, this, changeQuickRedirect, false, "f3127933d0ee53dd391ba360e2b80af3");
        if (proxyResult.isSupported) {
            return (SsResponse) proxyResult.result;
        } else {
            Request request = chain.request();
            if (NetworkErrorReporter.isActive()) {
                try {
                    SsResponse<?> response = chain.proceed(request);
                    this.checkServerCode(request, response);
                    return response;
                } catch (CronetIOException e) {
                    // A status code of 0 is not reported, but the exception is still rethrown.
                    if (e.getStatusCode() != 0) {
                        NetworkErrorReporter.report(Uri.parse(request.getUrl()).buildUpon().clearQuery().build().toString(), "HTTP status code is " + e.getStatusCode(), e.getTraceCode());
                    }

                    throw e;
                }
            } else {
                return chain.proceed(request);
            }
        }
    }

    private void checkServerCode(Request request, SsResponse<?> response) {
        if (PatchProxy.proxy(new Object[]{request, response}, this, changeQuickRedirect, false, "4b493696b90177fe02f47868d701a9a0").isSupported) {
            return;
        }
        Uri uri = Uri.parse(request.getUrl()).buildUpon().clearQuery().build();
        // Responses from any other host are returned without their body being read.
        if (ALLOWED_HOSTS.contains(uri.getHost())) {
            try {
                // Reads the whole raw body. optInt returns 0 when "code" is missing or not
                // numeric, so such bodies count as success and nothing is reported; unreadable or
                // non-JSON bodies are dropped silently by the catches below.
                String result = this.readStream(response.raw().getBody().in());
                JSONObject jsonObject = new JSONObject(result);
                int code = jsonObject.optInt("code");
                if (code == 0) {
                    return;
                }

                String traceCode = response.raw().getFirstHeader("X-TT-LOGID") != null ? response.raw().getFirstHeader("X-TT-LOGID").getValue() : null;
                NetworkErrorReporter.report(uri.toString(), "Server code is " + code, traceCode);
            } catch (IOException e) {
            } catch (JSONException e) {
            }

        }
    }

    private String readStream(InputStream inputStream) throws IOException {
        PatchProxyResult proxyResult = PatchProxy.proxy(new Object[]{inputStream}, this, changeQuickRedirect, false, "352484a17f32e939ad66d56fa62791d0");
        if (proxyResult.isSupported) {
            return (String) proxyResult.result;
        } else {
            ByteArrayOutputStream result = new ByteArrayOutputStream();
            byte[] buffer = new byte[1024];

            int length;
            // Copies the stream in 1024-byte chunks until read returns -1; toString() then decodes
            // the bytes with the platform default charset.
            while((length = inputStream.read(buffer)) != -1) {
                result.write(buffer, 0, length);
            }

            return result.toString();
        }
    }
}
