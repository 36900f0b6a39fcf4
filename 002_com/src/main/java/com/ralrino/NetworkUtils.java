/*
 * Holds static stream, URL and random-number helpers. Each helper first hands its arguments to
 * PatchProxy and returns the proxy's result when supported, otherwise running its own body.
 */
package com.ralrino;

import com.meituan.robust.ChangeQuickRedirect;
import com.meituan.robust.PatchProxy;
import com.meituan.robust.PatchProxyResult;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.net.MalformedURLException;
import java.net.URL;
import java.util.Random;

public class NetworkUtils {
    public static ChangeQuickRedirect changeQuickRedirect;

    private static final Random random = new Random();

    public static String readStream(InputStream is) throws IOException {
        PatchProxyResult result = PatchProxy.proxy(new Object[]{is}, null, changeQuickRedirect, true, "d85fae70d64e6056fd6edab1ff3986c5");
        if (result.isSupported) {
            return (String) result.result;
        }

        // The loop reads 8192-char chunks until read returns -1 at end of stream. Only the n chars
        // actually filled are appended.
        final char[] buf = new char[1024 * 8];
        StringBuilder out = new StringBuilder();

        // 最外层只会抛IOException
        BufferedReader in = new BufferedReader(new InputStreamReader(is));
        for (; ; ) {
            int n = in.read(buf);
            if (n < 0) {
                break;
            }
            out.append(buf, 0, n);
        }
        return out.toString();
    }

    // 只保留协议、主机、端口和路径，去掉查询参数和锚点
    public static String normalizeUrl(String baseUrl) {
        PatchProxyResult result = PatchProxy.proxy(new Object[]{baseUrl}, null, changeQuickRedirect, true, "4dfc92b6ba3faf466355c47ef199a1ab");
        if (result.isSupported) {
            return (String) result.result;
        }

        // Null or unparsable input yields null rather than an exception.
        if (baseUrl == null) {
            return null;
        }
        URL url = null;
        try {
            url = new URL(baseUrl);
        } catch (MalformedURLException e) {
            return null;
        }
        final StringBuffer out = new StringBuffer();
        out.append(url.getProtocol()).append("://");
        out.append(url.getHost());
        if (url.getPort() != -1) {
            out.append(":").append(url.getPort());
        }
        out.append(url.getPath());
        return out.toString();
    }

    /**
     * Every caller gets the same shared instance.
     */
    public static Random getRandom() {
        return random;
    }
}
