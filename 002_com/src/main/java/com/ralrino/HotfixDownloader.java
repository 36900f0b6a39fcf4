/*
 * Downloads one patch file to a local path, trying a list of mirror URLs in turn. On the first
 * call (index 0) the argument is URL-decoded and parsed as a JSON array of URLs. Each attempt
 * fetches urls[index] through the subclass's DownloadClient and streams the body into targetPath.
 * A failed response or any exception advances index and recurses with the next URL. Only when the
 * list runs out is failure reported to Analytics and the exception rethrown; success is reported
 * after the file is written.
 */
package com.ralrino;

import android.text.TextUtils;

import java.io.File;
import java.io.FileOutputStream;
import java.io.InputStream;
import java.net.URLDecoder;

import org.json.JSONArray;

/**
 * HotfixDownloader is an instance which can download file;
 * 热修复补丁下载器
 */
public abstract class HotfixDownloader {

    /**
     * Position in urls of the URL to try next; it persists between calls, and setIndex chooses
     * where the next call starts.
     */
    private int index = 0;
    private JSONArray urls;
    private String targetPath;

    /**
     * Called once per attempt, so a subclass may hand out a fresh or a shared client.
     */
    protected abstract DownloadClient getDownloadClient();

    public void setIndex(int index) {
        this.index = index;
    }

    //hotfix downloader
    public void download(String strUrl, final String targetPath) throws Exception  {

        // Returns with no download and no report, both for an empty first argument and for an
        // empty entry reached during failover.
        if (TextUtils.isEmpty(strUrl)) {
            return;
        }
        this.targetPath = targetPath;
        // Only at index 0 is the string parsed; later attempts ignore its contents and read
        // urls.getString(index). For example, an encoded ["u1","u2"] yields two URLs, and the
        // recursive call for u2 only passes the emptiness check above.
        if (index == 0) {
            urls = new JSONArray(URLDecoder.decode(strUrl, "UTF-8"));
            if (urls == null || urls.length() == 0) {
                return;
            }
        }

        DownloadRequest request = new DownloadRequest.Builder().url(urls.getString(index)).build();
        DownloadResponse response;
        InputStream is = null;
        FileOutputStream fos = null;
        try {
            DownloadClient client = getDownloadClient();
            DownloadCall call = client.newCall(request);

            response = call.execute();
            if (response.isSuccessful()) {
                is = response.body().byteStream();

                File targetFile = new File(targetPath);
                // Missing parent directories are created first; otherwise opening the output
                // stream would fail and count as a failed mirror.
                if (!targetFile.getParentFile().exists()) {//父文件没有则先创建
                    targetFile.getParentFile().mkdirs();
                }
                fos = new FileOutputStream(targetFile);

                byte[] buffer = new byte[4 * 1024];
                int bytesRead;
                while ((bytesRead = is.read(buffer)) != -1) {
                    fos.write(buffer, 0, bytesRead);
                }
                fos.flush();

                // Status 0 marks success, reported with the app id and version from
                // HotfixManager's config.
                Analytics.report("mgame_download_hotfix_patch", 0, HotfixManager.getInstance().getConfig().getAppId(), HotfixManager.getInstance().getConfig().getAppVersion());

            } else {
                // A non-successful response moves on to the next mirror, and the failure status 1
                // is reported only when none is left.
                index++;
                if(urls.length() <= index){
                    //如果需要上报的话，需要到最后再上报
                    Analytics.report("mgame_download_hotfix_patch", 1, HotfixManager.getInstance().getConfig().getAppId(), HotfixManager.getInstance().getConfig().getAppVersion());

                    throw new Exception("network error");
                }
                download(urls.getString(index), targetPath);
            }

        } catch (Exception e) {

            // Exceptions from a nested attempt also land here, because the recursive call runs
            // inside this try.
            index++;
            if(urls.length() > index){
                download(urls.getString(index), targetPath);
            }else{
                //如果需要上报的话，需要到最后再上报
                Analytics.report("mgame_download_hotfix_patch", 1, HotfixManager.getInstance().getConfig().getAppId(), HotfixManager.getInstance().getConfig().getAppVersion());

                throw e;
            }
        } finally {
            // Runs after every attempt, including failed ones where neither stream was opened; the
            // file is closed before the input stream.
            StreamUtils.closeQuietly(fos);
            StreamUtils.closeQuietly(is);
        }
    }
}
