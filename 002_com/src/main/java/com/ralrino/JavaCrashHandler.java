package com.ralrino;

import android.content.Context;
import android.os.Build;
import android.os.Process;
import android.util.Log;

import org.json.JSONException;
import org.json.JSONObject;

import java.io.File;
import java.util.Map;

/**
 * Turns a throwable into a report and writes it to the crash dir, where it waits for upload.
 */
public class JavaCrashHandler {
    private final Context mContext;

    public JavaCrashHandler(Context context) {
        this.mContext = context;
    }

    /**
     * Writes the report and returns its file; null when writing failed.
     */
    public File handle(CrashType type, Throwable throwable, Thread thread, String message, JSONObject extra) {
        try {
            JSONObject body = buildReport(type, throwable, thread, message);
            if (extra != null) {
                for (java.util.Iterator<String> it = extra.keys(); it.hasNext(); ) {
                    String key = it.next();
                    body.put(key, extra.get(key));
                }
            }
            File dir = new File(FileDirs.getCrashDir(mContext), type.getName() + "_" + FileDirs.createCrashDirName());
            return CrashFileUtils.writeCrashRecord(dir, uploadUrl(type), body);
        } catch (Throwable t) {
            ErrorLogger.warn(t);
            return null;
        }
    }

    static String uploadUrl(CrashType type) {
        NpthConfig config = NpthGlobals.getSettings();
        switch (type) {
            case NATIVE:
                return config.getNativeCrashUploadUrl();
            case LAUNCH:
            case ENSURE:
            case CUSTOM_JAVA:
                return config.getLaunchCrashUploadUrl();
            default:
                return config.getJavaCrashUploadUrl();
        }
    }

    JSONObject buildReport(CrashType type, Throwable throwable, Thread thread, String message) throws JSONException {
        JSONObject body = new JSONObject();
        body.put("event_type", type.getName());
        body.put("crash_time", System.currentTimeMillis());
        body.put("data", throwable != null ? Log.getStackTraceString(throwable) : String.valueOf(message));
        if (message != null && throwable != null) {
            body.put("message", message);
        }
        if (thread != null) {
            body.put("crash_thread_name", thread.getName());
        }
        body.put("pid", Process.myPid());
        String processName = NpthGlobals.getProcessName();
        if (processName != null) {
            body.put("process_name", processName);
        }
        body.put("filters", new JSONObject(NpthGlobals.getStore().getTags()));
        body.put("custom", new JSONObject(NpthGlobals.getStore().collectData(type)));
        body.put("header", buildHeader());
        return body;
    }

    private JSONObject buildHeader() throws JSONException {
        NpthConfig config = NpthGlobals.getSettings();
        JSONObject header = new JSONObject();
        Map<String, Object> common = config.getCommonParams();
        if (common != null) {
            for (Map.Entry<String, Object> e : common.entrySet()) {
                if (e.getKey() != null && e.getValue() != null) {
                    header.put(e.getKey(), String.valueOf(e.getValue()));
                }
            }
        }
        header.put("aid", config.getAppId());
        header.put("device_id", config.getDeviceId());
        header.put("user_id", config.getUserId());
        String session = config.getSessionId();
        if (session != null) {
            header.put("session_id", session);
        }
        header.put("update_version_code", NpthGlobals.getVersionCode());
        if (NpthGlobals.getVersionName() != null) {
            header.put("app_version", NpthGlobals.getVersionName());
        }
        header.put("package", mContext.getPackageName());
        header.put("os", "Android");
        header.put("os_version", Build.VERSION.RELEASE);
        header.put("device_model", Build.MODEL);
        header.put("sdk_version", "3.1.1-alpha.18");
        return header;
    }
}
