package com.ralrino;

/**
 * Gathers and uploads the log files of a requested time range (FetchTimeUploader, UploadChecker).
 */
public interface LogFetcher {
    void fetch(FetchRequest request);
}
