// Stands in for the ad download library's API (com.ss.android.download.api, not served): how the download
// library asks for and checks runtime permissions, with the members its implementations give.
package com.ss.android.download.api.config;

import android.app.Activity;
import android.content.Context;

public interface DownloadPermissionChecker {
    void requestPermission(Activity activity, String[] permissions, IPermissionCallback listener);

    boolean hasPermission(Context context, String permission);

    void onRequestPermissionsResult(Activity activity, int requestCode, String[] permissions, int[] grantResults);
}
