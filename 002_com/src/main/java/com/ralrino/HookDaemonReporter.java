/*
 * Reports the status of a hook daemon to the SDK log under the "hook_daemon" type, packing the
 * status, error code, message and the daemon's current interval into one JSON object. The success
 * and error entry points each send at most once per process, each guarded by its own static flag.
 * reportHookStatus itself sends on every call. The FLAG constants are distinct powers of two, so
 * several can be combined in one int with bitwise OR.
 */
package com.ralrino;

import com.bytedance.ralrino.sdk.module.core.internal.SdkCoreData;
import com.meituan.robust.ChangeQuickRedirect;
import com.meituan.robust.PatchProxy;

import org.json.JSONException;
import org.json.JSONObject;

public class HookDaemonReporter
{
    public static ChangeQuickRedirect changeQuickRedirect;
    private static final String ERROR_CODE = "error_code";
    private static final String ERROR_MESSAGE = "error_message";
    public static final int FLAG_AMS = 8;
    public static final int FLAG_CLASS_LOADER = 2;
    public static final int FLAG_HANDLER_CALLBACK = 16;
    public static final int FLAG_PACKAGE_MANAGER = 4;
    public static final int FLAG_RESERVED_32 = 32;
    public static final int FLAG_RESERVED_64 = 64;
    public static final int FLAG_RESOURCES_MANAGER = 1;
    public static final String HOOK_AMS = "ams";
    public static final String HOOK_CLASS_LOADER = "class_loader";
    private static final String HOOK_DAEMON_LOG_TYPE = "hook_daemon";
    public static final String HOOK_HANDLER_CALLBACK = "handler_callback";
    public static final String HOOK_PACKAGE_MANAGER = "package_manager";
    public static final String HOOK_RESOURCES_MANAGER = "resources_manager";
    private static final int STATUS_FAILED = 0;
    private static final int STATUS_HOOKED = 1;
    private static final String STATUS = "status";
    private static final String TIME_INTERVAL = "time_interval";
    /**
     * Cleared only at class initialization; nothing in this class resets either flag afterwards.
     */
    private static boolean errorReported;
    private static boolean successReported;
    
    static {
        HookDaemonReporter.errorReported = false;
        HookDaemonReporter.successReported = false;
    }
    
    /**
     * Builds the payload and sends it immediately. A JSONException from any put skips the send and
     * prints the trace. The interval is read from DaemonManager at send time, not when the hook
     * state changed.
     */
    public static void reportHookStatus(final int status, final int errorCode, final String errorMessage) {
        if (PatchProxy.proxy(new Object[] { new Integer(status), new Integer(errorCode), errorMessage }, null, HookDaemonReporter.changeQuickRedirect, true, "bcf3f999f3842b6d269c042f72f02ba5").isSupported) {
            return;
        }
        final JSONObject jsonObject = new JSONObject();
        try {
            jsonObject.put("status", status);
            jsonObject.put("error_code", errorCode);
            jsonObject.put("error_message", errorMessage);
            jsonObject.put("time_interval", DaemonManager.getInstance().getIntervalSeconds());
            SdkCoreData.getInstance().sendLog("hook_daemon", jsonObject);
        }
        catch (JSONException ex) {
            ex.printStackTrace();
        }
    }
    
    public static void reportHookError(final int errorCode, final String errorMessage) {
        if (PatchProxy.proxy(new Object[] { new Integer(errorCode), errorMessage }, null, HookDaemonReporter.changeQuickRedirect, true, "eadbf2b0ef29c6f5086fd2fbd09338f1").isSupported) {
            return;
        }
        // Reported only once per process
        if (!HookDaemonReporter.errorReported) {
            reportHookStatus(STATUS_HOOKED, errorCode, errorMessage);
            HookDaemonReporter.errorReported = true;
        }
    }
    
    /**
     * Sends at most once per process, as reportHookError does. Its flag is separate, so one
     * success report and one error report can both go out.
     */
    public static void reportHookSuccess(final int errorCode, final String errorMessage) {
        if (PatchProxy.proxy(new Object[] { new Integer(errorCode), errorMessage }, null, HookDaemonReporter.changeQuickRedirect, true, "37a1fb7e0056418c7771c5d9398f8bdf").isSupported) {
            return;
        }
        if (!HookDaemonReporter.successReported) {
            reportHookStatus(STATUS_FAILED, errorCode, errorMessage);
            HookDaemonReporter.successReported = true;
        }
    }
}
