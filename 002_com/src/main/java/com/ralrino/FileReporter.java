/*
 * Uploads the files listed in a per-type SettingsStore when a JSON config asks for it.
 * reportFilesIfAllowed checks the config, the network and a per-type UploadState, then queues a
 * task on TaskScheduler. That task reads paths from the store in CallbackRegistry, uploads each
 * one through HttpClient and writes each result back to the store. Upload states sit in a static
 * map shared by all instances, and the constructor sets the static Context used for network
 * checks, leaving it unchanged when given null.
 */
package com.ralrino;

import android.content.Context;
import android.text.TextUtils;

import java.io.File;
import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.ConcurrentHashMap;

import org.json.JSONObject;

/**
 * analytics file report
 */
public class FileReporter {
    private static Context mContext;

    public FileReporter (Context context) {
        if (context == null) {
            return;
        }

        mContext = context.getApplicationContext();
    }

    /**
     * Per-type throttle: lastUploadTime starts at 0, and uploading stays true from scheduling
     * until the batch task ends.
     */
    public class UploadState {
        String key;
        public long lastUploadTime;
        public boolean uploading;

        UploadState(final String key, long timestamp, boolean uploading) {
            this.key = key;
            this.lastUploadTime = timestamp;
            this.uploading = uploading;
        }
    }

    private final static ConcurrentHashMap<String, UploadState> uploadStates
            = new ConcurrentHashMap<>();

    /**
     * Ten minutes, or 600000 ms, must pass between batches of one type outside debug mode.
     */
    private static final long UPLOAD_INTERVAL_MS = 10 * 60 * 1000;

    public static String uploadUrl = "https://amfr.snssdk.com/file_report/upload";

    public static String getUploadUrl() {
        return uploadUrl;
    }

    public static void setUploadUrl(final String url) {
        if (!TextUtils.isEmpty(url)) {
            uploadUrl = url;
        }
    }

    private static final long DEFAULT_LIMIT_BYTES = 61644800L;

    public static long getDefaultLimitBytes() {
        return DEFAULT_LIMIT_BYTES;
    }

    /**
     * handle file upload
     */

    public void reportFilesIfAllowed(JSONObject params) {
        if (params == null || params.length() <= 0) {
            return;
        }

        // check config
        final int shouldUpload = params.optInt("should_upload_file", 0);
        if (shouldUpload == 0) {
            return;
        }

        final String type = params.optString("type", null);
        final long limitFileSize = params.optLong(
                "limit_file_size", DEFAULT_LIMIT_BYTES);

        // check network state
        final boolean wifiOnly = params.optBoolean("wifi_only", true);
        // The Wi-Fi check runs only if both readings of wifi_only ask for it; a missing key means
        // Wi-Fi only.
        if (wifiOnly && params.optInt("wifi_only", 1) == 1) {
            // only allowed to report in wifi network, check now
            boolean isWifi = HttpClient.isWifi(mContext);
            if (!isWifi) {
                return;
            }
        }

        if (!HttpClient.isNetworkAvailable(mContext)) {
            return;
        }

        if (TextUtils.isEmpty(type)) {
            return;
        }
        final UploadState uploadState = getUploadState(type);
        if (uploadState == null) {
            return ;
        }

        final ExtendedSettingsStore appCallback = getCallback(type);

        final long lastUploadTime = uploadState.lastUploadTime;
        final boolean uploading = uploadState.uploading;
        final long now = System.currentTimeMillis();

        // The first call for a type passes because lastUploadTime starts at 0. A batch started at
        // time t blocks later calls until t + 600000 ms and until its task clears uploading. Debug
        // mode skips both tests.
        if ((now - lastUploadTime >= UPLOAD_INTERVAL_MS && !uploading)
                || (appCallback != null && appCallback.isDebugMode())) { // debug模式忽略uploading状态和时间间隔限制，一直可以上报

            // Set before scheduling, so a call that arrives before the task runs is turned away.
            uploadState.uploading = true;
            uploadState.lastUploadTime = now;

            // 到达指定时间，开始上报
            TaskScheduler.getInstance().executePrimary(new PriorityTask() {
                @Override
                public void run() {
                    try {
                        final SettingsStore store = CallbackRegistry.find(type);

                        List<File> files = new ArrayList<>();
                        long total = 0;

                        // Sizes add up in key order. Once the total passes limitFileSize the whole
                        // batch is dropped with nothing uploaded; for example, a limit of 100 with
                        // files of 60 and 50 bytes stops at the second file. A missing file adds
                        // 0.
                        for (String path : store.getKeys()) {
                            File file = new File(path);
                            total += file.length();
                            if (total > limitFileSize) {
                                return ;
                            }
                            files.add(file);
                        }

                        for (File file : files) {
                            final String path = file.getAbsolutePath();

                            try {
                                // The path leaves the store before the upload, so it is not listed
                                // again whatever the outcome; setFlag then records the result.
                                store.removeKey(path);

                                // 上传
                                AppContext appContext = AppContext.getInstance();
                                // AppContext's file report URL wins when it is set, else the
                                // static uploadUrl is used; either one goes through resolveUrl
                                // when AppContext exists.
                                String url = appContext == null ? null : appContext.getFileReportUrl();
                                if (TextUtils.isEmpty(url)) {
                                    url = FileReporter.uploadUrl;
                                }
                                if (appContext != null) {
                                    url = appContext.resolveUrl(url);
                                }

                                String retStr = HttpClient.uploadFile(
                                        url, file, null, "UTF-8",
                                        appCallback == null ? true : appCallback.isEnabled());

                                JSONObject retValue = new JSONObject(retStr);
                                // Only a message of success, in any case, counts, and the file is
                                // then deleted unless the callback disallows it. A reply that is
                                // not JSON throws into the catch below.
                                if ("success".equalsIgnoreCase(retValue.optString("message"))) {
                                    if (appCallback == null || appCallback.isUploadAllowed()) {
                                        file.delete();
                                    }

                                    store.setFlag(path, true);
                                } else {
                                    store.setFlag(path, false);
                                }

                            } catch (Throwable th) {
                                // A failure marks only this path, and the loop goes on with the
                                // next file.
                                store.setFlag(path, false);
                            }
                        }
                    } catch (Throwable th) {
                        th.printStackTrace();
                    } finally {
                        // Cleared once the batch ends, however it ends.
                        uploadState.uploading = false;
                    }
                }
            });
        }
    }

    /**
     * Returns null for an empty type or for a store that is not an ExtendedSettingsStore. Callers
     * then skip debug mode, delete uploaded files and pass true to uploadFile.
     */
    public ExtendedSettingsStore getCallback(String type) {
        if (TextUtils.isEmpty(type)) {
            return null;
        }

        final SettingsStore callback = CallbackRegistry.find(type);
        if (null != callback && callback instanceof ExtendedSettingsStore) {
            return (ExtendedSettingsStore) callback;
        }

        return null;
    }

    /**
     * A new type gets a state with time 0 and uploading false, so its first batch is not held back
     * by the interval.
     */
    private UploadState getUploadState(String type) {
        if (TextUtils.isEmpty(type)) {
            return null;
        }

        if (uploadStates.containsKey(type)) {
            return uploadStates.get(type);
        }

        UploadState newOne = new UploadState(type, 0, false);
        uploadStates.put(type, newOne);
        return newOne;
    }
}
