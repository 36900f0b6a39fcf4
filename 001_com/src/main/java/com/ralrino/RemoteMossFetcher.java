/*
 * Background thread that posts a JSON request to the config URL through the host's
 * FrankieConfig.post and reads the data.patch array from the response. Each non-offline entry
 * becomes a MossFetchInfo whose url field holds the URL-encoded JSON array of the primary and
 * backup URLs. The thread reports the raw array through onRemoteConfig and then the parsed list
 * through onRemoteInfos. A failed attempt is retried once, and an unavailable network or a blank
 * response ends the thread without any callback.
 */
package com.ralrino;

import android.app.Application;
import android.content.pm.ApplicationInfo;
import android.util.Log;

import java.net.URLEncoder;
import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * 远程配表的拉取
 */
public class RemoteMossFetcher extends Thread {
    /**
     * Passed to FrankieConfig.post as its int flag.
     */
    private static final int MAX_RESPONSE_SIZE = 32 * 1024 * 1024;
    private static final String JSON_CONTENT_TYPE = "application/json; charset=utf-8";
    private static final int MAX_RETRIES = 2;
    private RemoteCallback callback;

    public interface RemoteCallback {
        void onRemoteInfos(List<MossFetchInfo> infos);

        void onRemoteConfig(String config);
    }

    RemoteMossFetcher(RemoteCallback callback) {
        super("RemoteMossFetcher");
        this.callback = callback;
    }

    @Override
    public void run() {
        // Only an exception reaches retryTimes++, and every other path breaks, so the loop makes
        // at most MAX_RETRIES attempts.
        int retryTimes = 0;

        while (true) {
            try {
                if (retryTimes >= MAX_RETRIES) {
                    break;
                }

                if (!NetworkUtils2.isNetworkAvailable(MossManager.getInstance().getApplication())) {
                    break;
                }

                JSONObject requestObj = new JSONObject();
                // The request always sends an empty patch array, plus debug 1 for debuggable
                // builds and 0 otherwise.
                requestObj.put(JsonKeys.KEY_PATCH, new JSONArray());
                //判断是否是debug mode
                requestObj.put(JsonKeys.KEY_DEBUG, isDebugBuild() ? 1 : 0);
                String url = MossConfig.getBaseUrl();
                // getBytes uses the platform default charset.
                String responseJson = MossManager.getInstance().getConfig().post(MAX_RESPONSE_SIZE, url, requestObj.toString().getBytes(), JSON_CONTENT_TYPE);
                Log.d(LogTags.TAG, "server response " + responseJson);
                if (PatchUtils.isBlank(responseJson)) {
                    break;
                }

                // A missing data object throws and counts as a failed attempt. A missing patch
                // array gives null, which skips both callbacks.
                JSONArray configArray = new JSONObject(responseJson).getJSONObject("data").optJSONArray(JsonKeys.KEY_PATCH);

                if (callback != null && configArray != null) {
                    callback.onRemoteConfig(configArray.toString());
                }
                // An empty array still reaches onRemoteInfos, which makes MossController clear the
                // existing patches.
                parseAndNotify(configArray);
                break;
            } catch (Throwable ignore) {
                Log.e(LogTags.TAG, "get remote moss config failed: ", ignore);
            }
            retryTimes++;
        }
    }

    private void parseAndNotify(JSONArray configArray) {
        Application application = MossManager.getInstance().getApplication();
        if (application == null || configArray == null) {
            return;
        }

        List<MossFetchInfo> remoteInfos = new ArrayList<>();
        if (configArray.length() > 0) {
            for (int i = 0; i < configArray.length(); i++) {
                try {
                    JSONObject object = configArray.getJSONObject(i);
                    if (object != null) {
                        boolean offline = object.optBoolean(JsonKeys.KEY_OFFLINE);
                        // Offline entries are dropped, so a patch marked offline is unloaded by
                        // the controller on the next startMoss.
                        if (offline) {
                            continue;
                        }

                        String url = object.optString(JsonKeys.URL);
                        String md5 = object.optString(JsonKeys.MD5);
                        JSONArray backupUrls = object.optJSONArray(JsonKeys.KEY_BACKUP_URLS);

                        //组合备用下载地址
                        JSONArray urlsArray = new JSONArray();
                        urlsArray.put(url);
                        //备用下载地址
                        if (backupUrls != null && backupUrls.length() > 0) {
                            for (int j = 0; j < backupUrls.length(); j++) {
                                urlsArray.put(backupUrls.get(j));
                            }
                        }
                        String urls = urlsArray.toString();
                        urls = URLEncoder.encode(urls, "UTF-8");
                        MossFetchInfo fetchInfo = new MossFetchInfo(
                                MossManager.getInstance().getConfig().getSdkVersionCode(),
                                urls,
                                md5);
                        remoteInfos.add(fetchInfo);
                    }
                } catch (Exception e) {
                    // A malformed entry is logged and skipped, and the remaining entries are still
                    // reported.
                    Log.e(LogTags.TAG, "parse handleRemoteData json failed.", e);
                }
            }
        }

        if (callback != null) {
            callback.onRemoteInfos(remoteInfos);
        }
    }

    /**
     * Any failure, such as a null application, is reported as a non-debug build.
     */
    private boolean isDebugBuild() {
        try {
            return (MossManager.getInstance().getApplication().getApplicationInfo().flags &
                    ApplicationInfo.FLAG_DEBUGGABLE) != 0;
        } catch (Exception e) {
            return false;
        }
    }
}
