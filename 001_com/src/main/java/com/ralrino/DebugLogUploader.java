/*
 * Uploads files listed by the LogSource registered as debug_log when a task allows it, one run at
 * a time and at most once per ten minutes. uploadDebugLog checks the task and network gates, then
 * claims an UploadState held in a static map shared by every instance, and starts a background
 * run. For each pending path the run marks it, reads it line by line into batches of JSON events
 * sent with a cached header, deletes it and reports the result to the source.
 */
package com.ralrino;

import android.content.Context;
import android.text.TextUtils;

import java.io.BufferedReader;
import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.util.LinkedList;
import java.util.List;
import java.util.concurrent.ConcurrentHashMap;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * 日志上传器
 */
@Deprecated
public class DebugLogUploader {
    private Context mContext;
    public static final String DEBUG_LOG_TYPE = "debug_log";
    /**
     * Header sent with every batch, fetched from AppContext on the first non-empty batch and
     * reused for this instance's later batches.
     */
    private volatile JSONObject headerCache;
    /**
     * Ten minutes, 600,000 ms, measured from the start of the previous run.
     */
    private static final long UPLOAD_INTERVAL_MS = 10 * 60 * 1000;

    /**
     * 上传状态包装类
     */
    public class UploadState {
        // 类型
        String key;
        // 上次上传时间
        long lastUploadTime;
        // 是否上传中
        boolean uploading;

        UploadState(String key, long lastUploadTime) {
            this.key = key;
            this.lastUploadTime = lastUploadTime;
            this.uploading = false;
        }
    }
    //类型对应的上传状态
    private static final ConcurrentHashMap<String, UploadState> uploadStates = new ConcurrentHashMap<>();

    public DebugLogUploader(Context context) {
        if (context != null) {
            mContext = context.getApplicationContext();
        }
    }

    public void uploadDebugLog(JSONObject task) {
        if (task == null || task.length() <= 0) {
            return;
        }

        if (task.optInt("should_submit_debugreal", 0) == 0) {
            return;
        }

        // Wi-Fi is required unless wifi_only is false or reads as a number other than 1; an absent
        // key keeps the requirement.
        if (task.optBoolean("wifi_only", true) && task.optInt("wifi_only", 1) == 1) {
            if (!NetworkUtils.isWifi(mContext)) {
                return;
            }
        }

        if (!NetworkUtils.isNetworkAvailable(mContext)) {
            return;
        }

        // A null list places no limit; a list must contain debug_log.
        List<String> uploadTypes = RuleUtils.getStringList(task, "upload_type");
        if (uploadTypes != null && !uploadTypes.contains(DebugLogUploader.DEBUG_LOG_TYPE)) {
            return;
        }
        String key = DEBUG_LOG_TYPE;

        long nowTime = System.currentTimeMillis();
        final UploadState uploadState = getUploadState(key);
        if (uploadState == null) {
            return;
        }
        if (uploadState.uploading) {
            return;
        }
        // Example: a run that started 9 minutes ago gives 540,000 < 600,000, so this call returns.
        if(nowTime - uploadState.lastUploadTime < UPLOAD_INTERVAL_MS){
            return;
        }
        // Both fields are set before the task is queued, so calls arriving while it runs stop at
        // the uploading check.
        uploadState.uploading = true;
        uploadState.lastUploadTime = nowTime;
        TaskExecutor.execute(new BackgroundTask() {
            @Override
            public void run() {
                try {
                    final LogSource logSource = LogHandlerRegistry.getHandler(DEBUG_LOG_TYPE);
                    if (logSource != null) {
                        List<String> pendingLogs = logSource.getPendingLogs();
                        if (pendingLogs != null && !pendingLogs.isEmpty()) {
                            for (String log : pendingLogs) {
                                try {
                                    // Each pending string is a file path; a Throwable on one file
                                    // reports false for it and the loop continues.
                                    logSource.markUploading(log);
                                    uploadAndDeleteFile(log);
                                    logSource.onResult(log, true);
                                } catch (Throwable e) {
                                    logSource.onResult(log, false);
                                }
                            }
                        }
                    }
                }catch (Throwable e){
                    e.printStackTrace();
                } finally {
                    // Cleared even when the run fails, so a failed run does not block later ones.
                    uploadState.uploading = false;
                }
            }
        });
    }

    /**
     * 读取文件并删除
     */
    private void uploadAndDeleteFile(String filePath) throws IOException, JSONException {
        // An empty path or a missing file returns normally, so the caller reports it as
        // successful.
        if (TextUtils.isEmpty(filePath)) {
            return;
        }

        File file = new File(filePath);
        if (!file.exists()) {
            return;
        }

        readFileInBatches(file);

        // Deletion comes after every batch was sent; a failed delete throws so the source receives
        // false. Send errors are caught inside sendBatch and do not stop deletion.
        if (file.exists() && !file.delete()) {
            throw new RuntimeException("file delete failed");
        }
    }

    /**
     * 读取文件  并分片上传
     */
    private void readFileInBatches(File file) throws IOException, JSONException {
        if (file == null || !file.exists()) {
            return;
        }

        InputStream inputStream = null;
        try {
            final LinkedList<String> logs = new LinkedList<>();

            inputStream = new FileInputStream(file);
            InputStreamReader streamReader = new InputStreamReader(inputStream);
            BufferedReader reader = new BufferedReader(streamReader);
            String line;
            int count = 0;
            while ((line = reader.readLine()) != null) {
                logs.add(line);
                count++;
                // A batch goes out once count reaches 101, so 250 lines send 101, 101 and, from
                // the final call, 48.
                if (count > 100) {
                    sendBatch(logs);
                    count = 0;
                }
            }
            sendBatch(logs);
        } finally {
            if (inputStream != null) {
                inputStream.close();
            }
        }
    }

    /**
     * 上传数据
     */
    private void sendBatch(LinkedList<String> logs) {
        try {
            JSONObject content = new JSONObject();
            final JSONArray events = new JSONArray();
            // Polling empties the shared list, so the caller keeps filling the same list for the
            // next batch.
            while (!logs.isEmpty()) {
                final String event = logs.poll();
                try {
                    // Lines that do not parse as a JSON object are dropped.
                    final JSONObject jsonObject = new JSONObject(event);
                    events.put(jsonObject);
                } catch (Exception ignored) {

                }
            }
            if (events.length() > 0) {
                content.put("data", events);
            }

            // Content holds a key only when data was set, so a batch with no valid lines sends
            // nothing and does not fetch the header.
            if (content.length() > 0) {
                if (headerCache == null) {
                    headerCache = AppContext.getInstance().getHeader();
                }
                content.put("header", headerCache);
                String data = content.toString();
                LogSender.send(data);
            }
        } catch (Throwable e) {
            e.printStackTrace();
        }
    }

    /**
     * 获取指定类型对应的状态
     */
    private UploadState getUploadState(String key) {
        if (TextUtils.isEmpty(key)) {
            return null;
        }
        if (uploadStates.containsKey(key)) {
            return uploadStates.get(key);
        }
        UploadState state = new UploadState(key, 0);
        uploadStates.put(key, state);
        return state;
    }
}
