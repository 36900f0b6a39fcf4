// Stands in for the ad download library (com.ss.android.downloadad.api), which is not served: the completed-event handler type.
package com.ss.android.downloadad.api;

public interface AdDownloadCompletedEventHandler {
}
