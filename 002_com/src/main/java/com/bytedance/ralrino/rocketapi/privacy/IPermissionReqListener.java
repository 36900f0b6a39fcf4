/*
 * Callback that receives a permission request's outcome: the completion flag, the permissions and
 * their grant results.
 */
package com.bytedance.ralrino.rocketapi.privacy;

import android.support.annotation.NonNull;

public interface IPermissionReqListener {
    void onPermissionRequest(boolean isComplete, @NonNull String[] permissions, int[] grantResults);
}
