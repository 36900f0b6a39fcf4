/*
 * Keeps the id under which the current app version record is stored. setRecord replaces the record
 * and resolves its id at once. If the latest stored version equals the record, its id is reused;
 * otherwise the record is saved as a new entry and the id the store returns is kept. getLogId
 * returns 0 until a non-null record has been set.
 */
package com.ralrino;

import android.content.Context;

import com.meituan.robust.ChangeQuickRedirect;
import com.meituan.robust.PatchProxy;
import com.meituan.robust.PatchProxyResult;

public class LogVersionManager {
    public static ChangeQuickRedirect changeQuickRedirect;
    private long logId;
    private LogStoreManager store;

    private VersionInfo currentRecord;

    protected LogVersionManager(Context context, LogStoreManager store) {
        this.store = store;
    }

    public long getLogId() {
        return logId;
    }

    /**
     * Sets the version record.
     */
    public void setRecord(VersionInfo record) {
        if (PatchProxy.proxy(new Object[]{record}, this, changeQuickRedirect, false, "ecff3b4ac3ce535d8416ed236df8b7e4").isSupported) {
            return;
        }
        this.currentRecord = record;

        resolveLogId();
    }

    protected long resolveLogId() {
        PatchProxyResult patchProxyResult = PatchProxy.proxy(new Object[0], this, changeQuickRedirect, false, "fd33afb557ea4235c02506882f0dfdbc");
        if (patchProxyResult.isSupported) {
            return ((Long) patchProxyResult.result).longValue();
        } else if (currentRecord == null) {
            return Integer.MAX_VALUE;
        } else {
            // Reuse the stored id when the latest saved version matches
            VersionInfo latestLocalVersion = store.getLatestLocalVersion();
            // Compares only against the latest stored version using VersionInfo.equals, so a
            // record equal to an older entry is saved again.
            if (latestLocalVersion == null || !latestLocalVersion.equals(currentRecord)) {
                logId = store.saveLocalVersion(currentRecord);
                return logId;
            }
            logId = latestLocalVersion.id;
            return logId;
        }
    }
}
