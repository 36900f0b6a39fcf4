// Stands in for the ad download library (com.ss.android.downloadad.api), which is not served: the ad's download controller.
package com.ss.android.downloadad.api.download;

import com.ss.android.download.api.download.DownloadController;

public class AdDownloadController implements DownloadController {
    public static class Builder {
        public AdDownloadController build() {
            return new AdDownloadController();
        }
    }
}
