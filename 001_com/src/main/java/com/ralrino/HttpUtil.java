/*
 * Sends a byte array as an octet-stream POST to an address whose query string is built from a map,
 * and returns the response body as one string. post encodes the parameters and builds the URL,
 * then doPost opens the connection, writes the body and reads the reply. Nothing is thrown to the
 * caller: a non-200 status becomes a small JSON-like code string, and any other error yields an
 * empty string.
 */
package com.ralrino;

import java.io.BufferedReader;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.net.URLEncoder;
import java.util.Map;
import java.util.Set;

import javax.net.ssl.HostnameVerifier;
import javax.net.ssl.HttpsURLConnection;

public class HttpUtil {

    private static HostnameVerifier hostnameVerifier = new SystemHostnameVerifier();

    public static String post(String addr, Map params, byte[] data) {
        StringBuilder sb = new StringBuilder();
        // Null-valued entries are dropped, keys are appended as they are and values are
        // URL-encoded as UTF-8, so {"a":"x y","b":null} gives "a=x+y&".
        for (Map.Entry entry : (Set<Map.Entry>) params.entrySet()) {
            if (entry.getValue() == null) {
                continue;
            }
            try {
                sb.append((String) entry.getKey()).append("=").append(URLEncoder.encode((String) entry.getValue(), "utf-8")).append("&");
            } catch (Throwable ex) {
            }
        }
        if (sb.length() > 0) {
            // Removes the trailing "&". With no usable entries the URL still ends in a bare "?".
            sb.deleteCharAt(sb.length() - 1);
        }
        URL url = null;
        try {
            url = new URL(addr + "?" + sb.toString());
        } catch (Throwable ex) {
        }

        // If the address could not be parsed, url is null here and doPost's catch turns that into
        // "".
        return doPost(url, data, "application/octet-stream");
    }

    private static String doPost(URL url, byte[] data, String contentType) {
        String response = "";
        try {
            // 打开连接
            HttpURLConnection conn = (HttpURLConnection) url.openConnection();

            // HTTPS连接使用系统默认的域名校验
            if ("https".equals(url.getProtocol().toLowerCase())) {
                ((HttpsURLConnection)conn).setHostnameVerifier(hostnameVerifier);
            }

            conn.setRequestProperty("Content-Type", contentType);

            // Connecting may take up to 10 s, and each read may take up to 5 s.
            conn.setConnectTimeout(10000);        // 设置连接超时时间
            conn.setReadTimeout(5000);            // 设置读取超时时间
            conn.setDoOutput(true);                // 打开输出流，以便向服务器提交数据

            conn.setRequestMethod("POST");        // 设置以POST方式提交数据
            OutputStream os = conn.getOutputStream();    // 获取输出流
            os.write(data);                            // 向服务器写入数据

            os.flush();
            int responseCode = conn.getResponseCode();        // 获取服务器返回状态码
            // Only 200 counts as success, so a 404 returns {"code":404} instead of the body.
            if (responseCode != 200) {
                return String.format("{\"code\":%d}", responseCode);
            }
            InputStream is = conn.getInputStream();    // 获取输入流
            BufferedReader br = new BufferedReader(new InputStreamReader(is, "utf-8"));            // 读取输入流
            StringBuilder sb = new StringBuilder();
            String line = null;
            // readLine strips line breaks, so a multi-line body comes back joined with no
            // separators.
            while ((line = br.readLine()) != null) {    // 读取数据
                sb.append(line);
            }
            is.close();
            os.close();                            // 关闭流
            return sb.toString();
        } catch (Throwable ex) {
        }

        return response;
    }
}
