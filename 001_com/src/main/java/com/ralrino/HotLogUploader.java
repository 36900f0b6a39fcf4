/*
 * Uploads hot log files. init must run first to store the Context and install HotLogFinder; before
 * that, uploadHotLogs returns without doing anything. uploadHotLogs checks that the directory
 * exists, notifies the callback, and finds matching files. It then wraps them with the aid, device
 * id and process name from the app header into a ReportData. If that package is valid, it sends
 * the report through ReportSender and then uploads each file to the upload URL resolved by
 * AppContext.
 */
package com.ralrino;

import android.content.Context;
import android.text.TextUtils;

import java.io.File;
import java.util.List;

import org.json.JSONObject;

/**
 * 描述: 热日志上传
 */
public class HotLogUploader {
    private static volatile Context sContext = null;

    private static volatile LogFileFinder logFinder = null;

    public static void init(Context context) {
        sContext = context;
        logFinder = new HotLogFinder();
    }

    public static Context getContext() {
        return sContext;
    }

    /**
     * 上传热日志文件
     *
     * @param logDir    日志文件目录
     * @param startTime 日志文件起始时间
     * @param endTime   日志文件结束时间
     * @param callback  上传回调
     */
    public static void uploadHotLogs(final String logDir, final long startTime, final long endTime, final String feedback, final UploadCallback callback) {
        if (sContext == null)
            return;

        if (TextUtils.isEmpty(logDir))
            return;

        File file = new File(logDir);
        if (!file.exists()) {
            return;
        }
        // onPrepare fires before the file search, so it also fires when no file matches and
        // nothing is uploaded.
        if (callback != null) {
            callback.onPrepare();
        }
        List<String> logFilePath = null;
        if (logFinder != null) {
            logFilePath = logFinder.findLogFiles(sContext, logDir, startTime, endTime);
        }
        if (logFilePath != null && logFilePath.size() > 0) {
            ReportData logPackage = buildPackage(logFilePath);
            // The package is rejected when the header is missing or lacks aid or device_id. In
            // that case neither the report nor any file is sent.
            if (!isPackageValid(logPackage)) {
                return;
            }
            ReportSender.send(logPackage.getAid(), logPackage.getDid(), logPackage.getProcessName(),
                    logPackage.getItems(), feedback, logPackage.getExtras());

            String uploadPath = FileReporter.uploadUrl;
            uploadPath = AppContext.getInstance().resolveUrl(uploadPath);

            // An exception from one upload ends the loop, so the remaining files are skipped
            // without any error reaching the caller.
            try {
                for (String perFilePath : logPackage.getItems()) {
                    HttpClient.uploadFile(uploadPath, new File(perFilePath), null, "UTF-8", true);
                }
            } catch (Throwable th) {
            }
        }

    }

    private static ReportData buildPackage(final List<String> logs) {
        ReportData logPackage = new ReportData();

        JSONObject header = AppContext.getInstance().getHeader();
        if (header != null) {
            logPackage.setAid(header.optString("aid"));
            logPackage.setDid(header.optString("device_id"));
        }
        // The main process is reported as "main", and sub-processes by their full name, such as
        // "com.app:push".
        logPackage.setProcessName(ProcessUtils.getCurProcessName(sContext).contains(":") ? ProcessUtils.getCurProcessName(sContext) : "main");
        logPackage.setItems(logs);
        logPackage.setExtras(header);

        return logPackage;
    }

    /**
     * 检查package 是否合法
     */
    private static boolean isPackageValid(final ReportData logPackage) {
        // All three strings must be non-empty and at least one file path must be present.
        if (TextUtils.isEmpty(logPackage.getAid())
                || TextUtils.isEmpty(logPackage.getDid())
                || TextUtils.isEmpty(logPackage.getProcessName())
                || (logPackage.getItems() == null || logPackage.getItems().size() == 0)) {
            return false;
        }

        return true;
    }
}
