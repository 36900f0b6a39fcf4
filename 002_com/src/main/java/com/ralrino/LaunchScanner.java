package com.ralrino;

import android.content.Context;

import java.io.File;
import java.util.Arrays;
import java.util.Collections;

/**
 * Uploads the reports left in the crash dir by earlier runs (a crash ends the process before its
 * report can be sent). A report is deleted once the server took it; a failed one stays for the next
 * scan. At most MAX_PER_SCAN reports, newest first, are sent per scan.
 */
public final class LaunchScanner {
    static final int MAX_PER_SCAN = 5;

    private LaunchScanner() {
    }

    /**
     * Returns how many reports were uploaded.
     */
    public static int scan(Context context) {
        File[] dirs = FileDirs.getCrashDir(context).listFiles();
        if (dirs == null || dirs.length == 0) {
            return 0;
        }
        Arrays.sort(dirs, Collections.<File>reverseOrder());
        int sent = 0;
        for (int i = 0; i < dirs.length && i < MAX_PER_SCAN; i++) {
            File dir = dirs[i];
            try {
                if (!dir.isDirectory()) {
                    CrashFileUtils.delete(dir);
                    continue;
                }
                // A report already sent whose directory could not be deleted then.
                if (LogDatabaseManager.getInstance().delete(dir.getAbsolutePath())) {
                    CrashFileUtils.delete(dir);
                    continue;
                }
                CrashRecord record = CrashFileUtils.readCrashDir(dir);
                if (record == null) {
                    CrashFileUtils.delete(dir);
                    continue;
                }
                record.getJson().put("upload_scene", "launch_scan");
                UploadResult result = CrashUploader.postJson(record.getUploadUrl(), record.getJson().toString());
                if (result.isSuccess()) {
                    sent++;
                    if (!CrashFileUtils.delete(dir)) {
                        LogDatabaseManager.getInstance().insert(new LogRecord(dir.getAbsolutePath(), System.currentTimeMillis()));
                    }
                } else {
                    ErrorLogger.info("crash upload failed " + result.errorCode() + " " + result.getMessage() + ": " + dir.getName());
                }
            } catch (Throwable t) {
                ErrorLogger.warn(t);
            }
        }
        return sent;
    }
}
