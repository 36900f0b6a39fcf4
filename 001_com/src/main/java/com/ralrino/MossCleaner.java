package com.ralrino;

import android.app.Application;
import android.util.Log;

import java.io.File;
import java.util.HashSet;
import java.util.List;
import java.util.Set;

/**
 * Deletes downloaded patch files that the kept patch list no longer names.
 */
public class MossCleaner {
    private static volatile MossCleaner instance;
    private final Application application;

    private MossCleaner(Application application) {
        this.application = application;
    }

    public static MossCleaner getInstance(Application application) {
        if (instance == null) {
            synchronized (MossCleaner.class) {
                if (instance == null) {
                    instance = new MossCleaner(application);
                }
            }
        }
        return instance;
    }

    public void clean() {
        List<MossFetchInfo> infos = MossStorage.loadFetchInfos(application);
        Set<String> kept = new HashSet<>();
        for (MossFetchInfo info : infos) {
            kept.add(MossExecutor.patchFileName(info));
        }
        File root = new File(application.getFilesDir(), "moss");
        File[] keys = root.listFiles();
        for (int i = 0; keys != null && i < keys.length; i++) {
            File[] files = keys[i].listFiles();
            for (int j = 0; files != null && j < files.length; j++) {
                if (!kept.contains(files[j].getName()) && files[j].delete()) {
                    Log.d(LogTags.TAG, "cleaned " + files[j]);
                }
            }
        }
    }
}
