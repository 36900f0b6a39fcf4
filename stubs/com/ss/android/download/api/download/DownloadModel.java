// Stands in for the ad download library (com.ss.android.download.api), which is not served: what an ad says about the app to download.
package com.ss.android.download.api.download;

import com.ss.android.download.api.model.DeepLink;
import com.ss.android.download.api.model.QuickAppModel;

public interface DownloadModel {
    long getId();

    String getDownloadUrl();

    String getName();

    String getPackageName();

    int getVersionCode();

    String getVersionName();

    DeepLink getDeepLink();

    QuickAppModel getQuickAppModel();
}
