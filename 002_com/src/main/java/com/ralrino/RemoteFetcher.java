/*
 * Fetches patch configuration on its own thread. It posts a small JSON request to the config URL
 * through the host config and parses data.patch from the reply. It then hands the raw array to the
 * callback, turns each online entry into a HotfixInfo, and delivers that list. An analytics event
 * is recorded for each entry that is parsed or fails to parse.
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

public class RemoteFetcher extends Thread {
  /**
   * A 32 MiB response cap passed to postRequest.
   */
  private static final int MAX_RESPONSE_SIZE = 1024 * 1024 * 32;
  /**
   * This is the total number of attempts, not the number of retries after the first.
   */
  private static final int MAX_RETRY_COUNT = 2;
  private static final String JSON_CONTENT_TYPE = "application/json; charset=utf-8";
  private FetchCallback callback;

  RemoteFetcher(FetchCallback callback) {
    super("RemoteMossFetcher");
    this.callback = callback;
  }

  @Override
  public void run() {
    // Only a thrown Throwable leads to another attempt. No network or an empty reply ends the run
    // at once.
    for (int index = 0; index < MAX_RETRY_COUNT; ++index) {
      try {
        Application app = HotfixManager.getInstance().getApplication();
        if (!NetworkUtils2.isNetworkAvailable(app)) {
          return;
        }
        JSONObject requestJson = new JSONObject();
        requestJson.put("patch", new JSONArray());
        requestJson.put("debug", isDebugBuild() ? 1 : 0);

        String url = ConfigUrls.getConfigUrl();
        String responseStr = HotfixManager.getInstance().getConfig()
                .postRequest(MAX_RESPONSE_SIZE, url,
                        requestJson.toString().getBytes(),
                        JSON_CONTENT_TYPE);
        Log.d("Frankie","server response "+responseStr);
        if (FrankieUtils.isEmpty(responseStr)) {
          return;
        }
        JSONObject serverResponse = new JSONObject(responseStr);
        // getJSONObject throws when data is missing, which counts as a failed attempt and retries.
        JSONObject data = serverResponse.getJSONObject("data");
        JSONArray patchArray = data.optJSONArray("patch");
        if (callback != null && patchArray != null) {
          callback.onRawConfig(patchArray.toString());
        }
        // When the patch array is missing, both callbacks are skipped, so onHotfixInfos is not
        // called.
        handleRemoteData(patchArray);
        return;
      } catch (Throwable t) {
        Log.e("Frankie", "get remote moss config failed: ", t);
      }
    }
  }

  private void handleRemoteData(JSONArray patchesArray) {
    Application app = HotfixManager.getInstance().getApplication();
    if (app == null || patchesArray == null) {
      return;
    }
    List<HotfixInfo> infos = new ArrayList<>();
    if (patchesArray.length() > 0) {
      for (int i = 0; i < patchesArray.length(); i++) {
        try {
          JSONObject patch = patchesArray.getJSONObject(i);
          // Entries marked offline are skipped with no analytics event.
          if (patch != null && !patch.optBoolean("offline")) {
            String downloadUrl = patch.optString("url");
            String md5 = patch.optString("md5");
            int versionCode = patch.optInt("versioncode");
            JSONArray backupUrls = patch.optJSONArray("backup_urls");
            JSONArray urls = new JSONArray();
            // The primary url goes first, then the backups in order. With url a and backups [b, c]
            // the list is ["a","b","c"].
            urls.put(downloadUrl);
            if (backupUrls != null && backupUrls.length() > 0) {
              for (int j = 0; j < backupUrls.length(); ++j) {
                urls.put(backupUrls.get(j));
              }
            }
            // The JSON array text is URL-encoded as UTF-8 before being stored in the HotfixInfo.
            String downloadUrlCsv = URLEncoder.encode(urls.toString(), "UTF-8");
            boolean supportSubProcess = patch.optBoolean("support_sub_process");
            boolean asyncLoad = patch.optBoolean("async_load");
            HotfixInfo hotfixInfo = new HotfixInfo(
                    HotfixManager.getInstance().getConfig().getAppVersionName(),
                    downloadUrlCsv,
                    md5, versionCode, supportSubProcess, asyncLoad);
            infos.add(hotfixInfo);
            // Status 0 marks a parsed entry; the catch path reports 1 with patch version 0.
            Analytics.report("mgame_download_hotfix_info",
                    0,
                    HotfixManager.getInstance().getConfig().getVersionCode(),
                    HotfixManager.getInstance().getConfig().getAppVersionName(),
                    hotfixInfo == null ? 0 : hotfixInfo.getVersionCode());
          }
        } catch (Exception e) {
          Log.e("Frankie", "parse handleRemoteData json failed.", e);
          Analytics.report("mgame_download_hotfix_info",
                  1,
                  HotfixManager.getInstance().getConfig().getVersionCode(),
                  HotfixManager.getInstance().getConfig().getAppVersionName(),
                  0);
        }
      }
    }
    // Called even when every entry was skipped or failed, in which case it receives an empty list.
    if (callback != null) {
      callback.onHotfixInfos(infos);
    }
  }

  private boolean isDebugBuild() {
    try {
      Application app = HotfixManager.getInstance().getApplication();
      // Any failure, such as no application yet, reports a release build.
      return (app.getApplicationInfo().flags & ApplicationInfo.FLAG_DEBUGGABLE) != 0;
    } catch (Exception e) {
      return false;
    }
  }

  public interface FetchCallback {
    void onHotfixInfos(List<HotfixInfo> infos);

    void onRawConfig(String jsonArray);
  }
}
