// Stands in for the ad download library (com.ss.android.download.api), which is not served: the default download controller.
package com.ss.android.download.api.download;

public class SimpleDownloadController implements DownloadController {
}
