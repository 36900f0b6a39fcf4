package com.ralrino;

import java.io.File;

/**
 * Uploads one file the host asks for, at most once per UploadRecord.EXPIRE_MS unless the callback
 * bypasses the interval, and deletes it after a successful upload when the callback says so.
 */
public final class TempFileCleaner {
    private static final TempFileCleaner INSTANCE = new TempFileCleaner();

    private TempFileCleaner() {
    }

    public static TempFileCleaner getInstance() {
        return INSTANCE;
    }

    public void uploadFile(final String path, final FileUploadCallback callback, final UploadRecord record) {
        boolean bypass = callback != null && callback.shouldBypassInterval();
        if (record != null && !bypass) {
            long now = System.currentTimeMillis();
            if (record.uploading || now - record.lastUpdated < UploadRecord.EXPIRE_MS) {
                return;
            }
        }
        if (record != null) {
            record.setUploading(true);
        }
        WorkerThread.getWorker().post(new Runnable() {
            @Override
            public void run() {
                boolean ok = false;
                try {
                    if (callback != null) {
                        callback.onUploadStart(path);
                    }
                    File file = new File(path);
                    ok = CrashUploader.postFile(CrashUploader.getUploadUrl(), file).isSuccess();
                    if (ok && callback != null && callback.shouldDeleteOnSuccess()) {
                        file.delete();
                    }
                } catch (Throwable t) {
                    ErrorLogger.warn(t);
                } finally {
                    if (record != null) {
                        record.lastUpdated = System.currentTimeMillis();
                        record.setUploading(false);
                    }
                    if (callback != null) {
                        callback.onUploadFinished(path, ok);
                    }
                }
            }
        });
    }
}
