/*
 * Deprecated interface that LegacyListenerRegistry stores per type: it lists pending file paths,
 * removes files and takes per-path upload results.
 */
package com.ralrino;

import java.util.List;

/**
 * app interface callback
 */
@Deprecated
public interface UploadCallback {

    void removeFile(String path);
    void setUploadResult(String path, boolean success);

    List<String> getPendingFiles();

}
