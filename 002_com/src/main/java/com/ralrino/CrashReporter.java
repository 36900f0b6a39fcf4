/*
 * Uploads Java, native, launch, Dart and cached reports to endpoints built from the configured app
 * id. The methods that log add a CREATE entry to LogQueue, then a copy switched to UPLOAD. That
 * copy's state becomes 0 on success, the server's error code on failure, or a fixed code for empty
 * input or a thrown error. Several methods save the report to disk before posting and delete it
 * after a successful post, so a failed post leaves the saved copy. Every method first calls
 * PatchProxy and, when it reports the call as supported, returns its result instead of running the
 * body.
 */
package com.ralrino;

import android.annotation.SuppressLint;
import android.content.Context;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.text.TextUtils;

import com.meituan.robust.ChangeQuickRedirect;
import com.meituan.robust.PatchProxy;
import com.meituan.robust.PatchProxyResult;

import java.io.File;
import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;

public class CrashReporter {

    public static ChangeQuickRedirect changeQuickRedirect;

    private static final int MAX_RETRY_COUNT = 5;

    @SuppressLint("StaticFieldLeak")
    private static volatile CrashReporter instance;

    /**
     * Creates the single instance lazily from NpthCore's application context on the first call.
     */
    public static CrashReporter getInstance() {
        PatchProxyResult patchProxyResult = PatchProxy.proxy(new Object[0], null, changeQuickRedirect, true, "32bf46f619f95d9d4527c440f443ec1e");
        if (patchProxyResult.isSupported) {
            return (CrashReporter) patchProxyResult.result;
        }
        if (instance == null) {
            instance = new CrashReporter(NpthCore.getApplicationContext());
        }
        return instance;
    }

    private volatile Context mContext;

    private CrashReporter(@NonNull Context context) {
        this.mContext = context;
    }

    /**
     * Uploads a Java crash payload; every outcome, including the early returns, is logged through
     * LogQueue.addAndStore.
     */
    public void uploadReport(EventPayload eventPayload, File file, String dir, boolean directUpload) {
        if (PatchProxy.proxy(new Object[]{eventPayload, file, dir, new Byte(directUpload ? (byte) 1 : (byte) 0)}, this, changeQuickRedirect, false, "f8893da5777f05d69647f46cfb13779a").isSupported) {
            return;
        }
        // The CREATE entry is logged before any input check, so even a null payload yields both a
        // CREATE and an UPLOAD entry.
        CrashEvent createTime = LogEntryFactory.create(CrashType.JAVA, LogConstants.Event.CREATE, eventPayload);
        LogQueue.addAndStore(createTime);
        // The UPLOAD entry is a copy, so it keeps CREATE's data while its event and state change
        // separately.
        CrashEvent state = createTime.copy().setEvent(LogConstants.Event.UPLOAD);
        // A null payload, or a null or empty JSON body, ends with UPLOAD state 200 and no network
        // call.
        if (eventPayload == null) {
            LogQueue.addAndStore(state.setState(200));
            return;
        }
        JSONObject json = eventPayload.getJson();
        if (json == null || json.length() <= 0) {
            LogQueue.addAndStore(state.setState(200));
            return;
        }
        // Adding the version and root flag is best effort: a failure is only warned and the upload
        // continues.
        try {
            eventPayload.putField("sdk_version", "3.1.1-alpha.18");
            eventPayload.putField("is_root", DeviceInfoUtils.isRooted() ? "true" : "false");
        } catch (Throwable th2) {
            ErrorLogger.warn(th2);
        }
        // When the caller gives no directory, the report is saved now; persistReport may return
        // null, and that null is then what a LogRecord would carry.
        if (dir == null) {
            dir = persistReport(json, file);
        }
        try {
            String url = CrashUploader.buildUrl(NpthCore.getConfig().getAppId());
            json.put("upload_scene", "direct");
            PayloadProcessor.prepare(json);
            UploadResult result = CrashUploader.postJson(url, json.toString());
            if (result.isSuccess()) {
                LogQueue.addAndStore(state.setState(0).setErrorInfoJson(result.getJson()));
                // On success the report directory is removed; if that deletion fails, the saved
                // path and the current time are stored as a LogRecord in LogDatabaseManager.
                if (!ReportFiles.deleteDirectory(file)) {
                    LogDatabaseManager.getInstance().insert(new LogRecord(dir, System.currentTimeMillis()));
                }
                return;
            }
            // A rejected post keeps the server's error code and message on the UPLOAD entry.
            LogQueue.addAndStore(state.setState(result.errorCode()).setErrorInfo(result.getMessage()));
        } catch (Throwable th) {
            ErrorLogger.warn(th);
            // Any thrown error, from building the URL through posting, is logged as state 208.
            LogQueue.addAndStore(state.setState(208).setErrorInfoFromThrowable(th));
        }
    }

    /**
     * Returns true only when the post succeeds. Entries go through LogQueue.add, not addAndStore.
     * A null jSONObject throws before logEntry is assigned, so no UPLOAD entry is written and
     * false is returned.
     */
    public boolean uploadNativeReport(JSONObject jSONObject, File file) {
        PatchProxyResult patchProxyResult = PatchProxy.proxy(new Object[]{jSONObject, file}, this, changeQuickRedirect, false, "fe64c9886a833c4bca0d4a612e4de3f7");
        if (patchProxyResult.isSupported) {
            return (Boolean) patchProxyResult.result;
        }
        // Stays false on every path except a successful post.
        boolean z = false;
        CrashEvent logEntry = null;
        try {
            CrashEvent createTime = LogEntryFactory.create(CrashType.NATIVE, LogConstants.Event.CREATE, jSONObject);
            // optLong gives 0 when total_cost is missing or not a number, so the crash time is
            // then 0.
            createTime.setCrashTime(jSONObject.optLong("total_cost"));
            LogQueue.add(createTime);
            logEntry = createTime.copy().setEvent(LogConstants.Event.UPLOAD);
            String nativeUrl = CrashUploader.getNativeUrl();
            PayloadProcessor.prepare(jSONObject);
            UploadResult result = CrashUploader.postNativeReport(nativeUrl, jSONObject.toString(), file);
            if (result.isSuccess()) {
                z = true;
                logEntry.setState(0).setErrorInfoJson(result.getJson());
                LogQueue.add(logEntry);
            } else {
                logEntry.setState(result.errorCode()).setErrorInfo(result.getMessage());
                LogQueue.add(logEntry);
            }
        } catch (Throwable th) {
            ErrorLogger.warn(th);
            if (logEntry != null) {
                // State 211 marks an error thrown after the UPLOAD entry exists, such as from
                // getting the URL, preparing or posting.
                logEntry.setState(211).setErrorInfoFromThrowable(th);
                LogQueue.add(logEntry);
            }
        }
        return z;
    }

    /**
     * Passes the JSON to ReportFiles.saveReport under the file's name, together with the crash
     * upload URL and report headers, and returns saveReport's result; null or empty JSON, or any
     * thrown error, gives null.
     */
    @Nullable
    public String persistReport(JSONObject jSONObject, File file) {
        PatchProxyResult patchProxyResult = PatchProxy.proxy(new Object[]{jSONObject, file}, this, changeQuickRedirect, false, "73a67fb627e711bc309751659643e8c0");
        if (patchProxyResult.isSupported) {
            return (String) patchProxyResult.result;
        } else if (jSONObject == null || jSONObject.length() <= 0) {
            return null;
        } else {
            try {
                String url = CrashUploader.buildUrl(NpthCore.getConfig().getAppId());
                return ReportFiles.saveReport(file, file.getName(), url, jSONObject, CrashUploader.getReportHeaders());
            } catch (Throwable unused) {
                return null;
            }
        }
    }

    /**
     * Follows the same path as uploadReport but with the LAUNCH type and the launch URL, save
     * helper and poster; a null payload or an empty body also ends in state 200.
     */
    public void uploadLaunchReport(EventPayload eventPayload, File file, String dir, boolean directUpload) {
        if (PatchProxy.proxy(new Object[]{eventPayload, file, dir, new Byte(directUpload ? (byte) 1 : (byte) 0)}, this, changeQuickRedirect, false, "b505908c3aeac79bf0e4c1b178f372d3").isSupported) {
            return;
        }
        CrashEvent createTime = LogEntryFactory.create(CrashType.LAUNCH, LogConstants.Event.CREATE, eventPayload);
        LogQueue.addAndStore(createTime);
        CrashEvent state = createTime.copy().setEvent(LogConstants.Event.UPLOAD);
        if (eventPayload == null) {
            LogQueue.addAndStore(state.setState(200));
            return;
        }
        // Unlike uploadReport, the fields are added before the JSON is read and checked.
        try {
            eventPayload.putField("sdk_version", "3.1.1-alpha.18");
            eventPayload.putField("is_root", DeviceInfoUtils.isRooted() ? "true" : "false");
        } catch (Throwable th) {
            ErrorLogger.warn(th);
        }
        JSONObject json = eventPayload.getJson();
        if (json == null || json.length() <= 0) {
            LogQueue.addAndStore(state.setState(200));
            return;
        }
        if (dir == null) {
            dir = persistLaunchReport(json, file);
        }
        try {
            String buildLaunchUrl = CrashUploader.buildLaunchUrl(NpthCore.getConfig().getAppId());
            json.put("upload_scene", "direct");
            PayloadProcessor.prepare(json);
            UploadResult postLaunchJson = CrashUploader.postLaunchJson(buildLaunchUrl, json.toString());
            if (postLaunchJson.isSuccess()) {
                LogQueue.addAndStore(state.setState(0).setErrorInfoJson(postLaunchJson.getJson()));
                if (!ReportFiles.deleteDirectory(file)) {
                    // Same LogRecord fallback as uploadReport when the directory can't be deleted;
                    // thrown errors again log state 208.
                    LogDatabaseManager.getInstance().insert(new LogRecord(dir, System.currentTimeMillis()));
                }
                return;
            }
            LogQueue.addAndStore(state.setState(postLaunchJson.errorCode()).setErrorInfo(postLaunchJson.getMessage()));
        } catch (Throwable th2) {
            ErrorLogger.warn(th2);
            LogQueue.addAndStore(state.setState(208).setErrorInfoFromThrowable(th2));
        }
    }

    /**
     * Launch counterpart of persistReport, using the launch URL and launch headers; returns null
     * on null or empty JSON or on any error.
     */
    @Nullable
    public String persistLaunchReport(JSONObject jSONObject, File file) {
        PatchProxyResult patchProxyResult = PatchProxy.proxy(new Object[]{jSONObject, file}, this, changeQuickRedirect, false, "a860c20a8839d069186e488682128577");
        if (patchProxyResult.isSupported) {
            return (String) patchProxyResult.result;
        } else if (jSONObject == null || jSONObject.length() <= 0) {
            return null;
        } else {
            try {
                String buildLaunchUrl = CrashUploader.buildLaunchUrl(NpthCore.getConfig().getAppId());
                return ReportFiles.saveReport(file, file.getName(), buildLaunchUrl, jSONObject, CrashUploader.getLaunchHeaders());
            } catch (Throwable unused) {
                return null;
            }
        }
    }

    /**
     * Saves and then posts a crash report without writing any LogQueue entries, swallowing every
     * error.
     */
    public void uploadCrashDirect(JSONObject jSONObject) {
        if (PatchProxy.proxy(new Object[]{jSONObject}, this, changeQuickRedirect, false, "0aa92b82d919986d391d9d4da3100ed6").isSupported) {
            return;
        }
        if (jSONObject != null && jSONObject.length() > 0) {
            try {
                String url = CrashUploader.buildUrl(NpthCore.getConfig().getAppId());
                // Each call makes a new directory under the crash dir, named by
                // FileDirs.createCrashDirName.
                File file = new File(FileDirs.getCrashDir(this.mContext), FileDirs.createCrashDirName());
                // The save path is a file inside that directory with the directory's own name,
                // e.g. directory X gives X/X; saving first means a failed post leaves the report
                // on disk.
                ReportFiles.saveReport(file, new File(file, file.getName()).getAbsolutePath(), url, jSONObject, CrashUploader.getLaunchHeaders());
                jSONObject.put("upload_scene", "direct");
                // crash_uuid takes the new directory's name; both fields are added only after the
                // save call.
                jSONObject.put("crash_uuid", file.getName());
                PayloadProcessor.prepare(jSONObject);
                if (CrashUploader.postJson(url, jSONObject.toString()).isSuccess()) {
                    // Only a successful post removes the directory.
                    ReportFiles.deleteDirectory(file);
                }
            } catch (Throwable unused) {
            }
        }
    }

    /**
     * Returns true only when the post succeeds; j goes to LogEntryFactory.create, with no
     * throwable, to build the CREATE entry.
     */
    public boolean uploadDartReport(long j, JSONObject jSONObject) {
        PatchProxyResult patchProxyResult = PatchProxy.proxy(new Object[]{new Long(j), jSONObject}, this, changeQuickRedirect, false, "62b757cd44d2146dd2ae6667109ea43e");
        if (patchProxyResult.isSupported) {
            return (Boolean) patchProxyResult.result;
        }
        CrashEvent createTime = LogEntryFactory.create(CrashType.DART, LogConstants.Event.CREATE, j, (Throwable) null);
        LogQueue.addAndStore(createTime);
        CrashEvent event = createTime.copy().setEvent(LogConstants.Event.UPLOAD);
        // A null or empty body logs UPLOAD state 209 and returns false without saving anything.
        if (jSONObject == null || jSONObject.length() <= 0) {
            LogQueue.addAndStore(event.setState(209));
            return false;
        }
        try {
            String url = CrashUploader.buildUrl(NpthCore.getConfig().getAppId());
            // A random UUID gives each report its own directory name through
            // FileDirs.getDirForUuid.
            File file = new File(FileDirs.getCrashDir(this.mContext), FileDirs.getDirForUuid(java.util.UUID.randomUUID().toString()));
            String saveReport = ReportFiles.saveReport(file, file.getName(), url, jSONObject, CrashUploader.getReportHeaders());
            jSONObject.put("upload_scene", "direct");
            PayloadProcessor.prepare(jSONObject);
            UploadResult postJson = CrashUploader.postJson(url, jSONObject.toString());
            if (postJson.isSuccess()) {
                // On success the path returned by saveReport is passed to ReportFiles.deleteFile
                // before the entry is logged.
                ReportFiles.deleteFile(saveReport);
                LogQueue.addAndStore(event.setState(0).setErrorInfoJson(postJson.getJson()));
                return true;
            }
            LogQueue.addAndStore(event.setState(postJson.errorCode()).setErrorInfo(postJson.getMessage()));
            return false;
        } catch (Throwable th) {
            ErrorLogger.warn(th);
            // Thrown errors log state 208 and return false.
            LogQueue.addAndStore(event.setState(208).setErrorInfoFromThrowable(th));
            return false;
        }
    }

    /**
     * Same save-then-post flow as uploadDartReport, but with no LogQueue entries and no
     * PayloadProcessor.prepare call; errors are only warned.
     */
    public void uploadCachedEvent(JSONObject jSONObject) {
        if (PatchProxy.proxy(new Object[]{jSONObject}, this, changeQuickRedirect, false, "3e18669ace114eb40e6bcd7325828ecc").isSupported) {
            return;
        }
        if (jSONObject != null && jSONObject.length() > 0) {
            try {
                String url = CrashUploader.buildUrl(NpthCore.getConfig().getAppId());
                File file = new File(FileDirs.getCrashDir(this.mContext), FileDirs.getDirForUuid(java.util.UUID.randomUUID().toString()));
                String saveReport = ReportFiles.saveReport(file, file.getName(), url, jSONObject, CrashUploader.getReportHeaders());
                jSONObject.put("upload_scene", "direct");
                if (CrashUploader.postJson(url, jSONObject.toString()).isSuccess()) {
                    ReportFiles.deleteFile(saveReport);
                }
            } catch (Throwable th) {
                ErrorLogger.warn(th);
            }
        }
    }

    /**
     * Saves under the crash dir with FileDirs.getLaunchFileName and posts to the launch endpoint;
     * unlike the other cached upload it adds no upload_scene field, and success removes the saved
     * file.
     */
    public void uploadCachedLaunch(JSONObject jSONObject) {
        if (PatchProxy.proxy(new Object[]{jSONObject}, this, changeQuickRedirect, false, "7b123a3181af5a36490c5166132bdae4").isSupported) {
            return;
        }
        if (jSONObject != null && jSONObject.length() > 0) {
            try {
                String buildLaunchUrl = CrashUploader.buildLaunchUrl(NpthCore.getConfig().getAppId());
                String saveReport = ReportFiles.saveReport(FileDirs.getCrashDir(this.mContext), FileDirs.getLaunchFileName(), buildLaunchUrl, jSONObject, CrashUploader.getLaunchHeaders());
                if (CrashUploader.postLaunchJson(buildLaunchUrl, jSONObject.toString()).isSuccess()) {
                    ReportFiles.deleteFile(saveReport);
                }
            } catch (Throwable th) {
                ErrorLogger.warn(th);
            }
        }
    }

    /**
     * Posts on the worker thread and returns at once: nothing is saved, logged or retried, and the
     * post result is ignored.
     */
    public void uploadAsync(final JSONObject jSONObject) {
        if (PatchProxy.proxy(new Object[]{jSONObject}, this, changeQuickRedirect, false, "b3129320d448d532f5f2dd03830e95d2").isSupported) {
            return;
        }
        if (jSONObject == null || jSONObject.length() == 0) {
            return;
        }
        // The caller's JSONObject is captured and changed later on the worker thread, so it gains
        // upload_scene after this method has returned.
        WorkerThread.getWorker().post(new Runnable() {
            public static ChangeQuickRedirect changeQuickRedirect;

            @Override
            public void run() {
                if (PatchProxy.proxy(new Object[0], this, changeQuickRedirect, false, "2ed834457f3e1ad4af54a7708b3c2d58").isSupported) {
                    return;
                }
                String appId = NpthCore.getConfig().getAppId();
                String url = CrashUploader.buildUrl(appId);
                try {
                    jSONObject.put("upload_scene", "direct");
                } catch (JSONException e) {
                    e.printStackTrace();
                }
                CrashUploader.postJson(url, jSONObject.toString());
            }
        });
    }

    /**
     * Posts a file list with three required strings to CrashUploader's upload URL; any empty
     * string or a null or empty list returns false without a call, and a thrown error also returns
     * false.
     */
    public boolean uploadFileList(String str, String str2, String str3, List<String> list) {
        PatchProxyResult patchProxyResult = PatchProxy.proxy(new Object[]{str, str2, str3, list}, this, changeQuickRedirect, false, "29a3a5a2f915b05913afb76be39403cb");
        if (patchProxyResult.isSupported) {
            return (Boolean) patchProxyResult.result;
        } else if (TextUtils.isEmpty(str) || TextUtils.isEmpty(str2) || TextUtils.isEmpty(str3) || list == null || list.size() == 0) {
            return false;
        } else {
            try {
                return CrashUploader.postFileList(CrashUploader.getUploadUrl(), str, str2, str3, list);
            } catch (Throwable th) {
                th.printStackTrace();
                return false;
            }
        }
    }
}
