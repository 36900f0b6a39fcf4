/*
 * Static on/off flags for logging, reporting and uploading, each false until its setter runs.
 * isSwitchOn forwards to SwitchManager unless a Robust patch supplies the answer.
 */
package com.ralrino;

import com.meituan.robust.ChangeQuickRedirect;
import com.meituan.robust.PatchProxy;
import com.meituan.robust.PatchProxyResult;

public class StateFlags {
    public static ChangeQuickRedirect changeQuickRedirect;
    private static boolean logEnabled = false;
    private static boolean reportEnabled = false;
    private static boolean uploadEnabled = false;

    public static boolean isSwitchOn() {
        PatchProxyResult patchProxyResult = PatchProxy.proxy(new Object[0], null, changeQuickRedirect, true, "6c2c399d9fe5f7e87a0a740c9f3732b6");
        // The switch state lives in SwitchManager, so the setters in this class never change what
        // this returns.
        return patchProxyResult.isSupported ? ((Boolean) patchProxyResult.result).booleanValue() : SwitchManager.getInstance().isSwitchOn();
    }

    public static boolean isLogEnabled() {
        return logEnabled;
    }

    /**
     * Setters just overwrite the stored value; the only way back to false is calling them with
     * false.
     */
    public static void setLogEnabled(boolean z) {
        logEnabled = z;
    }

    public static void setReportEnabled(boolean z) {
        reportEnabled = z;
    }

    public static boolean isReportEnabled() {
        return reportEnabled;
    }

    public static void setUploadEnabled(boolean z) {
        uploadEnabled = z;
    }

    public static boolean isUploadEnabled() {
        return uploadEnabled;
    }
}
