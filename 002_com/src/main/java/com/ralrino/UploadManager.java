package com.ralrino;

import android.net.Uri;

import java.io.File;
import java.util.List;
import java.util.Map;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

/**
 * Uploads the files of ZipManager's tasks to the task's path (made absolute with the monitor
 * context's aid and device_id), trying each file up to the task's retry count.
 */
public class UploadManager {
    private static final ExecutorService worker = Executors.newSingleThreadExecutor();

    /**
     * True when every file of task.getZipResults() was sent; then the task is marked finished,
     * otherwise its error message says which file failed and why.
     */
    public static boolean upload(ZipTask task) {
        List<String> files = task.getZipResults();
        if (files == null || files.isEmpty()) {
            task.setErrorMsg("no file to upload");
            return false;
        }
        AppContext appContext = AppContext.getInstance();
        String url = appContext == null ? task.getPath() : appContext.resolveUrl(task.getPath());
        if (task.getParams() != null && !task.getParams().isEmpty()) {
            Uri.Builder builder = Uri.parse(url).buildUpon();
            for (Map.Entry<String, String> param : task.getParams().entrySet()) {
                builder.appendQueryParameter(param.getKey(), param.getValue());
            }
            url = builder.build().toString();
        }
        for (String path : files) {
            File file = new File(path);
            boolean sent = false;
            String error = "file missing: " + path;
            for (int attempt = 0; file.isFile() && attempt <= task.getRetryCount() && !sent; attempt++) {
                try {
                    HttpClient.uploadFile(url, file, null, "UTF-8", false);
                    sent = true;
                } catch (Throwable t) {
                    error = file.getName() + ": " + t;
                }
            }
            if (!sent) {
                task.setErrorMsg(error);
                return false;
            }
        }
        task.setFinished(true);
        task.setErrorMsg("no error");
        return true;
    }

    /** Runs a zip task later on the upload thread; other tasks carry no files and are not sent. */
    public static void enqueue(final BaseTask task) {
        if (task instanceof ZipTask) {
            worker.execute(new Runnable() {
                @Override
                public void run() {
                    ZipManager.process((ZipTask) task);
                }
            });
        }
    }
}
