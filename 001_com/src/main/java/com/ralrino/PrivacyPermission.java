package com.ralrino;

import android.app.Activity;
import android.support.annotation.NonNull;

import com.bytedance.ralrino.rocketapi.privacy.IPermissionReqListener;

/**
 * The permission requests a game makes through RocketCn: asked and answered by PermissionUtils,
 * which tells the listener both the permission result and the privacy result. The game's activity
 * forwards onRequestPermissionsResult to dispatchPermissionResult.
 */
public class PrivacyPermission {

    public static void requestPermission(Activity activity, String[] permissions, IPermissionReqListener listener) {
        PermissionUtils.requestPermissions(activity, permissions, listener);
    }

    public static void dispatchPermissionResult(Activity activity, int requestCode, @NonNull String[] permissions,
                                                @NonNull int[] grantResults) {
        PermissionUtils.dispatchPermissionResult(activity, requestCode, permissions, grantResults);
    }
}
