/*
 * Performs runtime permission checks and requests for the download library on behalf of an
 * Activity. requestPermission keeps the caller's callback in a field and asks the system with
 * request code 1. The Activity must later forward the system's answer to
 * onRequestPermissionsResult, which reports to that stored callback. Only one callback is held, so
 * a second request made before the first result arrives replaces it.
 */
package com.ss.android.downloadlib.common;

import android.app.Activity;
import android.content.Context;
import android.os.Build;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.support.v4.content.ContextCompat;

import com.meituan.robust.ChangeQuickRedirect;
import com.meituan.robust.PatchProxy;
import com.meituan.robust.PatchProxyResult;
import com.ss.android.download.api.config.DownloadPermissionChecker;
import com.ss.android.download.api.config.IPermissionCallback;

public class DefaultPermissionChecker implements DownloadPermissionChecker {
    public static ChangeQuickRedirect changeQuickRedirect;
    /**
     * Set by requestPermission only on API 23 and above; it is not cleared after a result, so a
     * later result with no new request reaches the same callback.
     */
    private IPermissionCallback mPermissionCallback;

    @Override
    public void requestPermission(@NonNull Activity activity, @NonNull String[] permissions, IPermissionCallback listener) {
        if (!PatchProxy.proxy(new Object[]{activity, permissions, listener}, this, changeQuickRedirect, false, "af4bd26205ba37bf0561c705ca37a8a5").isSupported) {
            // Below API 23 (Android 6.0) permissions are granted at install time, so the listener
            // is told it is granted at once and no result will follow.
            if (Build.VERSION.SDK_INT >= 23) {
                this.mPermissionCallback = listener;
                activity.requestPermissions(permissions, 1);
            } else if (listener != null) {
                listener.onGranted();
            }
        }
    }

    @Override
    public boolean hasPermission(@Nullable Context context, @NonNull String permission) {
        PatchProxyResult proxy = PatchProxy.proxy(new Object[]{context, permission}, this, changeQuickRedirect, false, "64423d68a8ce18e2ecdb6298d4402a33");
        if (proxy.isSupported) {
            return ((Boolean) proxy.result).booleanValue();
        }
        if (context != null) {
            // 0 is PackageManager.PERMISSION_GRANTED; a null context counts as not granted.
            return ContextCompat.checkSelfPermission(context, permission) == 0;
        }
        return false;
    }

    @Override
    public void onRequestPermissionsResult(@NonNull Activity activity, int requestCode, @NonNull String[] permissions, @NonNull int[] grantResults) {
        if (!PatchProxy.proxy(new Object[]{activity, new Integer(requestCode), permissions, grantResults}, this, changeQuickRedirect, false, "e61eca641e5993dbc92235d0ece31a96").isSupported) {
            // Only the first entry is read: -1 is PERMISSION_DENIED and reports permissions[0],
            // while 0 is PERMISSION_GRANTED. An empty array, as when the request is interrupted,
            // reports nothing.
            if (grantResults.length > 0 && this.mPermissionCallback != null) {
                if (grantResults[0] == -1) {
                    this.mPermissionCallback.onDenied(permissions[0]);
                } else if (grantResults[0] == 0) {
                    this.mPermissionCallback.onGranted();
                }
            }
        }
    }
}
