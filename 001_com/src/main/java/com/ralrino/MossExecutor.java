package com.ralrino;

import android.app.Application;
import android.content.Context;
import android.util.Log;

import com.meituan.robust.Patch;
import com.meituan.robust.PatchExecutor;

import java.io.File;
import java.util.List;

/**
 * Applies the patches of a list on its own thread: each patch not yet applied is downloaded, checked against its
 * digest and applied (PatchExecutor); the listener hears each result and a line per step.
 */
public class MossExecutor extends Thread {
    private final Context context;
    private final MossInfoProvider infoProvider;
    private final MossDownloader downloader;
    private final PatchListener listener;
    private final String appKey;
    private volatile boolean running;
    private volatile boolean runAtOnce;

    private MossExecutor(MossExecutorBuilder builder) {
        super("MossExecutor");
        this.context = builder.context;
        this.infoProvider = builder.infoProvider;
        this.downloader = builder.downloader;
        this.listener = builder.listener;
        this.appKey = builder.appKey;
    }

    static String patchFileName(MossFetchInfo info) {
        return info.getMd5() + MossConfig.ROBUST_SUFFIX + ".jar";
    }

    public boolean isRunning() {
        return running;
    }

    /** Whether the patches are applied as soon as they are downloaded (kept for the caller; it always is here). */
    public void setRunAtOnce(boolean runAtOnce) {
        this.runAtOnce = runAtOnce;
    }

    @Override
    public synchronized void start() {
        running = true;
        super.start();
    }

    @Override
    public void run() {
        try {
            List<MossFetchInfo> infos = infoProvider.getFetchInfos();
            File dir = PatchUtils.getPatchDir((Application) context.getApplicationContext(), appKey);
            dir.mkdirs();
            for (MossFetchInfo info : infos) {
                if (info.isAppliedSuccess()) {
                    log("already applied " + info.getMd5());
                    continue;
                }
                applyOne(info, new File(dir, patchFileName(info)));
            }
        } catch (Throwable t) {
            Log.e(LogTags.TAG, "moss executor failed", t);
            if (listener != null) {
                listener.onError(-1, String.valueOf(t.getMessage()));
            }
        } finally {
            running = false;
        }
    }

    private void applyOne(MossFetchInfo info, File file) {
        Patch patch = new Patch();
        patch.setName(file.getName());
        patch.setMd5(info.getMd5());
        patch.setLocalPath(file.getAbsolutePath());
        if (!file.isFile() || !info.getMd5().equalsIgnoreCase(FileHasher.md5(file))) {
            try {
                downloader.setRetryIndex(0);
                downloader.download(info.getUrls(), file.getAbsolutePath());
                log("downloaded " + file.getName());
            } catch (Exception e) {
                listener.onError(2, "download failed " + info.getMd5() + ": " + e.getMessage());
                listener.onPatchResult(false, patch);
                return;
            }
        }
        String actual = FileHasher.md5(file);
        if (!info.getMd5().equalsIgnoreCase(actual)) {
            file.delete();
            listener.onError(3, "md5 mismatch: list says " + info.getMd5() + ", file is " + actual);
            listener.onPatchResult(false, patch);
            return;
        }
        boolean success = PatchExecutor.patch(context, patch);
        log((success ? "applied " : "not applied ") + patch);
        listener.onPatchResult(success, patch);
    }

    private void log(String message) {
        if (listener != null) {
            listener.log(message);
        }
    }

    public static class MossExecutorBuilder {
        private final Context context;
        private MossInfoProvider infoProvider;
        private MossDownloader downloader;
        private PatchListener listener;
        private String appKey;

        public MossExecutorBuilder(Context context) {
            this.context = context;
        }

        public MossExecutorBuilder setInfoProvider(MossInfoProvider infoProvider) {
            this.infoProvider = infoProvider;
            return this;
        }

        public MossExecutorBuilder setDownloader(MossDownloader downloader) {
            this.downloader = downloader;
            return this;
        }

        public MossExecutorBuilder setPatchListener(PatchListener listener) {
            this.listener = listener;
            return this;
        }

        public MossExecutorBuilder setAppKey(String appKey) {
            this.appKey = appKey;
            return this;
        }

        public MossExecutor build() {
            if (infoProvider == null || downloader == null || listener == null || appKey == null) {
                throw new IllegalStateException("info provider, downloader, listener and app key are required");
            }
            return new MossExecutor(this);
        }
    }
}
