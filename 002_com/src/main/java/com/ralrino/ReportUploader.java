/*
 * Sends the current process's .hot files from a directory for a given time range. The file list
 * goes to ReportSender with device and process details, and then each file is uploaded through
 * HttpClient. init must run first, because upload returns at once without a Context; init also
 * installs HotFileFinder as the file lister.
 */
package com.ralrino;

import android.content.Context;
import android.text.TextUtils;

import java.io.File;
import java.util.List;

import org.json.JSONObject;

public class ReportUploader {
    private static volatile Context sContext;
    private static volatile ProcessLister fileFinder;

    public static void init(Context context) {
        sContext = context;
        fileFinder = new HotFileFinder();
    }

    public static Context getContext() {
        return sContext;
    }

    public static void upload(String dirPath,
                              long startTimestamp,
                              long endTimestamp,
                              String reportUrl,
                              Flushable flusher) {
        if (sContext == null) {
            return;
        }

        if (TextUtils.isEmpty(dirPath)) {
            return;
        }

        File dir = new File(dirPath);
        if (!dir.exists()) {
            return;
        }

        // Flushing runs before listing, so whatever the flusher writes can be picked up by the
        // scan.
        if (flusher != null) {
            flusher.flush();
        }

        List<String> files = null;
        if (fileFinder != null) {
            files = fileFinder.listProcesses(sContext, dirPath, startTimestamp, endTimestamp);
        }

        if (files == null || files.size() <= 0) {
            return;
        }

        // Without an AppContext header, aid and did stay empty and validation stops here.
        final ReportData params = buildParams(files);
        if (!isValidParams(params)) {
            return;
        }

        ReportSender.send(params.getAid(),
                params.getDid(),
                params.getProcessName(),
                params.getItems(),
                reportUrl,
                params.getExtras());

        // upload file
        final String uploadUrl = FileReporter.uploadUrl;
        // Files go to the static FileReporter URL, resolved through AppContext. The first failing
        // upload ends the loop, and its error is dropped.
        String url = AppContext.getInstance().resolveUrl(uploadUrl);
        try {
            for (String file : params.getItems()) {
                HttpClient.uploadFile(url, new File(file), null, "UTF-8", true);
            }
        } catch (Throwable th) {
        }
    }

    private static ReportData buildParams(List<String> items) {
        ReportData params = new ReportData();

        // No header (no aid or did) until AppContext.init has run.
        AppContext appContext = AppContext.getInstance();
        JSONObject headerInfo = appContext == null ? null : appContext.getHeader();
        if (headerInfo != null) {
            params.setAid(headerInfo.optString("aid"));
            params.setDid(headerInfo.optString("device_id"));
        }

        String processName = ProcessUtils.getCurProcessName(sContext);
        // Sub-process names, which contain a colon, are kept as they are; the main process is sent
        // as main.
        processName = processName.contains(":") ? processName : "main";
        params.setProcessName(processName);
        params.setItems(items);
        // The whole header is also passed on as extras.
        params.setExtras(headerInfo);
        return params;
    }

    private static boolean isValidParams(ReportData params) {
        return !TextUtils.isEmpty(params.getAid()) &&
                !TextUtils.isEmpty(params.getDid()) &&
                !TextUtils.isEmpty(params.getProcessName()) &&
                params.getItems() != null &&
                params.getItems().size() != 0;

    }
}
