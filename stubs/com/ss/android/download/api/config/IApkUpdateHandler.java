// Stands in for the ad download library (com.ss.android.download.api), which is not served: the host's handler
// that turns a downloaded update (a patch) into the APK to install.
package com.ss.android.download.api.config;

import java.io.File;

import org.json.JSONObject;

public interface IApkUpdateHandler {
    /** Writes the APK built from the file at sourcePath for packageName to outputFile. */
    void tryApkUpdate(String packageName, String sourcePath, File outputFile, JSONObject extra);
}
