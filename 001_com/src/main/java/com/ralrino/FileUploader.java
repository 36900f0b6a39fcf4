/*
 * Uploads files to a report URL in two ways. The listener form sends given paths in order with the
 * caller's ids and params as query fields and reports one outcome. The task form takes paths from
 * the callback registered for the task's type, throttles per type through FileUploadState entries
 * in a static map shared by every instance, stops the run when the total size passes the limit,
 * and reports each file to the callback, deleting files that succeeded when allowed.
 */
package com.ralrino;

import android.content.Context;
import android.text.TextUtils;

import java.io.File;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.concurrent.ConcurrentHashMap;

import org.json.JSONObject;

/**
 * 文件上传器
 */
public class FileUploader {
    /**
     * Shared by every instance and set only by the Context constructor; read only by the network
     * checks in the task form.
     */
    private static Context mContext;
    /**
     * Fallback used when SdkContext gives an empty upload URL; setUploadUrl ignores empty values.
     */
    public static String uploadUrl = "http://files.example/file_report/upload";
    /**
     * Default cap on the summed size of one run's files when the task has no limit_file_size.
     */
    private static final long defaultLimitBytes = 61644800L;
    /**
     * Ten minutes, 600,000 ms.
     */
    private static final long minIntervalMs = 10 * 60 * 1000;

    public static String getUploadUrl() {
        return uploadUrl;
    }

    public static void setUploadUrl(String url) {
        if (!TextUtils.isEmpty(url)) {
            uploadUrl = url;
        }
    }

    public static long getDefaultLimit() {
        return defaultLimitBytes;
    }
    /**
     * 上传状态包装类
     */
    public class FileUploadState {
        // 类型
        String key;
        // 上次上传时间
        public long lastTime;
        // 文件上传中标识
        public boolean uploading;

        FileUploadState(String key, long lastTime, boolean uploading) {
            this.key = key;
            this.lastTime = lastTime;
            this.uploading = uploading;
        }
    }
    //类型对应的上传状态
    private static final ConcurrentHashMap<String, FileUploadState> states = new ConcurrentHashMap<>();

    /**
     * Whether this uploader serves an international build; sent with each upload.
     */
    private boolean i18n;

    public FileUploader() {
    }

    public void setI18n(boolean i18n) {
        this.i18n = i18n;
    }

    /**
     * Uploads the files at paths in the background, each with the app id, device id, type, scene and
     * params, and tells listener once: onSuccess when the server accepted every file, else onFailure
     * with the server's answer or the local error.
     */
    public void upload(final String appId, final String deviceId, final String type, final List<String> paths,
            final String scene, final JSONObject params, final UploadListener listener) {
        TaskExecutor.execute(new BackgroundTask() {
            @Override
            public void run() {
                // Params go in first so the fixed keys below overwrite them: params {"type":"x"}
                // with type crash still sends type=crash.
                HashMap<String, String> query = new HashMap<>();
                if (params != null) {
                    Iterator<String> keys = params.keys();
                    while (keys.hasNext()) {
                        String key = keys.next();
                        query.put(key, params.optString(key));
                    }
                }
                query.put("aid", appId == null ? "" : appId);
                query.put("device_id", deviceId == null ? "" : deviceId);
                query.put("type", type);
                query.put("scene", scene);
                query.put("i18n", i18n ? "1" : "0");
                String url = SdkContext.getInstance().getFileUploadUrl();
                if (TextUtils.isEmpty(url)) {
                    url = uploadUrl;
                }
                // Files go one at a time; the first failure calls onFailure and returns, so later
                // files are not sent and onSuccess is not called.
                for (String path : paths) {
                    String response;
                    try {
                        File file = new File(path);
                        if (!file.isFile()) {
                            listener.onFailure(new JSONObject().put("message", "file not found").put("path", path).toString());
                            return;
                        }
                        response = NetworkUtils.uploadFile(url, file, query, "UTF-8", false);
                        // Success means the response's message equals success ignoring case; a
                        // response that is not JSON throws into the catch below.
                        if (!"success".equalsIgnoreCase(new JSONObject(response).optString("message"))) {
                            listener.onFailure(response);
                            return;
                        }
                    } catch (Throwable e) {
                        // String.valueOf turns a null exception message into the text null before
                        // quoting.
                        listener.onFailure("{\"message\":" + JSONObject.quote(String.valueOf(e.getMessage())) + "}");
                        return;
                    }
                }
                listener.onSuccess();
            }
        });
    }

    public FileUploader(Context context) {
        if (context != null) {
            mContext = context.getApplicationContext();
        }
    }

    public void upload(JSONObject task) {
        if (task == null || task.length() <= 0) {
            return;
        }

        if (task.optInt("should_upload_file", 0) == 0) {
            return;
        }
        final String type = task.optString("type", null);
        final long limitFileSize = task.optLong("limit_file_size", defaultLimitBytes);
        // Same Wi-Fi rule as the other uploaders: only false or a number other than 1 lifts it.
        if (task.optBoolean("wifi_only", true) && task.optInt("wifi_only", 1) == 1) {
            if (!NetworkUtils.isWifi(mContext)) {
                return;
            }
        }
        if (!NetworkUtils.isNetworkAvailable(mContext)) {
            return;
        }


        if (TextUtils.isEmpty(type)) {
            return;
        }

        final FileUploadState state = getState(type);
        if (state == null) {
            return;
        }

        // Null unless the registered callback is a FileUploadCallback; with null the throttle
        // cannot be bypassed, compression is on and succeeded files are deleted.
        final FileUploadCallback callback = getCallback(type);

        long lastReqTime = state.lastTime;
        boolean uploading = state.uploading;

        long currentTime = System.currentTimeMillis();
        // Example: 9 minutes after the last start, 540,000 < 600,000, so the call returns unless
        // the callback bypasses the interval; a bypass also ignores a run in progress.
        if ((currentTime - lastReqTime) < minIntervalMs || uploading) {
            if (callback == null || !callback.shouldBypassInterval()) {
                return;
            }
        }
        // Set before queuing so overlapping calls see the run; lastTime records the start, not the
        // end.
        state.uploading = true;
        state.lastTime = currentTime;

        TaskExecutor.execute(new BackgroundTask() {
            @Override
            public void run() {
                try {
                    // Fetched again from the registry when the task runs.
                    UploadCallback2 uploadCallback = FileCallbackRegistry.getCallback(type);
                    List<String> paths = uploadCallback.getFilePaths();

                    List<File> files = new ArrayList<>();
                    long fileSize = 0;
                    // Sizes add in list order and the run stops before any upload once the total
                    // passes the limit: limit 100 with files of 60 and 50 stops at 110. A missing
                    // file adds 0.
                    for (String path : paths) {
                       final File file = new File(path);

                        fileSize += file.length();
                        if (fileSize > limitFileSize) {

                            return;
                        }

                        files.add(file);
                    }

                    for (File file : files) {
                        String path = file.getAbsolutePath();
                        try {
                            uploadCallback.onUploadStart(path);

                            String url=SdkContext.getInstance().getFileUploadUrl();
                            if(TextUtils.isEmpty(url)){
                                url=uploadUrl;
                            }
                            // Unlike the listener form, the URL goes through buildUrl and no query
                            // fields are sent.
                            String response = NetworkUtils.uploadFile(SdkContext.getInstance().buildUrl(url), file,
                                    null, "UTF-8",
                                    callback == null ? true : callback.isCompressEnabled());
                            JSONObject jsonObject = new JSONObject(response);
                            String message = jsonObject.optString("message");
                            if ("success".equalsIgnoreCase(message)) {
                                if (callback == null || callback.shouldDeleteOnSuccess()) {
                                    file.delete();
                                }
                                uploadCallback.onUploadFinished(path, true);
                            } else {
                                uploadCallback.onUploadFinished(path, false);
                            }
                        } catch (Throwable e) {
                            uploadCallback.onUploadFinished(path, false);
                        }
                    }
                }catch (Throwable e){
                    e.printStackTrace();
                } finally {
                    // Reset on every exit, including the size-limit return.
                    state.uploading = false;
                }
            }
        });
    }

    /**
     * 获取对应的文件上传类型回调处理类
     */
    public FileUploadCallback getCallback(String type) {
        // Returns null for an empty type, an unregistered type or a callback that is only an
        // UploadCallback2.
        if (TextUtils.isEmpty(type)) {
            return null;
        }
        UploadCallback2 callback2 = FileCallbackRegistry.getCallback(type);
        if (null != callback2 && callback2 instanceof FileUploadCallback) {
            return (FileUploadCallback) callback2;
        }
        return null;
    }

    /**
     * 获取指定文件类型对应的上传状态
     */
    private FileUploadState getState(String type) {
        // Creates the state on first use with lastTime 0, so the first request passes the
        // interval.
        if (TextUtils.isEmpty(type)) {
            return null;
        }
        if (states.containsKey(type)) {
            return states.get(type);
        }
        FileUploadState state = new FileUploadState(type, 0, false);
        states.put(type, state);
        return state;
    }
}
