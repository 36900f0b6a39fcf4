package com.ralrino;

import android.database.ContentObserver;
import android.os.Handler;
import android.util.Log;

/**
 * In a sub process: told by the main process (FrankieProvider "notify") that the patches changed, it applies
 * the patches the main process downloaded.
 */
public class ProcessObserver extends ContentObserver {

    public ProcessObserver(Handler handler) {
        super(handler);
    }

    @Override
    public void onChange(boolean selfChange) {
        Log.d("Frankie", "main process changed the patches");
        PatchSyncWorker worker = HotfixManager.getInstance().getWorker();
        if (worker != null) {
            worker.applyLocalPatches();
        }
    }
}
