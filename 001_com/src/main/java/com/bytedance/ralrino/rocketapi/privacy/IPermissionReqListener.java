package com.bytedance.ralrino.rocketapi.privacy;

import android.support.annotation.NonNull;

/**
 * 隐私权限监听
 *
 */
public interface IPermissionReqListener {



    /**
     * 用户隐私权限回调
     *
     * @param click      点击结果 true:同意 false:不同意
     * @param firstCheck 是否第一次勾选
     * A listener that asks only for permissions (the init's own request) leaves it out.
     */
    default void onPrivacyResult(boolean click, boolean firstCheck) {
    }



    /**
     * 权限获取回调
     *
     * @param isAllGranted 是否全部通过
     * @param permissions  被拒绝的权限
     * @param grantResults 被拒绝的权限结果
     */
    void onPermissionRequest(boolean isAllGranted, @NonNull String[] permissions, int[] grantResults);
}
