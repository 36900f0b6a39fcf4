package com.ralrino;

import android.content.Context;
import android.text.TextUtils;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

import org.json.JSONObject;

public class LogUploader {
  /**
   * Prefers update_version_code, then app_version; a null attachment or two empty values give an
   * empty string.
   */
  public static String getUpdateVersion(JSONObject attachment) {
    if(null != attachment && !TextUtils.isEmpty(attachment.optString("update_version_code"))){
      return attachment.optString("update_version_code");
    }
    if(null != attachment && !TextUtils.isEmpty(attachment.optString("app_version"))){
      return attachment.optString("app_version");
    }
    return "";
  }

  public static boolean isIntervalOverOneHour(long startTime, long endTime) {
    // Integer division truncates, so this holds only from two full hours on; 1h59m gives 1. A
    // start at or after the end gives false.
    if (startTime < endTime && (endTime - startTime) / 1000 / 3600 > 1) {
      return true;
    }
    return false;
  }

  public static void uploadBackupFiles() {
    final String[] backupKeys = new String[]{"permission_back", "db_file_back", "sd_card_dir_back", "sp_file_back"};

    BackgroundExecutor.getInstance().execute(new PriorityRunnable() {
      @Override
      public void run() {
        AppHost.getInstance();
        SdkInitializer.init(AppHost.getContext(), null);
        AppHost.getInstance();
        ConfigCollector.collect(AppHost.getContext());
        AppHost.getInstance();
        DeviceInfoCollector.collect(AppHost.getContext());
        AppHost.getInstance();
        CrashCollector.collect(AppHost.getContext());

        for (String key : backupKeys) {
          try {
            UploadCallback2 callback = FileCallbackRegistry.getCallback(key);
            List<File> filesWillUpload = new ArrayList<>();
            long totalUploadBytes = 0;
            if (callback == null) continue;
            String[] filePaths = callback.getFilePaths();
            for (String filePath : filePaths) {
              File file = new File(filePath);
              totalUploadBytes += file.length();
              // Stop the whole run once the combined size exceeds the upload limit
              if (totalUploadBytes > FileUploader.getDefaultLimit()) {
                // This returns from run, not just the loop, so this key's files and all later keys
                // go unsent.
                return;
              }
              filesWillUpload.add(file);
            }
            for (File file : filesWillUpload) {
              String filePath = file.getAbsolutePath();
              try {
                callback.onUploadStart(filePath);
                String endpoint = AppHost.getInstance().getUploadEndpoint();
                if(TextUtils.isEmpty(endpoint)){
                  endpoint = FileUploader.getUploadUrl();
                }
                String uploadUrl = AppHost.getInstance().buildUploadUrl(endpoint);
                String result = FileUploader2.upload(uploadUrl, file, null, "UTF-8", true);
                // An unparsable response throws and is reported below as a failure.
                boolean success = "success".equalsIgnoreCase(new JSONObject(result).optString("message"));
                if (success) {
                  // The file is deleted only after the server reports success.
                  file.delete();
                  callback.onUploadFinished(filePath, true);
                } else{
                  callback.onUploadFinished(filePath, false);
                }
              } catch (Throwable throwable) {
                callback.onUploadFinished(filePath, false);
              }
            }
          } catch (Throwable throwable) {
            // A failure on one key is printed and the next key still runs.
            throwable.printStackTrace();
          }
        }
      }
    });
  }

  public static void uploadRecentLogs(Context context, boolean wifiOnly) {
    // The window is the last 6 hours, 21,600,000 ms.
    uploadLogsInRange(context, System.currentTimeMillis() - 6 * 60 * 60 * 1000L, System.currentTimeMillis(), wifiOnly);
  }

  public static void uploadLogsInRange(final Context context, final long startTime, final long endTime, final boolean wifiOnly) {
    BackgroundExecutor.getInstance().execute(new PriorityRunnable() {
      @Override
      public void run() {
        try {
          JSONObject attachment = new JSONObject();
          // Sent in seconds, so 90,500 ms becomes 90.
          attachment.put("fetch_start_time", startTime / 1000);
          attachment.put("fetch_end_time", endTime / 1000);
          attachment.put("wifi_only", wifiOnly);
          attachment.put("should_submit_debugreal", 1);
          FetchTimeUploader fetchTimeUploader = new FetchTimeUploader(context);
          fetchTimeUploader.uploadFetchTime(attachment);
        } catch (Exception ignore) {
        }
      }
    });
  }
}
