/*
 * Downloads a file, trying a list of URLs in order. download URL-decodes its argument into a JSON
 * array of URLs, fetches the entry at retryIndex with the client from getDownloadClient, and
 * streams the body to path. On a failed response or an exception it advances retryIndex and
 * recurses on the next URL, and it throws once no URL remains. retryIndex and urls persist on the
 * instance, so a reused downloader keeps its old URLs unless setRetryIndex(0) runs first.
 */
package com.ralrino;

import android.text.TextUtils;

import java.io.File;
import java.io.FileOutputStream;
import java.io.InputStream;
import java.net.URLDecoder;

import org.json.JSONArray;

/**
 * 下载器
 */
public abstract class MossDownloader {
    private int retryIndex = 0;
    private String path;
    private JSONArray urls;

    /**
     * 下载url的文件
     *
     * @param urlServerStr url地址,json串，为了做备用下载地址
     * @param path                 文件存放路径
     */
    public void download(String urlServerStr, String path) throws Exception {
        if (TextUtils.isEmpty(urlServerStr)) {
            return;
        }
        this.path = path;
        // Only the first attempt parses. Recursive retries pass a single plain URL, which this
        // branch skips, so they reuse the urls array parsed on the first attempt.
        if (retryIndex == 0) {
            urls = new JSONArray(URLDecoder.decode(urlServerStr, "UTF-8"));
            if (urls == null || urls.length() == 0) {
                return;
            }
        }

        // Example: with three URLs and a failed first response, retryIndex becomes 1 and the
        // recursive call fetches urls[1]. Each further failure moves the index on, until the
        // exception propagates.
        DownloadRequest request = new DownloadRequest.Builder()
                .url(urls.getString(retryIndex))
                .build();

        DownloadResponse response = null;
        InputStream is = null;
        FileOutputStream fos = null;

        try {
            DownloadClient client = getDownloadClient();
            response = client.newCall(request).execute();
            if (response.isSuccessful()) {
                is = response.body().byteStream();
                //写入文件
                File file = new File(path);
                // Missing parent directories are created, and an existing file at path is
                // overwritten rather than appended to.
                if (!(file.getParentFile()).exists()) {
                    (file.getParentFile()).mkdirs();
                }
                fos = new FileOutputStream(file);
                int len = 0;
                byte[] buffer = new byte[4096];
                while ((len = is.read(buffer)) != -1) {
                    fos.write(buffer, 0, len);
                }
                fos.flush();
            } else {
                retryIndex++;
                if (urls.length() > retryIndex) {
                    download(urls.getString(retryIndex), path);
                } else {
                    throw new Exception("network error");
                }
            }
        } catch (Exception e) {
            retryIndex++;
            if (urls.length() > retryIndex) {
                download(urls.getString(retryIndex), path);
            } else {
                throw e;
            }
        } finally {
            // Both streams are closed on every path, including after a recursive retry has
            // returned or thrown.
            PatchUtils.close(fos);
            PatchUtils.close(is);
        }
    }

    /**
     * Subclasses supply the HTTP client. The one in MossController sets 60 s timeouts.
     */
    protected abstract DownloadClient getDownloadClient();

    public void setRetryIndex(int retryIndex) {
        this.retryIndex = retryIndex;
    }
}
