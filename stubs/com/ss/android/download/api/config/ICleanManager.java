// Stands in for the ad download library (com.ss.android.download.api), which is not served: the host's storage cleaner.
package com.ss.android.download.api.config;

public interface ICleanManager {
    long getLastScanSpaceSize();
}
