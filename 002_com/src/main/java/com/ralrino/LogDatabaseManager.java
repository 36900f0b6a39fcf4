/*
 * Process-wide singleton that sends inserts and deletes of LogRecord entries through a LogStore,
 * using a writable SQLite database opened by LogDbHelper. insert and delete first call
 * ensureInitialized, which runs init with NpthCore's application context when no LogStore exists
 * yet, so callers need not call init first. The public instance methods are synchronized, so store
 * calls run one at a time.
 */
package com.ralrino;

import android.content.Context;
import android.database.sqlite.SQLiteDatabase;

import com.meituan.robust.ChangeQuickRedirect;
import com.meituan.robust.PatchProxy;
import com.meituan.robust.PatchProxyResult;

public class LogDatabaseManager {
    public static ChangeQuickRedirect changeQuickRedirect;
    /**
     * volatile so that the double-checked creation in getInstance hands other threads a fully
     * built instance.
     */
    private static volatile LogDatabaseManager instance;
    private LogStore logStore;
    private SQLiteDatabase mDb;

    private LogDatabaseManager() {
    }

    public static LogDatabaseManager getInstance() {
        // When a Robust patch covers this method, PatchProxy returns the patched result and the
        // body below is skipped; every method here opens this way.
        PatchProxyResult patchProxyResult = PatchProxy.proxy(new Object[0], null, changeQuickRedirect, true, "1d4f369bac730ec7c2b437f5205a0aef");
        if (patchProxyResult.isSupported) {
            return (LogDatabaseManager) patchProxyResult.result;
        }
        if (instance == null) {
            synchronized (LogDatabaseManager.class) {
                if (instance == null) {
                    instance = new LogDatabaseManager();
                }
            }
        }
        return instance;
    }

    public synchronized void init(Context context) {
        if (PatchProxy.proxy(new Object[]{context}, this, changeQuickRedirect, false, "eec8bc424c9c36f17e41432094ba842b").isSupported) {
            return;
        }
        try {
            // If opening fails, the error is logged and mDb keeps its earlier value, possibly
            // null. logStore is still created, so ensureInitialized will not try again.
            this.mDb = new LogDbHelper(context).getWritableDatabase();
        } catch (Throwable th) {
            ErrorLogger.w(th);
        }
        this.logStore = new LogStore();
    }

    public synchronized void insert(LogRecord logRecord) {
        if (PatchProxy.proxy(new Object[]{logRecord}, this, changeQuickRedirect, false, "f9470caa5a073de2932295ef74ccb8a1").isSupported) {
            return;
        }
        ensureInitialized();
        if (this.logStore != null) {
            this.logStore.insertRecord(this.mDb, logRecord);
        }
    }

    public synchronized boolean delete(String path) {
        PatchProxyResult patchProxyResult = PatchProxy.proxy(new Object[]{path}, this, changeQuickRedirect, false, "664c866ff5a453f971e08b82fc129cf3");
        if (patchProxyResult.isSupported) {
            return ((Boolean) patchProxyResult.result).booleanValue();
        }
        ensureInitialized();
        if (this.logStore != null) {
            return this.logStore.deleteRecord(this.mDb, path);
        }
        return false;
    }

    private void ensureInitialized() {
        if (PatchProxy.proxy(new Object[0], this, changeQuickRedirect, false, "7620414837c81b14a3bb4eb81bdbf0ab").isSupported) {
            return;
        }
        // logStore, not mDb, marks readiness; calling the synchronized init is fine because this
        // thread already holds the lock.
        if (this.logStore == null) {
            init(NpthCore.getApplicationContext());
        }
    }
}
