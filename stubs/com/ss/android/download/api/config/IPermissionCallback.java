// Stands in for the ad download library's API (com.ss.android.download.api, not served): the permission
// request's callback, with the member the project calls.
package com.ss.android.download.api.config;

public interface IPermissionCallback {
    void onGranted();

    void onDenied(String permission);
}
