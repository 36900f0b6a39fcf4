/*
 * Scans the app's crash-storage directories and uploads, re-reports or discards what it finds,
 * handling at most five entries per directory on each pass. processPendingFiles is the entry
 * point: in the main process it runs the simple-crash, pending-record, launch-crash and
 * native-history scans in that order, then signals scan completion and flushes both reporters.
 * Other processes only run the native-history scan, which never uploads there. When deleting after
 * a successful upload fails, the path is stored in LogDatabaseManager; a later scan that finds it
 * stored deletes the entry instead of uploading it again. Each entry is handled inside its own
 * Throwable catch, so one bad file is reported under "NPTH_CATCH" and the loop goes on.
 */
package com.ralrino;

import android.content.Context;
import android.support.annotation.Nullable;
import android.text.TextUtils;

import com.meituan.robust.ChangeQuickRedirect;
import com.meituan.robust.PatchProxy;
import com.meituan.robust.PatchProxyResult;

import java.io.File;
import java.io.FilenameFilter;
import java.util.Arrays;
import java.util.Collections;

import org.json.JSONArray;
import org.json.JSONObject;

public final class CrashFileManager {
    /**
     * When this is set, PatchProxy.proxy may report a call as supported; each method then returns
     * at once, with the proxy's result where it has one, and skips its own body.
     */
    public static ChangeQuickRedirect changeQuickRedirect;
    private static final int MAX_FILES_PER_SCAN = 5;
    private static final String HISTORY_TIME_KEY = "history_time";
    /**
     * Used to resolve every crash directory and to build a fallback header for launch crashes.
     */
    private Context mContext;

    public CrashFileManager(Context context) {
        this.mContext = context;
    }

    /**
     * isMainProcess picks between the full scan and the history-only scan. The flushes run only
     * after all four main-process scans, so the events they queue are sent together.
     */
    public void processPendingFiles(boolean isMainProcess) {
        if (PatchProxy.proxy(new Object[]{isMainProcess ? (byte) 1 : (byte) 0}, this, changeQuickRedirect, false, "ea2eee613c3a3b2ea270a670815e72b4").isSupported) {
            return;
        }
        if (isMainProcess) {
            uploadCrashDirFiles();
            reportLaunchScanFiles();
            uploadLaunchScanFiles();
            uploadHistoryFiles(true);
            CrashInitializer.onScanFinished();
            CrashComponents.getInstance(this.mContext).getReporter().flush();
            EventReporter.flushEvents();
            return;
        }
        // Outside the main process, native history is still loaded, repaired and cleaned, but
        // nothing is uploaded.
        uploadHistoryFiles(false);
    }

    private void uploadCrashDirFiles() {
        if (PatchProxy.proxy(new Object[0], this, changeQuickRedirect, false, "19aed3537f730227ad0cd7de639949a9").isSupported) {
            return;
        }
        // listFiles returns null when the directory is missing or unreadable. The listing is not
        // sorted, so which five files are handled depends on the order the file system returns.
        File[] fileArr = FileDirs.getSimpleCrashDir(this.mContext).listFiles();
        if (fileArr == null || fileArr.length == 0) {
            return;
        }
        for (int i = 0; i < fileArr.length && i < 5; i++) {
            File dumpFile = fileArr[i];
            try {
                // Logcat side files are deleted without upload.
                if (dumpFile.getName().endsWith("logcat.txt")) {
                    dumpFile.delete();
                } else if (LogDatabaseManager.getInstance().delete(dumpFile.getAbsolutePath())) {
                    CrashFileUtils.delete(dumpFile);
                } else if (CrashFileUtils.isLocked(dumpFile) || ProcessFileTracker.getInstance().isSimpleCrashInUse(dumpFile.getName())) {
                    // 跳过，不处理
                } else {
                    // A file that cannot be parsed into a record with JSON is deleted rather than
                    // retried.
                    CrashRecord logRecord = CrashFileUtils.readSimpleCrash(dumpFile);
                    if (logRecord == null || logRecord.getJson() == null) {
                        CrashFileUtils.delete(dumpFile);
                    } else {
                        JSONObject dataJSON = logRecord.getJson();
                        CrashType crashType = resolveCrashType(dumpFile.getName(), dataJSON);
                        CrashEvent resLog = EventFactory.create(crashType, EventConstants.State.CRASH_FOUND, dataJSON);
                        EventReporter.report(resLog);
                        // The upload event is copied from the crash-found event before the upload,
                        // so it keeps that event's fields and only changes state; it stays null
                        // when no event was created.
                        CrashEvent uploadLog = (resLog == null) ? null : resLog.copy().withState(EventConstants.State.UPLOAD_START);
                        logRecord.getJson().put("upload_scene", "simple_crash");
                        PayloadProcessor.prepare(dataJSON);
                        // The body is the JSON as it stands after PayloadProcessor.prepare, sent
                        // to the record's own URL and options.
                        UploadResult uploadResult = CrashUploader.upload(logRecord.getUploadUrl(), dataJSON.toString(), logRecord.getUploadOptions());
                        if (uploadResult.isSuccess()) {
                            // If the delete fails, storing the path makes the next scan delete the
                            // file instead of uploading it twice.
                            if (!CrashFileUtils.delete(dumpFile)) {
                                LogDatabaseManager.getInstance().insert(FileRecordFactory.create(dumpFile.getAbsolutePath()));
                            }
                            if (uploadLog != null) {
                                EventReporter.report(uploadLog.withErrorCode(0));
                                // On success two events go out: the upload-start event with code
                                // 0, then a copy moved to the success state, also with code 0.
                                EventReporter.report(uploadLog.copy().withState(EventConstants.State.UPLOAD_SUCCESS).withErrorCode(0));
                            }
                        } else if (uploadLog != null) {
                            // On failure the file is kept, so the next scan tries the upload
                            // again.
                            EventReporter.report(uploadLog.withErrorCode(uploadResult.errorCode()).withErrorMessage(uploadResult.getErrorMessage()));
                        }
                    }
                }
            } catch (Throwable e) {
                ErrorMonitor.getInstance().reportError("NPTH_CATCH", e);
            }
        }
    }

    private void uploadLaunchScanFiles() {
        if (PatchProxy.proxy(new Object[0], this, changeQuickRedirect, false, "26be5455d14d852a2cc0af71100007f0").isSupported) {
            return;
        }
        File baseDir = FileDirs.getLaunchCrashDir(this.mContext);
        File[] dirs = baseDir.listFiles();
        if (dirs == null) {
            return;
        }
        // Reverse natural File order puts the greatest pathnames first; for entries "b" and "a",
        // "b" is handled first, and only the first five after sorting are scanned.
        Arrays.sort(dirs, Collections.<File>reverseOrder());
        for (int i = 0; i < dirs.length && i < 5; i++) {
            File dir = dirs[i];
            try {
                if (LogDatabaseManager.getInstance().delete(dir.getAbsolutePath())) {
                    CrashFileUtils.delete(dir);
                } else if (CrashFileUtils.isLocked(dir) || ProcessFileTracker.getInstance().isLaunchCrashInUse(dir.getName())) {
                    // 跳过，不处理
                } else if (dir.isFile()) {
                    // 单个文件直接删除
                    CrashFileUtils.delete(dir);
                } else {
                    // A launch entry directory may hold a header file named after the directory
                    // itself, e.g. "x/x"; when that cannot be read, the whole directory is read
                    // instead.
                    final File headerFile = new File(dir, dir.getName());
                    CrashRecord headHint = CrashFileUtils.readCrashRecord(headerFile.getAbsolutePath());
                    CrashRecord logRecord = headHint != null ? headHint : CrashFileUtils.readCrashDir(dir);
                    if (logRecord == null || logRecord.getJson() == null) {
                        CrashFileUtils.delete(dir);
                    } else {
                        JSONObject dataJSON = logRecord.getJson();
                        CrashType crashType = resolveCrashType(dir.getName(), dataJSON);
                        // Only LAUNCH, JAVA and DART crashes produce events; ANR and unresolved
                        // types upload without any event because uploadLog stays null.
                        boolean needEventLog = (crashType == CrashType.LAUNCH || crashType == CrashType.JAVA || crashType == CrashType.DART);
                        CrashEvent resLog = null;
                        if (needEventLog) {
                            resLog = EventFactory.create(crashType, EventConstants.State.CRASH_FOUND, dataJSON);
                            EventReporter.report(resLog);
                        }
                        CrashEvent uploadLog = (resLog == null) ? null : resLog.copy().withState(EventConstants.State.UPLOAD_START);
                        JSONObject headJSON = dataJSON.optJSONObject("header");
                        // For LAUNCH the fields below are filled in on the first element of the
                        // "data" array; for other types they go into the top-level JSON.
                        JSONObject data0JSON = crashType == CrashType.LAUNCH ? ((JSONArray) dataJSON.opt("data")).optJSONObject(0) : dataJSON;
                        if (data0JSON == null) {
                            CrashFileUtils.delete(dir);
                        } else {
                            if (headJSON == null) {
                                // A missing header is rebuilt from the entry's crash_time, or from
                                // 0 when that field is absent.
                                headJSON = HeaderBuilder.create(this.mContext, data0JSON.optLong("crash_time", 0)).toJson();
                            }
                            String sdk = headJSON.optString("sdk_version");
                            sdk = sdk == null ? "3.1.1-alpha.18" : sdk;
                            // Copies the header's SDK version into the entry's "filters" object.
                            EventPayload.putNested(data0JSON, "filters", "sdk_version", sdk);
                            JSONArray logcatArray = data0JSON.optJSONArray("logcat");
                            // Logcat and storage are filled in only when absent, so values saved
                            // at crash time are kept.
                            if (CrashFileUtils.isEmpty(logcatArray)) {
                                data0JSON.put("logcat", LogcatReader.read(dir));
                            }

                            if (data0JSON.opt("storage") == null) {
                                JSONObject storageJson = StorageInfo.collect(CrashGlobals.getApplicationContext());
                                EventPayload.putStorage(data0JSON, storageJson);
                            }

                            logRecord.getJson().put("upload_scene", "launch_scan");
                            PayloadProcessor.prepare(dataJSON);
                            UploadResult uploadResult = CrashUploader.upload(logRecord.getUploadUrl(), dataJSON.toString(), logRecord.getUploadOptions());
                            if (uploadResult.isSuccess()) {
                                if (!CrashFileUtils.delete(dir)) {
                                    LogDatabaseManager.getInstance().insert(FileRecordFactory.create(dir.getAbsolutePath()));
                                }
                                if (uploadLog != null) {
                                    // Unlike the simple-crash scan, success here is reported as
                                    // one event carrying the upload's cost time.
                                    EventReporter.report(uploadLog.withErrorCode(0).withCostTime(uploadResult.getCostTime()));
                                }
                            } else if (uploadLog != null) {
                                EventReporter.report(uploadLog.withErrorCode(uploadResult.errorCode()).withErrorMessage(uploadResult.getErrorMessage()));
                            }
                        }
                    }
                }
            } catch (Throwable e) {
                ErrorMonitor.getInstance().reportError("NPTH_CATCH", e);
            }
        }
    }

    /**
     * Substrings are tested in order launch_, anr_, java_, so a name such as "launch_java_1"
     * resolves to LAUNCH. A java_ entry whose JSON has is_dart equal to 1 becomes DART. Any other
     * name gives null.
     */
    private CrashType resolveCrashType(String dirName, JSONObject log) {
        PatchProxyResult proxy = PatchProxy.proxy(new Object[]{dirName, log}, this, changeQuickRedirect, false, "d293b992dfda175dea04932be9340e4d");
        if (proxy.isSupported) {
            return (CrashType) proxy.result;
        }
        // Returns null at once only when both the name is empty and the JSON is null.
        if (log == null && TextUtils.isEmpty(dirName)) {
            return null;
        }
        if (dirName.contains("launch_")) {
            return CrashType.LAUNCH;
        }
        if (dirName.contains("anr_")) {
            return CrashType.ANR;
        }
        if (dirName.contains("java_")) {
            if (log.optInt("is_dart") == 1) {
                return CrashType.DART;
            }
            return CrashType.JAVA;
        }
        return null;
    }

    private void uploadHistoryFiles(boolean isMainProcess) {
        if (PatchProxy.proxy(new Object[]{isMainProcess ? (byte) 1 : (byte) 0}, this, changeQuickRedirect, false, "d7d7d65a9546eb4d44b688b6d6f1b146").isSupported) {
            return;
        }
        // The same reader is reused for every directory; load switches it to the current one.
        File baseDir = FileDirs.getNativeCrashDir(this.mContext);
        File[] files = baseDir.listFiles();
        if (files == null || files.length == 0) {
            return;
        }
        HistoryFileReader historyLog = new HistoryFileReader(this.mContext);
        for (int i = 0; i < files.length && i < 5; i++) {
            File file = files[i];
            try {
                // Only directories hold native crash data; plain files here are removed.
                if (!file.isDirectory()) {
                    CrashFileUtils.delete(file);
                } else {
                    historyLog.load(file);
                    JSONObject message = historyLog.readMessage();
                    // When no stored message exists, one is rebuilt from the raw files, and each
                    // check below that fails ends with cleanup and moves on to the next entry.
                    if (message == null || message.length() == 0) {
                        // 没有现成的消息时，从原始文件重新生成
                        if (CrashGlobals.isUploadStopped()) {
                            historyLog.deleteLogs();
                            historyLog.cleanup();
                            continue;
                        }
                        if (!historyLog.isUsable()) {
                            // An unusable entry is only repaired this pass and is not turned into
                            // a message.
                            historyLog.repair();
                            historyLog.cleanup();
                            continue;
                        }
                        if (!historyLog.hasHeader()) {
                            historyLog.cleanup();
                            continue;
                        }
                        if (historyLog.isExpired()) {
                            historyLog.cleanup();
                            continue;
                        }
                        // Repair must come before parse, and parse before buildMessage, which uses
                        // the parsed data.
                        historyLog.repair();
                        historyLog.parse();
                        message = historyLog.buildMessage();
                    }
                    if (message != null && message.length() != 0) {
                        // Only the main process uploads; elsewhere the rebuilt message is dropped
                        // and the directory stays.
                        if (isMainProcess && message.length() != 0) {
                            File logFile = FileDirs.getNativeLogFile(file);
                            // cleanup runs only after a successful upload; if it then fails,
                            // markUploaded flags the entry as already sent.
                            if (NativeReportUploader.getInstance().uploadNativeReport(message, logFile) && !historyLog.cleanup()) {
                                historyLog.markUploaded();
                            }
                        }
                    } else {
                        historyLog.cleanup();
                    }
                }
            } catch (Throwable e) {
                ErrorMonitor.getInstance().reportError("NPTH_CATCH", e);
                // Unlike the other scans, an error here also deletes the entry, so a broken
                // directory does not fail again on every pass.
                CrashFileUtils.delete(file);
            }
        }
    }

    /**
     * Works on the pending directory that reportLaunchScanFiles scans, but only on entries ending
     * in ".atmp", and sorts them first.
     */
    public void cleanTempFiles() {
        if (PatchProxy.proxy(new Object[0], this, changeQuickRedirect, false, "b1aa3e15e25a88a255b4e9736a200319").isSupported) {
            return;
        }
        try {
            File baseDir = FileDirs.getPendingDir(this.mContext);
            // Null here means the pending directory does not exist.
            File[] otherDirs = listFilesWithSuffix(baseDir, ".atmp");
            if (otherDirs == null) {
                return;
            }
            Arrays.sort(otherDirs, Collections.<File>reverseOrder());
            for (int i = 0; i < otherDirs.length && i < 5; i++) {
                File dir = otherDirs[i];
                if (dir.getName().endsWith(".atmp")) {
                    TempFileCleaner.getInstance().processFile(dir.getAbsolutePath());
                }
            }
        } catch (Throwable e) {
            ErrorMonitor.getInstance().reportError("NPTH_CATCH", e);
        }
    }

    private void reportLaunchScanFiles() {
        if (PatchProxy.proxy(new Object[0], this, changeQuickRedirect, false, "e61c7c198fcf27d2c0cffb06a79c6d37").isSupported) {
            return;
        }
        // Entries are not sorted, so the first five in listing order are handled, .atmp files
        // included.
        File baseDir = FileDirs.getPendingDir(this.mContext);
        File[] files = baseDir.listFiles();
        if (files == null) {
            return;
        }
        for (int i = 0; i < files.length && i < 5; i++) {
            File dir = files[i];
            if (dir.getName().endsWith(".atmp")) {
                TempFileCleaner.getInstance().processFile(dir.getAbsolutePath());
            } else {
                try {
                    // A pending entry that cannot be read as a record is deleted.
                    CrashRecord record = CrashFileUtils.readPendingRecord(dir.getAbsolutePath());
                    if (record == null) {
                        CrashFileUtils.delete(dir);
                    } else {
                        if (record.getJson() != null) {
                            record.getJson().put("upload_scene", "launch_scan");
                        }
                        // The upload goes to the default URL with the record's IDs, process name
                        // and attachments; only on success are the record and its dump file
                        // deleted, otherwise both stay for a later scan.
                        if (CrashUploader.uploadWithAttachments(CrashUploader.getDefaultUrl(), record.getAid(), record.getDid(), record.getProcessName(), record.getAttachments())) {
                            CrashFileUtils.delete(dir);
                            CrashFileUtils.deleteFile(record.getDumpPath());
                        }
                    }
                } catch (Throwable e) {
                    ErrorMonitor.getInstance().reportError("NPTH_CATCH", e);
                }
            }
        }
    }

    /**
     * Returns null when dir does not exist, every entry when suffix is empty, and otherwise only
     * names ending in suffix: with ".atmp", "a.atmp" matches but "a.atmp.bak" does not.
     */
    @Nullable
    private File[] listFilesWithSuffix(final File dir, final String suffix) {
        PatchProxyResult proxy = PatchProxy.proxy(new Object[]{dir, suffix}, this, changeQuickRedirect, false, "6209230273540495a8db4329173229a3");
        if (proxy.isSupported) {
            return (File[]) proxy.result;
        }
        if (!dir.exists()) {
            return null;
        }
        return TextUtils.isEmpty(suffix) ? dir.listFiles() : dir.listFiles(new FilenameFilter() {
            public static ChangeQuickRedirect changeQuickRedirect;

            @Override
            public boolean accept(File pathname, String name) {
                // The filter gives PatchProxy the first chance to decide, in the same way as the
                // outer methods.
                PatchProxyResult proxy2 = PatchProxy.proxy(new Object[]{pathname, name}, this, changeQuickRedirect, false, "b248e1a041aa33c489786c264a527c0c");
                if (proxy2.isSupported) {
                    return ((Boolean) proxy2.result).booleanValue();
                }
                return name != null && name.endsWith(suffix);
            }
        });
    }
}
