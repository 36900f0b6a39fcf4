package com.ralrino;

import android.app.Application;
import android.util.Log;

import com.meituan.robust.Patch;
import com.meituan.robust.PatchExecutor;

import java.io.File;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * Syncs the hot patches: fetches the patch list (RemoteFetcher), downloads each patch (HotfixDownloader),
 * checks it against its digest and applies it (PatchExecutor), lowest version first, so a later version's
 * redirect is the one left installed. Listeners hear error code 0 (download starts), 1 (downloaded), 2 (failed).
 */
public class PatchSyncWorker implements RemoteFetcher.FetchCallback {
    private static final String TAG = "Frankie";
    private static volatile PatchSyncWorker instance;

    private final Application application;
    private final List<PatchListener> listeners = new CopyOnWriteArrayList<>();
    private final List<Patch> appliedPatches = new CopyOnWriteArrayList<>();
    private volatile boolean running;
    private String appVersionName;
    private File patchDir;

    private PatchSyncWorker(Application application) {
        this.application = application;
    }

    public static PatchSyncWorker getInstance(Application application) {
        if (instance == null) {
            synchronized (PatchSyncWorker.class) {
                if (instance == null) {
                    instance = new PatchSyncWorker(application);
                }
            }
        }
        return instance;
    }

    public void addListener(PatchListener listener) {
        if (listener != null && !listeners.contains(listener)) {
            listeners.add(listener);
        }
    }

    public void removeListener(PatchListener listener) {
        listeners.remove(listener);
    }

    /** Sets the folder patches go to; patches kept for another app version are dropped. */
    public synchronized void init(String appVersionName, String filePath) {
        this.appVersionName = appVersionName;
        this.patchDir = new File(filePath);
        patchDir.mkdirs();
        StorageWorker storage = StorageWorker.getInstance(application);
        String savedVersion = storage.get(ConfigUrls.PATCH_SDK_VERSION_KEY, null);
        if (savedVersion != null && !savedVersion.equals(appVersionName)) {
            File[] old = patchDir.listFiles();
            for (int i = 0; old != null && i < old.length; i++) {
                old[i].delete();
            }
            storage.put(ConfigUrls.PATCH_SDK_KEY, "");
        }
        storage.put(ConfigUrls.PATCH_SDK_VERSION_KEY, appVersionName);
    }

    public synchronized void startSyncThread() {
        if (patchDir == null || running) {
            return;
        }
        running = true;
        // RemoteFetcher is a Thread; it is run on a thread of its own that marks the worker idle when it ends,
        // also when the list could not be fetched.
        final RemoteFetcher fetcher = new RemoteFetcher(this);
        new Thread(new Runnable() {
            @Override
            public void run() {
                try {
                    fetcher.run();
                } finally {
                    running = false;
                }
            }
        }, "PatchSyncWorker").start();
    }

    public boolean isIdle() {
        return !running;
    }

    /** The digests of the patches applied in this process. */
    public JSONArray getPatchMd5s() {
        JSONArray md5s = new JSONArray();
        for (Patch patch : appliedPatches) {
            md5s.put(patch.getMd5());
        }
        return md5s;
    }

    public List<Patch> getAppliedPatches() {
        return new ArrayList<>(appliedPatches);
    }

    @Override
    public void onRawConfig(String jsonArray) {
        Log.d(TAG, "patch list " + jsonArray);
    }

    @Override
    public void onHotfixInfos(List<HotfixInfo> infos) {
        try {
            List<HotfixInfo> ordered = new ArrayList<>(infos);
            Collections.sort(ordered, new Comparator<HotfixInfo>() {
                @Override
                public int compare(HotfixInfo a, HotfixInfo b) {
                    return Integer.compare(a.getVersionCode(), b.getVersionCode());
                }
            });
            for (HotfixInfo info : ordered) {
                syncOne(info);
            }
            saveApplied();
        } catch (RuntimeException e) {
            Log.e(TAG, "patch sync failed", e);
        }
    }

    private void syncOne(HotfixInfo info) {
        for (Patch applied : appliedPatches) {
            if (applied.getMd5().equalsIgnoreCase(info.getMd5())) {
                return;
            }
        }
        Patch patch = new Patch();
        patch.setName("patch_" + info.getVersionCode());
        patch.setMd5(info.getMd5());
        patch.setVersionCode(info.getVersionCode());
        File file = new File(patchDir, info.getVersionCode() + "_" + info.getMd5() + ConfigUrls.ROBUST_SUFFIX + ".jar");
        patch.setLocalPath(file.getAbsolutePath());
        notifyError(0, "start download " + patch.getName());
        try {
            new HotfixDownloader() {
                @Override
                protected DownloadClient getDownloadClient() {
                    return new DownloadClient.HttpClientBuilder().build();
                }
            }.download(info.getUrls(), file.getAbsolutePath());
        } catch (Exception e) {
            notifyError(2, "download failed " + patch.getName() + ": " + e.getMessage());
            notifyResult(false, patch);
            return;
        }
        notifyError(1, "downloaded " + patch.getName());
        for (PatchListener listener : listeners) {
            listener.onDownloaded(file.getAbsolutePath());
        }
        String actual = FileHasher.md5(file);
        if (!info.getMd5().equalsIgnoreCase(actual)) {
            file.delete();
            notifyError(2, "md5 mismatch for " + patch.getName() + ": list says " + info.getMd5() + ", file is " + actual);
            notifyResult(false, patch);
            return;
        }
        boolean success = PatchExecutor.patch(application, patch);
        if (success) {
            appliedPatches.add(patch);
            for (PatchListener listener : listeners) {
                listener.onInstalled(patch.toString());
            }
        }
        notifyResult(success, patch);
    }

    /** In a sub process: applies the patches the main process saved and downloaded. */
    public void applyLocalPatches() {
        String saved = StorageWorker.getInstance(application).get(ConfigUrls.PATCH_SDK_KEY, "");
        if (FrankieUtils.isEmpty(saved)) {
            return;
        }
        try {
            JSONArray array = new JSONArray(saved);
            for (int i = 0; i < array.length(); i++) {
                JSONObject item = array.getJSONObject(i);
                Patch patch = new Patch();
                patch.setName(item.optString("name"));
                patch.setMd5(item.optString("md5"));
                patch.setVersionCode(item.optInt("version"));
                patch.setLocalPath(item.optString("path"));
                if (PatchExecutor.patch(application, patch)) {
                    appliedPatches.add(patch);
                }
                notifyResult(patch.isAppliedSuccess(), patch);
            }
        } catch (Exception e) {
            Log.e(TAG, "saved patch list unreadable", e);
        }
    }

    private void saveApplied() {
        JSONArray array = new JSONArray();
        try {
            for (Patch patch : appliedPatches) {
                array.put(new JSONObject().put("name", patch.getName()).put("md5", patch.getMd5())
                        .put("version", patch.getVersionCode()).put("path", patch.getLocalPath()));
            }
        } catch (Exception e) {
            Log.e(TAG, "cannot save the patch list", e);
        }
        StorageWorker.getInstance(application).put(ConfigUrls.PATCH_SDK_KEY, array.toString());
    }

    private void notifyError(int code, String message) {
        for (PatchListener listener : listeners) {
            listener.onError(code, message);
        }
    }

    private void notifyResult(boolean success, Patch patch) {
        for (PatchListener listener : listeners) {
            listener.onPatchResult(success, patch);
        }
    }
}
