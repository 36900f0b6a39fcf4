package com.bytedance.ralrino.framework.module.util;

import android.app.Activity;
import android.support.annotation.NonNull;

import com.bytedance.ralrino.rocketapi.privacy.IPermissionReqListener;
import com.ralrino.PermissionUtils;

/**
 * Asks for runtime permissions on behalf of a screen and hands the answer to a PermissionCallback.
 * The activity forwards onRequestPermissionsResult to dispatchPermissionResult.
 */
public class PermissionMediator {

    /**
     * Both forms of the answer; a subclass overrides the ones it needs.
     */
    public static class PermissionCallback implements IPermissionReqListener {

        public void onPermissionRequest(boolean granted, String permission) {
        }

        @Override
        public void onPermissionRequest(boolean granted, @NonNull String[] permissions, int[] grantResults) {
        }

        @Override
        public void onPrivacyResult(boolean click, boolean firstCheck) {
        }
    }

    public static void checkPermission(Activity activity, String[] permissions, PermissionCallback callback) {
        PermissionUtils.requestPermissions(activity, permissions, callback);
    }

    public static void dispatchPermissionResult(Activity activity, int requestCode, @NonNull String[] permissions,
                                                @NonNull int[] grantResults) {
        PermissionUtils.dispatchPermissionResult(activity, requestCode, permissions, grantResults);
    }
}
