// Stands in for the ad download library (com.ss.android.download.api), which is not served: the host's upgrade-check switch.
package com.ss.android.download.api.config;

public interface IDownloadCustomChecker {
    boolean isOpenUpgradeChecker();
}
