/*
 * Checks connectivity state and uploads files by POST. isNetworkAvailable and isWifi query the
 * active network from ConnectivityManager and answer false on any exception. uploadFile builds the
 * query URL, reads the whole file into memory, optionally gzips it and sends it through
 * UrlConnectionClient. It throws IOException on failure or on any non-2xx status.
 */
package com.ralrino;

import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.net.Uri;

import com.bytedance.retrofit2.client.Header;
import com.bytedance.retrofit2.client.Request;
import com.bytedance.retrofit2.client.Response;
import com.bytedance.retrofit2.client.UrlConnectionClient;
import com.bytedance.retrofit2.mime.TypedByteArray;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.IOException;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;
import java.util.zip.GZIPOutputStream;

public class NetworkUtils {

    /**
     * 网络是否连接成功
     */
    public static boolean isNetworkAvailable(Context context) {
        try {
            ConnectivityManager connManager = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
            NetworkInfo info = connManager.getActiveNetworkInfo();

            // No active network means no connection, for example in airplane mode.
            if (info == null) {
                return false;
            }
            return info.isConnected();
        } catch (Exception ex) {
            return false;
        }
    }

    /**
     * Whether the active network is Wi-Fi.
     */
    public static boolean isWifi(Context context) {
        try {
            ConnectivityManager connManager = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
            NetworkInfo info = connManager.getActiveNetworkInfo();
            // Uses isAvailable rather than isConnected, so a Wi-Fi network that is still
            // connecting already counts.
            return info != null && info.isAvailable() && info.getType() == ConnectivityManager.TYPE_WIFI;
        } catch (Exception ex) {
            return false;
        }
    }

    /**
     * Posts the bytes of file to url (gzip-compressed when compress is set), with params added to the
     * query and the file's name as file_name, and returns the server's answer as text in charset.
     */
    public static String uploadFile(String url, File file, Map<String, String> params, String charset,
            boolean compress) throws IOException {
        // A missing path or a directory fails here, before any network call.
        if (file == null || !file.isFile()) {
            throw new IOException("no such file: " + file);
        }
        Uri.Builder builder = Uri.parse(url).buildUpon();
        if (params != null) {
            for (Map.Entry<String, String> param : params.entrySet()) {
                // appendQueryParameter encodes each key and value. A caller-supplied file_name
                // param stays, so the URL then carries that key twice.
                builder.appendQueryParameter(param.getKey(), param.getValue());
            }
        }
        builder.appendQueryParameter("file_name", file.getName());
        // The whole file is held in memory, plus a second copy when compressed.
        byte[] bytes = Files.readAllBytes(file.toPath());
        List<Header> headers = new ArrayList<>();
        if (compress) {
            ByteArrayOutputStream out = new ByteArrayOutputStream();
            // Closing the gzip stream writes its trailer, so the bytes must be taken only after
            // the try block ends.
            try (GZIPOutputStream gzip = new GZIPOutputStream(out)) {
                gzip.write(bytes);
            }
            bytes = out.toByteArray();
            headers.add(new Header("Content-Encoding", "gzip"));
        }
        Request request = new Request("POST", builder.build().toString(), headers,
                new TypedByteArray("application/octet-stream", bytes));
        Response response = UrlConnectionClient.getInstance().newSsCall(request).execute();
        // A body that is not a TypedByteArray is treated as empty.
        byte[] answer = response.getBody() instanceof TypedByteArray
                ? ((TypedByteArray) response.getBody()).getBytes() : new byte[0];
        // Any status outside 200–299 throws with the body text attached, e.g. "upload failed: HTTP
        // 500 …".
        if (response.getStatus() < 200 || response.getStatus() >= 300) {
            throw new IOException("upload failed: HTTP " + response.getStatus() + " " + new String(answer, charset));
        }
        // An unknown charset name throws UnsupportedEncodingException, which is an IOException.
        return new String(answer, charset);
    }
}
