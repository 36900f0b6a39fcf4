// Stands in for the ad download library (com.ss.android.download.api), which is not served: whether the host app is in the background.
package com.ss.android.download.api.config;

public interface IAppStatusChangeListener {
    boolean isAppInBackground();
}
